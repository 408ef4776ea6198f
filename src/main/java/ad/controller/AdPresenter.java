package ad.controller;

import app.error.playback.PlaybackException;

/**
 * Contract for a playable ad surface. Every callback except onReady receives the presenter
 * involved.
 */
public interface AdPresenter {

    interface AdPresenterCallback {
        void onDestroyed(AdPresenter adPresenter);

        void onDetached(AdPresenter adPresenter);

        void onFailed(AdPresenter adPresenter, PlaybackException playbackException);

        void onPaused(AdPresenter adPresenter);

        void onReady();

        void onResumed(AdPresenter adPresenter);

        void setCreative(AdPresenter adPresenter);
    }

    int getPosition();

    void release();

    void prepare();

    void pause();

    void replay();

    void setSoundEnabled(boolean enabled);

    void play();
}
