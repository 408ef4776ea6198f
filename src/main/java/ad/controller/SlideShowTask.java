/*
 * Shows a sequence of images in a container one at a time. Each slide's ImageView is created the
 * first time it is shown and then cached, and the task reposts itself on the pager's main handler
 * after the configured delay.
 */
package ad.controller;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.error.model.ImageInfo;
import app.error.model.page.SlideConfig;

public class SlideShowTask extends Runnable_Task {
    public final SlideConfig slides;
    public final FrameLayout container;
    public final ImageView[] slideViews;
    public final AdContainer pager;

    /**
     * Index of the slide to show next.
     */
    public int index = 0;

    public SlideShowTask(AdContainer pager, SlideConfig slides, FrameLayout container) {
        this.slideViews = new ImageView[slides.images.size()];
        this.pager = pager;
        this.slides = slides;
        this.container = container;
    }

    @Override
    public void execute() {
        ImageView slide = slideViews[index];
        if (slide == null && slides.images.size() > index) {
            ImageInfo info = slides.images.get(index);
            slideViews[index] = slide = pager.imageFactory.create(pager.context, info);
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            ViewUtils.removeFromParent(child);
        }
        container.addView(slide, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        index += 1;
        // With three images, showing index 2 makes index 3; looping resets it to 0, and otherwise
        // the check below stops the reposting.
        if (index >= slides.images.size() && slides.loop) {
            index = 0;
        }
        if (index < slides.images.size()) {
            pager.mainHandler.postDelayed(this, slides.delay);
        }
    }
}
