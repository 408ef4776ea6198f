package jp.galvotra.googirlplus;

import io.flutter.plugin.common.EventChannel;

public final class AdListStreamHandler implements EventChannel.StreamHandler {
    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // setEventSink stores this in the list sink, and cancel resets it to null, so readers must
        // expect null.
        MainActivity.companion.setEventSink(events);
    }
    @Override
    public void onCancel(Object arguments) {
        MainActivity.companion.setEventSink(null);
    }
}
