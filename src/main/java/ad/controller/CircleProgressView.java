/*
 * Draws a circular countdown as a filled oval in the track colour plus two complementary stroked
 * arcs starting at the top, inside bounds inset by 5 px. setProgress stores the values and
 * invalidates, and onSizeChanged rebuilds bounds from the real size.
 */
package ad.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.model.style.CountdownStyle;

//Круговой индикатор обратного отсчёта
public class CircleProgressView extends View implements Layer {

  /**
   * Both start at 1, so the first draw shows a full progress arc without dividing by zero.
   */
  public int progress = 1;
  public int max = 1;
  public final Paint backgroundPaint = new Paint();
  public final Paint progressPaint;
  public final Paint trackPaint;
  public RectF bounds;

  public CircleProgressView(Context context, CountdownStyle settings) {
    super(context);

    backgroundPaint.setColor(ColorParser.parse(settings.backgroundColor));
    backgroundPaint.setStyle(Paint.Style.STROKE);

    progressPaint = new Paint();
    progressPaint.setColor(ColorParser.parse(settings.progressColor));
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeWidth(5);

    trackPaint = new Paint();
    trackPaint.setColor(ColorParser.parse(settings.trackColor));
    // getWidth and getHeight are still 0 in the constructor, so these bounds are inverted until
    // onSizeChanged sets them.
    bounds = new RectF(5, 5, getWidth() - 5, getHeight() - 5);
  }

  @Override
  public void setProgress(int progress, int max) {
    this.progress = progress;
    this.max = max;
    this.invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    canvas.drawOval(bounds, trackPaint);
    //Рисуем оставшуюся часть
    canvas.drawArc(bounds, 270, -(360 - progress * 360 / max), false, backgroundPaint);
    //Рисуем основной прогрессбар
    canvas.drawArc(bounds, -90, progress * 360 / max, false, progressPaint);
  }

  @Override
  public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    try {
      bounds = new RectF(5, 5, width - 5, height - 5);
      this.invalidate();
    } catch (Throwable th) {
      Logger.logError(th);
    }
  }
}
