/*
 * Native bridge to the puredb library, loaded once when the class initializes; commits are
 * serialized on the class lock.
 */
package berserker.android.apps.ftpdroid;

public class PureDB {

	static {
		System.loadLibrary("puredb");
	}

	public static native String crypt(String password);

	private static native boolean commit(String dbLocation, String content);

	public static boolean commitDatabase(String dbLocation, String content) {
		synchronized (PureDB.class) {
			return commit(dbLocation, content);
		}
	}

}
