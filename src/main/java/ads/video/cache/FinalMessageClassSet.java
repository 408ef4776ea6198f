package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.DataInfoBox;
import ads.video.cache.MovieContainer.FreeBox;
import ads.video.cache.MovieContainer.HandlerBox;
import ads.video.cache.MovieContainer.MediaInfoBox;
import ads.video.cache.MovieContainer.MovieHeaderBox;
import ads.video.cache.MovieContainer.SampleEntryBox;
import ads.video.cache.MovieContainer.SampleSizeIndex;
import ads.video.cache.MovieContainer.TrackHeaderBox;
import ads.video.cache.MovieContainer.UserDataBox;

public final class FinalMessageClassSet extends
		HashSet<Class<? extends ContainerAtom>> {

	public FinalMessageClassSet() {
		this.add(FreeBox.class);
		this.add(MovieHeaderBox.class);
		this.add(SampleSizeIndex.class);
		this.add(HandlerBox.class);
		this.add(MediaInfoBox.class);
		this.add(DataInfoBox.class);
		this.add(UserDataBox.class);
		this.add(SampleEntryBox.class);
		this.add(TrackHeaderBox.class);
	}
}
