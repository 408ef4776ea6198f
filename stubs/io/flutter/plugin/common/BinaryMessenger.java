// Stand-in for the Flutter embedding's BinaryMessenger (io.flutter.plugin.common), which no
// registry serves. The channels register their handlers here; the host side (FlutterView) looks
// them up by channel name when it plays the Dart side.
package io.flutter.plugin.common;

/**
 * Flutter's interface has send and setMessageHandler on raw byte messages instead of these two
 * handler setters.
 */
public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);
}
