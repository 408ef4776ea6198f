package jp.galvotra.googirlplus;

import io.flutter.plugin.common.EventChannel;

public final class AdListStreamHandler implements EventChannel.StreamHandler {
    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Cancel resets the list sink to null, so readers must expect null.
        MainActivity.companion.setListEventSink(events);
    }
    @Override
    public void onCancel(Object arguments) {
        MainActivity.companion.setListEventSink(null);
    }
}
