// Stand-in for the class the Flutter tool generates (io.flutter.plugins): it registers the Dart
// packages' plugins. The app uses none, so it registers nothing.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
