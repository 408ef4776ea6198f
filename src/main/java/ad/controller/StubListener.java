/*
 * Implements AdCallbacks with a getCreativeType that throws a NullPointerException when called.
 */
package ad.controller;


public class StubListener implements AdCallbacks {

    public CreativeType getCreativeType() {
        throw null;
    }
}
