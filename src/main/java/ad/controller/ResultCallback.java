/*
 * Generic one-method callback; PlaybackEventForwarder implements it raw and receives an Object.
 */
package ad.controller;

public interface ResultCallback<T> {
    void onResult(T result);
}
