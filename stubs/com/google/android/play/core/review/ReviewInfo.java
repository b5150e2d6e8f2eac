// Stand-in for Play's in-app review ReviewInfo (a store service, not rebuilt here).
package com.google.android.play.core.review;

public class ReviewInfo {
}
