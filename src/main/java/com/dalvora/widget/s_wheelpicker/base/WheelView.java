/*
 * Draws the item at selectedIndex in the middle row and its neighbours above and below, all
 * shifted by offset while dragging. Each drag step adds to offset; each time it passes half a row,
 * the selection moves by one row and offset drops by one row height. Release snaps offset to 0 and
 * reports a changed selection. The items list is shared with whoever passes it in.
 */
package com.dalvora.widget.s_wheelpicker.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items; the item in the middle row, between two lines, is the selected
 * one. A drag turns the wheel one row per row height and it settles on the nearest row. Unless
 * cycling is disabled, the last item is followed by the first again.
 */
public class WheelView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    /**
     * The index into items of the row in the middle, between the two lines.
     */
    private int selectedIndex;
    private int visibleItemCount = 5;
    private boolean cycleDisable;
    private int textColor = Color.BLACK;
    /**
     * How many pixels the rows are shifted from rest during a drag. The loops in onTouchEvent keep
     * it within half a row.
     */
    private float offset;
    private float lastY;
    /**
     * The selection at touch down. Release reports only if the selection now differs from this.
     */
    private int downIndex;
    private OnWheelListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Clamps the selection when the list shrinks. For example, index 30 becomes 28 for a list
        // of 29 days. An empty list makes it -1.
        selectedIndex = Math.min(selectedIndex, items.size() - 1);
        requestLayout();
        invalidate();
    }

    public void setSelectedIndex(int index) {
        // Not checked against the list's size.
        selectedIndex = index;
        offset = 0;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        requestLayout();
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    /**
     * Told when a drag leaves a different item selected.
     */
    public void setOnWheelListener(OnWheelListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // A row is twice the text size. For example, 18 sp at scale 2 is 36 px text, so a row is
        // 72 px.
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (String item : items) {
            width = Math.max(width, paint.measureText(item));
        }
        // The width is the widest item plus two row heights. The height is visibleItemCount rows,
        // so 5 rows of 72 px give 360.
        setMeasuredDimension(resolveSize((int) (width + itemHeight() * 2), widthMeasureSpec),
                resolveSize((int) (itemHeight() * visibleItemCount), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = items.size();
        if (count == 0) {
            return;
        }
        float h = itemHeight();
        float cy = getHeight() / 2f;
        paint.setColor(textColor);
        canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, paint);
        canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, paint);
        // ascent is negative, so this is how far the text's vertical centre sits from its
        // baseline. Subtracting it below centres each item on y.
        float baseline = (paint.descent() + paint.ascent()) / 2;
        // One extra row on each side draws the rows sliding in during a drag. A count of 5 gives
        // half 3, so k runs from -3 to 3.
        int half = visibleItemCount / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = selectedIndex + k;
            if (cycleDisable && (index < 0 || index >= count)) {
                continue;
            }
            // Wraps negative indices. With 12 items, -1 becomes ((-1 % 12) + 12) % 12 = 11.
            index = ((index % count) + count) % count;
            float y = cy + k * h + offset;
            // Rows fade with their distance from the middle.
            float fade = Math.max(0f, 1f - Math.abs(y - cy) / (h * (half + 0.5f)));
            // Alpha reaches 0 at h * (half + 0.5) from the middle, 3.5 rows when half is 3.
            paint.setAlpha((int) (255 * fade));
            canvas.drawText(items.get(index), getWidth() / 2f, y - baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty list ignores touches, so the modulo by items.size() below never divides by
        // zero.
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                downIndex = selectedIndex;
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float h = itemHeight();
                // Dragging down brings earlier items to the middle.
                while (offset > h / 2 && (!cycleDisable || selectedIndex > 0)) {
                    // With h 72, an offset of 100 moves the selection up one item and leaves the
                    // offset at 28.
                    selectedIndex = (selectedIndex - 1 + items.size()) % items.size();
                    offset -= h;
                }
                while (offset < -h / 2 && (!cycleDisable || selectedIndex < items.size() - 1)) {
                    selectedIndex = (selectedIndex + 1) % items.size();
                    offset += h;
                }
                if (cycleDisable) {
                    // With cycling off, the loops stop at the first or last item, so the offset is
                    // clamped to keep the wheel within half a row of the end.
                    offset = Math.max(-h / 2, Math.min(h / 2, offset));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The offset is already within half a row, so zeroing it snaps straight to the
                // nearest row without an animation.
                offset = 0;
                invalidate();
                // A drag that ends on the item it started from reports nothing.
                if (listener != null && selectedIndex != downIndex) {
                    listener.onSelected(selectedIndex);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnWheelListener {
        void onSelected(int index);
    }
}
