/*
 * Relays HTML layout events from one view to its holder's controller. Answers and errors are
 * tagged with this view's playback position, and an error is wrapped in a CodecError with the HTML
 * error code.
 */
package ad.controller;

import app.error.AdErrorCode;
import app.error.CodecError;

public class AdControllerCallback implements HtmlController.Listener {
    public final AdHolder owner;
    public final BaseAdView view;

    public AdControllerCallback(AdHolder owner, BaseAdView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick() {
        this.owner.controller.handleClick(false);
    }

    @Override
    public void onAnswer(int index) {
        this.owner.controller.onQuestionnaireAnswer(this.view.getPosition(), index);
    }

    @Override
    public void onClose() {
        AdController controller = this.owner.controller;
        BaseAdView requester = controller.playerRef.get();
        // Close uses the position of the player the controller currently holds, not this view, and
        // falls back to 0 when the controller holds no player.
        controller.close(requester != null ? requester.getPosition() : 0);
    }

    @Override
    public void onError(Throwable throwable) {
        this.owner.controller.onError(new CodecError(AdErrorCode.CUSTOM_LAYOUT_CONTROLLER_HTML_ERROR, null, throwable), this.view.getPosition());
    }
}
