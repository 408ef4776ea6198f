/*
 * Applies each animated Integer as the container's height and reassigns the layout params, so the
 * container is laid out again on every frame; any failure is logged and that frame is skipped.
 */
package ad.controller;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * Кастомный листенер для анимации смены высоты ad-контейнера
 */
public class LayoutHeightAnimator implements ValueAnimator.AnimatorUpdateListener {

  public final AdViewHolder owner;
  public final ViewGroup.LayoutParams layoutParams;

  public LayoutHeightAnimator(AdViewHolder owner, ViewGroup.LayoutParams layoutParams) {
    this.owner = owner;
    this.layoutParams = layoutParams;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    try {
      layoutParams.height = (Integer) animation.getAnimatedValue();
      owner.container.setLayoutParams(layoutParams);
    } catch (Throwable e) {
      Logger.logError(e);
    }
  }
}
