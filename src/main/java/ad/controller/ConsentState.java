/*
 * Three-valued user consent; value is the number AdRequest.hashCode mixes in.
 */
package ad.controller;

public enum ConsentState {
    UNSPECIFIED(0),
    FALSE(1),
    TRUE(2);

    public final int value;

    ConsentState(int value) {
        this.value = value;
    }
}
