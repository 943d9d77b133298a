package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the main screen's bottom bar: an icon over a title. The selected tab is drawn in the
 * accent colour.
 */
public class BottomTabItem extends LinearLayout {
    private static final int SELECTED_COLOR = Color.rgb(0xE5, 0x39, 0x35);
    private static final int NORMAL_COLOR = Color.GRAY;
    private final ImageView icon;
    private final TextView title;
    private int tabPosition = -1;

    public BottomTabItem(Context context, int iconRes, String title, int position) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        icon.setImageResource(iconRes);
        this.title = new TextView(context);
        this.title.setText(title);
        this.title.setGravity(Gravity.CENTER);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(icon, new LayoutParams(size, size));
        addView(this.title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tabPosition = position;
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = selected ? SELECTED_COLOR : NORMAL_COLOR;
        icon.setColorFilter(color);
        title.setTextColor(color);
    }

    public void setTabPosition(int position) {
        tabPosition = position;
    }

    public int getTabPosition() {
        return tabPosition;
    }
}
