/*
 * An empty marker interface; Prefetcher takes and stores one.
 */
package ad.controller;

public interface RequestBuilder {
}
