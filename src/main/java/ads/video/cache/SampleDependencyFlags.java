package ads.video.cache;

import ads.video.cache.MovieContainer.SampleDependencyTypeBox;

public class SampleDependencyFlags extends SampleDependencyTypeBox.SampleDependencyEntry {

	public final int index;

	public SampleDependencyFlags(final SampleDependencyTypeBox owner, final int index) {
		owner.super();
		this.index = index;
	}

}
