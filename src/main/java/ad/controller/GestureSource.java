/*
 * Touch listener that keeps the down position and, on up, passes both the down and up positions to
 * the listener if the listener accepts the event. It returns true for every action, so the view
 * consumes the whole gesture and its own touch handling does not run.
 */
package ad.controller;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records where a touch goes down and hands the whole gesture to the listener when it goes up.
 */
public class GestureSource implements View.OnTouchListener {
    public final Listener listener;
    public float downX;
    public float downY;

    public GestureSource(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stored so the up event can report where the gesture began; a later down
                // overwrites it.
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // accepts can veto a gesture; move and cancel events go to the default branch and
                // report nothing.
                if (listener.accepts(event)) {
                    listener.onGestureEnd(v, event, downX, downY, event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    public interface Listener {
        boolean accepts(Object input);

        void onGestureEnd(View v, Object input, float x0, float y0, float x1, float y1);
    }
}
