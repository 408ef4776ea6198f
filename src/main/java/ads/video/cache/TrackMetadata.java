package ads.video.cache;

/**
 * Type of a TrackSampleReader field that nothing reads.
 */
public class TrackMetadata {
}
