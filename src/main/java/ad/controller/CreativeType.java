/*
 * Kind of creative a layout holds, each with a fixed integer value.
 */
package ad.controller;

public enum CreativeType {
    NOT_LOADED(0),
    MOVIE(1),
    IMAGE(2);

    public final int value;

    CreativeType(int value) {
        this.value = value;
    }
}
