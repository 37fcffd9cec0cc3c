package berserker.android.apps.ftpdroid;

import static org.junit.Assert.*;

import android.app.Application;

import berserker.android.corelib.CommandResult;
import berserker.util.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bin folder's pure-ftpd.sh is replaced by a script that echoes its arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class PureFtpdControllerRulesTest {
	private Application app;
	private FtpPreferences prefs;
	private PureFtpdController controller;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		OptionsStore.saveOption(app, false);
		prefs = new FtpPreferences(app);
		prefs.enableRootPref().setAndCommit(false);
		controller = PureFtpdController.create(app, prefs);
		assertTrue(controller.createBinDirectory());
		FileUtils.writeFile(controller.getScriptPath(), "#!/bin/sh\necho \"$@\"\n");
		assertTrue(new File(controller.getScriptPath()).setExecutable(true));
	}

	@After
	public void tearDown() {
		OptionsStore.saveOption(app, false);
	}

	private String commandLine() {
		CommandResult result = controller.runServer();
		assertTrue(result.isSuccess());
		return result.output.trim();
	}

	private List<String> args() {
		return Arrays.asList(commandLine().split(" "));
	}

	@Test
	public void anonymousDefaultsWithAnEmptyRootFallingBack() {
		prefs.anonymousHomeDirectory().setAndCommit("");
		assertEquals(controller.getLogFile() + " " + FtpPreferences.getDefaultHomeDirectory()
				+ " --notruncate -g " + controller.getPidFile() + " -H -S 0.0.0.0,2121 -l puredb:"
				+ controller.getDatabaseFile() + " -O stats:" + controller.getTransfersFile()
				+ " --tls=0 -A -M", commandLine());
	}

	@Test
	public void anonymousAndGeneralFlagsFollowTheirSettings() {
		prefs.anonymousCanUploadPref().setAndCommit(false);
		prefs.anonymousCanCreateDirsPref().setAndCommit(false);
		prefs.anonymousAllowDotfilesPref().setAndCommit(true);
		prefs.resolveHostnamesPref().setAndCommit(true);
		prefs.logEnabledPref().setAndCommit(false);
		prefs.chrootEveryonePref().setAndCommit(false);
		prefs.bindAddressPref().setAndCommit("127.0.0.1");
		prefs.portPref().setAndCommit("2200");

		List<String> args = args();
		assertTrue(args.toString(), args.containsAll(Arrays.asList("-i", "-z", "127.0.0.1,2200", "none")));
		assertEquals(args.indexOf("-f") + 1, args.indexOf("none"));
		for (String absent : new String[] { "-M", "-H", "-A", "-E" })
			assertFalse(absent, args.contains(absent));
	}

	@Test
	public void noAnonymousGivesOnlyE() {
		prefs.anonymousEnabledPref().setAndCommit(false);
		prefs.anonymousCanUploadPref().setAndCommit(false);
		prefs.anonymousAllowDotfilesPref().setAndCommit(true);

		assertTrue(commandLine().endsWith(" -A -E"));
	}

	@Test
	public void throttlingGivesUploadColonDownloadToBothFlags() {
		prefs.bandwidthLimitUploadPref().setAndCommit("50");
		prefs.bandwidthLimitDownloadPref().setAndCommit("100");
		assertFalse(args().contains("-t"));

		prefs.bandwidthLimitEnabledPref().setAndCommit(true);
		assertTrue(commandLine().endsWith(" -t 50:100 -T 50:100"));
		prefs.bandwidthLimitDownloadPref().setAndCommit("");
		assertTrue(commandLine().endsWith(" -t 50: -T 50:"));
		prefs.bandwidthLimitUploadPref().setAndCommit("0");
		prefs.bandwidthLimitDownloadPref().setAndCommit("100");
		assertTrue(commandLine().endsWith(" -t :100 -T :100"));
		prefs.bandwidthLimitDownloadPref().setAndCommit("x");
		assertFalse(args().contains("-t"));
	}

	@Test
	public void passivePortRangeGoesAfterP() {
		prefs.passivePortRangePref().setAndCommit("30000:30100");
		assertTrue(commandLine().endsWith(" -M -p 30000:30100"));
	}

	@Test
	public void tlsModeIsPassedOnlyWhenPaid() {
		prefs.tlsModePref().setAndCommit("2");
		assertTrue(args().contains("--tls=0"));

		OptionsStore.saveOption(app, true);
		assertTrue(args().contains("--tls=2"));
	}
}
