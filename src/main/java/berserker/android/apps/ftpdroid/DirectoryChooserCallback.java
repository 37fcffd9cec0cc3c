/*
 * Receives the text typed into the custom home directory input and passes it to the options
 * activity's setHomeDirectory; cancelling does nothing.
 */
package berserker.android.apps.ftpdroid;

import berserker.android.corelib.InputCallback;

class DirectoryChooserCallback implements InputCallback {
	final DirectoryDialogClickListener parent;

	DirectoryChooserCallback(DirectoryDialogClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onConfirmed(String result) {
		this.parent.parent.activity.setHomeDirectory(result);
	}
}
