/*
 * Draws a handwritten signature from JSON stroke data, scaled to fit the view. setDrawContent
 * parses the strings into the strokes array, records the largest x and y seen in maxX and maxY,
 * and then asks for a redraw. At each draw, onDraw rebuilds one reused Path from those strokes,
 * multiplying every point by a single scale factor so the drawing keeps its aspect ratio. The two
 * methods share strokes and the maxima, and after a parse that fails nothing is drawn.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 顯示簽名: 筆跡資料為 JSON 陣列, 每一筆劃是一串 [x,y] 點, 例如 [[[0,0],[10,5]],[[3,8],[6,8]]]。
 * 依最大座標等比縮放到畫面大小。
 */
public class SignView extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private JSONArray strokes = new JSONArray();
    /**
     * Starting at 1 keeps both divisors in getPath positive, so an empty signature or one lying at
     * the origin still gives a finite scale.
     */
    private float maxX = 1, maxY = 1;

    public SignView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setBackgroundColor(Color.WHITE);
    }

    public void setDrawContent(String content) {
        try {
            strokes = new JSONArray(content);
            for (int i = 0; i < strokes.length(); i++) {
                JSONArray stroke = strokes.getJSONArray(i);
                for (int j = 0; j < stroke.length(); j++) {
                    maxX = Math.max(maxX, (float) stroke.getJSONArray(j).getDouble(0));
                    maxY = Math.max(maxY, (float) stroke.getJSONArray(j).getDouble(1));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed string leaves no strokes, so the view shows only its white background
            // rather than half-read data.
            strokes = new JSONArray();
        }
        // invalidate schedules onDraw, which rebuilds the path from the new strokes at the view's
        // current size.
        invalidate();
    }

    /**
     * 依目前大小算出的筆跡路徑。
     */
    private Path getPath() {
        path.reset();
        // The smaller ratio makes both axes fit. For example, a 400×200 view with maxX 100 and
        // maxY 100 gives min(4, 2) = 2, so point [50,100] lands at (100, 200).
        float scale = Math.min(getWidth() / maxX, getHeight() / maxY);
        try {
            for (int i = 0; i < strokes.length(); i++) {
                JSONArray stroke = strokes.getJSONArray(i);
                for (int j = 0; j < stroke.length(); j++) {
                    float x = (float) stroke.getJSONArray(j).getDouble(0) * scale;
                    float y = (float) stroke.getJSONArray(j).getDouble(1) * scale;
                    // The first point of each stroke starts a new subpath, so separate strokes are
                    // not joined by a stray line.
                    if (j == 0) path.moveTo(x, y);
                    else path.lineTo(x, y);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(getPath(), paint);
    }
}
