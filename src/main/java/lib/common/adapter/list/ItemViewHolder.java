/*
 * Wraps one inflated row and caches its child views by id, so a recycled row bound again skips the
 * findViewById search. Every setter looks its view up through getView and casts it to the type it
 * needs.
 */
package lib.common.adapter.list;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row, found once by id and kept.
 */
public class ItemViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // An id missing from the row is stored as null, and since null counts as not cached, each
        // later call searches again.
        if (view == null) {
            view = convertView.findViewById(viewId);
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

    /**
     * Resolves the color resource through the row's own resources.
     */
    public void setTextColorRes(int viewId, int colorResId) {
        ((TextView) getView(viewId)).setTextColor(convertView.getResources().getColor(colorResId));
    }

    public void setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
    }
}
