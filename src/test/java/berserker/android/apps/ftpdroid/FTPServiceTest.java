package berserker.android.apps.ftpdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import berserker.android.corelib.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FTPServiceTest {
	final Application app = RuntimeEnvironment.getApplication();
	final Callback callback = new Callback();
	FTPService service;
	String port;

	static class Callback extends ServerCallbackStub {
		final List<Boolean> states = new ArrayList<Boolean>();
		public void onStateChanged(boolean started) { states.add(started); }
		public void onStarted() {}
		public void onMessage(int level, String message) {}
	}

	/** Preferences for a free port of 127.0.0.1, anonymous root a new world-writable folder; returns the port. */
	static String configure(Context context) throws Exception {
		String port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = String.valueOf(socket.getLocalPort());
		}
		File root = Files.createTempDirectory("anon").toFile();
		Files.setPosixFilePermissions(root.toPath(), PosixFilePermissions.fromString("rwxrwxrwx"));
		context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putString("ftp_port", port)
				.putString("ftp_bind_address", "127.0.0.1").putString("ftp_anonymous_home_directory", root.getPath()).commit();
		return port;
	}

	ServerControl bind() throws Exception {
		port = configure(app);
		service = Robolectric.setupService(FTPService.class);
		ServerControl control = ServerControlStub.asInterface(service.onBind(new Intent(app, FTPService.class)));
		control.registerCallback(callback);
		return control;
	}

	static void connectWifi(Context context) throws Exception {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return output;
	}

	static void upload(String url) throws Exception {
		File file = File.createTempFile("upload", ".txt");
		Files.write(file.toPath(), "hello".getBytes());
		run("curl", "-s", "-T", file.getPath(), url);
	}

	static boolean loggerHas(String text) {
		for (int i = 0; i < Logger.getInstance().getEntryCount(); i++) {
			if (Logger.getInstance().getEntry(i).getMessage().contains(text)) return true;
		}
		return false;
	}

	static boolean transfersHave(String text) {
		for (int i = 0; i < LogBuffer.getInstance().size(); i++) {
			if (LogBuffer.getInstance().getEntry(i).getMessage().contains(text)) return true;
		}
		return false;
	}

	@After
	public void tearDown() {
		if (service != null) service.onDestroy();
	}

	@Test
	public void startServesAnonymousAndUserLoginsThenStops() throws Exception {
		connectWifi(app);
		final ServerControl control = bind();
		control.start();
		final PureFtpdController controller = service.getController();
		waitFor(() -> control.isRunning() && controller.isRunning());
		assertEquals(true, callback.states.get(0));

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("ftp://127.0.0.1:" + port, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		File home = Files.createTempDirectory("alice").toFile();
		run("chown", "1:1", home.getPath());
		FtpUser user = new FtpUser();
		user.username.setValue("alice");
		user.password.setValue(PureDB.crypt("secret"));
		user.homeDirectory.setValue(home.getPath());
		UserStore users = new UserStore(app, controller);
		users.add(user);
		users.save();
		assertTrue(controller.rebuildDatabase());

		String url = "ftp://127.0.0.1:" + port + "/";
		upload(url + "anon.txt");
		upload("ftp://alice:secret@127.0.0.1:" + port + "/alice.txt");
		assertTrue(new File(home, "alice.txt").exists());
		assertTrue(run("curl", "-s", "--list-only", url).contains("anon.txt"));
		waitFor(() -> transfersHave("/anon.txt") && transfersHave(" alice 127.0.0.1 U 5 "));
		waitFor(() -> loggerHas("(alice@127.0.0.1)"));

		int pid = Integer.parseInt(new String(Files.readAllBytes(new File(controller.getPidFile()).toPath())).trim());
		control.stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(control.isRunning());
		assertFalse(new File("/proc/" + pid).exists());
		assertEquals(false, callback.states.get(callback.states.size() - 1));
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
	}

	@Test
	public void secondStartStillFeedsTransfers() throws Exception {
		connectWifi(app);
		final ServerControl control = bind();
		for (final String name : new String[] {"first.txt", "second-with-a-longer-name.txt"}) {
			control.start();
			waitFor(() -> control.isRunning() && service.getController().isRunning());
			upload("ftp://127.0.0.1:" + port + "/" + name);
			waitFor(() -> transfersHave("/" + name));
			control.stop();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
