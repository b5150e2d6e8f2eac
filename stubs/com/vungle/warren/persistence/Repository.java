// Stand-in for the Vungle SDK's repository (an ad service, not rebuilt here): cookies are kept in
// memory by id.
package com.vungle.warren.persistence;

import com.vungle.warren.model.Cookie;

import java.util.HashMap;
import java.util.Map;

public class Repository {
    public final Map<String, Cookie> items = new HashMap<>();

    /** Saves the cookie by its id. */
    public void save(Cookie item) throws DatabaseHelper.DBException {
        items.put(item.id, item);
    }
}
