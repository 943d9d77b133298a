package unnamed;

import com.torsavia.aorecorder.common.utils.sp.SPUtils;

/**
 * The red dot on the record tab's help button: shown until the user opens the help once, and kept
 * with the other red dots in "ao_recorder_part1".
 */
public class HelpRedDotManager {
    private static final HelpRedDotManager INSTANCE = new HelpRedDotManager();

    public static HelpRedDotManager getInstance() {
        return INSTANCE;
    }

    public boolean isShowRedDot() {
        return SPUtils.getBoolean("ao_recorder_part1", "help_prompt_reddot", true);
    }

    public void setShowRedDot(boolean show) {
        SPUtils.putBoolean("ao_recorder_part1", "help_prompt_reddot", show);
    }
}
