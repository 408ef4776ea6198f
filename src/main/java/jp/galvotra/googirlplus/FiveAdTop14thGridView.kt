/*
 * Wraps a banner ad as a Flutter platform view. init reads the slot from the creation arguments
 * and takes the screen width. getView builds a BannerAdView from those values once, registers this
 * object as its Tracker and loads it. Of the tracker callbacks, only onLoaded and onResult do
 * anything, each sending one event map through MainActivity.listEventSink.
 */
package jp.galvotra.googirlplus

import android.content.Context
import android.view.View
import ad.controller.BannerAdView
import ad.controller.AdItem
import ad.controller.Tracker
import io.flutter.plugin.platform.PlatformView

class FiveAdTop14thGridView(
        private val context: Context,
        id: Int,
        args: Any?
): PlatformView, Tracker {
    private var adView: BannerAdView? = null
    private var slotId: String = ""
    private var adWidth: Int = 320

    init {
        // args must be a map holding a String "slotId", or these casts throw.
        val params: Map<String, Any> = args as Map<String, Any>
        slotId = params["slotId"] as String
        // 広告枠を設定
        adWidth = context.resources.displayMetrics.widthPixels
    }

    override fun getView(): View {
        // Built on the first call only and reused afterwards. The width is the full screen width
        // in pixels, replacing the 320 default.
        if (adView == null) {
            adView = BannerAdView(context, slotId, adWidth)
            adView?.setListener(this)
            adView?.load()
        }
        // The cast holds because the block above sets adView whenever it is null, and nothing in
        // between clears it.
        return adView as BannerAdView
    }

    override fun dispose() {
        // Clearing the reference means a getView call after dispose builds and loads a new banner.
        adView = null
    }

    // Ad listener callbacks

    override fun onClick(p0: AdItem) {
    }

    override fun onClose(p0: AdItem) {
    }

    /**
     * The error category is not passed on, so every failure sends the same event.
     */
    override fun onResult(p0: AdItem, p1: Tracker.ErrorCategory) {
        // Uses listEventSink, not eventSink. Fail and Load events carry differently prefixed
        // names, and the listener must match each exactly.
        MainActivity.listEventSink?.success(mapOf("event" to "FiveAd14thGridFail"))
    }

    override fun onLoaded(p0: AdItem) {
        MainActivity.listEventSink?.success(mapOf("event" to "FiveAdTop14thGridLoad"))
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
