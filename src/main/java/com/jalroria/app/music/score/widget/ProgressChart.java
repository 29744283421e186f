/*
 * Draws a horizontal progress bar on a canvas: a rounded grey track, a rounded coloured bar over
 * it for the reached part, and the numeric progress to the right of the track in a reserved strip.
 * Colours and bar height come from XML attributes at construction. Text size and corner radius are
 * both derived from the bar height, so the drawing sizes follow that one value. Measuring gives a
 * 200 dp default width and a height that fits the taller of the text and the bar. animateProgress
 * resets the bar and steps it up by one on a timer thread until it reaches the target.
 */
package com.jalroria.app.music.score.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import app.common.StyleableIds;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 水平进度柱状图
 */
public class ProgressChart extends ProgressBar
{

    /**
     * Raw pixels, not dp; onDraw subtracts it from the track length so the progress number fits to
     * the right of the track.
     */
    public final float horizontalReserve = 45f;//右侧预留给进度值用的横向空间
    // 默认属性值
    public final int defaultUnreachedColor = 0xffd3d6da;
    /**
     * In dp; initAttributes converts it once when the XML gives no bar height.
     */
    public final int defaultBarHeight = 10;
    public final int defaultReachedColor = 0xfffc00d1;
    public final int defaultTextSize = 10;
    public final int defaultTextColor = 0xffd3d6da;
    /**
     * In dp; measureWidth uses it whenever the width spec is not EXACTLY.
     */
    public final int defaultWidth = 200;
    public int unreachedColor;//未达到部分的颜色
    public int reachedColor;//已达到部分的颜色
    /**
     * Bar thickness in pixels; it also sets the text size (0.6 of it) and the corner radius (half
     * of it).
     */
    public float barHeight;
    public float cornerRadius;
    public float progressTextSize;
    /**
     * Total animation time in milliseconds that animateProgress spreads across its one-unit steps.
     */
    public final int animDuration = 500;
    /**
     * Shared by both bar rectangles, with its colour switched before each draw; measureHeight
     * reads its text metrics.
     */
    public Paint paint = new Paint();

    public ProgressChart(Context context)
    {
        this(context, null);
    }

    public ProgressChart(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * <p>dp转化为px</p>
     *
     * @param context 上下文 {@link Context}
     * @param dp      dp值
     * @return int
     */
    public final int dpToPx(Context context, float dp)
    {
        Resources r = context.getResources();
        // applyDimension returns a float that the cast truncates, e.g. 10 dp at density 2.75 gives
        // 27.5 and returns 27.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    public ProgressChart(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Attributes are read right after the superclass constructor, so barHeight and the colours
        // are set before the first measure or draw.
        initAttributes(attrs);
    }

    /**
     * 测量高度
     *
     * @param heightMeasureSpec 高度测量规格，长度与模式的组合
     */
    public final int measureHeight(int heightMeasureSpec)
    {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int contentHeight;
        if (MeasureSpec.EXACTLY == mode)
        {
            contentHeight = size;
        } else
        {
            // When not EXACTLY, the needed height is the larger of the paint's text height
            // (descent minus ascent) and the bar height, plus vertical padding, and AT_MOST then
            // caps it. Example: bar 28 px, text 16 px, padding 4 + 4 gives 36; an AT_MOST of 30
            // returns 30.
            int paintHeight = (int) (paint.descent() - paint.ascent());
            contentHeight = Math.max(paintHeight, Math.max((int) barHeight, (int) barHeight));
            contentHeight += getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.AT_MOST == mode)
            {
                contentHeight = Math.min(contentHeight, size);
            }
        }
        return contentHeight;
    }

    /**
     * 测量宽度
     *
     * @param widthMeasureSpec 宽度测量规格，长度与模式的组合
     */
    public final int measureWidth(int widthMeasureSpec)
    {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int contentWidth;
        if (MeasureSpec.EXACTLY == mode)
        {
            contentWidth = size;
        } else
        {
            Context context = getContext();
            // 200 dp in pixels, e.g. 400 px at density 2; UNSPECIFIED returns that and AT_MOST
            // caps it at the offered size.
            int paintWidth = dpToPx(context, defaultWidth);
            contentWidth = paintWidth;
            if (MeasureSpec.AT_MOST == mode)
            {
                contentWidth = Math.min(contentWidth, size);
            }
        }
        return contentWidth;
    }

    /**
     * <p>初始化属性</p>
     *
     * @param attrs 属性集{@link AttributeSet}
     */
    @SuppressLint("CustomViewStyleable")
    public final void initAttributes(AttributeSet attrs)
    {
        //获取自定义属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.CustomHorizontalProgressStyle);
        // 默认颜色就是用户没有定义颜色时的颜色
        unreachedColor = typedArray.getColor(StyleableIds.CustomHorizontalProgressStyle_progressBarUnReachedColor, defaultUnreachedColor);
        reachedColor = typedArray.getColor(StyleableIds.CustomHorizontalProgressStyle_progressBarReachedColor, defaultReachedColor);
        int defaultHeight = dpToPx(getContext(), defaultBarHeight);
        // getDimension returns pixels, so barHeight is in px whether it comes from XML or from the
        // converted default.
        barHeight = typedArray.getDimension(StyleableIds.CustomHorizontalProgressStyle_barHeight, defaultHeight);
        int defaultTextColor = this.defaultTextColor;
        typedArray.getColor(StyleableIds.CustomHorizontalProgressStyle_progressTextColor, defaultTextColor);
        int defaultTextSize = spToPx(getContext(), this.defaultTextSize);
        progressTextSize = typedArray.getDimension(StyleableIds.CustomHorizontalProgressStyle_progressTextSize, defaultTextSize);
        // 用高度的0.6来计算字体的尺寸
        progressTextSize = barHeight * 0.6f;
        // 柱形两端为圆角
        cornerRadius = barHeight / 2;
        // Recycled after the last read, so the TypedArray must not be touched again here.
        typedArray.recycle();
    }

    /**
     * <p>sp转化为px</p>
     *
     * @param context 上下文 {@link Context}
     * @param sp      sp值
     * @return int
     */
    public final int spToPx(Context context, float sp)
    {
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
        return px;
    }

    /**
     * 显示动画
     *
     * @param target 目标进度
     */
    public final void animateProgress(final int target)
    {
        final ProgressBar progressBar = this;
        // 这样可以保证执行时间一样
        final long period = target == 0 ? 50 : animDuration / target;
        // Starts from initialProgress, 0 unless a caller sets it first, on a fixed scale of
        // maxProgress (100).
        setProgress(initialProgress);
        setMax(maxProgress);
        // Each call creates its own Timer thread, which the task cancels from inside once progress
        // reaches the target.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the timer thread. The >= check means a starting value already at or past
                // the target cancels at once without changing progress.
                if (progressBar.getProgress() >= target)
                {
                    timer.cancel();
                } else
                {
                    progressBar.setProgress(progressBar.getProgress() + 1);
                }
            }
        };
        // delay 延迟执行时间， period两次执行之间的间隔时间
        timer.schedule(task, 50, period);
    }

    /**
     * Starting value for animateProgress; set it before the call to animate from a non-zero value.
     */
    public int initialProgress;
    public final int maxProgress = 100;

    @SuppressLint("DrawAllocation")
    @Override
    public synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // 这样就不用每次都得获取真实的距离了，只要transate y就可以了
        canvas.save();
        // After this translate, y = 0 is the vertical centre of the view, so the rectangles below
        // are centred on y = paddingTop measured from the middle.
        canvas.translate(0, getHeight() / 2.0f);
        // 柱形可用的总长度，右侧预留给进度值
        float barLength = (getWidth() - getPaddingLeft()) - getPaddingRight() - horizontalReserve;
        // 当前进度对应的长度
        float progressPosX = (getProgress() * 1.0f / getMax()) * barLength;
        // 未达到柱形的结束位置
        float unReachedBarEnd = barLength + getPaddingLeft();
        // 未达到柱形的绘制
        // 设置画笔属性
        paint.setColor(unreachedColor);
        paint.setStrokeWidth(barHeight);
        // Example: width 400 with padding 10 on each side gives a track of 400 - 10 - 10 - 45 =
        // 335 ending at x 345. Progress 40 of 100 gives a reached length of 134, so the reached
        // bar spans x 10 to 144 and the number starts at x 350.
        RectF bar = new RectF(getPaddingLeft(),
                getPaddingTop() - barHeight / 2,
                unReachedBarEnd,
                getPaddingTop() + barHeight / 2);
        // The track is drawn first so the reached bar drawn later covers its left part.
        canvas.drawRoundRect(bar, cornerRadius, cornerRadius, paint);
        // 绘制进度文本
        int space = 5;
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(reachedColor);
        // Text is 3 px larger than progressTextSize, e.g. 16.8 + 3 = 19.8 px for a 28 px bar.
        textPaint.setTextSize(progressTextSize + 3);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // 让文本在柱形中垂直居中的基线偏移量
        float baselineOffset = -((textPaint.descent() + textPaint.ascent()) / 2);
        float baseline = getPaddingTop() + baselineOffset;
        String baseString = String.valueOf(getProgress());
        canvas.drawText(baseString, unReachedBarEnd + space, baseline, textPaint);
        // 已达到柱形的绘制
        // 设置画笔属性
        paint.setColor(reachedColor);
        paint.setStrokeWidth(barHeight);
        RectF reachedBar = new RectF(getPaddingLeft(),
                getPaddingTop() - barHeight / 2,
                getPaddingLeft() + progressPosX,
                getPaddingTop() + barHeight / 2);
        canvas.drawRoundRect(reachedBar, cornerRadius, cornerRadius, paint);
        // Undoes the translate made after save() before the method returns.
        canvas.restore();
    }

    /**
     * 按测量规格计算并设置宽高
     *
     * @param widthMeasureSpec  宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     */
    @Override
    public synchronized void onMeasure(int widthMeasureSpec,
                                       int heightMeasureSpec)
    {
        // super runs first, then its size is replaced by this view's own width and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

}
