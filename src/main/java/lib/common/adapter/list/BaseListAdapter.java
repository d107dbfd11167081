/*
 * Makes BaseGroupAdapter create ListViewHolder rows and narrows convert to that holder, so each
 * recycled row keeps its child grid's adapter.
 */
package lib.common.adapter.list;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * BaseGroupAdapter whose rows hold a child grid: convert gets a ListViewHolder.
 */
public abstract class BaseListAdapter<T> extends BaseGroupAdapter<T> {

    public BaseListAdapter(Context context, int layoutId, List<T> data) {
        super(context, layoutId, data);
    }

    @Override
    ItemViewHolder createHolder(View view) {
        return new ListViewHolder(view);
    }

    @Override
    protected void convert(ItemViewHolder holder, T item, int position) {
        // The cast holds because createHolder here only makes ListViewHolder objects.
        convert((ListViewHolder) holder, item, position);
    }

    protected abstract void convert(ListViewHolder holder, T item, int position);
}
