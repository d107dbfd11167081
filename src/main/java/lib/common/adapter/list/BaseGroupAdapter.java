package lib.common.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for GridView and ListView rows of one layout. Subclasses fill each row in convert,
 * which gets getItem(position), so an override of getItem (an extra "all" row) applies there too.
 */
public abstract class BaseGroupAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> dataList;
    private final int layoutId;

    /**
     * Keeps the list given, or an empty one for null.
     */
    public BaseGroupAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.dataList = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the list passed in
     * do not show until the next setData.
     */
    public void setData(List<T> data) {
        List<T> copy = new ArrayList<T>(data);
        dataList.clear();
        dataList.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = createHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
            holder.getConvertView().setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    ItemViewHolder createHolder(View view) {
        return new ItemViewHolder(view);
    }

    protected abstract void convert(ItemViewHolder holder, T item, int position);
}
