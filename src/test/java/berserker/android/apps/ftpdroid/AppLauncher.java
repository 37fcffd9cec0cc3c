/*
 * Mixes Robolectric's main looper with real sleeps: every wait pumps the looper and sleeps in
 * turn, so main-thread work posted by the app runs while real time passes. Preferences go in
 * first, then the service is wired into binding before MainActivity is built.
 */
package berserker.android.apps.ftpdroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here (README): does Android's part only. Creates FTPService and binds
 * it, launches MainActivity, presses Start, prints the status pane, keeps the server up for
 * -Dseconds (default 60), presses Stop. Options: -Dport (default 2121), -Droot (anonymous root).
 * Run with: mvn -B -q test -Dtest=AppLauncher -Dseconds=120
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FtpPreferences prefs = new FtpPreferences(app);
		// Stored as a string; System.getProperty falls back to "2121" when -Dport is absent.
		prefs.portPref().setAndCommit(System.getProperty("port", "2121"));
		prefs.wifiRequiredPref().setAndCommit(false);
		String root = System.getProperty("root");
		if (root != null) {
			prefs.anonymousHomeDirectory().setAndCommit(root);
		}
		FTPService service = Robolectric.setupService(FTPService.class);
		Intent intent = new Intent(app, FTPService.class);
		// Robolectric does not bind services by itself; this registers the service's own binder
		// for that component, so a bindService call for it receives that binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FTPService.class), service.onBind(intent));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.main_activity_menu_start_stop);
		waitFor(activity, true);
		System.out.println("Status: " + text(activity, R.id.service_status_label) + " " + text(activity, R.id.address_value));
		System.out.println("Anonymous root: " + prefs.anonymousHomeDirectory().getValue());
		// Seconds from -Dseconds become a deadline in milliseconds: 120 gives now plus 120000.
		long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("seconds", "60"));
		// Also ends early once isDaemonRunning reports false.
		while (System.currentTimeMillis() < end && activity.isDaemonRunning()) {
			// Runs main-looper work due in the next 200 ms of Robolectric's clock, then sleeps as
			// long in real time.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			Thread.sleep(200);
		}
		shadowOf(activity).clickMenuItem(R.id.main_activity_menu_start_stop);
		waitFor(activity, false);
		System.out.println("Status: " + text(activity, R.id.service_status_label) + " " + text(activity, R.id.address_value));
	}

	private static void waitFor(MainActivity activity, boolean running) throws InterruptedException {
		// Up to 100 tries of 100 ms, about ten seconds, after which it returns without failing.
		for (int i = 0; i < 100 && activity.isDaemonRunning() != running; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle so work posted after the state change runs before the labels are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
