/*
 * Pairs a sprite with a static table of image file names of eight rows with fifteen names each;
 * the table and the static list are shared by every instance.
 */
package jp.melvolor.hiriamusou;

import java.util.ArrayList;

import org.andengine.entity.sprite.Sprite;

public class Tweet {

	/**
	 * Equals the length of each row, so valid column indexes run from 0 to 14.
	 */
	static final int EACH_STAGE_NUM = 15;
	static ArrayList<Tweet> list;
	static final int LIST_NUM = 3;
	/**
	 * Row r, column c holds "tl{r+1}_{c+1}.png", e.g. [2][4] is "tl3_5.png"; the eight rows match
	 * the eight entries of Riajyu's appearanceSecArray and FILE_NAME_ARRAY.
	 */
	static final String[][] IMAGE_FILENAME_ARRAY = {
			{ "tl1_1.png", "tl1_2.png", "tl1_3.png", "tl1_4.png", "tl1_5.png",
					"tl1_6.png", "tl1_7.png", "tl1_8.png", "tl1_9.png",
					"tl1_10.png", "tl1_11.png", "tl1_12.png", "tl1_13.png",
					"tl1_14.png", "tl1_15.png" },
			{ "tl2_1.png", "tl2_2.png", "tl2_3.png", "tl2_4.png", "tl2_5.png",
					"tl2_6.png", "tl2_7.png", "tl2_8.png", "tl2_9.png",
					"tl2_10.png", "tl2_11.png", "tl2_12.png", "tl2_13.png",
					"tl2_14.png", "tl2_15.png" },
			{ "tl3_1.png", "tl3_2.png", "tl3_3.png", "tl3_4.png", "tl3_5.png",
					"tl3_6.png", "tl3_7.png", "tl3_8.png", "tl3_9.png",
					"tl3_10.png", "tl3_11.png", "tl3_12.png", "tl3_13.png",
					"tl3_14.png", "tl3_15.png" },

			{ "tl4_1.png", "tl4_2.png", "tl4_3.png", "tl4_4.png", "tl4_5.png",
					"tl4_6.png", "tl4_7.png", "tl4_8.png", "tl4_9.png",
					"tl4_10.png", "tl4_11.png", "tl4_12.png", "tl4_13.png",
					"tl4_14.png", "tl4_15.png" },
			{ "tl5_1.png", "tl5_2.png", "tl5_3.png", "tl5_4.png", "tl5_5.png",
					"tl5_6.png", "tl5_7.png", "tl5_8.png", "tl5_9.png",
					"tl5_10.png", "tl5_11.png", "tl5_12.png", "tl5_13.png",
					"tl5_14.png", "tl5_15.png" },
			{ "tl6_1.png", "tl6_2.png", "tl6_3.png", "tl6_4.png", "tl6_5.png",
					"tl6_6.png", "tl6_7.png", "tl6_8.png", "tl6_9.png",
					"tl6_10.png", "tl6_11.png", "tl6_12.png", "tl6_13.png",
					"tl6_14.png", "tl6_15.png" },

			{ "tl7_1.png", "tl7_2.png", "tl7_3.png", "tl7_4.png", "tl7_5.png",
					"tl7_6.png", "tl7_7.png", "tl7_8.png", "tl7_9.png",
					"tl7_10.png", "tl7_11.png", "tl7_12.png", "tl7_13.png",
					"tl7_14.png", "tl7_15.png" },
			{ "tl8_1.png", "tl8_2.png", "tl8_3.png", "tl8_4.png", "tl8_5.png",
					"tl8_6.png", "tl8_7.png", "tl8_8.png", "tl8_9.png",
					"tl8_10.png", "tl8_11.png", "tl8_12.png", "tl8_13.png",
					"tl8_14.png", "tl8_15.png" }

	};

	Sprite sprite;
}
