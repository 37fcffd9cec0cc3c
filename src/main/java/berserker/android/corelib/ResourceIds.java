/*
 * Holds fixed integer resource identifiers for two buttons and a preference entry, assigned once
 * in the static initializer.
 */
package berserker.android.corelib;

public final class ResourceIds {
	public static final int button_cancel;
    public static final int button_ok;

    public static final int preference_market_link_summary;
    public static final int preference_market_link_title;

    static {
    	button_cancel = 2131099681;
    	button_ok = 2131099680;
        preference_market_link_summary = 2131099683;
        preference_market_link_title = 2131099682;
    }
}
