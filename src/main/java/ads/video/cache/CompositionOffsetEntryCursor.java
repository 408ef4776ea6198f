/*
 * Reads and discards one ctts entry, two 32-bit fields, moving the source on by eight bytes.
 */
package ads.video.cache;

import ads.video.cache.MovieContainer.CompositionOffsetBox;
import ads.sdk.core.engine.util.ByteBufferChain;

public class CompositionOffsetEntryCursor extends CompositionOffsetBox.CompositionOffsetEntry {

	public final ByteBufferChain source;

	public CompositionOffsetEntryCursor(final CompositionOffsetBox owner, final ByteBufferChain source) {
		// CompositionOffsetEntry is an inner class, so it needs its box as the enclosing instance.
		owner.super();
		
		this.source = source;
		source.readInt();
		
		source.readInt();
	}

}
