/*
 * Gives a lazily created instance for reading and writing one private SharedPreferences file, plus
 * static helpers for option strings, dates, answer indexes and screen sizes. Each preference
 * method reopens the file by name and overwrites the preferences and preferencesEditor fields, so
 * nothing is cached between calls. Writes use commit, which saves before returning. Missing keys
 * read as "" for strings, -1 for longs and the given default otherwise. isEmptyString defines
 * "empty" for getOneNotNull, hasMoreThanOneOptionsNotNull and the callers in SessionData.
 */
package adwords.fl.com.awords.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
    private final String PREFERENCE_NAME = "com.flashcardinc.adwords.prefers_key";
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    private static Utils instance;

    private Utils() {}

    /**
     * Creates the instance on first use, taking the class lock only while instance is still null.
     */
    public static Utils getInstance() {
        if (instance == null) {
            synchronized (Utils.class) {
                if (instance == null) instance = new Utils();
            }
        }

        return instance;
    }

    public void saveToPreferences(Context context, String key, String value) {
        preferences =
                context.getSharedPreferences(this.PREFERENCE_NAME, Context.MODE_PRIVATE);

        preferencesEditor = preferences.edit();
        preferencesEditor.putString(key, value);
        // commit writes the change to storage before returning, so a read that follows sees the
        // new value.
        preferencesEditor.commit();
    }

    public String readFromPreferences(Context context, String key) {
        preferences =
                context.getSharedPreferences(this.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Missing keys come back as "", never null.
        return preferences.getString(key, "");
    }

    public void saveToPreferences(Context context, String key, long value) {
        preferences =
                context.getSharedPreferences(this.PREFERENCE_NAME, Context.MODE_PRIVATE);

        preferencesEditor = preferences.edit();
        preferencesEditor.putLong(key, value);
        preferencesEditor.commit();
    }

    public long readFromPreferencesLong(Context context, String key) {
        preferences =
                context.getSharedPreferences(this.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // -1 stands for a key that was never saved, so a saved -1 cannot be told apart from a
        // missing one.
        return preferences.getLong(key, -1);
    }

    public boolean readFromPreferencesBoolean(Context context, String key, boolean defaultValue) {
        preferences =
                context.getSharedPreferences(this.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public void saveToPreferences(Context context, String key, boolean value) {
        preferences =
                context.getSharedPreferences(this.PREFERENCE_NAME, Context.MODE_PRIVATE);

        preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean(key, value);
        preferencesEditor.commit();
    }

    public void saveToPreferences(Context context, String key, int value) {
        preferences =
                context.getSharedPreferences(this.PREFERENCE_NAME, Context.MODE_PRIVATE);

        preferencesEditor = preferences.edit();
        preferencesEditor.putInt(key, value);
        preferencesEditor.commit();
    }

    public int readFromPreferencesInt(Context context, String key, int defaultValue) {
        preferences =
                context.getSharedPreferences(this.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Returns the first option that isEmptyString does not reject. When all three are empty,
     * option3 comes back unchanged, e.g. ("null", "", "...") gives "...". Likewise ("...", " ",
     * "x") gives "x".
     */
    public static String getOneNotNull(
            String option1, String option2, String option3) {
        String result;

        if (isEmptyString(option1)) {
            if (!isEmptyString(option2)) {
                result = option2;
            } else {
                result = option3;
            }
        } else {
            result = option1;
        }

        return result;
    }

    /**
     * Matches "flashcard" anywhere in the name, ignoring case; a null name throws.
     */
    public static boolean examNameContainsFlashcard(String examName) {
        // A name like "Math Flashcards" matches.
        return examName.toLowerCase().contains("flashcard");
    }

    public static String getCurrentDateToString() {
        Date today = new Date();
        // Formats in the default locale and time zone, e.g. March 3 gives "03/03".
        return new SimpleDateFormat("MM/dd").format(today);
    }

    public static String mapQuestionAnswerIndexToText(
            int questionAns, String option1, String option2, String option3, String option4) {
        // Answer indexes are 1-based, and every value other than 1 to 3, including 0, 4 and
        // negatives, maps to option4.
        switch (questionAns) {
            case 1:
                return option1;
            case 2:
                return option2;
            case 3:
                return option3;
            default:
                return option4;
        }
    }

    public static int getRealScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width in pixels as reported by the default display's getSize.
        return size.x;
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the logical density over 160, e.g. 10 dp at a densityDpi of 320 gives 20 px.
        int px = Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Counts the empty options and returns true when at most two are empty, i.e. at least two are
     * filled. For example, ("A", "B", null, "...") gives a count of 2 and true.
     */
    public static boolean hasMoreThanOneOptionsNotNull(
            String option1, String option2, String option3, String option4) {
        String arrOptions[] = {option1, option2, option3, option4};

        int count = 0;
        for (int i = 0; i < 4; i++) {
            if (Utils.isEmptyString(arrOptions[i])) {
                count++;
            }
        }

        return count <= 2;
    }

    public static boolean isEmptyString(String text) {
        // Trims before checking, so "  null " and " ... " are empty as well as null and blank
        // strings.
        return text == null ||
                text.trim().length() <= 0 ||
                text.trim().equals("...") ||
                text.trim().equals("null");
    }
}
