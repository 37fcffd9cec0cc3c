package berserker.android.apps.ftpdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventsReceiverTest {
	final Application app = RuntimeEnvironment.getApplication();

	/** Sends the action as the widget does and hands the service intent the receiver starts to the service, as Android does. */
	Intent send(String action, FTPService service) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedService();
		if (service != null) {
			service.onStartCommand(intent, 0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return intent;
	}

	@After
	public void tearDown() {
		OptionsStore.saveOption(app, false);
	}

	@Test
	public void startActionInFreeVersionAsksForProVersion() {
		OptionsStore.saveOption(app, false);
		assertNull(send(EventsReceiver.getStartAction(), null));
		assertEquals(app.getString(R.string.warning_pro_version_required), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startAndStopActionsDriveServiceInPaidVersion() throws Exception {
		OptionsStore.saveOption(app, true);
		FTPServiceTest.configure(app);
		final FTPService service = Robolectric.setupService(FTPService.class);
		try {
			Intent start = send(EventsReceiver.getStartAction(), service);
			assertTrue(start.getBooleanExtra("START", false));
			assertEquals(app.getString(R.string.errors_no_wifi_connection), ShadowToast.getTextOfLatestToast());
			assertFalse(service.isRunning());

			FTPServiceTest.connectWifi(app);
			send(EventsReceiver.getStartAction(), service);
			FTPServiceTest.waitFor(() -> service.isRunning() && service.getController().isRunning());
			assertTrue(send(EventsReceiver.getStopAction(), service).getBooleanExtra("STOP", false));
			assertFalse(service.isRunning());
			assertFalse(service.getController().isRunning());
		} finally {
			service.onDestroy();
		}
	}
}
