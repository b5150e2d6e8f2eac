// Stand-in for the Vungle SDK's store (an ad service, not rebuilt here): items are kept in memory by id.
package com.vungle.warren.f;

import com.vungle.warren.d.k;

import java.util.HashMap;
import java.util.Map;

public class j {
    public final Map<String, k> items = new HashMap<>();

    /** Saves the item by its id. */
    public void a(k item) throws d_2.a_2 {
        items.put(item.id, item);
    }
}
