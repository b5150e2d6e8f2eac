// Stand-in for the Vungle SDK's database helper (an ad service, not rebuilt here): only its exception.
package com.vungle.warren.f;

public class d_2 {
    /** The store's exception. */
    public static class a_2 extends Exception {
    }
}
