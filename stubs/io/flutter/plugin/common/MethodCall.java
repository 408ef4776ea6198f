// Stand-in for the Flutter embedding's MethodCall (io.flutter.plugin.common): a method name and its
// arguments as the Dart side sent them.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** null without arguments; the value under key when the arguments are a map. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        // Flutter's MethodCall also reads a JSONObject argument by key; here every argument that
        // is not a map throws.
        throw new ClassCastException();
    }
}
