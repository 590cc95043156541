package com.mg.dspsc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.mg.dspsc.network.bean.ImagePiece;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid work: cutting a bitmap into rows x columns pieces, and drawing titles or cell
 * numbers onto a copy of it. Sizes and paddings are in dp.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Cuts the bitmap into columns (across) x rows equal pieces, row by row from the top left:
     * split(b, 3, 1) gives three side by side. Pixels left
     * over by the division are dropped at the right and bottom edges.
     */
    public static List<ImagePiece> split(Bitmap bitmap, int columns, int rows) {
        List<ImagePiece> pieces = new ArrayList<>();
        int pieceWidth = bitmap.getWidth() / columns;
        int pieceHeight = bitmap.getHeight() / rows;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                ImagePiece piece = new ImagePiece();
                piece.bitmap = Bitmap.createBitmap(bitmap, column * pieceWidth, row * pieceHeight, pieceWidth, pieceHeight);
                pieces.add(piece);
            }
        }
        return pieces;
    }

    private static Paint textPaint(Context context, int sizeDp, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(sizeDp * context.getResources().getDisplayMetrics().density);
        return paint;
    }

    private static int px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Bitmap copy(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return bitmap.copy(config, true);
    }

    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text, int sizeDp, int color,
                                           int paddingLeftDp, int paddingTopDp) {
        Bitmap result = copy(bitmap);
        Paint paint = textPaint(context, sizeDp, color);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        new Canvas(result).drawText(text, px(context, paddingLeftDp), px(context, paddingTopDp) + bounds.height(), paint);
        return result;
    }

    public static Bitmap drawTextToRightTop(Context context, Bitmap bitmap, String text, int sizeDp, int color,
                                            int paddingRightDp, int paddingTopDp) {
        Bitmap result = copy(bitmap);
        Paint paint = textPaint(context, sizeDp, color);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float x = result.getWidth() - px(context, paddingRightDp) - paint.measureText(text);
        new Canvas(result).drawText(text, x, px(context, paddingTopDp) + bounds.height(), paint);
        return result;
    }

    /**
     * Numbers the cells of a 1 x 3 grid (three side by side), see drawNumbers.
     */
    public static Bitmap drawTextToThird(Context context, Bitmap bitmap, boolean ascending, int sizeDp, int color) {
        return drawNumbers(context, bitmap, 1, 3, ascending, sizeDp, color);
    }

    public static Bitmap drawTextToSix(Context context, Bitmap bitmap, boolean ascending, int sizeDp, int color) {
        return drawNumbers(context, bitmap, 2, 3, ascending, sizeDp, color);
    }

    public static Bitmap drawTextToNine(Context context, Bitmap bitmap, boolean ascending, int sizeDp, int color) {
        return drawNumbers(context, bitmap, 3, 3, ascending, sizeDp, color);
    }

    /**
     * Writes each cell's number at the cell's centre, in the order split() returns the pieces:
     * 1..n when ascending, n..1 otherwise.
     */
    private static Bitmap drawNumbers(Context context, Bitmap bitmap, int rows, int columns, boolean ascending,
                                      int sizeDp, int color) {
        Bitmap result = copy(bitmap);
        Canvas canvas = new Canvas(result);
        Paint paint = textPaint(context, sizeDp, color);
        paint.setTextAlign(Paint.Align.CENTER);
        float cellWidth = result.getWidth() / (float) columns;
        float cellHeight = result.getHeight() / (float) rows;
        float baselineOffset = -(paint.ascent() + paint.descent()) / 2f;
        int count = rows * columns;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int index = row * columns + column;
                String number = String.valueOf(ascending ? index + 1 : count - index);
                canvas.drawText(number, cellWidth * column + cellWidth / 2f, cellHeight * row + cellHeight / 2f + baselineOffset, paint);
            }
        }
        return result;
    }
}
