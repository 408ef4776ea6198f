// Stand-in for the Flutter v1 embedding's FlutterActivity (io.flutter.app), which no registry
// serves: onCreate shows one FlutterView, the messenger of the channels and the host of the
// platform views; registrarFor hands out registrars that share the activity's one view registry.
package io.flutter.app;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;

import java.util.HashSet;
import java.util.Set;

public class FlutterActivity extends Activity implements PluginRegistry {
    private final Set<String> pluginKeys = new HashSet<>();
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only creates and shows the view; Flutter's activity also starts the engine and runs the
        // Dart bundle in onCreate.
        flutterView = new FlutterView(this);
        setContentView(flutterView);
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        if (!pluginKeys.add(pluginKey)) {
            throw new IllegalStateException("Plugin key " + pluginKey + " is already in use");
        }
        return flutterView::getPlatformViewRegistry;
    }
}
