/*
 * Declares a listener type that has no methods.
 */
package d.ads.sdk.model.load;

public interface AdLoadListener {
}
