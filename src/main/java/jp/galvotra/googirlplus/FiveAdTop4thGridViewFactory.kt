/*
 * Builds one FiveAdTop4thGridView each time Flutter asks for this platform view type, passes the
 * creation arguments through via the standard message codec, and keeps the newest instance in
 * lastView.
 */
package jp.galvotra.googirlplus

import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class FiveAdTop4thGridViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    companion object {
        private var lastView: FiveAdTop4thGridView? = null;
    }
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        lastView = FiveAdTop4thGridView(context, viewId, args)
        return lastView as FiveAdTop4thGridView
    }
}
