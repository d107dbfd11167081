/*
 * A custom View that draws a gauge. It has an arc dial, major and minor ticks, value labels bent
 * along the arc, an optional unit caption, a needle for the current value, a pivot dot and the
 * value as text. The constructor reads styled attributes, checks the value range and builds the
 * label strings. onMeasure derives the radius, centre, needle length and the two rectangles that
 * onDraw uses, so drawing relies on a prior measure pass. setRealValue clamps a new reading and
 * requests a redraw.
 */
package com.raldazo.sheng.model.ui_sensor.detector;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.raldazo.meshble.R;

public class MeterView extends View {

    /**
     * Computed in onMeasure as half the width left after padding and stroke width on both sides.
     */
    protected int radius;
    /**
     * The largest of the four paddings, re-applied to every side so the dial stays centred.
     */
    protected int padding;
    /**
     * 圆心的横坐标
     */
    protected float centerX;
    /**
     * 圆心的纵坐标
     */
    protected float centerY;
    /**
     * 弧度起始的角度( x 轴正方向为 0 度,顺时针增大)
     */
    protected int startAngle;
    /**
     * 扫过的角度
     */
    protected int sweepAngle;
    /**
     * 画笔
     */
    protected Paint paint;
    /**
     * Square bounding box of the dial circle. Its bottom edge is derived from the measured width,
     * not the height.
     */
    protected RectF arcRect;
    /**
     * 真实的值
     */
    protected float realValue;
    /**
     * 最小的值
     */
    protected float minValue;
    /**
     * 最大的值
     */
    protected float maxValue;
    /**
     * 是否显示当前的数值
     */
    @SuppressWarnings("FieldCanBeLocal")
    protected boolean showValue;
    /**
     * 画表盘弧度时的画笔宽度
     */
    protected int strokeWidth;
    /**
     * 主刻度线的长度
     */
    protected int tickLength;
    /**
     * 刻度文本和主刻度线直接的边距
     */
    protected int labelMargin;
    /**
     * 指针尾部的长度
     */
    protected int needleTail;
    /**
     * 指针的长度
     */
    protected int needleLength;
    /**
     * 真实数值的单位
     */
    protected String unit;
    /**
     * Reused both for each curved label path and for the needle outline.
     */
    protected Path labelPath;
    /**
     * 主刻度线的数量
     */
    protected int tickCount;
    /**
     * 相邻两个主刻度线之间被划分的小格数
     */
    @SuppressWarnings("FieldCanBeLocal")
    protected int minorTicksPerMajor;
    /**
     * 分割线上的文本内容
     */
    protected String[] labels;
    /**
     * 真实数值的文本大小
     */
    protected int valueTextSize;
    /**
     * The dial rectangle inset by labelMargin plus the label text height; labels run along arcs of
     * this oval.
     */
    protected RectF labelRect;
    /**
     * 测量高度时所用文本的大小
     */
    protected int measureTextSize;
    /**
     * 刻度线上刻度值的文本大小
     */
    protected int scaleTextSize;
    /**
     * 刻度线和真实值文本的颜色
     */
    protected int scaleColor;
    /**
     * Fill colour of the centre dot.
     */
    protected int pivotColor;
    protected Rect textBounds;

    public MeterView(Context context) {
        this(context, null);
    }

    public MeterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The numeric indices read attributes by position in the MeterView styleable array, so
        // they must follow the order of that declaration.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MeterView, defStyleAttr, 0);
        startAngle = ta.getInteger(12, 180);
        sweepAngle = ta.getInteger(13, 180);
        showValue = ta.getBoolean(2, true);
        strokeWidth = (int) ta.getDimension(1, dpToPx(1));
        tickLength = (int) ta.getDimension(9, strokeWidth + dpToPx(16));
        // The label margin is always derived from the tick length and cannot be set separately.
        // With a 1dp stroke, the tick defaults to 17dp and the margin to 19dp.
        labelMargin = tickLength + dpToPx(2);
        needleTail = (int) ta.getDimension(6, dpToPx(5));
        unit = ta.getString(14);
        tickCount = ta.getInteger(11, 10);
        minorTicksPerMajor = 10;
        valueTextSize = (int) ta.getDimension(15, spToPx(16));
        measureTextSize = (int) ta.getDimension(7, spToPx(16));
        scaleTextSize = (int) ta.getDimension(10, spToPx(8));
        scaleColor = ta.getColor(0, 0xFF00FF00);
        pivotColor = ta.getColor(5, 0xFFFFFFFF);
        minValue = ta.getFloat(4, 0F);
        maxValue = ta.getFloat(3, 100F);
        realValue = ta.getFloat(8, 0F);
        // one way to free a TypedArray
        ta.recycle();
        // 验证自定义属性
        if (minValue >= maxValue) {
            minValue = 0F;
            maxValue = 100F;
        }
        if (realValue < minValue) {
            realValue = minValue;
        }
        if (realValue > maxValue) {
            realValue = maxValue;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcRect = new RectF();
        labelPath = new Path();
        labelRect = new RectF();
        textBounds = new Rect();
        // There is one label more than tickCount because both ends of the sweep get a label. Label
        // i belongs to the i-th major tick drawn in onDraw.
        labels = new String[tickCount + 1];
        // 刻度 label
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(minValue + i * ValueUtils.round((ValueUtils.diff(maxValue, minValue) / tickCount), 2));
        }
    }

    /**
     * Every branch gives the same point as centerX + r·cos(angle), centerY + r·sin(angle), with
     * angles growing clockwise because screen y points down. So negative angles and angles past
     * 360, which the needle code passes, also land correctly. For example, angle 180 gives
     * (centerX - radius, centerY).
     */
    public float[] getPointOnArc(int radius, float angle) {
        // 数组，[x,y]
        float[] point = new float[2];
        double angleR = Math.toRadians(angle);
        if (angle < 90) {
            // 小于90度
            point[0] = (float) (centerX + Math.cos(angleR) * radius);
            point[1] = (float) (centerY + Math.sin(angleR) * radius);
        } else if (angle == 90) {
            // 90度
            point[0] = centerX;
            point[1] = centerY + radius;
        } else if (angle > 90 && angle < 180) {
            // 大于90度，小于180度
            double angleRf = (180 - angle) * Math.PI / 180;
            point[0] = (float) (centerX - Math.cos(angleRf) * radius);
            point[1] = (float) (centerY + Math.sin(angleRf) * radius);
        } else if (angle == 180) {
            // 180度
            point[0] = centerX - radius;
            point[1] = centerY;
        } else if (angle > 180 && angle < 270) {
            // 大于180度，小于270度
            double angleRf = (angle - 180) * Math.PI / 180;
            point[0] = (float) (centerX - Math.cos(angleRf) * radius);
            point[1] = (float) (centerY - Math.sin(angleRf) * radius);
        } else if (angle == 270) {
            // 270度
            point[0] = centerX;
            point[1] = centerY - radius;
        } else {
            // 大于270度
            double angleRf = (360 - angle) * Math.PI / 180;
            point[0] = (float) (centerX + Math.cos(angleRf) * radius);
            point[1] = (float) (centerY - Math.sin(angleRf) * radius);
        }
        return point;
    }


    public float getRealValue() {
        return realValue;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 转盘
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(scaleColor);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
        // cos(startAngle - 180) equals -cos(startAngle), so the start point below is the dial
        // point at startAngle. The stop point lies tickLength nearer the centre. With startAngle
        // 180 the tick runs horizontally inward from the leftmost point.
        double angleR = Math.toRadians(startAngle - 180);
        // 数值最小的起点位置
        float startScaleX = (float) (padding + strokeWidth + radius * (1 - Math.cos(angleR)));
        float startScaleY = (float) (padding + strokeWidth + radius * (1 - Math.sin(angleR)));
        // 数值最小的终点位置
        float stopScaleX = (float) ((padding + strokeWidth + radius) - (radius - tickLength) * Math.cos(angleR));
        float stopScaleY = (float) ((padding + strokeWidth + radius) - (radius - tickLength) * Math.sin(angleR));
        canvas.save();
        // 主刻度，tickCount 决定个数
        canvas.drawLine(startScaleX, startScaleY, stopScaleX, stopScaleY, paint);
        // 旋转 tickCount 次来画主刻度线
        float rotateAngle = sweepAngle * 1f / tickCount;
        for (int i = 0; i < tickCount; i++) {
            canvas.rotate(rotateAngle, centerX, centerY);
            canvas.drawLine(startScaleX, startScaleY, stopScaleX, stopScaleY, paint);
        }
        canvas.restore();
        canvas.save();
        // 小刻度
        paint.setStrokeWidth(strokeWidth);
        // Minor ticks reuse the same start point but are only half as long.
        stopScaleX = (float) ((padding + strokeWidth + radius) - (radius - tickLength / 2F) * Math.cos(angleR));
        stopScaleY = (float) ((padding + strokeWidth + radius) - (radius - tickLength / 2F) * Math.sin(angleR));
        canvas.drawLine(startScaleX, startScaleY, stopScaleX, stopScaleY, paint);
        rotateAngle = sweepAngle * 1f / (tickCount * minorTicksPerMajor);
        // The loop starts at 1 and skips every multiple of minorTicksPerMajor, so no minor tick is
        // drawn over a major one. With 10 × 10 steps, 90 minor ticks are drawn.
        for (int i = 1; i < tickCount * minorTicksPerMajor; i++) {
            canvas.rotate(rotateAngle, centerX, centerY);
            if (i % minorTicksPerMajor != 0) {
                canvas.drawLine(startScaleX, startScaleY, stopScaleX, stopScaleY, paint);
            }
        }
        canvas.restore();
        // 刻度 label
        paint.setTextSize(scaleTextSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < labels.length; i++) {
            paint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
            // Divided by labelRadius·π below, this becomes the number of degrees that half the
            // text width spans. The path therefore starts that far before the tick, which centres
            // the label on it.
            double angle = 180 * textBounds.width() / 2D;
            double labelRadius = radius - labelMargin - textBounds.height();
            labelPath.reset();
            labelPath.addArc(labelRect, (float) (startAngle + i * (sweepAngle * 1f / tickCount)) - (float) (angle / (labelRadius * Math.PI)), sweepAngle);
            canvas.drawTextOnPath(labels[i], labelPath, 0F, 0F, paint);
        }
        // 单位
        if (!TextUtils.isEmpty(unit)) {
            paint.setTextSize(valueTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.getTextBounds(unit, 0, unit.length(), textBounds);
            // The unit sits at half the centre height, shifted down by its own text height.
            canvas.drawText(unit, centerX, centerY / 2F + textBounds.height(), paint);
        }
        // 指针
        float needleAngle = startAngle + sweepAngle * (realValue - minValue) / (maxValue - minValue);

        // The needle is a filled quadrilateral in scaleColor. It has two side points 5dp off the
        // axis at ±90°, a tip at needleLength and a tail point needleTail behind the centre.
        int needleWidth = dpToPx(5);
        labelPath.reset();
        float[] point = getPointOnArc(needleWidth, needleAngle - 90);
        labelPath.moveTo(point[0], point[1]);
        point = getPointOnArc(needleLength, needleAngle);
        labelPath.lineTo(point[0], point[1]);
        point = getPointOnArc(needleWidth, needleAngle + 90);
        labelPath.lineTo(point[0], point[1]);
        point = getPointOnArc(needleTail, needleAngle - 180);
        labelPath.lineTo(point[0], point[1]);
        labelPath.close();
        canvas.drawPath(labelPath, paint);
        // 中心轴心
        paint.setColor(pivotColor);
        canvas.drawCircle(centerX, centerY, dpToPx(2), paint);
        // 数值
        if (showValue) {
            paint.setTextSize(valueTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(scaleColor);
            String value = String.valueOf(realValue);
            paint.getTextBounds(value, 0, value.length(), textBounds);
            // The value text is drawn below the centre, by the needle tail plus twice its text
            // height.
            canvas.drawText(value, centerX, centerY + needleTail + textBounds.height() * 2, paint);
        }
    }

    private int spToPx(int sp) {
        // Converts with the system display metrics and truncates to whole pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 最大的 padding
        padding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
        // 重新设置 padding
        setPadding(padding, padding, padding, padding);
        // 宽度, 默认 250dp
        int width = resolveSize(dpToPx(250), widthMeasureSpec);
        // 半径
        radius = (width - padding * 2 - strokeWidth * 2) / 2;
        // 测量高度时所用文本的大小
        paint.setTextSize(measureTextSize);
        if (showValue) {
            paint.getTextBounds("0", 0, 1, textBounds);
        } else {
            // With the value hidden, an empty range is measured, so the value text adds no height.
            paint.getTextBounds("0", 0, 0, textBounds);
        }
        // 测量高度
        int height = radius + strokeWidth * 2 + needleTail + textBounds.height() * 2;
        // 考虑 startAngle 大于 180 度但是 sweepAngle 小于 180 度的情况
        centerX = width / 2F;
        centerY = centerX;
        float[] startPoint = getPointOnArc(radius, startAngle);
        float[] stopPoint = getPointOnArc(radius, startAngle + sweepAngle);
        // When the arc's ends swing below the horizontal, their lower y can exceed the base
        // height. With start 135 and sweep 270, the end at 405° lies at centreY + r·sin 45°.
        height = (int) Math.max(height, Math.max(startPoint[1], stopPoint[1]));
        // 设置宽高
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
        // 初始化坐标
        centerX = getMeasuredWidth() / 2F;
        centerY = centerX;
        arcRect.set(getPaddingLeft() + strokeWidth, getPaddingTop() + strokeWidth,
                getMeasuredWidth() - getPaddingRight() - strokeWidth,
                getMeasuredWidth() - getPaddingBottom() - strokeWidth);
        // 刻度文本所在的矩形
        paint.setTextSize(scaleTextSize);
        paint.getTextBounds("0", 0, 1, textBounds);
        labelRect.set(getPaddingLeft() + labelMargin + textBounds.height(),
                getPaddingTop() + labelMargin + textBounds.height(),
                getMeasuredWidth() - getPaddingRight() - labelMargin - textBounds.height(),
                getMeasuredWidth() - getPaddingBottom() - labelMargin - textBounds.height());
        // 指针长度
        needleLength = radius - (labelMargin + textBounds.height() + dpToPx(5));
    }

    public void setRealValue(float realValue) {
        if (realValue < minValue) {
            realValue = minValue;
        }
        if (realValue > maxValue) {
            realValue = maxValue;
        }
        this.realValue = realValue;
        // postInvalidate only schedules a redraw, so this setter can be called from a non-UI
        // thread.
        postInvalidate();
    }

}
