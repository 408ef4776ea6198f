package ads.video.cache;

import java.util.HashSet;

import ads.video.cache.MovieContainer.BitRateBox;
import ads.video.cache.MovieContainer.ColorInfoBox;
import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.ObjectDescriptorBox;
import ads.video.cache.MovieContainer.PixelAspectBox;
import ads.video.cache.MovieContainer.SampleDescriptionBox;

public class SampleSizeIndexClassSet extends HashSet<Class<? extends ContainerAtom>> {
	public SampleSizeIndexClassSet(final MessageDependencyMap owner) {
		this.add(PixelAspectBox.class);
		this.add(ColorInfoBox.class);
		this.add(BitRateBox.class);

		this.add(SampleDescriptionBox.class);
		this.add(ObjectDescriptorBox.class);
	}
}
