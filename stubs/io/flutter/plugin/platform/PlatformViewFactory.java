// Stand-in for the Flutter embedding's PlatformViewFactory (io.flutter.plugin.platform): builds a
// platform view for the view type it is registered under. The creation args reach create() as the
// Dart side gave them, so the codec is not used.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    /**
     * Drops the codec, which Flutter's factory keeps and returns from getCreateArgsCodec.
     */
    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
