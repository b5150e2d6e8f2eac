// Stand-in for the Vungle SDK's stored item (an ad service, not rebuilt here): an id with string values.
package com.vungle.warren.d;

import java.util.HashMap;
import java.util.Map;

public class k {
    public final String id;
    public final Map<String, String> values = new HashMap<>();

    public k(String id) {
        this.id = id;
    }

    public void a(String key, String value) {
        values.put(key, value);
    }
}
