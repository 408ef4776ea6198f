package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.DataInfoBox;
import ads.video.cache.MovieContainer.SampleGroupBox;
import ads.video.cache.MovieContainer.SampleGroupDescriptionBox;
import ads.video.cache.MovieContainer.SampleTableBox;
import ads.video.cache.MovieContainer.SampleToGroupBox;
import ads.video.cache.MovieContainer.UuidBox;

public class MediaInfoBoxChildren extends HashSet<Class<? extends ContainerAtom>> {
	public MediaInfoBoxChildren(final BoxChildrenMap owner) {
		this.add(SampleGroupBox.class);
		 this.add(SampleToGroupBox.class);
		 this.add(SampleGroupDescriptionBox.class);

		this.add(UuidBox.class);
		this.add(DataInfoBox.class);
		this.add(SampleTableBox.class);
	}
}
