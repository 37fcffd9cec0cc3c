/*
 * The two outcomes of an input dialog: cancelled, or confirmed with text.
 */
package berserker.android.corelib;

/**
 * Told the outcome of CoreUtils.showInputDialog.
 */
public interface InputCallback {
	public void onCancelled();

	public void onConfirmed(String result);
}
