package lib.common.adapter.list;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * A row holder that also keeps the adapter of the grid inside the row, so a recycled row
 * reuses it.
 */
public class ListViewHolder extends ItemViewHolder {

    public BaseAdapter childAdapter;

    public ListViewHolder(View convertView) {
        super(convertView);
    }

    public void setChildAdapter(BaseAdapter childAdapter) {
        this.childAdapter = childAdapter;
    }
}
