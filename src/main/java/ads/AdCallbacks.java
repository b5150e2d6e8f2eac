/*
 * Declares the callbacks ad code uses to report closes, rewards, native content, interstitial
 * state and offerwall credits.
 */
package ads;

public interface AdCallbacks {
	void lanviTecClose();
	void videoRewarded();
	void sendNativeAdContent(String contentUrl);
	public void nativeInterstitialOpen();
	public void nativeInterstitialClose();
	public void onOfferwallAdCredited(int _quantity, int _totalCurrency, boolean _success);
}
