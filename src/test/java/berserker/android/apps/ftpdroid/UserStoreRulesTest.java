package berserker.android.apps.ftpdroid;

import static org.junit.Assert.*;

import android.app.Application;

import berserker.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserStoreRulesTest {
	private Application app;
	private PureFtpdController controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		controller = PureFtpdController.create(app, new FtpPreferences(app));
		assertTrue(controller.createBinDirectory());
	}

	private static FtpUser user(String name) {
		FtpUser user = new FtpUser();
		assertTrue(user.parse(name + ":pw:1:1::/home/" + name));
		return user;
	}

	@Test
	public void namesMatchCaseInsensitivelyAndDuplicatesAreRefused() {
		UserStore store = new UserStore(app, controller);
		store.add(user("Bob"));
		assertTrue(store.contains("bOB"));

		try {
			store.add(user("BOB"));
			fail("duplicate added");
		} catch (Exception expected) {
			assertEquals(app.getString(R.string.ftpusers_account_already_exists, "BOB"), expected.getMessage());
		}
		assertEquals(1, store.count());

		assertTrue(store.remove("boB"));
		assertFalse(store.contains("bob"));
		assertFalse(store.remove("bob"));
	}

	@Test
	public void saveWritesCrlfSeparatedLinesThatReloadReads() throws Exception {
		UserStore store = new UserStore(app, controller);
		store.add(user("ann"));
		store.add(user("bob"));
		store.save();

		assertEquals(user("ann").serialize() + "\r\n" + user("bob").serialize(),
				FileUtils.readFile(controller.getPasswdFile()));

		UserStore reloaded = new UserStore(app, controller);
		assertEquals(2, reloaded.reload().size());
		assertEquals("bob", reloaded.get(1).username.getValue());
		assertEquals(2, reloaded.reload().size());

		reloaded.clear();
		reloaded.save();
		assertEquals(0, new UserStore(app, controller).reload().size());
	}
}
