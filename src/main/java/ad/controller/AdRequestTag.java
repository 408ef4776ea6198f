package ad.controller;

/**
 * Marker interface with no members; implementing it adds no behavior.
 */
public interface AdRequestTag {
}
