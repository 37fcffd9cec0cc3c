/*
 * Icon sides for MessageBar.setIcon; LEFT is the only one.
 */
package berserker.android.uilib.messagebar;

/**
 * The side of a MessageBar's text its icon stands on.
 */
public enum MessageGravity {
	LEFT
}
