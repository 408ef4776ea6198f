/*
 * Prepares a cache file source and then hands it to the renderer host's collectByKey.
 */
package ad.controller;

import app.error.AdErrorCode;
import ad.controller.core.cache.CacheFileSource;

public class AdRenderer {
    public final AdRendererHost renderer;

    public AdRenderer(AdRendererHost renderer) {
        this.renderer = renderer;
    }

    public void render(CacheFileSource cfsource, AdErrorCode errorCode) {
        cfsource.prepare();
        ((AdSessionManager) this.renderer).collectByKey(cfsource);
    }
}
