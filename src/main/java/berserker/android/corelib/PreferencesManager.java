/*
 * Opens a private SharedPreferences file by name and hands out PreferenceSetting objects that
 * share one lazily created editor. Edits made through getEditor accumulate until commitEditor
 * writes them and discards the editor, so the next getEditor starts a fresh batch.
 */
package berserker.android.corelib;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    private Context context = null;
    private SharedPreferences.Editor editor = null;
    SharedPreferences preferences = null;

    public PreferencesManager(Context context, String prefs) {
        this.context = context;
        preferences = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return this.preferences;
    }
    
    /**
     * Reuses the same editor until commitEditor clears it.
     */
    public SharedPreferences.Editor getEditor() {
        if (this.editor == null) {
            this.editor = this.preferences.edit();
        }
        return this.editor;
    }
    
    /**
     * Returns true when no editor is pending, otherwise the result of
     * SharedPreferences.Editor.commit.
     */
    public boolean commitEditor() {
    	boolean commited = true;
        if (this.editor != null) {
        	commited = this.editor.commit();
            this.editor = null;
        }
        return commited;
    }

    public PreferenceSetting getSetting(String key, Boolean defaultValue){
    	return new PreferenceSetting(this, key, defaultValue);
    }

    public PreferenceSetting getSetting(String key, Integer defaultValue){
    	return new PreferenceSetting(this, key, defaultValue);
    }
    
    public PreferenceSetting getSetting(String key, String defaultValue){
    	return new PreferenceSetting(this, key, defaultValue);
    }
    
}
