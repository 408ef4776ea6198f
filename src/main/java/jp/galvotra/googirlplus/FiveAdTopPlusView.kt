/*
 * Shows a banner ad inside a Flutter platform view and reports whether it loaded back to Dart. The
 * constructor reads the slot id and screen width from the creation map. The first getView call
 * builds and loads the banner. Only two Tracker callbacks do anything: each posts an event map to
 * MainActivity.eventSink rather than the list sink, and nothing is sent while that sink is null.
 */
package jp.galvotra.googirlplus

import android.content.Context
import android.view.View
import ad.controller.BannerAdView
import ad.controller.AdItem
import ad.controller.Tracker
import io.flutter.plugin.platform.PlatformView

class FiveAdTopPlusView(context: Context, viewId: Int, args: Any?) : PlatformView, Tracker {

    private var slotId = ""
    private var adView: BannerAdView? = null
    private val context: Context
    private var width = 320

    init {
        this.context = context
        // args must be a map holding a String under "slotId"; otherwise this cast throws and the
        // view is never built.
        val map = args as Map<String, Any>
        slotId = map["slotId"] as String
        val displayMetrics = context.getResources().getDisplayMetrics()
        // Replaces the 320 default with the screen width in physical pixels, so a 1080-pixel-wide
        // display gives a width of 1080.
        width = displayMetrics.widthPixels

    }

    override fun getView(): View {
        // Repeated getView calls reuse one banner, so load runs once; after dispose the next call
        // builds and loads a new one.
        if (adView == null) {
            adView = BannerAdView(context, slotId, width)
            adView?.setListener(this)
            adView?.load()
        }
        return adView as BannerAdView
    }

    override fun dispose() {
        adView = null
    }

    override fun onLoaded(p0: AdItem) {

        MainActivity.eventSink?.success(mapOf("event" to "FiveAdTopPlusLoad"))

    }

    override fun onResult(p0: AdItem, p1: Tracker.ErrorCategory) {
        // Every onResult callback is reported as this failure event, and the Dart listener must
        // match the exact string.
        MainActivity.eventSink?.success(mapOf("event" to "FiveAdTopPlusFail"))
    }

    override fun onClick(p0: AdItem) {

    }

    override fun onClose(p0: AdItem) {

    }

    override fun onStart(p0: AdItem) {

    }

    override fun onPause(p0: AdItem) {

    }

    override fun onResume(p0: AdItem) {

    }

    override fun onViewThrough(p0: AdItem) {

    }

    override fun onReplay(p0: AdItem) {

    }

    override fun onImpression(p0: AdItem) {

    }

    override fun onStall(p0: AdItem) {

    }

    override fun onRecover(p0: AdItem) {

    }


}
