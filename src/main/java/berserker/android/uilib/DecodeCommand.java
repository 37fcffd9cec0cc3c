/*
 * Commands for a decoding thread's state; CANCEL is the only one defined.
 */
package berserker.android.uilib;

public enum DecodeCommand {
	CANCEL
}
