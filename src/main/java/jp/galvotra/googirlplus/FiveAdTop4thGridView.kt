package jp.galvotra.googirlplus

import android.content.Context
import android.view.View
import com.five_corp.ad.FiveAdCustomLayout
import ad.controller.g_2
import ad.controller.h_2
import io.flutter.plugin.platform.PlatformView

class FiveAdTop4thGridView(context: Context, viewId: Int, args: Any?) : PlatformView, h_2 {

    private var slotId = ""
    private var adView: FiveAdCustomLayout? = null
    private val context: Context
    private var width = 320

    init {
        this.context = context
        // args must be a map with a String under "slotId"; null args or a missing or non-String
        // slotId throws here.
        var map = args as Map<String, Any>
        slotId = map["slotId"] as String
        val displayMetrics = context.getResources().getDisplayMetrics()
        // Replaces the 320 default with the screen width in pixels.
        width = displayMetrics.widthPixels

    }

    override fun getView(): View {
        // The layout is built on the first getView and reused after that; dispose clears it, so a
        // later call builds a new one.
        if (adView == null) {
            adView = FiveAdCustomLayout(context, slotId, width)
            adView?.setListener(this)
            adView?.a()
        }
        return adView as FiveAdCustomLayout
    }

    override fun dispose() {
        adView = null
    }

    override fun b(p0: g_2) {

        MainActivity.listEventSink?.success(mapOf("event" to "FiveAdTop4thGridLoad"))

    }

    /**
     * The failure event name has no "Top", unlike the load event; listeners match these exact
     * strings.
     */
    override fun a(p0: g_2, p1: h_2.a_2) {
        MainActivity.listEventSink?.success(mapOf("event" to "FiveAd4thGridFail"))
    }

    override fun a(p0: g_2) {

    }

    override fun c(p0: g_2) {

    }

    override fun d(p0: g_2) {

    }

    override fun e(p0: g_2) {

    }

    override fun f(p0: g_2) {

    }

    override fun g(p0: g_2) {

    }

    override fun h(p0: g_2) {

    }

    override fun i(p0: g_2) {

    }

    override fun j(p0: g_2) {

    }

    override fun k(p0: g_2) {

    }


}
