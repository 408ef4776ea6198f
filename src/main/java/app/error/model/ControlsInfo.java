/*
 * Mutable holder whose images field is null until assigned, not an empty list.
 */
package app.error.model;

import java.util.List;

/**
 * Seek bar and time label, with image buttons drawn beside them.
 */
public class ControlsInfo {
    public ViewTrigger trigger;
    public Position position;
    public List<ImageInfo> images;
}
