/*
 * Holds three colour strings; LayoutSpec.parse leaves any colour that is absent as null.
 */
package app.model.style;

/**
 * Colours of the count-down circle, as strings for ColorParser.
 */
public class CountdownStyle {
    public String backgroundColor;
    public String progressColor;
    public String trackColor;
}
