/*
 * Holds the single LogBuffer, created when this class is first loaded.
 */
package berserker.android.apps.ftpdroid;

class LogBufferHolder {
	public static final LogBuffer instance = new LogBuffer();
}
