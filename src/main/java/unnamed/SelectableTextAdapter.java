/*
 * List adapter of strings that highlights one row. The row at selectedPosition gets the selected
 * background, colour, medium typeface and a visible indicator, and every other row is reset to the
 * normal look. Colours and typefaces are resolved once, in the constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectableTextAdapter extends ArrayAdapterBase<String> {
    int normalColor;
    int selectedColor;
    Typeface selectedTypeface;
    Typeface normalTypeface;
    int selectedPosition;

    public SelectableTextAdapter(Context context, ArrayList<String> data, int layout, int selectedPosition) {
        super(context, data, layout);
        this.selectedPosition = selectedPosition;
        selectedColor = this.context.getResources().getColor(ColorIds.selectedText);
        normalColor = this.context.getResources().getColor(ColorIds.normalText);
        selectedTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        normalTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
    }

    @Override
    public void convert(ViewHolder holder, String text, int position) {
        TextView txtView = (TextView) holder.getView(ViewIds.itemText);
        holder.setText(ViewIds.itemText, text);

        // Both branches set every attribute, so a reused row view never keeps the highlight of the
        // row it showed before.
        if (selectedPosition == position) {
            holder.setBackgroundRes(ViewIds.itemBackground, DrawableIds.selectedItemBackground);
            txtView.setTextColor(selectedColor);
            txtView.setTypeface(selectedTypeface);
            holder.setVisibility(ViewIds.selectedIndicator, View.VISIBLE);
        } else {
            holder.setBackgroundRes(ViewIds.itemBackground, 0);
            txtView.setTextColor(normalColor);
            txtView.setTypeface(normalTypeface);
            holder.setVisibility(ViewIds.selectedIndicator, View.GONE);
        }
    }

    /**
     * Only stores the position; rows take on the new look the next time convert runs for them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
