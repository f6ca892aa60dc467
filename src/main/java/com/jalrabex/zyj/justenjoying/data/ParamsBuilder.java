/*
 * Collects request parameters with chained put calls, starting from buildMap.
 */
package com.jalrabex.zyj.justenjoying.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of a request by chained put calls. build() hands out the map itself, a
 * HashMap the caller may still change (HttpUtils.postWithFile adds its own keys to it).
 */
public class ParamsBuilder {

    private Map<String, String> params = new HashMap<>();

    public static ParamsBuilder buildMap() {
        return new ParamsBuilder();
    }

    /**
     * A later put with the same key replaces the earlier value.
     */
    public ParamsBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        // Returns the live map, so puts on the builder after build also show up in the returned
        // map.
        return params;
    }
}
