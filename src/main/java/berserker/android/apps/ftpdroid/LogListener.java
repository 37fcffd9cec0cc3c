/*
 * LogBuffer callbacks for each added message and for each clear of a non-empty buffer.
 */
package berserker.android.apps.ftpdroid;

public interface LogListener {
	public void onCleared();

	public void onEntryAdded(LogEntry entry);
}
