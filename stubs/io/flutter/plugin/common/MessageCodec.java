// Stand-in for the Flutter embedding's MessageCodec (io.flutter.plugin.common). The app names it
// only as a type; values cross the stand-in's channels as they are.
package io.flutter.plugin.common;

/**
 * Declares none of Flutter's encodeMessage and decodeMessage, so nothing is encoded.
 */
public interface MessageCodec<T> {
}
