package ad.controller;

import ad.controller.core.model.AdData;

public class StubListener implements AdCallbacks {

    /**
     * throw null raises a NullPointerException on every call.
     */
    public AdData.CreativeType getCreativeType() {
        throw null;
    }
}
