/*
 * TrackSampleReader with two MediaFormat slots and the marker type; targets API 16, where
 * MediaFormat was added.
 */
package ads.video.cache;

import android.annotation.TargetApi;
import android.media.MediaFormat;

import ad.controller.InstanceLogger;

@TargetApi(16)
public class MediaTrackReader extends TrackSampleReader implements SampleSourceContract.SampleSourceMarker {
    public MediaFormat extraFormat;
    public MediaFormat format;

    public MediaTrackReader(InstanceLogger logger) {
        super(logger);
    }

}
