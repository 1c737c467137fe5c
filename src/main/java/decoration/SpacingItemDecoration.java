package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a gap of the given dp between list rows; the first row also gets it above when top is
 * set, and the last row below when bottom is set.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final boolean top;
    private final boolean bottom;

    /** The gap between rows only. */
    public SpacingItemDecoration(int spacingDp, Context context) {
        this(spacingDp, false, false, context);
    }

    public SpacingItemDecoration(int spacingDp, boolean top, boolean bottom, Context context) {
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.top = position == 0 ? (top ? spacing : 0) : spacing;
        outRect.bottom = position == count - 1 && bottom ? spacing : 0;
    }
}
