/*
 * Wraps the shared ObjectMapper for string maps. read parses with a MapTypeToken built from this
 * owner, write serialises any string map, and both pass Jackson's IOException up to the caller.
 */
package com.altetra.cxensesdk.model;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the flat string maps stored as an event's JSON.
 */
public final class MapTypeTokenOwner {
    private final ObjectMapper mapper;

    public MapTypeTokenOwner(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public HashMap<String, String> read(String json) throws IOException {
        return mapper.readValue(json, new MapTypeToken(this));
    }

    public String write(Map<String, String> map) throws IOException {
        return mapper.writeValueAsString(map);
    }
}
