package ads.video.cache;

import ads.video.cache.MovieContainer.PrivateBox;

public class IndexedCallbackAdapter extends PrivateBox.PrivateBoxListener {

	public final int index;

	public IndexedCallbackAdapter(final PrivateBox owner, final int index) {
		owner.super();
		this.index = index;
	}

}
