/*
 * Contract for a playable ad surface: transport controls, a sound toggle and the current position.
 * A nested callback reports lifecycle changes along with the presenter that raised them.
 */
package ad.controller;

import app.error.playback.PlaybackException;

public interface AdPresenter {

    interface AdPresenterCallback {
        void onStalled(AdPresenter adPresenter);

        void onCompleted(AdPresenter adPresenter);

        void onFailed(AdPresenter adPresenter, PlaybackException playbackException);

        void onPrepared(AdPresenter adPresenter);

        /**
         * Only onReady carries no presenter argument, so the call itself does not say which
         * presenter became ready.
         */
        void onReady();

        void onRecovered(AdPresenter adPresenter);

        void onPaused(AdPresenter adPresenter);
    }

    int getPosition();

    void release();

    void prepare();

    void pause();

    void replay();

    void setSoundEnabled(boolean enabled);

    void play();
}
