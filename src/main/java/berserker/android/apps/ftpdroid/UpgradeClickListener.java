/*
 * Closes the upgrade dialog and, if the dialog still has a context, starts PurchaseActivity with
 * the payload the dialog took from its activity.
 */
package berserker.android.apps.ftpdroid;

import android.content.Context;
import android.view.View;

class UpgradeClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;

	UpgradeClickListener(UpgradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();

		Context context = this.dialog.getContext();

		if (context != null) {
			context.startActivity(PurchaseActivity.newIntent(context, this.dialog.payload));
		}
	}
}
