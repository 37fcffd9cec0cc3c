/*
 * Stores the TLS mode picked in the single-choice dialog as its index string, "0" to "2". It then
 * refreshes the summaries and closes the dialog. Any other index changes nothing but still
 * refreshes and closes.
 */
package berserker.android.apps.ftpdroid;

import android.content.DialogInterface;

class TlsChoiceClickListener implements DialogInterface.OnClickListener {
	final TlsModeClickListener parent;

	TlsChoiceClickListener(TlsModeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				parent.activity.settings.tlsModePref().setAndCommit("0");
				break;
			case 1:
				parent.activity.settings.tlsModePref().setAndCommit("1");
				break;
			case 2:
				parent.activity.settings.tlsModePref().setAndCommit("2");
				break;
		}

		parent.activity.updateSummaries();
		dialog.dismiss();
	}
}
