/*
 * Replaces a text range with a rounded rectangle in one colour and the text drawn over it in
 * another. getSize measures the text, adds a cornerRadius margin on each side and caches that
 * width, and draw then uses the cached width for the rectangle.
 */
package com.mg.dspsc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import logger.util.log.Logger2;

public class RoundBackgroundSpan extends ReplacementSpan {
    private int textColor;
    private int backgroundColor;
    private int cornerRadius;

    public RoundBackgroundSpan(int textColor, int backgroundColor, int cornerRadius) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.getColor();
        
        // 绘制背景
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        String pyt = "pyt";
        Logger2.log(pyt+y);
        // The box runs from the baseline plus ascent (a negative value) to the baseline plus
        // descent, so it covers the glyph height. Its width comes from the most recent getSize
        // call.
        RectF rect = new RectF(x, y + paint.ascent(), x + textWidth, y + paint.descent());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        
        // 绘制文字
        paint.setColor(textColor);
        // Shifted right by cornerRadius so the text sits centred in a width that getSize widened
        // by twice that radius.
        canvas.drawText(text, start, end, x + cornerRadius, y, paint);
    }

    private int textWidth;
    
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        textWidth = (int) (paint.measureText(text, start, end) + (cornerRadius * 2));
        return textWidth;
    }
}
