/*
 * Checks two custom views on a fresh activity, idling the main looper so that layout and posted
 * work run. The channel menu lays out two channels per row and reports a checked button's flat
 * index through its tag. The list asks its listener for more rows once it reaches the end, and
 * does not ask again until reset.
 */
package com.cysatec.haxiu.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.cysatec.haxiu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void checkedChannelRowReportsItsFlatIndex() {
		// A one-element array lets the anonymous listener hand back the index it saw.
		final int[] got = { -1 };
		TrendListMenu menu = new TrendListMenu(activity, new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton b, boolean checked) {
				// The button's tag holds the channel's flat index in the list.
				if (checked) got[0] = (Integer) b.getTag();
			}
		});
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 3; i++) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("channelTitle", "c" + i);
			m.put("channelETitle", "e" + i);
			list.add(m);
		}
		menu.setMenuInfo(list);
		activity.setContentView(menu);
		idle();
		ListView lv = (ListView) menu.findViewById(R.id.listview_rightmenu);
		lv.getChildAt(1).findViewById(R.id.rb_item_first).performClick();
		// Row r holds items 2r and 2r + 1, so the first button of row 1 is item 2.
		assertEquals(2, got[0]);
		// An odd count leaves no empty second slot to tap.
		assertFalse(lv.getChildAt(1).findViewById(R.id.rb_item_second).isShown());
	}

	@Test
	public void reachingTheEndAsksForOnePageUntilReset() {
		final int[] more = { 0 };
		XListView list = new XListView(activity);
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				more[0]++;
			}
		});
		String[] rows = new String[50];
		Arrays.fill(rows, "row");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(list);
		idle();
		assertEquals(0, more[0]);
		// Selecting past the 50 data rows reaches the end of the list; selecting 50 afterwards
		// stays at the end and must not ask a second time.
		list.setSelection(51);
		idle();
		list.setSelection(50);
		idle();
		assertEquals(1, more[0]);
		// reset clears the loading state, so reaching the end again asks once more.
		list.reset();
		list.setSelection(51);
		idle();
		assertEquals(2, more[0]);
	}
}
