/*
 * Creates ActivityStart under Robolectric (create only, without start or resume) and checks that
 * its content view includes the view with id start_layout.
 */
package jp.torlezo;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest {

	@Test
	public void createShowsStartLayout() {
		ActivityStart activity = Robolectric.buildActivity(ActivityStart.class).create().get();
		assertNotNull(activity.findViewById(R.id.start_layout));
	}
}
