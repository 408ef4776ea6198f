/*
 * Adds one center overlay field to the inherited PagedStateSpec fields.
 */
package app.error.model;

/**
 * PagedStateSpec with the swappable center overlay.
 */
public class CenterOverlayStateSpec extends PagedStateSpec {
    public CenterInfo centerInfo;
}
