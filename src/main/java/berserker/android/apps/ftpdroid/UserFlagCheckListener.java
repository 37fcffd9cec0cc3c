/*
 * Forwards each checked-state change of a box to a VisibilityAnimator's animateVisibility, so the
 * box state drives the animated visibility of part of the user form.
 */
package berserker.android.apps.ftpdroid;

import android.widget.CompoundButton;

import berserker.android.corelib.VisibilityAnimator;

class UserFlagCheckListener implements CompoundButton.OnCheckedChangeListener {
	final UsersActivity activity;
	private final VisibilityAnimator setter;

	UserFlagCheckListener(UsersActivity activity, VisibilityAnimator setter) {
		this.activity = activity;
		this.setter = setter;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		this.setter.animateVisibility(isChecked);
	}
}
