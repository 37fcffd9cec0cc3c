/*
 * Constant switch for the ad network choice; no setting is ever read.
 */
package berserker.android.ads;

/**
 * Which ad network the free version shows. Tap for Tap has no API key set in the app, so AdMob
 * is used.
 */
public class AdConfig {
	public static boolean useTapForTap() {
		return false;
	}
}
