/*
 * Caching choice for an ad, either DEFAULT or UNTIL_IMPRESSION.
 */
package ad.controller.error.data;

public enum CachePolicy {
    DEFAULT,
    UNTIL_IMPRESSION
}
