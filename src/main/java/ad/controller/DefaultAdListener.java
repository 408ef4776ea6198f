package ad.controller;

public class DefaultAdListener implements AdListener
{
    public AdManager controller;

    /**
     * Releases the helper and then always throws a NullPointerException.
     */
    public void onAdReady(BaseAdView adView)
    {
        String tag = AdManager.getLogTag();
        controller.release();
        throw null;
    }
}
