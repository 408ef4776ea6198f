/*
 * Jackson type token for a HashMap of String to String that also keeps the owner passed at
 * construction.
 */
package com.altetra.cxensesdk.model;

import java.util.HashMap;

// Type token for HashMap<String, String>
class MapTypeToken extends com.fasterxml.jackson.core.type.TypeReference<HashMap<String, String>> {
    final MapTypeTokenOwner owner;

    MapTypeToken(MapTypeTokenOwner owner) {
        this.owner = owner;
    }
}
