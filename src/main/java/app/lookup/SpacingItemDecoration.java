/*
 * Gives every RecyclerView item the same offsets: the horizontal space on its left and right, and
 * the vertical space on its top and bottom.
 */
package app.lookup;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpace;
    private int verticalSpace;

    public SpacingItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets add up between neighbors: with horizontalSpace 8, two adjacent items sit 16
        // apart while the outer edge gets 8.
        outRect.right = this.horizontalSpace;
        outRect.left = this.horizontalSpace;
        outRect.bottom = this.verticalSpace;
        outRect.top = this.verticalSpace;
    }
}
