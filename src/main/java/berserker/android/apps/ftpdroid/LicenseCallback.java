/*
 * Turns the three outcomes of a license check into a message id and an icon. It posts them to the
 * activity's handler as a LicenseMessageRunnable, so the UI work runs on the handler's thread, not
 * the caller's. Only the no-argument a() also stores the option as enabled.
 */
package berserker.android.apps.ftpdroid;

class LicenseCallback 
	implements com.android.vending.licensing.l {
	
	final MainActivity activity;
	private com.android.vending.licensing.u policy;

	public LicenseCallback(MainActivity activity, com.android.vending.licensing.u policy) {
		this.activity = activity;
		this.policy = policy;
	}

	private void showLicenseMessage(
			final Integer messageId,
			final Integer iconId) {
		activity.handler.post(
			new LicenseMessageRunnable(
				this,
				messageId,
				iconId));
	}

	@Override
	public void a() {
		OptionsStore.saveOption(
			activity,
			true);
		showLicenseMessage(
				R.string.pro_version_upgraded,
				R.drawable.info_light);		
	}

	@Override
	public void a(com.android.vending.licensing.m reason) {
		showLicenseMessage(
				R.string.pro_version_license_check_error,
				R.drawable.error_light);
	}

	@Override
	public void b() {
		// A message is shown only when policy reports NOT_LICENSED. Otherwise the id is null, so
		// the runnable skips the message but still calls applyFreeVersion.
		showLicenseMessage(
				(policy != null && 
				policy.b() == com.android.vending.licensing.r.NOT_LICENSED) 
					? Integer.valueOf(R.string.pro_version_license_check_error)
					: null,
				R.drawable.error_light);		
	}
}
