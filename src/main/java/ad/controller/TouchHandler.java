/*
 * Turns the end of a gesture into a creative hit test at the current playback position. A hit goes
 * to the listener's onHit; a miss falls back to the container's click handler, treated as a
 * PlayerLayout whose actions are applied.
 */
package ad.controller;

import android.view.View;

import sdk.ad.controller.core.model.creative.CreativeHit;

public class TouchHandler implements GestureSource.Listener {
        public final AdContainer container;
        public final AdContainer.Listener listener;

        public TouchHandler(AdContainer container, AdContainer.Listener listener)
        {
           this.container = container;
           this.listener = listener;
        }
		@Override
		public boolean accepts(Object input)
		{
			// Every gesture input is accepted.
			return true;
                }
		@Override
		public void onGestureEnd(View v, Object input, float x0, float y0, float x1, float y1) 
		{
            AdContainer sca = container;
            // Gestures before a creative size is known or with no ad view are dropped.
            if (sca.creativeSize == null) return;
            BaseAdView adView = sca.adView;
            if (adView == null) return;
            int position = adView.getPosition();
            // Only the end point is tested, against the creative size index at the current
            // playback position.
            CreativeHit creativeHit = sca.hitTest(position,sca.creativeSize.index,x1,y1);
            if (creativeHit == null) {
                ClickHandler handler = sca.clickHandler;
                if (handler != null) ((PlayerLayout)handler).applyActions();
                return;
            }
            listener.onHit(creativeHit, position);
		}
	}
