/*
 * Pairs a pending command with the decoder options in use; both start null.
 */
package berserker.android.uilib;

import android.graphics.BitmapFactory;

/**
 * Cancel state of one decoding thread, kept by CancelManager.
 */
class DecodeState {
	DecodeCommand command = null;
	BitmapFactory.Options decoder = null;
}
