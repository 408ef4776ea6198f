/*
 * The spinner bitmap is drawn once, when the class initializes, and that one bitmap is shared
 * through the static field.
 */
package ad.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The loading spinner's icon, a plain placeholder drawn once: a white three-quarter ring on a
 * transparent 105x105 square.
 */
public class BitmapAssets {
    public static final Bitmap loadingIcon = createLoadingIcon();

    static Bitmap createLoadingIcon() {
        Bitmap bitmap = Bitmap.createBitmap(105, 105, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        // The 8-pixel inset keeps the 10-pixel stroke, 5 pixels on each side of the oval, inside
        // the square. The arc starts at three o'clock and sweeps 270 degrees clockwise, with no
        // lines to the centre.
        new Canvas(bitmap).drawArc(new RectF(8, 8, 97, 97), 0, 270, false, paint);
        return bitmap;
    }
}
