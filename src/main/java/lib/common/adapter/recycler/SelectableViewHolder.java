/*
 * Wraps one list row and caches its child views by id, so each child is looked up once per holder;
 * every setter fetches its view through that cache, then sets text, image, colour or selected
 * state on it.
 */
package lib.common.adapter.recycler;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SelectableViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public SelectableViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // An id with no matching view is stored as null, which reads back as a miss, so the search
        // repeats on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    public void setTextColorRes(int viewId, int colorResId) {
        ((TextView) getView(viewId)).setTextColor(itemView.getResources().getColor(colorResId));
    }

    public void setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
    }
}
