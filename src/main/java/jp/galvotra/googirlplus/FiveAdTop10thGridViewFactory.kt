/*
 * Hands Flutter a new FiveAdTop10thGridView for each creation request. Args arrive through the
 * standard message codec and pass straight through.
 */
package jp.galvotra.googirlplus

import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class FiveAdTop10thGridViewFactory: PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    companion object {
        /**
         * This field is shared by every factory instance, and each create overwrites it, so it
         * only ever holds the newest view.
         */
        private var currentView: FiveAdTop10thGridView? = null
    }

    override fun create(context: Context,
                        id: Int, args: Any?
    ): PlatformView {
        currentView = FiveAdTop10thGridView(context, id, args)
        return currentView as FiveAdTop10thGridView
    }
}
