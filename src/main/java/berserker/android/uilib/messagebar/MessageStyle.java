/*
 * Each style carries the ARGB background colour MessageBar applies; the text stays white for every
 * style.
 */
package berserker.android.uilib.messagebar;

/**
 * The colours of a MessageBar: grey for a plain message, red for an error.
 */
public enum MessageStyle {
	STANDARD(0xF0333333),
	ERROR(0xF0B71C1C);

	final int backgroundColor;

	MessageStyle(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
