/*
 * List adapter for crop-ratio labels that highlights one row. Each bound row shows its string. The
 * row whose position equals the selected index gets the highlight background and selected text
 * color, and every other row gets the normal color. Changing the selection rebinds the whole list.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.torsavia.aorecorder.common.base.BaseAdapter;

import java.util.ArrayList;

public class CropRatioAdapter extends BaseAdapter<String> {

    int selectedPosition;
    int selectedColor;
    int normalColor;

    public CropRatioAdapter(Context context, ArrayList<String> items, int selectedLayoutId,
                                  int selectedPosition) {
        super(context, items, selectedLayoutId);
        this.selectedPosition = selectedPosition;

        // Both colors are resolved once here, so binding a row does not look them up again.
        selectedColor = mContext.getResources().getColor(Colors.selectedText);
        normalColor = mContext.getResources().getColor(Colors.normalText);
    }

    @Override
    public void bindView(MyHolder holder, String item, int position) {
        TextView textView = holder.findView(ViewIds.text);
        holder.setText(ViewIds.text, item);
        if (selectedPosition == position){
            holder.setBackgroundRes(ViewIds.background, Drawables.selectedBackground);
            textView.setTextColor(selectedColor);
        }else {
            // Passing 0 clears any highlight a reused row still carries.
            holder.setBackgroundRes(ViewIds.background, 0);
            textView.setTextColor(normalColor);
        }
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
