/*
 * Translucent overlay with a continuously rotating loading icon centred in it.
 */
package ad.controller;

import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class LoadingSpinner extends FrameLayout {
    public LoadingSpinner(Context context) {
        super(context);
        // -16777216 is opaque black as an ARGB int; with alpha 0.3 the overlay dims whatever lies
        // behind it.
        setBackgroundColor(-16777216);
        setAlpha(0.3f);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(BitmapAssets.loadingIcon);
        // Pivot type 1 is relative to self at 0.5, so the icon spins about its own centre. Repeat
        // count -1 means infinite and repeat mode 1 means restart, giving one full turn every 2000
        // ms at constant speed.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(1);
        imageView.startAnimation(rotateAnimation);
        // A 105 by 105 pixel icon; gravity 17 centres it.
        addView(imageView, new FrameLayout.LayoutParams(105, 105, 17));
    }
}
