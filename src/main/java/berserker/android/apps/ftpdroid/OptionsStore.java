/*
 * Keeps one boolean option, stored under key "opt1" as "1" or "0" in the private preferences file
 * "data" through a wrapper object. The string read from storage is cached in a static field. Reads
 * and writes of the cache hold one shared lock. The wrapper is built lazily from the context's
 * preferences, CoreUtils.payloadBytes, the package name and Settings.Secure.ANDROID_ID. Purchases,
 * inventory data and direct calls set the option. isOptionEnabled, isFree and isDisabled read it,
 * and in debug mode isOptionEnabled always reports enabled.
 */
package berserker.android.apps.ftpdroid;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import berserker.android.corelib.CoreUtils;
import berserker.util.StringUtils;

/**
 * Класс, адаптирующий методы доступа к долговременному хранению настроек
 * приложения из класса настроек для Google Play.
 */
public class OptionsStore {
	
	/**
	 * Held by saveOption, isOptionEnabled and hasStoredOption around every access to cachedOpt1
	 * and, through them, to storage.
	 */
	private static final Object lock = new Object();
	
	/**
	 * Null means not read yet. Once filled, reads use this value and do not go back to storage.
	 */
	private static String cachedOpt1 = null;
	private static com.android.vending.licensing.s prefs = null;
	
	/**
	 * Возвращает строку с настройками из настроек Google Play.
	 * @param context Контекст приложения.
	 * @param key    Ключ.
	 * @return Строка настроек соответствующая ключу <b>key</b>.
	 * Null - если настройки не доступны.
	 */
	private static String readPref(Context context, String key) {
	    if (context != null) {
	    	com.android.vending.licensing.s storage =
	            getPrefs(context);
	        // A null context or missing storage gives null, which leaves the cache unset so the
	        // next call reads again.
	        return storage != null 
	        	? storage.b(key, "") 
	        	: null;
	    }
	    return null;
	 }
	
	/**
	 * Сохранить состояние опции по данным о покупках.
	 * @param context Контекст приложения.
	 * @param purchase Данные о покупках.
	 */
	public static void applyInventory(Context context, com.android.vending.b.o purchase) {
	    if (purchase != null) {
	    	saveOption(
	    		context, 
	    		purchase.b("1"));
	    }
	}
	
	/**
	 * Сохранить состояние опции при покупке.
	 * @param context Контекст приложения.
	 * @param purchase Данные о покупке.
	 */
	public static void applyPurchase(Context context, com.android.vending.b.p purchase) {
	    // Only ever turns the option on. A purchase whose b() is not "1" leaves the stored value
	    // as it is.
	    if (purchase != null && 
	        	purchase
	        	.b()
	        	.equals("1")) {
	            saveOption(context, true);
	    }
	}
	
	/**
	 * Сохранение настроек. 
	 */
	public static void setOption(
			Context context, 
			boolean value) {
		saveOption(
			context,
			value);
	}
	
	/**
	 * Признак работы в бесплатном режиме.
	 * @return Возвращает признак работы в бесплатном режиме.
	 */
	public static boolean isFree(Context context) {
		return !isOptionEnabled(context);
	}
	
	/**
	 * Записывает строку в настройки Google Play.
	 * @param context Контекст приложения.
	 * @param key    Ключ.
	 * @param value  Записываемая строка в настройки.
	 * @return true в случае успеха. 
	 */
	private static boolean writePref(
			Context context, 
			String key, 
			String value) {
		if (context != null) {
			com.android.vending.licensing.s storage =
				getPrefs(context);
			if (storage != null) {
				storage.a(key, value);
				storage.a();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Устанавливает настройку приложения: true - включена, false - отключена.
	 * 
	 * @param context Контекст приложения.
	 * @param value Значение опции. 
	 */
	public static void saveOption(
			Context context, 
			boolean value) {
		synchronized (lock) {
			// Example: true is stored as "1", and isOptionEnabled later compares the cache with
			// "1".
			String result = value ? "1" : "0";
			try {
				writePref(
						context, 
						"opt1", 
						result);
			} catch (Exception e) {
				Log.e("FTPDroid", e.getMessage());
			} finally {
				// Set in finally, so the cached value changes even when the write threw or
				// writePref returned false.
				cachedOpt1 = result;
			}
		}
	}
	
	/**
	 * Признак отключённой опции.
	 * @return true - опция отключена, false - включена. 
	 */
	public static boolean isDisabled(
			Context context) {
		return !isOptionEnabled(context);
	}
	
	/**
	 * Получить значение опции.
	 * @param context Системный контекст.
	 * @return значение опции: true - включена, false отключена.
	 */
	public static boolean isOptionEnabled(
			Context context) {
		boolean result;
		// In debug mode the lock and storage are never touched.
		if (AppState.debugMode) {
			result = true;
		} else {
			synchronized (lock) {
				loadOption(context);
				result = StringUtils.areEqual(cachedOpt1, "1");	
			}
		}
		return result;
	}
	
	public static boolean hasStoredOption(Context context) {
		boolean result;
		synchronized (lock) {
			loadOption(context);
			// True for any non-empty cached value, whether "1" or "0".
			result = !StringUtils.isEmpty(cachedOpt1);
		}
		return result;
	}
	
	private static com.android.vending.licensing.s getPrefs(
			Context context) {
		// Built once and kept in a static field, so later calls ignore their context. Has no lock
		// of its own; every caller here reaches it while holding lock.
		if (prefs == null) {
			prefs = new com.android.vending.licensing.s(
				context.getSharedPreferences(
					"data", 
					Context.MODE_PRIVATE),
					new com.android.vending.licensing.a_2(
						CoreUtils.payloadBytes, 
						context.getPackageName(), 
						Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID)));
		}
		return prefs;
	}
	
	private static void loadOption(
			Context context) {
		// Only a null cache starts a read, so a cached "0" or "" stays. A failed read leaves the
		// cache null, and the next call tries again.
		if (cachedOpt1 == null) {
			try {
				cachedOpt1 = 
					readPref(context, "opt1");
			} catch (Exception e) {
				cachedOpt1 = null;
				Log.e("FTPDroid", e.getMessage());
			}
		}
	}
}
