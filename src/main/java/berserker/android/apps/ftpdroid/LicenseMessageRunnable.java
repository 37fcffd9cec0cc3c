/*
 * Shows an optional standard-style message on the activity, then calls applyFreeVersion.
 */
package berserker.android.apps.ftpdroid;

import berserker.android.uilib.messagebar.MessageStyle;

class LicenseMessageRunnable implements Runnable {
	
	final LicenseCallback owner;
	
	private final Integer messageId;
	private final Integer iconId;
	
	LicenseMessageRunnable(
			LicenseCallback owner,
			final Integer messageId,
			final Integer iconId) {
		this.owner = owner;
		this.messageId = messageId;
		this.iconId = iconId;
	}

	@Override
	public void run() {
		if (messageId != null) {
			MainActivity
				.createMessage(
					owner.activity, 
					MessageStyle.STANDARD, 
					messageId,
					iconId)
				.show();
		}
		// Runs even when messageId is null. Every license outcome ends here, including the one
		// that has just stored the option as enabled.
		owner.activity.applyFreeVersion();
	}
}
