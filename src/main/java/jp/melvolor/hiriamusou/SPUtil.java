package jp.melvolor.hiriamusou;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. getInstance sets settings and editor, which callers use both
 * statically and through the instance. The editor is kept, so values put after one getInstance
 * call are committed after the next.
 */
public class SPUtil {

	static final String PREFERENCES_NAME = "hiriamusou";

	private static SPUtil instance = new SPUtil();
	public static SharedPreferences settings;
	public static SharedPreferences.Editor editor;

	private SPUtil() {
	}

	public static SPUtil getInstance(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (preferences != settings) {
			settings = preferences;
			editor = preferences.edit();
		}
		return instance;
	}
}
