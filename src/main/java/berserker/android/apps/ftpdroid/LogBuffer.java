/*
 * Keeps the most recent log messages in memory up to maxEntries and tells registered listeners
 * about each added message and each clear. Every message is also written to the Android debug log.
 * LogBufferHolder provides the single shared instance. The entries list and the listeners list
 * each use their own lock. Listeners are called while the entries lock is held.
 */
package berserker.android.apps.ftpdroid;

import android.util.Log;

import java.util.ArrayList;

public class LogBuffer {
	private ArrayList<LogEntry> entries;
	private ArrayList<LogListener> listeners;
	/**
	 * A change takes effect on the next addMessage: with 100, adding the 101st message removes the
	 * first.
	 */
	public static int maxEntries = 100;

	LogBuffer() {
		listeners = new ArrayList<LogListener>();
		entries = new ArrayList<LogEntry>();
	}

	public static LogBuffer getInstance() {
		return LogBufferHolder.instance;
	}

	private void notifyListeners(LogEntry entry) {
		synchronized (this.listeners) {
			for (LogListener listener : this.listeners) {
				if (entry != null) {
					listener.onEntryAdded(entry);
				} else {
					// A null entry is how clear() signals listeners.
					listener.onCleared();
				}
			}
		}
	}

	private void log(String entry) {
		Log.d("FTPDroid", entry);
	}

	public LogEntry getEntry(int index) {
		synchronized (this.entries) {
			if (index < this.entries.size()) {
				return this.entries.get(index);
			}
		}

		// An index at or past the end gives null.
		return null;
	}

	public void addListener(LogListener listener) {
		synchronized (this.listeners) {
			this.listeners.add(listener);
		}
	}

	public void addMessage(String message) {
		log(message);

		synchronized (this.entries) {
			LogEntry entry = new LogEntry(message);

			this.entries.add(entry);

			// Drop the oldest entries beyond the limit
			while (entries.size() > maxEntries) {
				this.entries.remove(0);
			}

			notifyListeners(entry);
		}
	}

	public void clear() {
		synchronized (this.entries) {
			// Clearing an already empty buffer notifies no one.
			if (!entries.isEmpty()) {
				this.entries.clear();
				notifyListeners(null);
			}
		}
	}

	public void removeListener(LogListener listener) {
		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}
	}

	public int size() {
		synchronized (this.entries) {
			return entries.size();
		}
	}

	public boolean isEmpty() {
		synchronized (this.entries) {
			return entries.isEmpty();
		}
	}
}
