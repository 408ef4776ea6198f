// Stand-in for the Flutter v1 embedding's PluginRegistry (io.flutter.plugin.common), with the one
// Registrar member the app calls.
package io.flutter.plugin.common;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        PlatformViewRegistry platformViewRegistry();
    }
}
