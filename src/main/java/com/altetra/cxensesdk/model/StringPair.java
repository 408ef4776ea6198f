package com.altetra.cxensesdk.model;

/**
 * A Key/Value pair of strings.
 */
public final class StringPair extends Pair<String, String> {
}
