// Stand-in for the Vungle SDK's cookie (an ad service, not rebuilt here): an id with string values.
package com.vungle.warren.model;

import java.util.HashMap;
import java.util.Map;

public class Cookie {
    public final String id;
    public final Map<String, String> values = new HashMap<>();

    public Cookie(String id) {
        this.id = id;
    }

    public void putValue(String key, String value) {
        values.put(key, value);
    }
}
