package berserker.android.apps.ftpdroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import berserker.android.corelib.CoreUtils;
import berserker.android.uilib.AboutDialog;
import berserker.android.uilib.DirectoryPicker;
import berserker.android.uilib.FilePicker;
import berserker.util.FileUtils;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {
	private final FtpPreferences prefs = new FtpPreferences(RuntimeEnvironment.getApplication());
	private OptionsActivity activity;
	private FTPService service;

	@After
	public void tearDown() {
		OptionsStore.saveOption(RuntimeEnvironment.getApplication(), false);
		if (service != null) {
			service.stopServer();
		}
	}

	private OptionsActivity open() {
		return activity = Robolectric.buildActivity(OptionsActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Preference click(String key) {
		Preference preference = activity.findPreference(key);
		preference.performClick(activity.getPreferenceScreen());
		idle();
		return preference;
	}

	private void type(String key, String text) {
		EditTextPreference preference = (EditTextPreference) click(key);
		preference.getEditText().setText(text);
		((AlertDialog) preference.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private String summary(String key) {
		return String.valueOf(activity.findPreference(key).getSummary());
	}

	private void choose(String key, int item) {
		click(key);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	/** Runs the picker the screen started on the user's row clicks (".." or a name) and hands its result back. */
	private void pick(Class<? extends Activity> type, int requestCode, String... rows) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		Activity picker = Robolectric.buildActivity(type, started.intent).setup().get();
		ListView list = (ListView) picker.findViewById(android.R.id.list);
		for (String row : rows) {
			int position = 0;
			while (!row.equals(list.getAdapter().getItem(position))) {
				position++;
			}
			shadowOf(list).performItemClick(position);
		}
		if (type == DirectoryPicker.class) {
			((ViewGroup) list.getParent()).getChildAt(2).performClick();
		}
		shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	private String lastBar() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString();
	}

	private int startServer() throws Exception {
		File root = Files.createTempDirectory("anon", PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwxr-xr-x"))).toFile();
		new File(root, "seen").createNewFile();
		prefs.anonymousHomeDirectory().setAndCommit(root.getPath());
		prefs.wifiRequiredPref().setAndCommit(false);
		prefs.bindAddressPref().setAndCommit("127.0.0.1");
		int port = freePort();
		prefs.portPref().setAndCommit(String.valueOf(port));
		service = Robolectric.setupService(FTPService.class);
		service.startServer(false);
		assertTrue(listening(port));
		return port;
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static boolean listening(int port) throws Exception {
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return true;
			} catch (Exception e) {
				Thread.sleep(100);
				idle();
			}
		}
		return false;
	}

	private static String curl(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("curl", "-sS", "--list-only"));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		return process.waitFor() + " " + output;
	}

	@Test
	public void opensWithEveryEntryAndTheLinks() {
		assertTrue(prefs.getPreferences().contains("ftp_log_enabled"));
		open();
		assertEquals(activity.getString(R.string.options_activity_header_label), activity.getSupportActionBar().getTitle());
		assertEquals(prefs.portPref().getValue(), summary("ftp_port"));
		assertEquals(FtpPreferences.getDefaultHomeDirectory(), summary("ftp_anonymous_home_directory_chooser"));
		assertFalse(activity.findPreference("ftp_bandwidth_limit_download").isEnabled());
		PreferenceGroup links = (PreferenceGroup) activity.findPreference("preference_category_links");
		assertEquals(2, links.getPreferenceCount());
		links.getPreference(0).performClick(activity.getPreferenceScreen());
		assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
	}

	@Test
	public void portChangeShowsItsSummaryAndRestartsTheRunningServer() throws Exception {
		int oldPort = startServer();
		open();
		int newPort = freePort();
		type("ftp_port", String.valueOf(newPort));
		assertEquals(String.valueOf(newPort), summary("ftp_port"));
		assertEquals(String.valueOf(newPort), prefs.portPref().getValue());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(listening(newPort));
		try (Socket socket = new Socket("127.0.0.1", oldPort)) {
			fail("old port still open");
		} catch (java.net.ConnectException expected) {
		}
	}

	@Test
	public void homeFolderChoices() throws Exception {
		open();
		prefs.anonymousHomeDirectory().setAndCommit("/");
		choose("ftp_anonymous_home_directory_chooser", 0);
		assertEquals(CoreUtils.getExternalStoragePath(), prefs.anonymousHomeDirectory().getValue());
		choose("ftp_anonymous_home_directory_chooser", 1);
		assertEquals("/", summary("ftp_anonymous_home_directory_chooser"));

		File folder = Files.createTempDirectory("home").toFile();
		prefs.anonymousHomeDirectory().setAndCommit(new File(folder, "sub").getPath());
		new File(folder, "sub").mkdir();
		choose("ftp_anonymous_home_directory_chooser", 2);
		pick(DirectoryPicker.class, 1001, "..");
		assertEquals(folder.getPath(), prefs.anonymousHomeDirectory().getValue());
		assertEquals(folder.getPath(), summary("ftp_anonymous_home_directory_chooser"));

		String noFolder = folder.getPath() + "/none";
		choose("ftp_anonymous_home_directory_chooser", 3);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(folder.getPath(), ((EditText) shadowOf(input).getView()).getText().toString());
		((EditText) shadowOf(input).getView()).setText(noFolder);
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(activity.getString(R.string.error_invalid_directory, noFolder), ShadowToast.getTextOfLatestToast());
		assertEquals(noFolder, summary("ftp_anonymous_home_directory_chooser"));
	}

	@Test
	public void paidTlsModeAndCertificateImportReachTheServer() throws Exception {
		OptionsStore.saveOption(RuntimeEnvironment.getApplication(), true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File storage = new File(CoreUtils.getExternalStoragePath());
		storage.mkdirs();
		Process openssl = new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "1",
				"-subj", "/CN=localhost", "-keyout", storage + "/key", "-out", storage + "/crt").start();
		assertEquals(0, openssl.waitFor());
		FileUtils.writeFile(storage + "/both.pem", FileUtils.readFile(storage + "/key") + FileUtils.readFile(storage + "/crt"));
		FileUtils.writeFile(storage + "/empty.pem", "");
		open();
		assertFalse(activity.findPreference("ftp_tls_certificate").isEnabled());

		choose("ftp_tls_chooser", 1);
		assertEquals("1", prefs.tlsModePref().getValue());
		click("ftp_tls_certificate");
		pick(FilePicker.class, 1000, "both.pem");
		assertEquals(activity.getString(R.string.info_certificate_file_imported), lastBar());
		click("ftp_tls_certificate");
		pick(FilePicker.class, 1000, "empty.pem");
		assertEquals(activity.getString(R.string.error_tls_certificate_invalid, storage + "/empty.pem"), lastBar());

		int port = startServer();
		String url = "ftp://127.0.0.1:" + port + "/";
		assertTrue(curl("--ssl-reqd", "-k", url).matches("(?s)0 .*seen.*"));
		assertTrue(curl(url).matches("(?s)0 .*seen.*"));
	}

	@Test
	public void bandwidthSummaries() {
		open();
		click("ftp_bandwidth_limit_enabled");
		assertTrue(activity.findPreference("ftp_bandwidth_limit_download").isEnabled());
		type("ftp_bandwidth_limit_download", "512");
		assertEquals(activity.getString(R.string.preference_ftp_bandwidth_limit_enabled, "512"), summary("ftp_bandwidth_limit_download"));
		type("ftp_bandwidth_limit_download", "");
		assertEquals(activity.getString(R.string.preference_ftp_bandwidth_limit_disabled), summary("ftp_bandwidth_limit_download"));
	}

	@Test
	public void resetClearsTheSettings() {
		open();
		type("ftp_port", "2345");
		click("ftp_log_enabled");
		shadowOf(activity).clickMenuItem(R.id.options_activity_menu_reset);
		assertEquals(2, prefs.getPreferences().getAll().size());
		assertEquals(false, prefs.showcaseMainActivityPref().getValue());
		assertEquals(1, prefs.optionsLaunchNumberPref().getValue());
		assertTrue(activity.isFinishing());
		assertEquals(OptionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void freeVersionOffersTheUpgrade() {
		open();
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertEquals(1, prefs.optionsLaunchNumberPref().getValue());
		Preference upgrade = activity.getPreferenceScreen().getPreference(0);
		assertEquals(activity.getString(R.string.preference_upgrade_title), upgrade.getTitle());

		click("ftp_tls_chooser");
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.findPreference("ftp_tls_certificate").isEnabled());
		upgrade.performClick(activity.getPreferenceScreen());
		Intent purchase = shadowOf(activity).getNextStartedActivity();
		assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
	}
}
