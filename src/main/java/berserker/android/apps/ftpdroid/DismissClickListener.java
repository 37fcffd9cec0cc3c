/*
 * Shared dialog button handler that only closes the dialog it belongs to.
 */
package berserker.android.apps.ftpdroid;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
