/*
 * Both classes are empty shadows with no implementation methods, so Robolectric runs the real
 * TabHost and TabSpec code.
 */
package com.cysatec.haxiu;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric, whose stock ShadowTabHost adds the tab
 * indicators to the host instead of its TabWidget (no tab bar, no tab clicks). Use with
 * {@code @Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })}.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	/**
	 * TabSpec gets its own empty shadow so the stock one no longer applies to specs.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
