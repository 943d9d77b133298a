/*
 * Displays a list of image path strings as RecyclerView items, where an empty string marks a slot
 * with no image. Each bind picks the empty or filled look through the holder's setEmptyState,
 * loads a filled path with Glide, tags view P with the path and routes clicks on b, H and P to the
 * adapter. onClick turns those clicks into SelectImageListener calls, which are ignored until
 * setSelectImageListener sets a listener.
 */
package com.torsavia.aorecorder.home.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torsavia.aorecorder.common.widget.view.NiceImageView
import com.torsavia.aorecorder.home.R

class FeedbackAdapter(private val context: Context, private val dataList: List<String>) :
    RecyclerView.Adapter<FeedbackAdapter.MyViewHolder>(), View.OnClickListener {
    private val inflater = LayoutInflater.from(context)
    private var listener: SelectImageListener? = null

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Shows one pair of views and hides the other: b and A1 when isEmpty is true, P and H
         * otherwise.
         */
        fun setEmptyState(isEmpty: Boolean) {
            if (isEmpty) {
                itemView.findViewById<AppCompatImageView>(R.id.b).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.A1).visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.P).visibility = View.GONE
                itemView.findViewById<NiceImageView>(R.id.H).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.b).visibility = View.GONE
                itemView.findViewById<View>(R.id.A1).visibility = View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.P).visibility = View.VISIBLE
                itemView.findViewById<NiceImageView>(R.id.H).visibility = View.VISIBLE
            }
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // For example, the list ["", "/a.jpg"] binds position 0 in the empty state with no Glide
        // load, and position 1 in the filled state.
        val imagePath = dataList[position]
        if (imagePath.isEmpty()) {
            holder.setEmptyState(true)
        } else {
            holder.setEmptyState(false)
            Glide
                    .with(context)
                    .load(imagePath)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.feedback_image_placeholder)
                    .into(holder.itemView.findViewById<NiceImageView>(R.id.H))
        }
        // The tag is set on every bind, empty paths included, so a recycled holder never keeps an
        // earlier item's path for onClick.
        holder.itemView.findViewById<AppCompatImageView>(R.id.P).tag = imagePath
        // All three views share this adapter as their handler, which tells them apart by view id.
        holder.itemView.findViewById<NiceImageView>(R.id.H).setOnClickListener(this)
        holder.itemView.findViewById<AppCompatImageView>(R.id.b).setOnClickListener(this)
        holder.itemView.findViewById<AppCompatImageView>(R.id.P).setOnClickListener(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.item_feedback_image, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Passing null clears the listener, so later clicks do nothing.
     */
    fun setSelectImageListener(listener: SelectImageListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // b and H both ask for an image to be added, even though H is visible only in the filled
        // state.
        if (id == R.id.b || id == R.id.H) {
            listener?.onAddImage()
        } else if (id == R.id.P) {
            // The delete button carries the image path as its tag
            val imagePath = v?.tag as String
            listener?.onDeleteImage(imagePath)
        }
    }

    interface SelectImageListener {
        fun onAddImage()
        fun onDeleteImage(imagePath: String)
    }
}
