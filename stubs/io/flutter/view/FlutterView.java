// Stand-in for the Flutter v1 embedding's FlutterView (io.flutter.view), which no registry serves.
// It is the messenger of the app's channels and the parent of its platform views, and it plays the
// Dart side: invokeMethod sends a method call and returns the reply (a RuntimeException thrown by
// the handler becomes an error reply, as in Flutter), listen/cancel subscribe to an event channel,
// and createPlatformView builds a platform view by its view type and shows it.
package io.flutter.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends FrameLayout so platform views can be added as children; Flutter's v1 FlutterView is a
 * SurfaceView and has no invokeMethod, listen, cancel or createPlatformView.
 */
public class FlutterView extends FrameLayout implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private final Map<String, ActiveSink> activeSinks = new HashMap<>();
    private final Map<Integer, PlatformView> platformViews = new HashMap<>();
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();

    public FlutterView(Context context) {
        super(context);
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        methodHandlers.put(channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    /** The Dart side's invokeMethod; a channel without a handler answers not-implemented. */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
        return reply;
    }

    /** The Dart side listens: events reach sink until cancel; listening again cancels first. */
    public void listen(String channel, Object arguments, EventChannel.EventSink sink) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            // Flutter answers a listen on a channel without a handler as a missing plugin instead
            // of throwing.
            throw new IllegalStateException("No stream handler on " + channel);
        }
        ActiveSink old = activeSinks.remove(channel);
        if (old != null) {
            old.ended = true;
            handler.onCancel(null);
        }
        ActiveSink active = new ActiveSink(sink);
        activeSinks.put(channel, active);
        try {
            handler.onListen(arguments, active);
        } catch (RuntimeException e) {
            activeSinks.remove(channel);
            sink.error("error", e.getMessage(), null);
        }
    }

    public void cancel(String channel, Object arguments) {
        ActiveSink active = activeSinks.remove(channel);
        if (active == null) {
            // Flutter sends an error reply saying there is no active stream to cancel, rather than
            // throwing.
            throw new IllegalStateException("No active stream to cancel on " + channel);
        }
        active.ended = true;
        // An exception from onCancel reaches the caller here; Flutter catches it and sends it as
        // an error reply.
        streamHandlers.get(channel).onCancel(arguments);
    }

    /** Builds the platform view of a registered view type and shows it in this view. */
    public PlatformView createPlatformView(String viewType, int id, Object args) {
        PlatformViewFactory factory = platformViewRegistry.getFactory(viewType);
        if (factory == null) {
            throw new IllegalStateException("Unregistered platform view type " + viewType);
        }
        if (platformViews.containsKey(id)) {
            throw new IllegalStateException("Platform view id " + id + " is already in use");
        }
        PlatformView platformView = factory.create(getContext(), id, args);
        View view = platformView.getView();
        addView(view);
        platformViews.put(id, platformView);
        return platformView;
    }

    /** What the Dart side gets back from a method call. */
    public static final class Reply implements MethodChannel.Result {
        public String kind;
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            value = errorDetails;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            if ("success".equals(kind)) {
                return "success " + value;
            }
            return "error".equals(kind) ? "error " + errorCode + ": " + errorMessage : String.valueOf(kind);
        }
    }

    /** Passes events to the Dart side's sink until the stream is cancelled. */
    private static final class ActiveSink implements EventChannel.EventSink {
        private final EventChannel.EventSink sink;
        private boolean ended;

        ActiveSink(EventChannel.EventSink sink) {
            this.sink = sink;
        }

        @Override
        public void success(Object event) {
            if (!ended) {
                // Events reach the sink at once on the calling thread, unlike Flutter, which sends
                // them to the Dart side through the messenger.
                sink.success(event);
            }
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (!ended) {
                sink.error(errorCode, errorMessage, errorDetails);
            }
        }

        @Override
        public void endOfStream() {
            if (!ended) {
                ended = true;
                sink.endOfStream();
            }
        }
    }
}
