/*
 * Fixed integer resource identifiers for dimensions and strings, grouped into nested classes so
 * callers can refer to them by name.
 */
package com.tormevex.defaults;

public final class DefaultResources {
	public static final class Dimens {
		public static final int activity_horizontal_margin = 2131361861;
		public static final int activity_vertical_margin = 2131361862;
	}

	public static final class Strings {
		public static final int app_name = 2131099648;
		public static final int hello_world = 2131099667;
		public static final int action_settings = 2131099668;
	}
}
