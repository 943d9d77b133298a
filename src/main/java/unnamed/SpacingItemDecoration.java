/*
 * Gives every RecyclerView item a 5 dp gap, converted to pixels once in the constructor, on its
 * left, right and bottom sides. The superclass call clears the offsets first, so the top offset
 * stays zero.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
   private int spacing;

   public SpacingItemDecoration(Context context) {
      this.spacing = DensityUtils.dpToPx(context, 5.0F);
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      int spacing = this.spacing;
      outRect.left = spacing;
      outRect.right = spacing;
      outRect.bottom = spacing;
   }
}
