package berserker.android.apps.ftpdroid;

import static org.junit.Assert.*;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogRulesTest {

	@Test
	public void parseLevelIgnoresCaseAndFallsBackToInfo() {
		assertEquals(LogLevel.debug, LogFragment.parseLevel("debug"));
		assertEquals(LogLevel.notice, LogFragment.parseLevel("Notice"));
		assertEquals(LogLevel.warning, LogFragment.parseLevel("WARNING"));
		assertEquals(LogLevel.error, LogFragment.parseLevel("ERROR"));
		assertEquals(LogLevel.info, LogFragment.parseLevel("INFO"));
		assertEquals(LogLevel.info, LogFragment.parseLevel("fatal"));
		assertEquals(LogLevel.info, LogFragment.parseLevel(null));
	}

	@Test
	public void transferTimesAreSecondsAndHoursDoNotWrap() {
		assertEquals("1:02:05", TransferFragment.formatDuration(3725));
		assertEquals("25:00:00", TransferFragment.formatDuration(90000));
		assertEquals(DateFormat.getDateTimeInstance().format(new Date(1797405214000L)),
				TransferFragment.formatTimestamp(1797405214L));
	}

	@Test
	public void bufferKeepsTheNewestMaxEntries() {
		LogBuffer buffer = new LogBuffer();
		int max = LogBuffer.maxEntries;
		for (int i = 0; i <= max; i++)
			buffer.addMessage("line " + i);

		assertEquals(max, buffer.size());
		assertEquals("line 1", buffer.getEntry(0).getMessage());
		assertEquals("line " + max, buffer.getEntry(max - 1).getMessage());
		assertNull(buffer.getEntry(max));
	}

	@Test
	public void listenersHearAddsAndOnlyRealClears() {
		final List<String> events = new ArrayList<String>();
		LogListener listener = new LogListener() {
			public void onCleared() {
				events.add("cleared");
			}

			public void onEntryAdded(LogEntry entry) {
				events.add(entry.getMessage());
			}
		};
		LogBuffer buffer = new LogBuffer();
		buffer.addListener(listener);

		buffer.clear();
		buffer.addMessage("a");
		buffer.clear();
		buffer.removeListener(listener);
		buffer.addMessage("b");

		assertEquals("[a, cleared]", events.toString());
		assertEquals(1, buffer.size());
	}
}
