/*
 * Cuts the largest centred square from the bitmap, paints it through a shader as a filled circle
 * on a transparent ARGB_8888 bitmap, and may stroke a white ring inside the edge. key includes the
 * border flag, so Picasso caches bordered and plain results apart.
 */
package tool;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to a centred circle. border true draws a white ring
 * around it (the resident's own avatar).
 */
public class CircleTransform implements Transformation {
    private final boolean border;

    public CircleTransform(boolean border) {
        this.border = border;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Centre offsets: a 400x300 source gives size 300, x offset 50 and y offset 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap returns the source itself when the crop covers all of it; recycling it then
        // would empty the shader's bitmap.
        if (squared != source) {
            source.recycle();
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (border) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(Color.WHITE);
            // Stroke width is a thirtieth of the size but at least 1: size 300 gives 10, and the
            // radius shrinks by half the stroke so the ring stays inside the bitmap.
            ring.setStrokeWidth(Math.max(1f, size / 30f));
            canvas.drawCircle(r, r, r - ring.getStrokeWidth() / 2, ring);
        }
        squared.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circle(" + border + ")";
    }
}
