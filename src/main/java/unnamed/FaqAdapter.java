/*
 * Binds a list of SpannedText items to FAQ rows. Each row shows the item's spannable as the
 * question and its plain text as the answer. A tap flips the item's selected flag and rebinds that
 * row. The open or closed state therefore lives in the items themselves, so it survives view
 * recycling and rebinding.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * FAQ rows: a question, and its answer shown while the row is selected; a tap opens or closes it.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.Holder> {
    private final LayoutInflater inflater;
    private final List<SpannedText> items;
    private String resolution, adaptive, frameRate;

    public FaqAdapter(Context context, List<SpannedText> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOptions(String resolution, String adaptive, String frameRate) {
        this.resolution = resolution;
        this.adaptive = adaptive;
        this.frameRate = frameRate;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_faq, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SpannedText item = items.get(position);
        holder.title.setText(item.getSpannable());
        holder.answer.setText(item.getText());
        // GONE rather than INVISIBLE, so a closed row takes only the question's height.
        holder.answer.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            item.setSelected(!item.isSelected());
            // The holder's current adapter position is used rather than the position captured at
            // bind time, so the row that was tapped is the one rebound even if rows have moved
            // since binding.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView answer;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.faq_item_title);
            answer = itemView.findViewById(R.id.faq_item_answer);
        }
    }
}
