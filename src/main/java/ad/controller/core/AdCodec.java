package ad.controller.core;

/**
 * Codec between the ad server's JSON and the model.
 */
public interface AdCodec {
}
