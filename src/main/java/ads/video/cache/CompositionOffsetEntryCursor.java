package ads.video.cache;

import ads.video.cache.MovieContainer.CompositionOffsetBox;
import ads.sdk.core.engine.util.ByteBufferChain;

public class CompositionOffsetEntryCursor extends CompositionOffsetBox.CompositionOffsetEntry {

	public final ByteBufferChain loader;

	public CompositionOffsetEntryCursor(final CompositionOffsetBox owner, final ByteBufferChain loader) {
		owner.super();
		
		this.loader = loader;
		loader.readInt();
		
		loader.readInt();
	}

}
