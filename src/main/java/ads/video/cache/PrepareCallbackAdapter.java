package ads.video.cache;

import ads.video.cache.MovieContainer.AtomBuilder;
import ads.sdk.core.engine.util.ByteBufferChain;

public class PrepareCallbackAdapter extends AtomBuilder.BuilderListener {

	public final ByteBufferChain loader;

	public PrepareCallbackAdapter(final AtomBuilder owner, final ByteBufferChain loader) {
		owner.super();
		
		this.loader = loader;
		loader.readInt();
		
		loader.readInt();
	}

}
