/*
 * Tiles a block of text lines across a canvas at an angle, as a Drawable that a view can use as
 * its background. The constructor fixes the colour and text size on one Paint. draw measures the
 * block with that paint, rotates the canvas about the centre of the bounds and stamps the block on
 * a grid. setAlpha and setColorFilter change the same paint.
 */
package com.selravel.office.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.List;

/**
 * Draws the watermark lines, rotated by degree, repeated over the whole of its bounds.
 */
public class WatermarkDrawable extends android.graphics.drawable.Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> lines;
    private final int degree;

    public WatermarkDrawable(Context context, List<String> lines, int degree, int fontSizeSp, String color) {
        this.lines = lines;
        this.degree = degree;
        // A null or empty colour falls back to a fixed translucent black; any other text must
        // parse with Color.parseColor or the constructor throws.
        paint.setColor(TextUtils.isEmpty(color) ? Color.parseColor("#33000000") : Color.parseColor(color));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSizeSp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float lineHeight = paint.getFontSpacing();
        float blockWidth = 0;
        for (String line : lines) {
            blockWidth = Math.max(blockWidth, paint.measureText(line));
        }
        // The horizontal step is the widest line plus three line heights of gap, and the vertical
        // step is the block height plus three lines. With 2 lines, width 100 and line height 20:
        // stepX is 160 and stepY is 100.
        float stepX = blockWidth + lineHeight * 3;
        float stepY = lineHeight * (lines.size() + 3);
        // After the rotation, a square around the centre as large as the diagonal covers the bounds.
        float half = (float) Math.hypot(bounds.width(), bounds.height()) / 2;
        canvas.save();
        canvas.rotate(degree, bounds.exactCenterX(), bounds.exactCenterY());
        for (float y = bounds.exactCenterY() - half; y < bounds.exactCenterY() + half; y += stepY) {
            for (float x = bounds.exactCenterX() - half; x < bounds.exactCenterX() + half; x += stepX) {
                for (int i = 0; i < lines.size(); i++) {
                    // Baselines sit one line height below each row start, so the first line is
                    // drawn inside its cell rather than above it.
                    canvas.drawText(lines.get(i), x, y + lineHeight * (i + 1), paint);
                }
            }
        }
        // Undoes the rotation so that later drawing on the same canvas is not turned.
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
