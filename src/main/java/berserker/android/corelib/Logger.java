/*
 * A singleton keeps recent log lines in memory for display and passes each new line to registered
 * listeners. Entries and listeners are guarded by separate locks, and log releases the entries
 * lock before calling listeners, so a listener may read entries.
 */
package berserker.android.corelib;

import android.util.Log;

import java.util.ArrayList;

/**
 * Process-wide log, newest entry first, bounded to maxEntries. Each line also goes to logcat.
 * Listeners are called on the logging thread.
 */
public class Logger {
	public interface Listener {
		public void onEntryAdded(LogEntry entry);
	}

	private static final Logger instance = new Logger();

	/**
	 * Public and mutable; a smaller value takes effect at the next log call, which trims the list
	 * down to it.
	 */
	public static int maxEntries = 100;

	private final ArrayList<LogEntry> entries = new ArrayList<LogEntry>();
	private final ArrayList<Listener> listeners = new ArrayList<Listener>();

	public static Logger getInstance() {
		return instance;
	}

	public void log(int level, String tag, String message) {
		Log.println(level, tag, message);
		LogEntry entry = new LogEntry(level, message, System.currentTimeMillis());
		synchronized (entries) {
			// Example: with 100 entries, a new line goes to index 0 and the oldest one, now at
			// index 100, is removed.
			entries.add(0, entry);
			while (entries.size() > maxEntries) {
				entries.remove(entries.size() - 1);
			}
		}
		synchronized (listeners) {
			// Listeners are called while the listeners lock is held, so addListener and
			// removeListener on other threads wait until every listener has run.
			for (Listener listener : listeners) {
				listener.onEntryAdded(entry);
			}
		}
	}

	/**
	 * Null when there is no entry at the index.
	 */
	public LogEntry getEntry(int index) {
		synchronized (entries) {
			// Index 0 is the newest line.
			return index >= 0 && index < entries.size() ? entries.get(index) : null;
		}
	}

	public int getEntryCount() {
		synchronized (entries) {
			return entries.size();
		}
	}

	public void addListener(Listener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeListener(Listener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
}
