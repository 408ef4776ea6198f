/*
 * Holds a single ratio value, fixed at construction, that PositionTracker passes to its listener.
 */
package d.ads.sdk.model.content.position;

/**
 * What a position report carries besides the position: the viewability ratio at that moment.
 */
public class PositionInfo {
    public final double ratio;

    public PositionInfo(double ratio) {
        this.ratio = ratio;
    }
}
