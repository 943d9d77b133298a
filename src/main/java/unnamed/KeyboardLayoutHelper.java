package unnamed;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

/** The keyboard helper under the name some panels use: the keyboard panel library's KeyboardUtil (showKeyboard, hideKeyboard, attach, detach). */
public final class KeyboardLayoutHelper extends KeyboardUtil {
    private KeyboardLayoutHelper() {
    }
}
