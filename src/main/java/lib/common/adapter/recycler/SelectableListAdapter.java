/*
 * Inflates one layout per row, hands the item at each position to the subclass's convert, and
 * reports row taps through an optional OnItemSelectedListener. The list it holds is live: getData
 * returns it so callers can reorder it in place, and setData replaces its contents and redraws
 * every row.
 */
package lib.common.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for rows of one layout; a tap on a row is reported to the
 * OnItemSelectedListener.
 */
public abstract class SelectableListAdapter<T> extends RecyclerView.Adapter<SelectableViewHolder> {

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position);
    }

    protected Context context;
    protected List<T> data;
    private final int layoutId;
    private OnItemSelectedListener onItemSelectedListener;

    /**
     * Keeps the list given, or an empty one for null.
     */
    public SelectableListAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        // The list passed in is kept, not copied, so setData later clears and refills that same
        // caller's list.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SelectableViewHolder holder = new SelectableViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        // Attached once per holder; the position is read at click time, so a recycled or moved row
        // reports where it is now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SelectableViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * The adapter's live list; callers reorder it in place.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * Copies the entries into the adapter's own list.
     */
    public void setData(List<T> data) {
        // The copy is made first so that passing the adapter's own list, as returned by getData,
        // does not empty it: clear would otherwise wipe the source before addAll.
        List<T> entries = new ArrayList<T>(data);
        this.data.clear();
        this.data.addAll(entries);
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public abstract void convert(SelectableViewHolder holder, T item, int position);
}
