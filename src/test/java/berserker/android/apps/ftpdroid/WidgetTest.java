package berserker.android.apps.ftpdroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	final Application app = RuntimeEnvironment.getApplication();
	final AppWidgetManager manager = AppWidgetManager.getInstance(app);

	String clickButton(View widget) {
		widget.findViewById(R.id.widget_button).performClick();
		return ((TextView) widget.findViewById(R.id.widget_title)).getText().toString();
	}

	String lastBroadcast() {
		List<Intent> intents = shadowOf(app).getBroadcastIntents();
		return intents.get(intents.size() - 1).getAction();
	}

	@After
	public void tearDown() {
		OptionsStore.saveOption(app, false);
		AppState.setServiceRunning(false);
	}

	@Test
	public void freeVersionShowsPurchasePrompt() {
		OptionsStore.saveOption(app, false);
		View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(Widget.class, R.layout.widget));
		assertEquals(app.getString(R.string.widget_alert_pro_version_title), clickButton(widget));
		assertEquals(PurchaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paidVersionButtonSendsStartAndStop() {
		OptionsStore.saveOption(app, true);
		int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget);
		assertEquals(app.getString(R.string.widget_service_inactive), clickButton(shadowOf(manager).getViewFor(id)));
		assertEquals(EventsReceiver.getStartAction(), lastBroadcast());

		AppState.setServiceRunning(true);
		Widget.updateWidgets(app, manager, new int[] {id});
		assertEquals(app.getString(R.string.widget_service_active), clickButton(shadowOf(manager).getViewFor(id)));
		assertEquals(EventsReceiver.getStopAction(), lastBroadcast());
	}
}
