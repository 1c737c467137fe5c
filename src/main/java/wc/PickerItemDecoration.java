package wc;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the items of a horizontal picker: half the gap on each side, a full gap at
 * both ends of the row.
 */
public class PickerItemDecoration extends RecyclerView.ItemDecoration {
    private final int gap;

    public PickerItemDecoration(Context context) {
        gap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.left = position == 0 ? gap : gap / 2;
        outRect.right = position == count - 1 ? gap : gap / 2;
    }
}
