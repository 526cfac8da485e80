/*
 * Starts AboutUsActivity under Robolectric, checks the version text it shows and checks that the
 * back title finishes the activity.
 */
package com.cysatec.haxiu;

import static org.junit.Assert.*;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
	@Test
	public void showsVersionAndBackFinishes() {
		// setup() takes the activity through create, start and resume, so its layout is inflated
		// and filled in before the lookups.
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("Android V1.0", ((TextView) a.findViewById(R.id.apk_version)).getText().toString());
		a.findViewById(R.id.about_bar_back_title).performClick();
		assertTrue(a.isFinishing());
	}
}
