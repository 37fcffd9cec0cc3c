package berserker.android.apps.ftpdroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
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

	/**
	 * The store's answer to the app's inventory query once the upgrade is bought. The option
	 * saved before a launch does not last: the billing stand-in's empty inventory clears it.
	 */
	private static void buyUpgrade(MainActivity activity) {
		activity.billingObserver.a(new com.android.vending.b.n(0, "Inventory refresh successful."),
				new com.android.vending.b.o() {
					@Override
					public boolean b(String sku) {
						return sku.equals("1");
					}
				});
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void boughtUpgradeShowsTheTransfersPageWithoutAd() {
		MainActivity activity = launchWithoutShowcase();
		buyUpgrade(activity);
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.main_activity_fragments_content)).getAdapter().getCount());
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.main_activity_custom_content)).getChildCount());
	}

	@Test
	public void logAndTransferLinesReachTheirPagesAndMarkThemUntilSeen() {
		LogBuffer.getInstance().clear();
		MainActivity activity = launchWithoutShowcase();
		buyUpgrade(activity);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_activity_fragments_content);
		Logger.getInstance().log(Log.INFO, "FTPDroid", "[INFO] (?@127.0.0.1) New connection from 127.0.0.1");
		LogBuffer.getInstance().addMessage("1797405214 6b223a19.16fc alice 127.0.0.1 U 4 5 /tmp/alice/up.txt");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Log *", pager.getAdapter().getPageTitle(1));
		assertEquals("Transfers *", pager.getAdapter().getPageTitle(2));

		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Log", pager.getAdapter().getPageTitle(1));
		assertTrue(texts(activity.findViewById(R.id.main_log_fragment_logs)).contains("New connection from 127.0.0.1"));
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Transfers", pager.getAdapter().getPageTitle(2));
		assertTrue(texts(activity.findViewById(R.id.main_transfers_fragment_transfers)).contains("alice@127.0.0.1"));
	}

	@Test
	public void drawerItemsOpenOptionsUsersAndHelp() {
		MainActivity activity = launchWithoutShowcase();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		Class<?>[] screens = { OptionsActivity.class, UsersActivity.class, HelpActivity.class };
		for (int i = 0; i < screens.length; i++) {
			drawer.performItemClick(drawer.getChildAt(i), i, i);
			assertEquals(screens[i].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private static ShowcaseView showcase(MainActivity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ShowcaseView) {
				return (ShowcaseView) content.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void firstRunShowcaseClosesAndIsNotShownAgain() {
		ShowcaseView showcase = showcase(launch());
		showcase.getChildAt(2).performClick();
		assertNull(showcase(controller.get()));
		controller.pause().stop().destroy();
		assertNull(showcase(launch()));
	}

	@Test
	public void licenceRefusalLeavesTheFreeVersionWithItsMessage() {
		MainActivity activity = launchWithoutShowcase();
		assertTrue(texts(activity.findViewById(android.R.id.content))
				.contains(activity.getString(R.string.pro_version_license_check_error)));
		assertFalse(OptionsStore.isOptionEnabled(activity));
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.main_activity_fragments_content)).getAdapter().getCount());
		assertNotNull(activity.findViewById(R.id.adView));
	}
}
