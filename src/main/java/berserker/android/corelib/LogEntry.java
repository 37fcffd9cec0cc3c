/*
 * Immutable value for one logged line, with its level and the time it was created.
 */
package berserker.android.corelib;

/**
 * One line of the Logger. The level is an android.util.Log priority; the timestamp is in
 * milliseconds.
 */
public class LogEntry {
	private final int level;
	private final String message;
	private final long timestamp;

	public LogEntry(int level, String message, long timestamp) {
		this.level = level;
		this.message = message;
		this.timestamp = timestamp;
	}

	public int getLevel() {
		return level;
	}

	public String getMessage() {
		return message;
	}

	public long getTimestamp() {
		// Logger sets this from System.currentTimeMillis when the line is logged.
		return timestamp;
	}
}
