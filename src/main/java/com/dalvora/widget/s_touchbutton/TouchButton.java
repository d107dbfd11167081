/*
 * Draws a horizontal segmented selector: a bordered box split into equal item slots, with a filled
 * choice block behind the selected item and the item labels on top. A touch-down inside the padded
 * area is mapped from its x coordinate to a slot index. An ObjectAnimator then slides the float
 * position deltaIndex from the previous slot to the new one, further touches are ignored
 * meanwhile, and a listener is told of the choice. onMeasure fixes the border rectangle, onDraw
 * derives slot width and block height from it, and drawChoice and drawItems use the same slot
 * geometry so block and text line up. Only the chosen index survives save and restore, through
 * SavedState.
 */
package com.dalvora.widget.s_touchbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dalvora.widget.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * just for overwrite the onSaveInstanceState() and onRestoreInstanceState()
 * for itself to save the state,we must add the id to the TouchButton in the root layout file
 *
 */
public class TouchButton extends View {

    /**
     * Field initializers run after the View constructor, so getResources() inside dpToPx is
     * already usable here; onMeasure uses this height for an AT_MOST height spec.
     */
    public final int defaultHeight = dpToPx(50);

    public final int defaultLineWidth = dpToPx(2);//the default border line width

    public final int defaultEdgeDistance = dpToPx(4);//the default choice button edge distance

    private Paint borderPaint;//Paint which to draw border

    private Paint textPaint;//Paint to draw text

    private Paint choicePaint;//Paint to draw choice block

    private RectF boundsRect;//the border line RectF

    private int itemWidth;//every item of TouchButton's width

    /**
     * Written on every animation frame through setDeltaIndex; drawChoice places the block from it,
     * so 1.5 puts the block halfway between slots 1 and 2.
     */
    private float deltaIndex;//current clicked item's index,may be a float and will auto increase or decrease 1 dynamically after click

    private int itemCount;//count of all Items of TouchButton

    private int boxHeight;//the choice block's height

    private int edgeDistance;//the choice button edge distance

    private ObjectAnimator animator;//object animator to change deltaIndex

    private int chooseIndex;//last click item's index

    private int startIndex;//index the choice block animates from

    /**
     * Set on touch-down before the animation starts and cleared in the animator's end callback;
     * while true, onTouchEvent drops every event.
     */
    private boolean animating = false;

    private RectF choiceRect;//TouchButton choice block's RectF

    /**
     * The view's own list; setItems replaces its contents rather than the list, and itemCount must
     * be kept equal to its size because drawItems loops over itemCount.
     */
    private List<String> items = new ArrayList<>();//string of all item

    private String unit = "";//str's unit

    private long duration = 300;//duration of object animator

    private int lineWidth;//the border line width

    private boolean moreClick;//whether multiple click

    private boolean roundDraw;//draw with round rect

    private int boxColor;//the background color of TouchButton

    private int lineColor;//the border line color

    private int choiceColor;//the choice block background color

    private int normalTextColor;//the items color in normal state

    private int pressTextColor;//the items color in clicked state

    private int normalTextSize;//the items text size in normal state in px

    private int pressTextSize;//the items text size in clicked state in px

    private OnChooseItemListener chooseListener;//the item click listener

    public TouchButton(Context context) {
        this(context, null);
    }

    private void initPaints() {
        //all of paint will be available in the remaining place of this class
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Centered alignment makes the x passed to drawText the center of the label, which
        // drawItems sets to the slot center.
        textPaint.setTextAlign(Paint.Align.CENTER);
        choicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boundsRect = new RectF();
        choiceRect = new RectF();
        Rect textBound = new Rect();
    }

    /**
     * use objectAnimator to run the choice block's movement animation
     * and extend the choice block's index range from int to float
     */
    private void runChooseAnimation() {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
        // The property name makes ObjectAnimator call setDeltaIndex on every frame, which stores
        // the value and schedules a redraw, so renaming that setter stops the block from moving.
        animator = ObjectAnimator.ofFloat(this, "deltaIndex", startIndex, chooseIndex);
        animator.setDuration(duration);
        // Linear timing keeps the block's speed constant from slot to slot.
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once the block arrives, the new index becomes the start of the next animation
                // and touches are accepted again.
                startIndex = chooseIndex;
                animating = false;
            }

        });
    }

    public int getChooseIndex() {
        return chooseIndex;
    }

    public String getChooseStr() {
        // ArrayList.get throws IndexOutOfBoundsException when the list is empty.
        return items.get(chooseIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width left after itemCount + 1 gaps of edgeDistance and one lineWidth, split evenly:
        // bounds width 440, edgeDistance 8, four items and lineWidth 4 give (440 - 40 - 4) / 4 =
        // 99. It is recomputed every frame, so setters and size changes take effect on the next
        // draw.
        itemWidth = (int) ((boundsRect.width() - edgeDistance * (itemCount - 1 + 2) - lineWidth) / itemCount);//the extra edge means left and right
        // Leaves the border on both sides and an edgeDistance gap above and below: height 100, no
        // padding, lineWidth 4 and edgeDistance 8 give 100 - 8 - 16 = 76.
        boxHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - lineWidth * 2 - edgeDistance * 2;
        //draw the TouchButton's border and background
        borderPaint.setStrokeWidth(lineWidth);

        borderPaint.setColor(boxColor);
        borderPaint.setStyle(Paint.Style.FILL);

        // The fill with boxColor comes first and the border stroke is drawn over it, so the fill
        // never covers the line; in round mode the corner radius is half the view height.
        if (roundDraw) {
            canvas.drawRoundRect(boundsRect, this.getMeasuredHeight() / 2f, this.getMeasuredHeight() / 2f, borderPaint);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(lineColor);
            canvas.drawRoundRect(boundsRect, this.getMeasuredHeight() / 2f, this.getMeasuredHeight() / 2f, borderPaint);
        } else {
            canvas.drawRect(boundsRect.left, boundsRect.top, boundsRect.right, boundsRect.bottom, borderPaint);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(lineColor);
            canvas.drawRect(boundsRect.left, boundsRect.top, boundsRect.right, boundsRect.bottom, borderPaint);
        }

        // The block is drawn before the labels so the text stays visible on top of it.
        drawChoice(canvas);
        drawItems(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST, as a wrap_content size usually arrives, takes the full screen width and
        // defaultHeight; EXACTLY and UNSPECIFIED use the size in the spec.
        setMeasuredDimension(widthMode == MeasureSpec.AT_MOST ? screenWidth : widthSize, heightMode == MeasureSpec.AT_MOST ? defaultHeight : heightSize);
        // A stroke is centered on its path, so insetting by half the line width keeps the whole
        // border inside the padding.
        boundsRect.left = getPaddingLeft() + lineWidth / 2f;
        boundsRect.top = getPaddingTop() + lineWidth / 2f;
        boundsRect.right = getMeasuredWidth() - getPaddingRight() - lineWidth / 2f;
        boundsRect.bottom = getMeasuredHeight() - getPaddingBottom() - lineWidth / 2f;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state to be the SavedState built by onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        chooseIndex = savedState.chooseIndex;
        // Setting startIndex and deltaIndex as well puts the block straight on the restored item
        // with no animation.
        startIndex = chooseIndex;
        deltaIndex = chooseIndex;
        requestLayout();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.chooseIndex = chooseIndex;
        return ss;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false for a disabled view lets the touch go to other views.
            return false;
        }
        if (animating) {
            return false;//when we are animating ,all events will be ignored!
        }
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Only ACTION_DOWN changes the choice; moves and ups fall through to return true.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchInside(x, y)) {//if the touch point is inside of TouchButton's border,than change the choose index.
                    // Slot index from x: with paddingLeft 0, lineWidth 4, edgeDistance 8 and
                    // itemWidth 99, x = 120 gives (120 - 4 - 4) / 107 = 1. Integer division
                    // truncates toward zero, so a touch just right of the left border gives 0.
                    chooseIndex = (x - getPaddingLeft() - lineWidth - edgeDistance / 2) / (itemWidth + edgeDistance);
                    // A touch in the right margin past the last slot is clamped to the last item.
                    if (chooseIndex >= items.size()) {
                        chooseIndex = items.size() - 1;
                    }
                    // Set before the animation starts so no further touch is handled until the end
                    // callback clears it.
                    animating = true;
                    runChooseAnimation();
                    if (chooseListener != null) {
                        if (moreClick) {
                            chooseListener.onItemChosen(chooseIndex, items.get(chooseIndex));
                        } else {
                            // startIndex still holds the item the block is leaving, because only
                            // the end callback moves it, so without moreClick a tap on the current
                            // item does not notify.
                            if (startIndex != chooseIndex) {
                                chooseListener.onItemChosen(chooseIndex, items.get(chooseIndex));
                            }
                        }
                    }
                }
                break;
        }
        // Returning true for every handled event keeps this view receiving the rest of the
        // gesture.
        return true;
    }

    public void setBoxColor(int boxColor) {
        this.boxColor = boxColor;
        // postInvalidate schedules a redraw and may be called from a thread other than the UI
        // thread.
        this.postInvalidate();
    }

    public void setChooseColor(int chooseColor) {
        this.choiceColor = chooseColor;
        this.postInvalidate();
    }

    public void setDeltaIndex(float deltaIndex) {
        this.deltaIndex = deltaIndex;
        this.postInvalidate();
    }

    public void setDuration(long duration) {
        // Read when the next animation is built; an animation already running keeps its duration.
        this.duration = duration;
    }

    public void setEdgeDistance(int mEdgeDistance) {
        // Takes dp and stores px, while the tbEdgeDistance attribute in the constructor already
        // arrives in px.
        this.edgeDistance = dpToPx(mEdgeDistance);
        this.postInvalidate();
    }

    public void setIndex(int mIndex) {
        if (mIndex >= items.size()) {
            throw new IllegalArgumentException("index out of list.size()");
        } else {
            if (animator != null) {
                // Cancelling a started animator also runs its end callback, which writes
                // startIndex and clears animating; the assignments below then overwrite startIndex
                // so the block jumps straight to mIndex.
                animator.cancel();
            }
            startIndex = mIndex;
            chooseIndex = mIndex;
            deltaIndex = mIndex;
            this.postInvalidate();
        }
    }

    public void setItems(List<String> items) {
        if (items == null) {
            throw new NullPointerException("items == null");
        }
        if (items != null && this.items != null) {
            this.items.clear();
            // The elements are copied into the view's own list, so later changes to the caller's
            // list do not reach the view.
            this.items.addAll(items);
            this.itemCount = this.items.size();
        }
        // Must follow the itemCount update, since it compares the choice against the new count.
        keepChoiceInItems();
        this.postInvalidate();
    }

    public void setMoreClick(boolean moreClick) {
        // When true the listener also fires for a tap on the item already chosen.
        this.moreClick = moreClick;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        this.postInvalidate();
    }

    public void setNormalTextSize(int normalTextSize) {
        // Takes sp and stores px, the unit Paint.setTextSize uses.
        this.normalTextSize = spToPx(normalTextSize);
        this.postInvalidate();
    }

    public void setOnChooseItemListener(OnChooseItemListener listener) {
        this.chooseListener = listener;
    }

    public void setPressTextColor(int pressTextColor) {
        this.pressTextColor = pressTextColor;
        this.postInvalidate();
    }

    public void setPressTextSize(int pressTextSize) {
        this.pressTextSize = spToPx(pressTextSize);
        this.postInvalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        this.postInvalidate();
    }

    public TouchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Dimension attributes come back already in px, so only the defaults are converted;
        // defStyleAttr lets a theme style supply values.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TouchButton, defStyleAttr, 0);
        lineWidth = ta.getDimensionPixelSize(R.styleable.TouchButton_tbLineWidth, defaultLineWidth);
        boxColor = ta.getColor(R.styleable.TouchButton_tbBoxColor, 0);
        lineColor = ta.getColor(R.styleable.TouchButton_tbLineColor, Color.BLACK);
        choiceColor = ta.getColor(R.styleable.TouchButton_tbChoiceColor, Color.BLACK);
        normalTextColor = ta.getColor(R.styleable.TouchButton_tbNormalTextColor, Color.BLACK);
        pressTextColor = ta.getColor(R.styleable.TouchButton_tbPressTextColor, Color.WHITE);
        normalTextSize = ta.getDimensionPixelSize(R.styleable.TouchButton_tbNormalTextSize, spToPx(16));
        pressTextSize = ta.getDimensionPixelSize(R.styleable.TouchButton_tbPressTextSize, spToPx(20));
        chooseIndex = ta.getInt(R.styleable.TouchButton_tbChoiceIndex, 0);
        // Null when the attribute is absent; drawItems treats null like an empty unit.
        unit = ta.getString(R.styleable.TouchButton_tbUnit);
        moreClick = ta.getBoolean(R.styleable.TouchButton_tbIsMoreClick, false);
        roundDraw = ta.getBoolean(R.styleable.TouchButton_tbIsRoundDraw, false);
        edgeDistance = ta.getDimensionPixelSize(R.styleable.TouchButton_tbEdgeDistance, defaultEdgeDistance);
        ta.recycle();

        // All three index fields start equal so the first draw shows the block on chooseIndex
        // without animating.
        deltaIndex = startIndex = chooseIndex;
        initPaints();
        // Four default labels so the view draws something before setItems is called; itemCount is
        // set to match them.
        initItems();
    }

    private void initItems() {
        items.add("0_Level");
        items.add("1_Level");
        items.add("2_Level");
        items.add("3_Level");
        this.itemCount = this.items.size();
    }

    /**
     * Moves a choice that the new items no longer reach to the last item, without animation.
     */
    private void keepChoiceInItems() {
        if (chooseIndex >= itemCount) {
            if (animator != null) {
                animator.cancel();
            }
            // A chosen index of 3 with two new items becomes 1; an empty list gives 0 through
            // Math.max.
            chooseIndex = startIndex = Math.max(itemCount - 1, 0);
            deltaIndex = chooseIndex;
        }
    }

    public void setItems(String[] items) {
        if (items == null) {
            throw new NullPointerException("items == null");
        }
        if (items != null && this.items != null) {
            this.items.clear();
            this.items.addAll(Arrays.asList(items));
            this.itemCount = this.items.size();
        }
        keepChoiceInItems();
        this.postInvalidate();
    }

    private void drawChoice(Canvas canvas) {
        // Same slot formula as the labels but with the float deltaIndex: itemWidth 99,
        // edgeDistance 8, lineWidth 4, no padding and deltaIndex 1.5 give 148.5 + 20 + 4 = 172.5,
        // halfway between slot 1 at 119 and slot 2 at 226.
        choiceRect.left = getPaddingLeft() + (deltaIndex) * itemWidth + (deltaIndex + 1) * edgeDistance + lineWidth;//draw a rect like rabbet,so lineWidth means the border line width
        // Centers the block vertically in the view.
        choiceRect.top = getMeasuredHeight() / 2f - boxHeight / 2f;
        choiceRect.right = choiceRect.left + itemWidth;
        choiceRect.bottom = choiceRect.top + boxHeight;
        choicePaint.setColor(choiceColor);
        if (roundDraw) {
            canvas.drawRoundRect(choiceRect, this.getMeasuredHeight() / 2f, this.getMeasuredHeight() / 2f, choicePaint);
        } else {
            canvas.drawRect(choiceRect.left, choiceRect.top, choiceRect.right, choiceRect.bottom, choicePaint);
        }
    }

    private void drawItems(Canvas canvas) {
        String text;
        for (int i = 0; i < itemCount; i++) {
            text = items.get(i);
            if (!TextUtils.isEmpty(unit)) {
                text += unit;
            }
            // The highlight follows chooseIndex, which changes on touch-down, so the new label
            // switches color and size at once while the block is still sliding.
            if (i == chooseIndex) {
                textPaint.setColor(pressTextColor);
                textPaint.setTextSize(pressTextSize);
                // ascent is negative and descent positive, so subtracting their average from the
                // vertical middle centers the glyphs on it.
                int textBaseY = (int) (canvas.getHeight() / 2 - ((textPaint.descent() + textPaint.ascent()) / 2));
                // The x is the slot center, the same point the choice block is centered on when
                // deltaIndex equals i.
                canvas.drawText(text, getPaddingLeft() + itemWidth * i + itemWidth / 2f + edgeDistance * (i + 1) + lineWidth, textBaseY, textPaint);
            } else {
                textPaint.setColor(normalTextColor);
                textPaint.setTextSize(normalTextSize);
                int textBaseY = (int) (canvas.getHeight() / 2 - ((textPaint.descent() + textPaint.ascent()) / 2));
                canvas.drawText(text, getPaddingLeft() + itemWidth * i + itemWidth / 2f + edgeDistance * (i + 1) + lineWidth, textBaseY, textPaint);
            }
        }
    }

    private int spToPx(int sp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The cast truncates, so a fractional pixel size is rounded down.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm);
        return px;
    }

    private boolean isTouchInside(int x, int y) {
        // Strict comparisons leave the padding edges themselves outside, while the border and its
        // inner gaps count as inside.
        return x > getPaddingLeft() && x < getMeasuredWidth() - getPaddingRight() && y > getPaddingTop() && y < getMeasuredHeight() - getPaddingBottom();
    }

    private int dpToPx(int dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
        return px;
    }

    /**
     * Called from onTouchEvent on touch-down, before the block has finished moving.
     */
    public interface OnChooseItemListener {

        void onItemChosen(int chooseIndex, String chooseItemString);

    }

    //for onSaveInstanceState() and onRestoreInstanceState() to save the state
    public static class SavedState extends BaseSavedState {

        /**
         * The only persisted value; items, colors and sizes come from the layout or from code
         * again after restore.
         */
        int chooseIndex;

        private SavedState(Parcel source) {
            super(source);
            // Reads in the order writeToParcel writes: superclass state first, then the index.
            chooseIndex = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(chooseIndex);
        }

        /**
         * Parcelable needs this static CREATOR to rebuild SavedState instances from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
