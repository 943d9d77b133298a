/*
 * Shows a list of ShakeSettings as single-choice rows: the active item gets a highlighted
 * background, tinted icon, bold label and visible indicator, while the others get default styling.
 * Each row's container carries its position as a tag and routes taps to onClick. onClick moves the
 * isActive flag from the old selection to the tapped item, rebinds every row and reports the
 * item's state to the listener. selectedItem tracks the current choice and, when empty, is filled
 * from the first active row bound.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class SelectableListAdapter(
    private val context: Context,
    dataList: MutableList<ShakeSettings>
) : RecyclerView.Adapter<SelectableListAdapter.BindingHolder>(),
    View.OnClickListener {

    /**
     * Both typefaces are built once per adapter and reused on every bind rather than created per
     * row.
     */
    private val boldTypeface: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    private val regularTypeface: Typeface = Typeface.create("sans-serif", Typeface.NORMAL)

    private var listener: OnItemSelectedListener? = null
    /**
     * Holds the caller's list itself, not a copy, so outside changes to it appear once the adapter
     * is notified.
     */
    private var items: MutableList<ShakeSettings> = dataList
    private var selectedItem: ShakeSettings? = null

    inner class BindingHolder(viewBinding: ItemBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        private val binding: ItemBinding = viewBinding
        fun getBinding(): ItemBinding {
            return binding
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: ShakeControlMode)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The tag must be the Int position stored in onBindViewHolder; the cast throws on a null view.
     * A tap on the already-selected item is ignored, so the listener fires only on a change. For
     * example, with item 0 active and row 2 tapped, item 0 is cleared, item 2 is set active, all
     * rows are rebound and the listener gets item 2's state. selectedItem is updated only after
     * the listener returns.
     */
    override fun onClick(view: View?) {
        val index: Int = view?.tag as Int
        if (items.isEmpty()) return
        val shakeSettings: ShakeSettings = items[index]
        if (selectedItem == shakeSettings) return
        selectedItem?.isActive = false
        shakeSettings.isActive = true
        // The whole list is rebound because both the old and the new rows change style.
        notifyDataSetChanged()
        listener?.onItemSelected(shakeSettings.state)
        selectedItem = shakeSettings
    }

    fun getItems(): MutableList<ShakeSettings> {
        return items
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        if (items.isEmpty()) return
        val shakeSettings: ShakeSettings = items[position]
        // The position is stored so the one shared click listener can tell which item was tapped.
        holder.getBinding().itemContainer.setTag(position)
        holder.getBinding().itemContainer.setOnClickListener(this)
        holder.getBinding().labelText.setText(shakeSettings.label)
        holder.getBinding().iconImage.setImageResource(shakeSettings.code)
        if (shakeSettings.isActive) {
            holder.getBinding().itemContainer.setBackground(
                ColorDrawable(
                    context.getResources().getColor(ColorIds.selectedBackground)
                )
            )
            holder.getBinding().iconImage.setColorFilter(
                context.getResources()
                    .getColor(ColorIds.selectedContent)
            )
            holder.getBinding().labelText.setTextColor(
                context.getResources().getColor(ColorIds.selectedContent)
            )
            holder.getBinding().labelText.setTypeface(boldTypeface)
            holder.getBinding().selectedIndicator.setVisibility(View.VISIBLE)
            // Only the first active row bound fills an empty selection, so a list that arrives
            // with an item already active still ignores taps on that item.
            if (selectedItem == null) {
                selectedItem = shakeSettings
            }
            return
        }
        // Every styled property is reset for inactive rows, because a recycled holder may still
        // show the selected look.
        holder.getBinding().itemContainer.setBackground(
            context.getResources().getDrawable(DrawableRes.itemBackground)
        )
        holder.getBinding().labelText.setTextColor(
            context.getResources().getColor(ColorIds.defaultText)
        )
        holder.getBinding().labelText.setTypeface(regularTypeface)
        holder.getBinding().selectedIndicator.setVisibility(View.GONE)
        holder.getBinding().iconImage.setColorFilter(null)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingHolder {
        val itemBinding: ItemBinding = ItemBinding.inflate(
            LayoutInflater.from(context), parent, false
        )
        return BindingHolder(itemBinding)
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    /**
     * Changes only the tracked choice, not any isActive flag, and triggers no redraw.
     */
    fun setSelectedItem(selectedItem: ShakeSettings?) {
        this.selectedItem = selectedItem
    }
}
