package berserker.android.apps.ftpdroid;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FtpUserRulesTest {

	@Test
	public void serializeWritesAllEighteenFieldsAndParseRestoresThem() {
		FtpUser user = new FtpUser();
		user.username.setValue("bob");
		user.password.setValue("pw");
		user.homeDirectory.setValue("/home/bob");
		user.uploadBandwidth.setValue("50");
		user.comment.setValue("note");
		user.enabled = false;

		String line = user.serialize();
		assertEquals("#bob:pw:1:1::/home/bob:50:::::::::::note", line);

		FtpUser copy = new FtpUser();
		assertTrue(copy.parse(line));
		assertFalse(copy.enabled);
		assertEquals("bob", copy.username.getValue());
		assertEquals("50", copy.uploadBandwidth.getValue());
		assertEquals("", copy.downloadBandwidth.getValue());
		assertEquals("note", copy.comment.getValue());
		assertEquals(line, copy.serialize());
	}

	@Test
	public void shortLineIsRejectedAndLeavesTheUserReset() {
		FtpUser user = new FtpUser();
		assertTrue(user.parse("#ann:pw:5:6:Ann:/home/ann:10:20"));

		assertFalse(user.parse("ann:pw:5:6:Ann:"));
		assertEquals("", user.username.getValue());
		assertEquals("1", user.uid.getValue());
		assertEquals("", user.downloadBandwidth.getValue());
		assertTrue(user.enabled);
	}

	@Test
	public void emptyNamePasswordOrHomeIsRejected() {
		FtpUser user = new FtpUser();
		assertFalse(user.parse(":pw:1:1::/h"));
		assertFalse(user.parse("#:pw:1:1::/h"));
		assertFalse(user.parse("ann::1:1::/h"));
		assertFalse(user.parse("ann:pw:1:1:::50"));
		assertTrue(user.parse("ann:pw:1:1::/h"));
	}

	@Test
	public void userFieldRefusesColonAndCrlfAndKeepsItsValue() {
		UserField field = new FtpUser().realName;
		field.setValue("Ann");
		for (String bad : new String[] { "a:b", "a\r\nb" }) {
			try {
				field.setValue(bad);
				fail("accepted " + bad);
			} catch (Exception expected) {
			}
			assertEquals("Ann", field.getValue());
		}
	}
}
