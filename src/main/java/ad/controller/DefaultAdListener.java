/*
 * AdListener that, once an ad view reports ready, releases its AdManager controller.
 */
package ad.controller;

public class DefaultAdListener implements AdListener
{
    public AdManager controller;

    /**
     * Releases the helper.
     */
    public void onAdReady(BaseAdView adView)
    {
        String tag = AdManager.getLogTag();
        controller.release();
    }
}
