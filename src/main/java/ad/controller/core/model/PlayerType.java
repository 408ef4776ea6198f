/*
 * Two player kinds, named for a fully or a partially cached movie.
 */
package ad.controller.core.model;

public enum PlayerType {
    FULL_CACHE_PLAYER,
    PARTIAL_CACHE_PLAYER
}
