package berserker.android.apps.ftpdroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import berserker.android.corelib.Logger;
import berserker.android.uilib.showcaseview.ShowcaseView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final FtpPreferences prefs = new FtpPreferences(app);
	private ActivityController<MainActivity> controller;
	private FTPService service;

	@Before
	public void freeVersion() {
		// OptionsStore caches the option in a static that outlives each test's application.
		OptionsStore.saveOption(app, false);
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	private MainActivity launch() {
		Intent intent = new Intent(app, FTPService.class);
		service = Robolectric.setupService(FTPService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, FTPService.class), service.onBind(intent));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	private MainActivity launchWithoutShowcase() {
		prefs.showcaseMainActivityPref().setAndCommit(false);
		return launch();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder result = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				result.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return result.toString();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startAndStopFromTheMenuShowInTheStatusPane() throws Exception {
		String port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = String.valueOf(socket.getLocalPort());
		}
		File home = Files.createTempDirectory("anon", PosixFilePermissions.asFileAttribute(
				PosixFilePermissions.fromString("rwxr-xr-x"))).toFile();
		prefs.portPref().setAndCommit(port);
		prefs.bindAddressPref().setAndCommit("127.0.0.1");
		prefs.wifiRequiredPref().setAndCommit(false);
		prefs.anonymousHomeDirectory().setAndCommit(home.getPath());
		MainActivity activity = launchWithoutShowcase();
		assertEquals("Stopped", text(activity, R.id.service_status_label));
		assertEquals("-", text(activity, R.id.address_value));

		shadowOf(activity).clickMenuItem(R.id.main_activity_menu_start_stop);
		waitFor(() -> text(activity, R.id.service_status_label).equals("Running"));
		assertEquals("ftp://" + FtpPreferences.getDeviceIpAddress(app) + ":" + port,
				text(activity, R.id.address_value));
		waitFor(() -> service.getController().isRunning());

		shadowOf(activity).clickMenuItem(R.id.main_activity_menu_start_stop);
		waitFor(() -> text(activity, R.id.service_status_label).equals("Stopped"));
		assertEquals("-", text(activity, R.id.address_value));
	}
}
