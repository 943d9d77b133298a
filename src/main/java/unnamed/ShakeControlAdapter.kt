/*
 * Shows ShakeConfig entries as a single-choice list. Each bound row stores its position as the
 * view tag and uses the adapter as its click listener. A click clears isEnabled on the previous
 * selection, sets it on the clicked item, redraws all rows, tells the listener the new control and
 * records the item as selectedItem. When nothing is recorded yet, binding takes the first enabled
 * row it draws as the selection.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ShakeControlAdapter(private val context: Context, dataList: MutableList<ShakeConfig>) : RecyclerView.Adapter<ShakeControlAdapter.ViewHolder>(), View.OnClickListener {
    private var selectedItem: ShakeConfig? = null
    private var listener: OnItemSelectedListener? = null
    /**
     * Holds the caller's list itself, so getItems returns that same list and outside changes to it
     * appear after the next redraw.
     */
    private var items: MutableList<ShakeConfig>
    private val boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    private val regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL)

    init {
        this.items = dataList
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onClick(v: View?) {
        // The tag is the position set in onBindViewHolder; a view without an Int tag makes this
        // cast throw.
        val position = v?.tag as Int
        if (items.isEmpty()) return
        val item = items.get(position)
        // Clicking the row that is already selected does nothing and does not notify the listener.
        if (selectedItem == item) {
            return
        }
        if (selectedItem != null) {
            selectedItem!!.isEnabled = false
        }
        item.isEnabled = true
        // A full refresh is needed because both the old row and the new row change style.
        this.notifyDataSetChanged()
        if (listener != null) {
            listener!!.onItemSelected(item.control)
        }
        selectedItem = item
    }

    fun getItems(): MutableList<ShakeConfig> {
        return items
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (items.isEmpty()) return
        val item = items[position]
        val binding: ItemShakeControlBinding? = holder.getBinding()!!
        binding!!.itemLayout.tag = position
        binding.itemLayout.setOnClickListener(this)
        binding.tvName.text = item.text

        binding.ivIcon.setImageResource(item.delay)
        if (item.isEnabled) {
            binding.itemLayout.background = ColorDrawable(context.resources.getColor(ColorIds.selected_background))
            binding.ivIcon.setColorFilter(context.resources.getColor(ColorIds.selected_text))
            binding.tvName.setTextColor(context.resources.getColor(ColorIds.selected_text))
            binding.tvName.setTypeface(boldTypeface)
            binding.ivSelected.visibility = View.VISIBLE
            if (selectedItem == null) {
                selectedItem = item
            }
        } else {
            // Every styled property is reset here, including the icon filter, because a recycled
            // holder may still carry the selected look.
            binding.itemLayout.background = context.resources.getDrawable(BannerTypes.item_background)
            binding.tvName.setTextColor(context.resources.getColor(ColorIds.normal_text))
            binding.tvName.setTypeface(regularTypeface)
            binding.ivSelected.visibility = View.GONE
            binding.ivIcon.colorFilter = null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemShakeControlBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    /**
     * Only replaces the reference; the isEnabled flags and the drawn rows stay as they are.
     */
    fun setSelectedItem(item: ShakeConfig?) {
        selectedItem = item
    }

    interface OnItemSelectedListener {
        fun onItemSelected(control: ShakeControl?)
    }

    inner class ViewHolder(private val binding: ItemShakeControlBinding) : RecyclerView.ViewHolder(binding.root) {
        fun getBinding(): ItemShakeControlBinding? {
            return binding
        }
    }
}
