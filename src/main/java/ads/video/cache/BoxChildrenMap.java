/*
 * Maps each container box class to the set of child classes its readChildren keeps. readChildren
 * looks up the box's exact runtime class, so a class with no entry gets a null set and readAtom
 * drops all its children. A new container subclass therefore needs its own entry here. For
 * example, an unknown box inside mdia is skipped, because MediaBoxChildren lists only mdhd, hdlr
 * and minf.
 */
package ads.video.cache;

import java.util.HashMap;
import java.util.Set;

import ads.video.cache.MovieContainer.AudioSampleEntry;
import ads.video.cache.MovieContainer.AvcSampleEntry;
import ads.video.cache.MovieContainer.Box;
import ads.video.cache.MovieContainer.DataInfoBox;
import ads.video.cache.MovieContainer.DataReferenceBox;
import ads.video.cache.MovieContainer.EditBox;
import ads.video.cache.MovieContainer.MediaBox;
import ads.video.cache.MovieContainer.MediaInfoBox;
import ads.video.cache.MovieContainer.MovieBox;
import ads.video.cache.MovieContainer.MovieExtendsBox;
import ads.video.cache.MovieContainer.SampleDescriptionBox;
import ads.video.cache.MovieContainer.SampleTableBox;
import ads.video.cache.MovieContainer.TrackBox;
import ads.video.cache.MovieContainer.UserDataBox;

public final class BoxChildrenMap extends
		HashMap<Class<? extends Box>, Set<Class<? extends Box>>> {

	public BoxChildrenMap() {
		super();

		this.put(MovieBox.class, new MovieBoxChildren(this));
		this.put(TrackBox.class, new TrackBoxChildren(this));
		this.put(UserDataBox.class, new UserDataBoxChildren(this));
		this.put(EditBox.class, new EditBoxChildren(this));
		this.put(MediaBox.class, new MediaBoxChildren(this));
		this.put(MediaInfoBox.class, new MediaInfoBoxChildren(this));
		this.put(DataInfoBox.class, new DataInfoBoxChildren(this));
		this.put(DataReferenceBox.class, new DataReferenceBoxChildren(this));
		this.put(SampleTableBox.class, new SampleTableBoxChildren(this));
		this.put(SampleDescriptionBox.class, new SampleDescriptionBoxChildren(this));
		// The two sample entries are listed because their parse calls readChildren after the fixed
		// entry fields; without these entries their avcC and esds would be skipped.
		this.put(AvcSampleEntry.class, new AvcSampleEntryChildren(this));
		this.put(AudioSampleEntry.class, new AudioSampleEntryChildren(this));
		this.put(MovieExtendsBox.class, new MovieExtendsBoxChildren(this));
	}
}
