package ads.video.cache;

import java.util.HashMap;
import java.util.Set;

import ads.video.cache.MovieContainer.MovieExtendsBox;
import ads.video.cache.MovieContainer.DataInfoBox;
import ads.video.cache.MovieContainer.TrackBox;
import ads.video.cache.MovieContainer.MediaBox;
import ads.video.cache.MovieContainer.ContainerAtom;
import ads.video.cache.MovieContainer.AudioSampleEntry;
import ads.video.cache.MovieContainer.AvcSampleEntry;
import ads.video.cache.MovieContainer.UserDataBox;
import ads.video.cache.MovieContainer.MediaInfoBox;
import ads.video.cache.MovieContainer.MovieBox;
import ads.video.cache.MovieContainer.DataReferenceBox;
import ads.video.cache.MovieContainer.EditBox;
import ads.video.cache.MovieContainer.SampleTableBox;
import ads.video.cache.MovieContainer.SampleDescriptionBox;

public final class MessageDependencyMap extends
		HashMap<Class<? extends ContainerAtom>, Set<Class<? extends ContainerAtom>>> {

	public MessageDependencyMap() {
		super();

		this.put(MovieBox.class, new SampleSizeIndexClassSet(this));
		this.put(TrackBox.class, new ColorInfoBoxClassSet(this));
		this.put(UserDataBox.class, new ObjectDescriptorBoxClassSet(this));
		this.put(EditBox.class, new TimeToSampleBoxClassSet(this));
		this.put(MediaBox.class, new CompositionOffsetBoxClassSet(this));
		this.put(MediaInfoBox.class, new SampleDependencyBoxClassSet(this));
		this.put(DataInfoBox.class, new ChunkLargeOffsetBoxClassSet(this));
		this.put(DataReferenceBox.class, new SegmentIndexBoxClassSet(this));
		this.put(SampleTableBox.class, new TrackAtomsClassSet(this));
		this.put(SampleDescriptionBox.class, new TrackFragmentHeaderBoxClassSet(this));
		this.put(AvcSampleEntry.class, new FileTypeBoxClassSet(this));
		this.put(AudioSampleEntry.class, new EditBoxClassSet(this));
		this.put(MovieExtendsBox.class, new BitRateBoxClassSet(this));
	}
}
