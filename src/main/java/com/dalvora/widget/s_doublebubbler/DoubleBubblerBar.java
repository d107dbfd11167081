/*
 * A two-thumb range bar drawn directly on the canvas: a gradient track with a low thumb and a high
 * thumb, each labelled with its integer value. The constructor reads and clamps the attributes.
 * onSizeChanged turns the values into track bounds and thumb x positions, and onDraw paints only
 * from those cached fields. onTouchEvent moves the thumb that hitTest chose on touch-down and
 * converts its x back into a value. The listener receives a Changed callback on every move step
 * and a Stopped callback once when the gesture ends.
 */
package com.dalvora.widget.s_doublebubbler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dalvora.widget.R;

import java.math.BigDecimal;

/**
 * The suppression covers onTouchEvent, which handles touches without calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class DoubleBubblerBar extends View {

    /**
     * 进度条是否是圆角
     * true表示有圆角按boxHeight设置的高度来决定(半径就是boxHeight/2)
     * false表示无圆角
     */
    private boolean roundCorners = true;

    /*滑块左边的取值是否能超过滑块右边的值*/
    private boolean canExceed;
    /*是否显示左边的滑块*/
    private boolean showLow;
    /*是否显示右边的滑块*/
    private boolean showHeight;

    /**进度条的最大值*/
    private int maxProgress;
    /**
     * Lower end of the value range. clampValues makes it smaller than maxProgress at construction,
     * so progressRange, which every value-to-position conversion divides by, starts out positive.
     */
    private int minProgress;
    private int progressRange;
    /**左边值*/
    private int lowProgress;
    /**右边值*/
    private int heightProgress;

    /**进度条的高度*/
    private float boxHeight;
    /**控件的默认高度*/
    public final int defaultHeight = dpToPx(50);
    /**进度条高度的默认值*/
    public final int defaultBoxHeight = dpToPx(15);
    /**滑块的普通态半径*/
    private float normalRadius;
    /**滑块的默认普通态半径*/
    public final int defaultNormalRadius = dpToPx(20);
    /**滑块的按压态半径*/
    private float pressRadius;
    /**滑块的默认按压态半径*/
    public final int defaultPressRadius = dpToPx(24);

    /**
     * Holds DRAG_NONE, DRAG_LOW, DRAG_HEIGHT, or 3 when hitTest finds the touch outside the view.
     * It also decides which thumb onDraw draws at the pressed radius.
     */
    private int dragState = 0;
    private static final int DRAG_NONE = 0;
    private static final int DRAG_LOW = 1;
    private static final int DRAG_HEIGHT = 2;

    /**
     * Pointer position from the previous ACTION_MOVE; the next move compares its horizontal and
     * vertical offsets against it.
     */
    private int touchDownX;
    private int touchDownY;

    /*普通态跑道的开始颜色渐变色*/
    private int[] gradientColors = new int[3];

    /*画笔*/
    private Paint barPaint;
    private Paint thumbPaint;
    private Paint textPaint;
    private Paint.FontMetrics fontMetrics;
    /**跑道矩形*/
    private RectF trackRect;

    /*进度条范围*/
    private float trackLeft;
    private float trackTop;
    private float trackRight;
    private float trackBottom;
    /*进度条宽度*/
    private float trackWidth;

    /*渐变色*/
    private LinearGradient gradient;

    /*滑块中心点*/
    private float lowThumbX;
    private float lowThumbY;

    /**
     * Center of the high thumb; its x maps linearly from trackLeft (minProgress) to trackRight
     * (maxProgress).
     */
    private float highThumbX;
    private float highThumbY;

    private int lowThumbColor;
    private int heightThumbColor;
    /**
     * Text sizes are stored in pixels. The low default is 12 dp and the high default is 12 sp, so
     * they differ whenever the user's font scale is not 1.
     */
    private int lowTextSize;
    private int lowTextColor;
    private int heightTextSize;
    private int heightTextColor;

    private OnDoubleBubblerChangeListener changeListener;

    /**
     * While one is set, each ACTION_MOVE passes the drag state to it and returns before either
     * thumb moves.
     */
    private TouchInterceptor touchInterceptor;

    public DoubleBubblerBar(Context context) {
        this(context, null);
    }

    public DoubleBubblerBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleBubblerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleBubblerBar);
        canExceed = typedArray.getBoolean(R.styleable.DoubleBubblerBar_dbbCanExceed, true);
        showLow = typedArray.getBoolean(R.styleable.DoubleBubblerBar_dbbShowLow, true);
        showHeight = typedArray.getBoolean(R.styleable.DoubleBubblerBar_dbbShowHeight, true);
        maxProgress = typedArray.getInt(R.styleable.DoubleBubblerBar_dbbMaxProgress, 100);
        minProgress = typedArray.getInt(R.styleable.DoubleBubblerBar_dbbMinProgress, 0);
        lowProgress = typedArray.getInt(R.styleable.DoubleBubblerBar_dbbLowProgress, 50);
        // Both values default to 50, so unless set otherwise the thumbs start on top of each
        // other.
        heightProgress = typedArray.getInt(R.styleable.DoubleBubblerBar_dbbHeightProgress, 50);
        // Each dimension is truncated to whole pixels before it is stored as a float.
        boxHeight = (int) typedArray.getDimension(R.styleable.DoubleBubblerBar_dbbBoxHeight, defaultBoxHeight);
        normalRadius = (int) typedArray.getDimension(R.styleable.DoubleBubblerBar_dbbNormalRadius, defaultNormalRadius);
        pressRadius = (int) typedArray.getDimension(R.styleable.DoubleBubblerBar_dbbPressRadius, defaultPressRadius);

        int startColor = typedArray.getColor(R.styleable.DoubleBubblerBar_dbbStartColor, 0xffff0000);
        int centerColor = typedArray.getColor(R.styleable.DoubleBubblerBar_dbbCenterColor, 0xff00ff00);
        int endColor = typedArray.getColor(R.styleable.DoubleBubblerBar_dbbEndColor, 0xff0000ff);
        gradientColors[0] = startColor;
        gradientColors[1] = centerColor;
        gradientColors[2] = endColor;

        lowThumbColor = typedArray.getColor(R.styleable.DoubleBubblerBar_dbbLowThumbColor, 0xffffffff);
        heightThumbColor = typedArray.getColor(R.styleable.DoubleBubblerBar_dbbHeightThumbColor, 0xffffffff);
        lowTextColor = typedArray.getColor(R.styleable.DoubleBubblerBar_dbbLowTextColor, 0xff000000);
        heightTextColor = typedArray.getColor(R.styleable.DoubleBubblerBar_dbbHeightTextColor, 0xff000000);
        lowTextSize = (int) typedArray.getDimension(R.styleable.DoubleBubblerBar_dbbLowTextSize, dpToPx(12));
        heightTextSize = (int) typedArray.getDimension(R.styleable.DoubleBubblerBar_dbbHeightTextSize, spToPx(12));

        // All values are read out first, because the TypedArray must not be used after recycle.
        typedArray.recycle();

        // Clamping has to happen before onSizeChanged, which divides by the progressRange set
        // here.
        clampValues();
        initPaints();
    }

    /**
     * Repairs conflicting attributes. An empty or inverted range falls back to 0–100, both values
     * are pulled into that range, and the normal radius is capped at the pressed radius. For
     * example, min 0, max 100 and low 150 give low 100 and progressRange 100.
     */
    private void clampValues() {
        if (minProgress >= maxProgress) {
            minProgress = 0;
            maxProgress = 100;
        }
        if (lowProgress > maxProgress) {
            lowProgress = maxProgress;
        }
        if (lowProgress < minProgress) {
            lowProgress = minProgress;
        }
        if (heightProgress > maxProgress) {
            heightProgress = maxProgress;
        }
        if (heightProgress < minProgress) {
            heightProgress = minProgress;
        }
        progressRange = maxProgress - minProgress;
        if (normalRadius > pressRadius) {
            normalRadius = pressRadius;
        }
        // Keeps the track thinner than a thumb: with normalRadius 20 px at density 2, a boxHeight
        // of 40 px or more becomes 40 − 10 = 30 px.
        if (boxHeight >= normalRadius * 2) {
            boxHeight = normalRadius * 2 - dpToPx(5);
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Draws a dark shadow offset 1 px down and to the right, with a 1 px blur, under each
        // thumb.
        thumbPaint.setShadowLayer(1, 1, 1, 0xff000000);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Center alignment lets drawText use the thumb's center x directly.
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Allocated once and refilled in onSizeChanged and onDraw, so no objects are created per
        // frame.
        trackRect = new RectF();
        fontMetrics = new Paint.FontMetrics();
    }

    /**
     * With wrap_content (AT_MOST), the width becomes the full screen width and the height becomes
     * defaultHeight; EXACTLY and UNSPECIFIED keep the size from the spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = dm.widthPixels;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            height = defaultHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int measuredW, int measuredH, int oldW, int oldH) {
        super.onSizeChanged(measuredW, measuredH, oldW, oldH);
        // The pressed thumb must fit the height: in a 40 px tall view, a pressRadius of 48 drops
        // to 20. The normal radius and the track height are then capped again in the same order as
        // in clampValues.
        if (pressRadius * 2 > getMeasuredHeight()) {
            pressRadius = getMeasuredHeight() / 2.0f;
        }
        if (normalRadius > pressRadius) {
            normalRadius = pressRadius;
        }
        if (boxHeight > normalRadius * 2) {
            boxHeight = normalRadius * 2 - dpToPx(5);
        }
        // The track is inset by padding plus pressRadius on each side, so a pressed thumb at
        // either end stays inside the view. It is centered vertically with height boxHeight.
        trackLeft = getPaddingLeft() + pressRadius;
        trackTop = getMeasuredHeight() / 2.0f - boxHeight / 2.0f;
        trackRight = getMeasuredWidth() - getPaddingRight() - pressRadius;
        trackBottom = getMeasuredHeight() / 2.0f + boxHeight / 2.0f;

        trackRect.left = trackLeft;
        trackRect.top = trackTop;
        trackRect.right = trackRight;
        trackRect.bottom = trackBottom;

        trackWidth = trackRight - trackLeft;
        // Value-to-position mapping: with trackLeft 24, trackWidth 600, min 0, range 100 and low
        // 50, lowThumbX = 24 + 600 × 50 / 100 = 324.
        lowThumbX = trackLeft + trackWidth * (lowProgress - minProgress) / progressRange;
        lowThumbY = getMeasuredHeight() / 2.0f;
        highThumbX = trackLeft + trackWidth * (heightProgress - minProgress) / progressRange;
        highThumbY = getMeasuredHeight() / 2.0f;

        // The gradient runs from the track's top-left corner to its bottom-right corner, with the
        // three colors spaced evenly because positions is null; MIRROR reflects it beyond that
        // span.
        gradient = new LinearGradient(trackLeft, trackTop, trackRight, trackBottom, gradientColors,
                null, Shader.TileMode.MIRROR);
        barPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (roundCorners) {
            // A corner radius of half the track height gives fully rounded ends.
            canvas.drawRoundRect(trackRect, boxHeight / 2, boxHeight / 2, barPaint);
        } else {
            canvas.drawRect(trackRect, barPaint);
        }

        if (showLow) {
            thumbPaint.setColor(lowThumbColor);
            canvas.drawCircle(lowThumbX, lowThumbY, dragState == DRAG_LOW ? pressRadius : normalRadius, thumbPaint);
            String lowText = lowProgress + "";
            if (!TextUtils.isEmpty(lowText)) {
                textPaint.setColor(lowTextColor);
                textPaint.setTextSize(lowTextSize);
                textPaint.getFontMetrics(fontMetrics);
                // Places the text's vertical center on the thumb center: with ascent −11 and
                // descent 3, the baseline is y + 7 − 3 = y + 4.
                float baseline = lowThumbY + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
                canvas.drawText(lowText, lowThumbX, baseline, textPaint);
            }
        }
        if (showHeight) {
            thumbPaint.setColor(heightThumbColor);
            // The high thumb is drawn after the low one, so it appears on top where the two
            // overlap.
            canvas.drawCircle(highThumbX, highThumbY, dragState == DRAG_HEIGHT ? pressRadius : normalRadius, thumbPaint);
            String highText = heightProgress + "";
            if (!TextUtils.isEmpty(highText)) {
                textPaint.setColor(heightTextColor);
                textPaint.setTextSize(heightTextSize);
                textPaint.getFontMetrics(fontMetrics);
                float baseline = highThumbY + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
                canvas.drawText(highText, highThumbX, baseline, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a disabled bar leaves the whole gesture to the parent.
        if (!isEnabled()) {
            return false;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents such as scrolling containers from taking over the gesture while a
                // thumb may be dragged.
                getParent().requestDisallowInterceptTouchEvent(true);

                dragState = hitTest(event);

                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = x - touchDownX;
                int offsetY = y - touchDownY;
                // Mostly horizontal movement repeats the request that the parent not intercept;
                // vertical movement leaves the earlier request as it is.
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (touchInterceptor != null) {
                    // 设置了拦截器时拖动不被支持
                    touchInterceptor.intercept(dragState);
                    return true;
                }
                // The pointer x is clamped to the track ends and otherwise rounded to a whole
                // pixel.
                if (dragState == DRAG_LOW) {
                    if (event.getX() < trackLeft) {
                        lowThumbX = trackLeft;
                    } else if (event.getX() >= trackRight) {
                        lowThumbX = trackRight;
                    } else {
                        lowThumbX = round(event.getX());
                    }
                    // 判断滑块是否可以超过
                    if (!canExceed) {
                        // Without canExceed, the low thumb stops at the high thumb's position.
                        if (lowThumbX >= highThumbX) {
                            lowThumbX = highThumbX;
                        }
                    }
                    // Inverse of the mapping in onSizeChanged: x 324 on a 600 px track starting at
                    // 24 with range 100 gives round(100 × 300 / 600) + 0 = 50. The double always
                    // holds a whole number, because round returns an int.
                    double lowValue = round(progressRange * (lowThumbX - trackLeft) / trackWidth) + minProgress;
                    // 修改滑块问值
                    lowProgress = (int) lowValue;
                    // 滑动监听
                    if (changeListener != null) {
                        changeListener.onLowProgressChanged(this, lowValue);
                    }
                } else if (dragState == DRAG_HEIGHT) {
                    if (event.getX() < trackLeft) {
                        highThumbX = trackLeft;
                    } else if (event.getX() > trackRight) {
                        highThumbX = trackRight;
                    } else {
                        highThumbX = round(event.getX());
                    }
                    // Without canExceed, the high thumb stops at the low thumb's position.
                    if (!canExceed) {
                        if (highThumbX <= lowThumbX) {
                            highThumbX = lowThumbX;
                        }
                    }
                    double highValue = round(progressRange * (highThumbX - trackLeft) / trackWidth) + minProgress;
                    heightProgress = (int) highValue;
                    if (changeListener != null) {
                        changeListener.onHighProgressChanged(this, highValue);
                    }
                }
                touchDownX = x;
                touchDownY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, the value is recomputed from the final thumb position and reported
                // as stopped, so a tap on a thumb with no movement still fires the Stopped
                // callback.
                if (dragState == DRAG_LOW) {
                    double lowValue = round(progressRange * (lowThumbX - trackLeft) / trackWidth) + minProgress;
                    lowProgress = (int) lowValue;
                    if (changeListener != null) {
                        changeListener.onLowStopped(this, lowValue);
                    }
                } else if (dragState == DRAG_HEIGHT) {
                    double highValue = round(progressRange * (highThumbX - trackLeft) / trackWidth) + minProgress;
                    heightProgress = (int) highValue;
                    if (changeListener != null) {
                        changeListener.onHighStopped(this, highValue);
                    }
                }
                // Clearing the state returns the thumb to its normal radius on the next draw.
                dragState = DRAG_NONE;
                invalidate();
                // Once the gesture ends, the parent may intercept touches again.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // While enabled, the bar consumes every event of the gesture.
        return true;
    }

    public void setMax(int max) {
        maxProgress = max;
        progressRange = maxProgress - minProgress;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnDoubleBubblerChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Installs the interceptor used on every ACTION_MOVE; passing null makes the thumbs draggable
     * again.
     */
    public void setPirHelper(TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    /**
     * Clamps the value to [minProgress, maxProgress] and places the thumb with the same mapping as
     * onSizeChanged, without calling the listener. Before the first layout, trackLeft and
     * trackWidth are 0; onSizeChanged later recomputes the x from heightProgress.
     */
    public void setProgressHigh(int value) {
        if (value < minProgress) {
            value = minProgress;
        }
        value = value > maxProgress ? maxProgress : value;
        heightProgress = value;
        highThumbX = trackLeft + trackWidth * (heightProgress - minProgress) * 1.0f / progressRange;
        invalidate();
    }

    /**
     * Same clamping and mapping as setProgressHigh, applied to the low thumb.
     */
    public void setProgressLow(int value) {
        if (value < minProgress) {
            value = minProgress;
        }
        value = value > maxProgress ? maxProgress : value;
        lowProgress = value;
        lowThumbX = trackLeft + trackWidth * (lowProgress - minProgress) * 1.0f / progressRange;
        invalidate();
    }

    /**
     * Each thumb's hit zone spans the full padded height and pressRadius/2 on each side of its
     * center x, so with pressRadius 48 a touch within 24 px counts. The high thumb is checked
     * first, so it wins where the two zones overlap.
     */
    public int hitTest(MotionEvent event) {
        // 触碰点位位置
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (showHeight) {// 判断是否点击了右边滑块
            // 仅在Y坐标点击判断
            if ((event.getY() >= top && event.getY() <= (bottom))) {
                // X坐标点击判断
                if (event.getX() >= (highThumbX - pressRadius/2) && event.getX() <= (highThumbX) + pressRadius/2) {
                    return DRAG_HEIGHT;
                }
            }
        }
        if (showLow) {// 判断是否点击了左边滑块
            // 仅在Y坐标点击判断
            if ((event.getY() >= top && event.getY() <= (bottom))) {
                // X坐标点击判断
                if (event.getX() >= (lowThumbX - pressRadius/2) && event.getX() <= (lowThumbX) + pressRadius/2) {
                    return DRAG_LOW;
                }
            }
        }
        // 点击了跑道区域
        if (event.getX() >= 0 && event.getX() <= getMeasuredWidth()
                && event.getY() >= top && event.getY() <= bottom) {
            return DRAG_NONE;
        }
        // 点击在控件区域之外
        return 3;
    }

    /** dp转换成px */
    private int dpToPx(int dp) {
        // The result is truncated. The default-size fields call this from their initializers,
        // which run after the View constructor has made resources available.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /** sp转换成px */
    private int spToPx(int sp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }

    /**
     * 四舍五入
     */
    private int round(double value) {
        // new BigDecimal(double) takes the exact binary value, and HALF_UP rounds ties away from
        // zero: 2.5 gives 3 and −2.5 gives −3.
        BigDecimal bigDecimal = new BigDecimal(value);
        BigDecimal result = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return result.intValue();
    }

    /**
     * Progress arrives as a double that always holds a whole number; the Changed methods fire on
     * each move step, and the Stopped methods fire once on release or cancel.
     */
    public interface OnDoubleBubblerChangeListener {
        void onLowProgressChanged(DoubleBubblerBar view, double progress);

        void onLowStopped(DoubleBubblerBar view, double progress);

        void onHighProgressChanged(DoubleBubblerBar view, double progress);

        void onHighStopped(DoubleBubblerBar view, double progress);
    }
}
