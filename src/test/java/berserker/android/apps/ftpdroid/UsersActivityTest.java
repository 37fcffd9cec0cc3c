package berserker.android.apps.ftpdroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import berserker.util.FileUtils;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The users screen driven through its views: the add button, the action bar and action mode
 * items, the rows and the dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersActivityTest {
	final Application app = RuntimeEnvironment.getApplication();
	UsersActivity activity;
	FTPService service;

	@Before
	public void setUp() {
		OptionsStore.saveOption(app, false);
		new FtpPreferences(app).chrootEveryonePref().setAndCommit(false);
		activity = Robolectric.buildActivity(UsersActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		OptionsStore.saveOption(app, false);
		if (service != null)
			service.onDestroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the action bar or action mode item with that title. */
	void tapItem(int titleId) {
		withText(activity.getWindow().getDecorView(), app.getString(titleId)).performClick();
		idle();
	}

	/** Fills the open editor; null leaves a field as it is. */
	static Dialog fill(String... values) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] ids = { R.id.edit_user_dialog_account, R.id.edit_user_dialog_password,
				R.id.edit_user_dialog_confirm_password, R.id.edit_user_dialog_home_directory };
		for (int i = 0; i < values.length; i++)
			if (values[i] != null)
				((EditText) dialog.findViewById(ids[i])).setText(values[i]);
		return dialog;
	}

	Dialog ok(Dialog dialog) {
		dialog.findViewById(R.id.edit_user_dialog_ok).performClick();
		activity.waitForLoader();
		idle();
		return dialog;
	}

	void add(String name) {
		activity.addButton.performClick();
		assertFalse(ok(fill(name, "pw", "pw", "/tmp/" + name)).isShowing());
	}

	ListView list() {
		return (ListView) activity.findViewById(R.id.ftp_users_activity_users);
	}

	List<String> rows() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list().getChildCount(); i++)
			names.add(((TextView) list().getChildAt(i).findViewById(R.id.ftp_user_item_account)).getText().toString());
		return names;
	}

	String passwd() throws Exception {
		return FileUtils.readFile(activity.server.getPasswdFile());
	}

	void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		activity.waitForLoader();
		idle();
	}

	static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		return process.waitFor() + " " + output;
	}

	@Test
	public void addedAccountIsWrittenAndLogsInToTheRunningServer() throws Exception {
		FtpPreferences prefs = new FtpPreferences(app);
		try (ServerSocket socket = new ServerSocket(0)) {
			prefs.portPref().setAndCommit(String.valueOf(socket.getLocalPort()));
		}
		prefs.bindAddressPref().setAndCommit("127.0.0.1");
		prefs.wifiRequiredPref().setAndCommit(false);
		prefs.anonymousEnabledPref().setAndCommit(false);
		service = Robolectric.setupService(FTPService.class);
		service.startServer(false);
		File home = Files.createTempDirectory("home").toFile();
		FileUtils.writeFile(new File(home, "hello.txt").getPath(), "hi");
		assertEquals("0 ", run("chown", "-R", "1:1", home.getPath()));

		activity.addButton.performClick();
		Dialog dialog = fill("ann", "secret", "secret", home.getPath());
		dialog.findViewById(R.id.edit_user_dialog_advanced_options).performClick();
		dialog.findViewById(R.id.edit_user_dialog_home_directory_chroot).performClick();
		assertFalse(ok(dialog).isShowing());

		assertEquals(Arrays.asList("ann"), rows());
		assertTrue(passwd(), passwd().matches("ann:\\$6\\$[^:]+:1:1::" + home + "/\\./:{12}"));
		File pid = new File(service.getController().getPidFile());
		for (int i = 0; i < 300 && !pid.exists(); i++)
			Thread.sleep(100);
		String url = "ftp://ann:secret@127.0.0.1:" + prefs.portPref().getValue() + "/";
		String listing = run("curl", "-s", "--list-only", url);
		assertTrue(listing, listing.startsWith("0 ") && listing.contains("hello.txt"));
		assertFalse(run("curl", "-s", "--list-only", url.replace("secret", "wrong")).startsWith("0 "));
	}

	@Test
	public void dialogChecksKeepItOpenWithTheirToast() throws Exception {
		activity.addButton.performClick();
		String[][] entries = { { "", "pw", "pw" }, { "anné", "pw", "pw" }, { "ann", "", "" }, { "ann", "pw", "px" } };
		int[] messages = { R.string.edit_user_dialog_error_account_empty, R.string.edit_user_dialog_error_account_invalid,
				R.string.edit_user_dialog_error_password_empty, R.string.edit_user_dialog_error_password_not_match };
		for (int i = 0; i < entries.length; i++) {
			assertTrue(ok(fill(entries[i])).isShowing());
			assertEquals(app.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		assertEquals("", passwd());
	}

	@Test
	public void freeVersionRefusesASecondAccountAndPaidTakesIt() throws Exception {
		add("ann");
		activity.addButton.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);

		OptionsStore.saveOption(app, true);
		add("bob");
		assertEquals(Arrays.asList("ann", "bob"), rows());
		assertEquals(2, passwd().split("\r\n").length);
	}

	@Test
	public void editRenamesAndKeepsTheHash() throws Exception {
		add("ann");
		String hash = passwd().split(":")[1];
		list().performItemClick(list().getChildAt(0), 0, 0);
		assertFalse(ok(fill("bob")).isShowing());

		assertEquals(Arrays.asList("bob"), rows());
		assertTrue(passwd().startsWith("bob:" + hash + ":1:1::/tmp/ann:"));
	}

	@Test
	public void renameOntoAnExistingNameIsRefused() throws Exception {
		OptionsStore.saveOption(app, true);
		add("ann");
		add("bob");
		String before = passwd();
		list().performItemClick(list().getChildAt(1), 1, 1);
		Dialog dialog = ok(fill("ANN"));

		assertEquals(app.getString(R.string.ftpusers_account_already_exists, "ANN"), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.edit_user_dialog_ok).getVisibility());
		assertEquals(Arrays.asList("ann", "bob"), rows());
		assertEquals(before, passwd());
	}

	@Test
	public void deleteRemovesTheSelectedAccounts() throws Exception {
		OptionsStore.saveOption(app, true);
		add("ann");
		add("bob");
		add("cid");
		list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(0), 0, 0);
		list().performItemClick(list().getChildAt(2), 2, 2);
		tapItem(R.string.users_activity_menu_delete);
		confirm();

		assertEquals(Arrays.asList("bob"), rows());
		assertTrue(passwd().startsWith("bob:") && !passwd().contains("\n"));
		assertEquals(View.VISIBLE, activity.addButton.getVisibility());
	}

	@Test
	public void clearRemovesEveryAccount() throws Exception {
		OptionsStore.saveOption(app, true);
		add("ann");
		add("bob");
		tapItem(R.string.users_activity_menu_clear);
		confirm();

		assertEquals(0, rows().size());
		assertEquals("", passwd());
	}

	@Test
	public void aFailedClearClosesTheWaitDialogWithItsMessage() throws Exception {
		add("ann");
		File database = new File(activity.server.getDatabaseFile());
		assertTrue(database.delete() && database.mkdir());
		tapItem(R.string.users_activity_menu_clear);
		confirm();

		assertEquals(app.getString(R.string.edit_user_dialog_error_update), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
