// A small working replacement of the library class androidx.recyclerview.widget.RecyclerView,
// built on the framework classes android.widget.ScrollView and android.widget.GridLayout: it
// scrolls vertically and lays out one view holder per item, created and bound by the adapter,
// in the columns its layout manager gives. Nothing is recycled.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    public abstract static class Adapter<VH extends ViewHolder> {

        private final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        // Creates holders for new items, drops those of gone ones and binds them all again.
        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(views)) {
                // The library adapter only asks for a new layout pass; here every item is rebound
                // at once.
                view.refresh();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {

        abstract int columns();
    }

    private final GridLayout grid;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter<ViewHolder> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridLayout(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
        }
        this.adapter = (Adapter<ViewHolder>) adapter;
        if (adapter != null) {
            adapter.views.add(this);
        }
        grid.removeAllViews();
        holders.clear();
        refresh();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        grid.removeAllViews();
        holders.clear();
        refresh();
    }

    // Like the real one, shows nothing until both an adapter and a layout manager are set.
    void refresh() {
        if (adapter == null || layoutManager == null) {
            return;
        }
        grid.setColumnCount(layoutManager.columns());
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            grid.removeView(holders.remove(holders.size() - 1).itemView);
        }
        for (int position = 0; position < count; position++) {
            if (position == holders.size()) {
                // Always view type 0, as this stub has no getItemViewType; the library asks the
                // adapter for each position's type.
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holders.add(holder);
                grid.addView(holder.itemView, cell(holder.itemView.getLayoutParams()));
            }
            adapter.onBindViewHolder(holders.get(position), position);
        }
    }

    // An equal share of the row's width, keeping the item's height and margins.
    private static GridLayout.LayoutParams cell(ViewGroup.LayoutParams item) {
        GridLayout.LayoutParams cell = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        cell.width = 0;
        cell.height = item == null || item.height == LayoutParams.MATCH_PARENT
                ? LayoutParams.WRAP_CONTENT : item.height;
        if (item instanceof MarginLayoutParams) {
            MarginLayoutParams m = (MarginLayoutParams) item;
            cell.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
        }
        return cell;
    }
}
