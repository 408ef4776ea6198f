package ad.controller;

public class DefaultAdListener implements AdListener
{
    public AdManager2 controller;

    /**
     * Releases the helper and then always throws a NullPointerException.
     */
    public void onAdReady(BaseAdView adView)
    {
        String tag = AdManager2.TAG;
        controller.helper.release();
        throw null;
    }
}
