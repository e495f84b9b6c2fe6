/*
 * Fixed integer resource identifiers for an image-cropping screen, grouped by kind: view ids,
 * layouts, drawables, strings and colors. Each nested class covers one resource type, so code can
 * refer to the crop views, header and footer layouts, cropper icons, storage and saving messages,
 * and text colors by name.
 */
package com.tormevex.res;

public final class ResourceIds {
	/**
	 * The values are fixed, so they must match the identifiers the resource build assigns, or
	 * lookups find the wrong view.
	 */
	public static final class Ids {
		public static final int crop_confirm = 2131493190;
		public static final int crop_image_view = 2131492985;
		public static final int crop_revise = 2131493189;
		public static final int header = 2131492983;
		public static final int back = 2131493191;
		public static final int rotate_right = 2131493192;
		public static final int footer = 2131492984;
		public static final int image = 2131492936;
	}

	/**
	 * Layout identifiers, for use where a layout resource is expected, such as setContentView.
	 */
	public static final class Layouts {
		public static final int activity_crop_image = 2130903066;
		public static final int crop_image_header = 2130903127;
		public static final int crop_image_footer = 2130903126;
		public static final int crop_result_view = 2130903128;
	}

	public static final class Drawables {
		public static final int ic_cropper_autocrop = 2130837737;
		public static final int ic_cropper_back = 2130837738;
		public static final int ic_cropper_crop_bottom = 2130837739;
		public static final int ic_cropper_crop_left = 2130837740;
		public static final int ic_cropper_crop_right = 2130837741;
		public static final int ic_cropper_crop_top = 2130837742;
		public static final int ic_cropper_rotate_right = 2130837743;
	}

	/**
	 * The name crop_confirm appears in both Ids and Strings with different values; each nested
	 * class is a separate namespace, so the two do not clash.
	 */
	public static final class Strings {
		public static final int crop_confirm = 2131099674;
		public static final int cropper_activity_title = 2131099673;
		public static final int no_storage_card = 2131099671;
		public static final int saving_image = 2131099669;
		public static final int preparing_card = 2131099670;
		public static final int not_enough_space = 2131099672;
		public static final int crop_confirm_title = 2131099675;
		public static final int rechoice = 2131099676;
		public static final int choice = 2131099677;
		public static final int loading = 2131099678;
		public static final int save_err = 2131099679;
		public static final int confirm = 2131099680;
		public static final int cancel = 2131099681;
	}

	/**
	 * Color resource ids, turned into actual colors through the application's Resources.
	 */
	public static final class Colors {
		public static final int black_translucent = 2131296307;
		public static final int bg_banner = 2131296308;
		public static final int bg_image = 2131296309;
		public static final int title_text = 2131296310;
		public static final int footer_text = 2131296311;
		public static final int footer_text_disable = 2131296312;
	}
}
