/*
 * Wraps a billing helper so every billing call is guarded. If the helper is null, the call does
 * nothing. If the call throws, the exception message is logged under "FTPDroid" and, when a
 * listener was given, passed to it as a failure result with code -1008. In this document,
 * queryInventoryAsync is called from the setup listener after startSetup succeeds.
 * handleActivityResult is meant to be forwarded from onActivityResult, and dispose ends all
 * further use of the helper.
 */
package berserker.android.apps.ftpdroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import berserker.util.StringUtils;

/**
 * Класс, скрывающий за собой различные обёртки вокруг
 * процесса покупки внутри программы.
 */
public class BillingWrapper {
	
	/**
	 * Null after dispose. Every method checks for null, so calls made after dispose are skipped
	 * without error.
	 */
	private com.android.vending.b.b billingHelper = null;
	
	/**
	 * Создать объект.
	 * @param ctx Контекст приложения.
	 */
	public BillingWrapper(Context ctx) {
		billingHelper = new com.android.vending.b.b(ctx, "YOUR_GOOGLE_PLAY_PUBLIC_KEY");
		// Passes AppState.debugMode and the same "FTPDroid" string this class uses as its log tag.
		billingHelper.a(AppState.debugMode, "FTPDroid");
	}
	
	/**
	 * Получить используемый объект BillingHelper.
	 * @return Объект BillingHelper.
	 */
	public com.android.vending.b.b getBillingHelper() {
		return billingHelper;
	}
	
	/**
	 * Запустить сценарий покупки.
	 * @param activity Вызывающая сторона.
	 * @param itemId Идентификатор покупки.
	 * @param requestCode Произвольное число, которое будет 
	 * использоваться для опознавания запроса на покупку
	 * в методе onActivityResult().
	 * @param listener Callback на завершение операции покупки.
	 */
	public void launchPurchaseFlow(Activity activity, String itemId, int requestCode, com.android.vending.b.k listener) {
		try {
			if (billingHelper != null) {
				billingHelper.a(activity, itemId, requestCode, listener);
			}
		} catch (Exception e) {
			String error = e.getMessage();
			if (!StringUtils.isEmpty(error)) {
				Log.e("FTPDroid", error);
			}
			// The failure result reaches the listener at once, from inside the catch and on the
			// calling thread, with null as the second argument. A null exception message becomes
			// an empty string.
			if (listener != null) {
				// код ошибки, передаваемый при исключении
				listener.a(new com.android.vending.b.n(
						-1008, 
						StringUtils.nullToEmpty(error)), null);
			}
		}
	}
	
	/**
	 * Выполнить начальную инициализацию для работы со счетами.
	 * @param listener Callback на завершение операции.
	 */
	public void startSetup(com.android.vending.b.l listener) {
		try {
			if (billingHelper != null) {
				billingHelper.a(listener);
			}
		} catch (Exception e) {
			String error = e.getMessage();
			if (!StringUtils.isEmpty(error)) {
				Log.e("FTPDroid", error);
			}
			// Same failure path as launchPurchaseFlow, except this listener type takes only the
			// result.
			if (listener != null) {
				listener.a(new com.android.vending.b.n(
						-1008, 
						StringUtils.nullToEmpty(error)));
			}
		}
	}
	
	/**
	 * Запросить из сервиса данные о покупках.
	 * @param listener Callback.
	 */
	public void queryInventoryAsync(com.android.vending.b.m listener) {
		try {
			if (billingHelper != null) {
				// Same method name `a` as in startSetup. The listener's declared type picks which
				// overload runs.
				billingHelper.a(listener);
			}
		} catch (Exception e) {
			String error = e.getMessage();
			if (!StringUtils.isEmpty(error)) {
				Log.e("FTPDroid", error);
			}
			if (listener != null) {
				listener.a(new com.android.vending.b.n(
						-1008, 
						StringUtils.nullToEmpty(error)), null);
			}
		}
	}
	
	/**
	 * Метод должен быть вызван из {@link Activity#onActivityResult(int, int, Intent)}
	 * для корректной работы метода {@link #launchPurchaseFlow(Activity, String, int, com.android.vending.b.k)}.
	 * @return <b>true</b> если данный callback обработан, иначе <b>false</b>.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = false;
		try {
			if (billingHelper != null) {
				// Stays false when the helper is null or the call throws. False reads the same as
				// "not handled by billing".
				result = billingHelper.a(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			String error = e.getMessage();
			if (!StringUtils.isEmpty(error)) {
				Log.e("FTPDroid", error);
			}
		}
		return result;
	}
	
	/**
	 * Освобождение ресурсов.
	 */
	public void dispose() {
		if (billingHelper != null) {
			try {
				billingHelper.a();
			} catch (Exception e) {
				Log.e("FTPDroid", 
					"BillingHelper.dispose: " + StringUtils.nullToEmpty(e.getMessage()));
			} finally {
				// Cleared in finally, so the helper is dropped even if its release throws, and a
				// second dispose does nothing.
				billingHelper = null;
			}
		}
	}

}
