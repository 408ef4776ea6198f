/*
 * Marker types that link the renderer to an audio sink and its callback receiver.
 */
package media.audio.renderer;

public interface AudioOutput {

    interface OutputListener {
    }
}
