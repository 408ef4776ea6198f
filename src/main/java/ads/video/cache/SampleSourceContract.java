/*
 * Declares SampleSourceMarker, an empty nested interface implemented to mark types.
 */
package ads.video.cache;

public interface SampleSourceContract {
    interface SampleSourceMarker {
    }
}
