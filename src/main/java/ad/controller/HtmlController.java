/*
 * Holds only the Listener type, through which HTML layers report a click, an answer by index, a
 * close or an error.
 */
package ad.controller;

/**
 * HTML layers of a layout report to a Listener.
 */
public interface HtmlController {
    interface Listener {
        void onClick();

        void onAnswer(int index);

        void onClose();

        void onError(Throwable throwable);
    }
}
