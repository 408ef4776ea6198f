/*
 * Empty marker type; BannerAdController receives one as its renderer argument.
 */
package ad.controller;

public interface AdRendererHost {
}
