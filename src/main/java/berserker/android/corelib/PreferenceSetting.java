/*
 * Wraps one SharedPreferences key of a PreferencesManager, picking the typed getter or putter from
 * the runtime class of the default or given value. Writes go into the manager's shared editor and
 * take effect only on commit, which commits every pending change from all settings of that
 * manager.
 */
package berserker.android.corelib;

import android.util.Log;

public class PreferenceSetting {
	final PreferencesManager manager;
	protected String key;
	public final Object defaultValue;
	
	public PreferenceSetting(PreferencesManager manager, String key, Object defaultValue) {
		this.manager = manager;
		this.key = key;
		this.defaultValue = defaultValue;
	}

	/**
	 * Returns the stored value, or the default when the key is absent; a stored value of another
	 * type makes the getter throw ClassCastException, after which the key is removed and null is
	 * returned.
	 */
	public Object getValue() {
		Object retval = null;
		try {
			if (defaultValue instanceof Boolean) {
				retval = Boolean.valueOf(manager.getPreferences().getBoolean(key, (Boolean) defaultValue));
			} else if (defaultValue instanceof Integer) {
				retval = Integer.valueOf(manager.getPreferences().getInt(key, (Integer) defaultValue));
			} else if (defaultValue instanceof Long) {
				retval = Long.valueOf(manager.getPreferences().getLong(key, (Long) defaultValue));
			} else if (defaultValue instanceof Float) {
				retval = Float.valueOf(manager.getPreferences().getFloat(key, (Float) defaultValue));
			} else if (defaultValue instanceof String) {
				retval = manager.getPreferences().getString(key, (String) defaultValue);
			} else {
				// A default of any other class, or a null default, ends here.
				throw new RuntimeException("Invalid setting type");
			}
		} catch (ClassCastException cce) {
			Log.e("PreferencesManager", "ClassCastException on '" + key + "': " + cce.getMessage());
			remove();
		}
		return retval;
	}
	
	/**
	 * Only stages the value; call commit or setAndCommit to persist it.
	 */
	public void setValue(Object value) {
		if (value instanceof Boolean) {
			manager.getEditor().putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			manager.getEditor().putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			manager.getEditor().putLong(key, (Long) value);
		} else if (value instanceof Float) {
			manager.getEditor().putFloat(key, (Float) value);
		} else if (value instanceof String) {
			manager.getEditor().putString(key, (String) value);
		} else {
			throw new RuntimeException("Invalid setting type");
		}
	}	
	
	public void setAndCommit(Object value) {
		setValue(value);
		commit();
	}
	
	public boolean commit() {
		return manager.commitEditor();
	}
	
    public void remove() {
    	manager.getEditor().remove(key);
    	commit();
    }
}
