/*
 * Plain field holder. muted is a Boolean, so null means no value was given.
 */
package app.error.model;

/**
 * The mute button; muted is the value it applies.
 */
public class BottomButton {
    public ImageInfo image;
    public Position position;
    public Anchor anchor;
    public ViewTrigger trigger;
    public Boolean muted;
}
