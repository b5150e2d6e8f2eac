// Stand-in for the Vungle SDK's database helper (an ad service, not rebuilt here): only its exception.
package com.vungle.warren.persistence;

public class DatabaseHelper {
    /** The store's exception. */
    public static class DBException extends Exception {
    }
}
