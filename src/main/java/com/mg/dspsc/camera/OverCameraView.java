/*
 * Image view overlay that runs tap-to-focus on a legacy Camera and draws green corner brackets
 * around the tapped spot. touchFocus keeps a 200-pixel square around the touch for drawing, maps
 * it to the camera's -1000..1000 area coordinates and hands it to startAutoFocus. The isFocusing
 * flag blocks new requests until setFoucuing clears it, and resetFocus drops the square and
 * redraws without corners.
 */
package com.mg.dspsc.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OverCameraView extends AppCompatImageView {

    /**
     * Set by initPaint and read by touchFocus to get the screen width and height.
     */
    private Context context;
    private Paint paint;
    /**
     * Becomes true only after autoFocus is called; within this class only setFoucuing sets it
     * back, so until then every startAutoFocus call returns at once.
     */
    private boolean isFocusing;
    /**
     * The touched square in view pixels; null means no corners are drawn.
     */
    private Rect focusRect;

    public OverCameraView(Context context) {
        this(context, null);
    }

    public static int getScreenWidth(Context context) {
        return Utils.getScreenW(context);
    }

    private void drawCorners(Canvas canvas) {
        if (focusRect == null) {
            return;
        }
        // Two thin rectangles per corner form L-shaped brackets, 20 pixels long and 2 thick, just
        // outside the square's edges, drawn with the 3-pixel stroke paint.
        canvas.drawRect(focusRect.left - 2, focusRect.bottom, focusRect.left + 20, focusRect.bottom + 2, paint);
        canvas.drawRect(focusRect.left - 2, focusRect.bottom - 20, focusRect.left, focusRect.bottom, paint);
        canvas.drawRect(focusRect.left - 2, focusRect.top - 2, focusRect.left + 20, focusRect.top, paint);
        canvas.drawRect(focusRect.left - 2, focusRect.top, focusRect.left, focusRect.top + 20, paint);
        canvas.drawRect(focusRect.right - 20, focusRect.top - 2, focusRect.right + 2, focusRect.top, paint);
        canvas.drawRect(focusRect.right, focusRect.top, focusRect.right + 2, focusRect.top + 20, paint);
        canvas.drawRect(focusRect.right - 20, focusRect.bottom, focusRect.right + 2, focusRect.bottom + 2, paint);
        canvas.drawRect(focusRect.right, focusRect.bottom - 20, focusRect.right + 2, focusRect.bottom, paint);
    }

    public static int getScreenHeight(Context context) {
        return Utils.getScreenH(context);
    }

    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public OverCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public void startAutoFocus(Camera camera, Camera.AutoFocusCallback autoFocusCallback, Rect focusRect, SheetCallback sheetCallback) {
        if (camera == null || isFocusing) {
            return;
        }
        try {
            List<Camera.Area> focusAreas = new ArrayList<>();
            Camera.Area area = new Camera.Area(focusRect, 1000);
            focusAreas.add(area);

            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusAreas(focusAreas);
            parameters.setMeteringAreas(focusAreas);

            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO); // 设置调焦模式
            camera.cancelAutoFocus();//先要取消掉进程中所有的聚焦功能
            camera.setParameters(parameters);
            camera.autoFocus(autoFocusCallback);
            isFocusing = true;
        } catch (Exception e) {
            // On any failure the sheet callback is opened and isFocusing stays false, so a later
            // tap can try again.
            sheetCallback.onOpen();
        }
    }

    public void resetFocus() {
        focusRect = null;
        postInvalidate();
    }

    public void touchFocus(Camera camera, Camera.AutoFocusCallback autoFocusCallback, float x, float y, SheetCallback sheetCallback) {
        // The square is 200 by 200 pixels, centred on the touch, and stays in view pixels for
        // drawing.
        focusRect = new Rect((int) (x - 100), (int) (y - 100), (int) (x + 100), (int) (y + 100));
        // Integer math maps pixels onto -1000..1000: on a 1080-pixel-wide screen, a touch at x 540
        // gives left 440, 440*2000/1080 = 814, minus 1000 = -186, and right 640 gives 185.
        int left = focusRect.left * 2000 / getScreenWidth(context) - 1000;
        int top = focusRect.top * 2000 / getScreenHeight(context) - 1000;
        int right = focusRect.right * 2000 / getScreenWidth(context) - 1000;
        int bottom = focusRect.bottom * 2000 / getScreenHeight(context) - 1000;
        // 将对焦区域限制在相机坐标范围 (-1000, -1000) 到 (1000, 1000) 内
        left = left < -1000 ? -1000 : left;
        top = top < -1000 ? -1000 : top;
        right = right > 1000 ? 1000 : right;
        bottom = bottom > 1000 ? 1000 : bottom;
        startAutoFocus(camera, autoFocusCallback, new Rect(left, top, right, bottom), sheetCallback);
        // Runs even when focus was skipped or failed, so the corners still show.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corners are drawn first, so any drawable painted by super.onDraw lies over them.
        drawCorners(canvas);
        super.onDraw(canvas);
    }

    public boolean isFocusing() {
        return isFocusing;
    }

    public void setFoucuing(boolean pFoucuing) {
        isFocusing = pFoucuing;
    }
}
