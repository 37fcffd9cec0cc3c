package berserker.android.apps.ftpdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		OptionsStore.saveOption(app, false);
	}

	private static String message() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void upgradeDialogOpensThePurchaseWhichEndsUnpaid() {
		HelpActivity caller = Robolectric.buildActivity(HelpActivity.class).setup().get();
		FTPApplication.showUpgradeDialog(caller, false);
		UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.upgrade_version_dialog_upgrade).performClick();
		assertFalse(dialog.isShowing());
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());

		PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
		purchase.findViewById(R.id.purchase_activity_button_upgrade_now).performClick();
		assertEquals(purchase.getString(R.string.error_in_app_billing_purchase_error, "Billing is not available on this device."), message());
		assertFalse(OptionsStore.isOptionEnabled(app));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HelpActivity.class.getName(), shadowOf(purchase).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void completedPurchaseTurnsTheOptionOn() {
		PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
		purchase.mPurchaseFinishedListener.a(new com.android.vending.b.n(0, "OK"), new com.android.vending.b.p("1"));
		assertTrue(OptionsStore.isOptionEnabled(app));
		assertEquals(purchase.getString(R.string.purchase_activity_message_purchase_completed), message());
	}
}
