/*
 * Screen-based size helpers for grid columns and content areas.
 */
package unnamed;

import android.content.Context;

public class LayoutUtils {

  // 获取列宽
  public static int getColumnWidth(Context context) {
    int width = DensityUtils.getScreenWidth(context);
    // Subtracts 3dp of gaps before dividing into three columns; for example, a 1080px screen at
    // 3px per dp gives (1080 - 9) / 3 = 357.
    int columnWidth =
        (width - AppUtils.dpToPx(context, 3 * 1.0f)) / 3;

    return columnWidth;
  }

  // 内容高度
  public static int getContentHeight(Context context) {
    int minScreenSize = AppUtils.getMinScreenSize(context);
    int height =
        minScreenSize
            - AppUtils.dpToPx(context, 56 * 1.0f)
            - AppUtils.dpToPx(context, 24 * 1.0f)
            - AppUtils.dpToPx(context, 44 * 1.0f);
    return height;
  }
}
