/*
 * Closes the upgrade dialog when its cancel button is tapped and does nothing else.
 */
package berserker.android.apps.ftpdroid;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;

	CancelClickListener(UpgradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
