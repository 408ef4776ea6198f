/*
 * Groups an overlay button's image, its per-orientation position, its anchor and its trigger.
 */
package app.error.model;

public class TopButton {
    public ImageInfo image;
    public Position position;
    public Anchor anchor;
    public ViewTrigger trigger;
}
