package berserker.android.apps.ftpdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	@Test
	public void helpShowsItsTextAndTheAdInTheFreeVersion() {
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.help_activity_content);
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(activity.getString(R.string.help_activity_text), text.getText().toString());
		ViewGroup adFrame = (ViewGroup) activity.findViewById(R.id.help_activity_custom_content);
		assertTrue(adFrame.getChildAt(0) instanceof AdView);
	}
}
