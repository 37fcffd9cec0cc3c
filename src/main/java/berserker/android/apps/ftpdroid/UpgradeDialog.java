/*
 * Untitled dialog offering an upgrade, with its buttons wired to UpgradeClickListener and
 * CancelClickListener. Its payload is the name PurchaseActivity derives from the opening activity,
 * and it is later passed to the purchase screen.
 */
package berserker.android.apps.ftpdroid;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class UpgradeDialog extends Dialog {
	String payload = null;
	/**
	 * Chooses the title text: the pro upgrade text when true, the unlock text otherwise.
	 */
	private boolean proVersion = false;

	public UpgradeDialog(Activity activity, boolean proVersion, int theme) {
		super(activity, theme);

		this.payload = PurchaseActivity.getActivityName(activity);
		this.proVersion = proVersion;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature must be requested before setContentView, or the window rejects the
		// request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upgrade_dialog);
		((TextView) findViewById(R.id.upgrade_version_dialog_title))
				.setText(proVersion ? R.string.upgrade_version_dialog_pro : R.string.upgrade_version_dialog_unlock);
		((Button) findViewById(R.id.upgrade_version_dialog_upgrade)).setOnClickListener(new UpgradeClickListener(this));
		((Button) findViewById(R.id.upgrade_version_dialog_cancel)).setOnClickListener(new CancelClickListener(this));
	}
}
