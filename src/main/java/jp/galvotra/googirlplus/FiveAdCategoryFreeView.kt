package jp.galvotra.googirlplus

import android.content.Context
import android.view.View
import com.five_corp.ad.FiveAdCustomLayout
import ad.controller.g_2
import ad.controller.h_2
import io.flutter.plugin.platform.PlatformView

class FiveAdCategoryFreeView(
        private val context: Context,
        id: Int,
        args: Any?
): PlatformView, h_2 {
    private var adView: FiveAdCustomLayout? = null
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
            adView = FiveAdCustomLayout(context, slotId, adWidth)
            adView?.setListener(this)
            adView?.a()
        }
        return adView as FiveAdCustomLayout
    }

    override fun dispose() {
        adView = null
    }

    // Ad listener callbacks

    override fun a(p0: g_2) {
    }

    override fun c(p0: g_2) {
    }

    override fun a(p0: g_2, p1: h_2.a_2) {
        // Sent only while eventSink is set. The event name must match what the Flutter side
        // listens for.
        MainActivity.eventSink?.success(mapOf("event" to "FiveAdCategoryFreeFail"))
    }

    override fun b(p0: g_2) {
        MainActivity.eventSink?.success(mapOf("event" to "FiveAdCategoryFreeLoad"))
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
