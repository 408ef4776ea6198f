package ad.controller;

/**
 * The store of ads and settings on disk; FileCacheStore implements it.
 */
public interface AdStore {
}
