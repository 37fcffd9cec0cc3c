/*
 * Handles the inventory reply. The inventory is stored through OptionsStore only when result.c()
 * is true. applyProState(true) and MainActivity.applyInventory always follow, even when inventory
 * is null.
 */
package berserker.android.apps.ftpdroid;

class PurchaseCallback implements com.android.vending.b.m {
	
	final MainActivity activity;
	
	PurchaseCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.android.vending.b.n result, com.android.vending.b.o inventory) {
		if (result.c()) {
			OptionsStore.applyInventory(activity, inventory);
		}
		activity.applyProState(true);
		MainActivity.applyInventory(activity, inventory);
	}
}
