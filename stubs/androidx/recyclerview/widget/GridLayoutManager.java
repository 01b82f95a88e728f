// A small working replacement of the library class androidx.recyclerview.widget.GridLayoutManager,
// built on the framework class android.widget.GridLayout (inside RecyclerView): items go in
// rows of spanCount equal columns, top to bottom. Only vertical, not reversed, is supported.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        // The library class lays out HORIZONTAL and reversed grids instead of throwing.
        if (orientation != VERTICAL || reverseLayout) {
            throw new IllegalArgumentException("Only VERTICAL, not reversed, is supported");
        }
        this.spanCount = spanCount;
    }

    @Override
    int columns() {
        return spanCount;
    }
}
