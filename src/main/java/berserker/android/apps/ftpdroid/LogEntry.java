/*
 * Wraps one buffered log message, which is set once and only read afterwards.
 */
package berserker.android.apps.ftpdroid;

public class LogEntry {
	private String message;

	public LogEntry(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}
}
