// Stand-in for the Google Play licensing library's preference store: a(key, value) puts,
// a() commits, b(key, default) reads, in the SharedPreferences it is given, values as given.
package com.android.vending.licensing;

import android.content.SharedPreferences;

public class s {

	private final SharedPreferences preferences;
	private SharedPreferences.Editor editor = null;

	public s(SharedPreferences preferences, a_2 obfuscator) {
		this.preferences = preferences;
	}

	public void a(String key, String value) {
		if (editor == null) {
			editor = preferences.edit();
		}
		editor.putString(key, value);
	}

	public String b(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void a() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}
}
