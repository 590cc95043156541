/*
 * Draws a range selector: two bitmap handles on a horizontal track whose x positions map linearly
 * to times between zero and totalDuration. Callers set totalDuration with setTotalDur and a range
 * with setRange or the start and end setters, which set needsLayout so the next onDraw places the
 * handles from those times; otherwise the first onDraw puts them at the view edges. onTouchEvent
 * moves one handle at a time and invalidates. Each onDraw turns the handle positions back into
 * startDuration and endDuration, which the listener receives when the finger lifts.
 */
package com.mg.dspsc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mg.baseutils.util.TimeFormatter;
import com.mg.dspsc.R;
import com.mg.dspsc.utils.DisplayUtil;
import com.mg.dspsc.utils.Utils;

public class WaveCutView2 extends View {
    private Paint paint;
    private final int unitCount = 60;
    private int[] tickHeights;
    Context context;
    private TextPaint textPaint;
    private Bitmap leftHandleBitmap;
    private Bitmap rightHandleBitmap;
    /**
     * Updated only from EXACTLY measure specs and stay 0 otherwise.
     */
    private int viewWidth, viewHeight;
    /**
     * Also serves as a not-yet-laid-out flag: while it is 0 and needsLayout is false, onDraw
     * resets the handles to the view edges.
     */
    private int layoutBaseline;
    private float tickStep;
    private Paint backgroundPaint;
    private OnRangeChangeListener rangeListener;
    /**
     * One sixtieth of the track width, so pixelsPerSecond * 60 is the pixel span that maps onto
     * totalDuration.
     */
    private float pixelsPerSecond;
    float lastTouchX;
    /**
     * startLeft and startX are the left and right edges of the left handle, and endX and endRight
     * are those of the right handle; startX and endX bound the selection.
     */
    float startX;
    float endX;
    float startLeft;
    float endRight;
    /**
     * Rebuilt on every onDraw; touch hit-testing and dragging are relative to these, so at least
     * one draw must happen before a touch arrives.
     */
    RectF endRect;
    RectF startRect;
    private int handleWidth;
    boolean leftHandleDragging;
    boolean rightHandleDragging;
    long totalDuration;
    /**
     * Written by setRange, then overwritten by each onDraw from the handle positions, so after a
     * drag they hold the times shown in the labels.
     */
    int startDuration;
    int endDuration;
    String defaultTimeText = "00:00";
    String totalDurationText;

    private void initResources(Context context) {
        this.context = context;
        tickHeights = new int[]{DisplayUtil.dipToPx(26), DisplayUtil.dipToPx(18), DisplayUtil.dipToPx(18), DisplayUtil.dipToPx(18), DisplayUtil.dipToPx(18), DisplayUtil.dipToPx(18), DisplayUtil.dipToPx(26), DisplayUtil.dipToPx(38)};
        paint = new Paint();
        textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtil.dipToPx(12));
        textPaint.setColor(Color.parseColor("#666666"));
        //        休止符得左右边滑块的宽度
        handleWidth = DisplayUtil.dipToPx(17);
        //        休止符的左右边滑块
        leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_left2);
        rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_right2);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#00000000"));
    }

    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }

    /**
     * The listener gets the requested values at once, before onDraw recomputes and clamps them
     * from the handle positions.
     */
    public void setRange(int start, int end) {
        startDuration = start;
        endDuration = end;
        needsLayout = true;
        invalidate();
        if (rangeListener != null) {
            rangeListener.onRangeChanged(start, end);
        }
    }

    public WaveCutView2(Context context) {
        super(context);
        initResources(context);
    }

    public WaveCutView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public WaveCutView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    /**
     * Set by setRange and setLoad, and cleared by the next onDraw once it has placed the handles
     * from the stored durations.
     */
    boolean needsLayout = false;

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (needsLayout) {
            layoutBaseline = (viewHeight - DisplayUtil.dipToPx(20)) / 2;
            // For example, at one pixel per dp with width 1000 and handleWidth 17, this gives
            // (1000 - 34 - 12) / 60 = 15.9, a track span of 954.
            pixelsPerSecond = Utils.div("" + (viewWidth - handleWidth * 2 - DisplayUtil.dipToPx(12)), "" + unitCount, 2);
            tickStep = Utils.div("" + pixelsPerSecond * 2, "3", 2);
//        初始化滑块的位置
            //            初始坐标
            startX = startDuration * (pixelsPerSecond * 60) / totalDuration + DisplayUtil.dipToPx(22);
            // The left handle sits to the left of startX, and the right handle to the right of
            // endX.
            startLeft = startX - handleWidth;
            endX = endDuration * (pixelsPerSecond * 60) / totalDuration + DisplayUtil.dipToPx(22);
            endRight = endX + handleWidth;
            needsLayout = false;
        } else {
            if (layoutBaseline == 0) {
                layoutBaseline = (viewHeight - DisplayUtil.dipToPx(20)) / 2;
                pixelsPerSecond = Utils.div("" + (viewWidth - handleWidth * 2 - DisplayUtil.dipToPx(12)), "" + unitCount, 2);
                tickStep = Utils.div("" + pixelsPerSecond * 2, "3", 2);
                //        初始化滑块的位置
                //            初始坐标
                startLeft = 0;
                startX = 0 + handleWidth;
                endX = viewWidth - handleWidth;
                endRight = viewWidth;
            }
        }


        //        绘制整体轮廓
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#303030"));
        paint.setStrokeWidth(DisplayUtil.dipToPx(0.5f));
        RectF oval = new RectF();
        oval.left = 0;
        oval.top = 0;
        oval.right = viewWidth;
        oval.bottom = viewHeight - DisplayUtil.dipToPx(20);
        canvas.drawRoundRect(oval, DisplayUtil.dipToPx(2), DisplayUtil.dipToPx(2), backgroundPaint);

        // A fresh Paint drops the stroke settings above, so the shading below is filled.
        paint = new Paint();
        if (startLeft >= DisplayUtil.dipToPx(22)) {
            paint.setColor(Color.GRAY);
        } else {
            paint.setColor(Color.parseColor("#06CEBD"));
        }
        // Dims the track left of the left handle's midpoint with translucent white, in a band 23dp
        // in from the top and bottom.
        if (startLeft > 0) {
            paint.setColor(Color.parseColor("#80FFFFFF"));
            canvas.drawRoundRect(new RectF(0, 0 + DisplayUtil.dipToPx(23), startLeft + (startX - startLeft) / 2, viewHeight - DisplayUtil.dipToPx(23)), 0, 0, paint);
        }

        paint.setColor(Color.parseColor("#00000000"));

        canvas.drawRoundRect(new RectF(startX, 0 + DisplayUtil.dipToPx(23), endX, viewHeight - DisplayUtil.dipToPx(23)), 0, 0, paint);
        // Dims the track right of the right handle's midpoint in the same way.
        if (endRight < viewWidth) {
            paint.setColor(Color.parseColor("#80FFFFFF"));
            canvas.drawRoundRect(new RectF(endRight - (endRight - endX) / 2, 0 + DisplayUtil.dipToPx(23), viewWidth, viewHeight - DisplayUtil.dipToPx(23)), 0, 0, paint);
        }
//        竖线上方得文字
        float startTime = startTime = totalDuration * (startX - DisplayUtil.dipToPx(22)) / (pixelsPerSecond * 60);
        String timeText = TimeFormatter.formatTime(((long) startTime));
        float textWidth_start = measureTextWidth(timeText);
        // A handle before the track origin reads as 0, one past the track end as totalDuration,
        // and otherwise as the truncated computed time. Labels are kept from running off the left
        // edge.
        if (startX < DisplayUtil.dipToPx(22)) {
            startDuration = 0;
            float textX = startX - textWidth_start / 2;
            if (textX < 0) {
                textX = 0;
            }
            canvas.drawText("00:00", textX, DisplayUtil.dipToPx(15), textPaint);
        } else if (startX > DisplayUtil.dipToPx(22) + pixelsPerSecond * 60) {
            timeText = TimeFormatter.formatTime(totalDuration);
            startDuration = (int) totalDuration;
            canvas.drawText(timeText, startX - textWidth_start / 2, DisplayUtil.dipToPx(15), textPaint);
        } else {
            startDuration = (int) startTime;

            // Centres the start label above the left handle bitmap, 15dp from the top.
            float textX = startLeft + (startX - startLeft - textWidth_start) / 2;
            if (textX < 0) {
                textX = 0;
            }
            canvas.drawText(timeText, textX, DisplayUtil.dipToPx(15), textPaint);
        }
        //        竖线下方的文字
        float endTime = endTime = totalDuration * (endX - DisplayUtil.dipToPx(22)) / (pixelsPerSecond * 60);
        timeText = TimeFormatter.formatTime(((long) endTime));
        float textWidth_end = measureTextWidth(timeText);
        if (endX > DisplayUtil.dipToPx(22) + pixelsPerSecond * 60) {//大于终点
            timeText = TimeFormatter.formatTime(totalDuration);
            endDuration = (int) totalDuration;
            canvas.drawText(timeText, endX - textWidth_end / 2, viewHeight - DisplayUtil.dipToPx(5), textPaint);
        } else if (endX < DisplayUtil.dipToPx(22)) {//小于起点
            endDuration = 0;
            canvas.drawText("00:00", endX - textWidth_end / 2, viewHeight - DisplayUtil.dipToPx(5), textPaint);
        } else {
            endDuration = (int) endTime;
            // Centres the end label under the right handle bitmap.
            canvas.drawText(timeText, endX + (endRight - endX - textWidth_end) / 2, viewHeight - DisplayUtil.dipToPx(5), textPaint);
        }

//  绘制休止符滑块
        paint.setColor(Color.WHITE);
//            左边滑块
        startRect = new RectF();
        // The left handle spans from 22dp down to the bottom and the right handle from the top to
        // 22dp above the bottom, which leaves room for each one's label.
        startRect.set(startLeft, DisplayUtil.dipToPx(22), startX, viewHeight);
        canvas.drawBitmap(leftHandleBitmap, null, startRect, paint);
//            右边滑块
        endRect = new RectF();
        endRect.set(endX, 0, endRight, viewHeight - DisplayUtil.dipToPx(22));
        canvas.drawBitmap(rightHandleBitmap, null, endRect, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For non-EXACTLY modes the previous size is reported, which is 0 until an exact spec
        // arrives.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                //点击位置在起点得滑块内
                if ((lastTouchX > startRect.left - handleWidth) && (lastTouchX < startRect.right + handleWidth)) {
                    leftHandleDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);//阻止父控件进行滑动
                } else if ((lastTouchX > endRect.left - handleWidth) && (lastTouchX < endRect.right + handleWidth)) {
                    rightHandleDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);//阻止父控件进行滑动
                } else {
                    // touch is outside both handles
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                // The delta is measured from the previous event but added to the rects from the
                // last onDraw.
                float deltaX = currentX - lastTouchX;
                if (leftHandleDragging) {
                    //左边得滑块
                    startLeft = startRect.left + deltaX;
                    startX = startRect.right + deltaX;
                    // Keeps the left handle inside the view and its inner edge at least 1px before
                    // endX, so the selection never has zero width; the right handle is limited the
                    // same way below.
                    if (startLeft < 0) {
                        startLeft = 0;
                        startX = handleWidth;
                    }
                    if (startX > endX - 1) {
                        startX = endX - 1;
                        startLeft = startX - handleWidth;
                    }
                    invalidate();
                } else if (rightHandleDragging) {
                    endX = endRect.left + deltaX;
                    endRight = endRect.right + deltaX;

                    if (endRight > viewWidth) {
                        endRight = viewWidth;
                        endX = endRight - handleWidth;
                    }
                    if (endX < startX + 1) {
                        endX = startX + 1;
                        endRight = endX + handleWidth;
                    }
                    invalidate();
                }
                lastTouchX = currentX;
                break;
            // Reports the durations computed by the last onDraw rather than the raw positions,
            // then lets the parent intercept touches again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rangeListener != null) {
                    rangeListener.onRangeChanged(startDuration, endDuration);
                }
                leftHandleDragging = false;
                rightHandleDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Once a down lands on a handle, every later event of that gesture is consumed.
        return true;
    }

    public void setDragListener(OnRangeChangeListener rangeChangeListener) {
        this.rangeListener = rangeChangeListener;
    }

    //滑动时监听，并传递给接口
    public interface OnRangeChangeListener {
        void onRangeChanged(int startDuration, int endDuration);
    }

    /**
     * Passing true makes the next onDraw place the handles from the stored durations. Passing
     * false, together with the reset layoutBaseline, makes it put them back at the edges.
     */
    public void setLoad(boolean isload) {
        this.needsLayout = isload;
        layoutBaseline = 0;
    }

    /**
     * Sets the divisor for both directions of the position-to-time mapping; call it before the
     * range is laid out.
     */
    public void setTotalDur(long time) {
        this.totalDuration = time;
        totalDurationText = TimeFormatter.formatTime(time);
    }

    /**
     * A negative start becomes 0 before going through setRange.
     */
    public void setStartDur(int startDur){
        if (startDur < 0) {
            startDur = 0;
        }
        setRange(startDur, endDuration);
    }
    /**
     * An end above totalDuration is cut down to it before going through setRange.
     */
    public void setEndDur(int endDur){
        if (endDur > totalDuration) {
            endDur = (int) totalDuration;
        }
        setRange(startDuration, endDur);
    }
}
