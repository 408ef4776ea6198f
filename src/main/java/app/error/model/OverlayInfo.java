/*
 * An enabled flag plus a boxed visibility that stays null until set.
 */
package app.error.model;

public class OverlayInfo {
    public boolean enabled;
    public Integer visibility;
}
