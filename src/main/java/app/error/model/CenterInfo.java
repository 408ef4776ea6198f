/*
 * Plain field holder for two images with a position, anchor and trigger.
 */
package app.error.model;

public class CenterInfo {
    public ImageInfo primaryImage;
    public ImageInfo secondaryImage;
    public Position position;
    public Anchor anchor;
    public ViewTrigger trigger;
}
