/*
 * Decides whether the app should ask to archive the previous year, keeping the last archived year
 * as an int in private shared preferences, where 0 means it was never set. The static methods hold
 * the plain year arithmetic and work for any year passed in. The instance methods read the current
 * calendar year and the stored value, then delegate to the static methods. markYearAsArchived and
 * initializeForEmptyDatabase write the stored value asynchronously through apply.
 */
package si.valrinia.POS_local.background.background_newyearcheck;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class NewYearArchiveChecker {
    private static final String PREFS_NAME = "AppPrefs";
    private static final String PREF_LAST_ARCHIVED_YEAR = "archiveYear";
    private static final int FEATURE_START_YEAR = 2025;
    private final SharedPreferences preferences;

    public NewYearArchiveChecker(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public NewYearArchiveChecker(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static int getInitialLastArchivedYearForEmptyDatabase(int currentYear) {
        return currentYear - 1;
    }

    public static boolean shouldPromptForArchive(
            int currentYear,
            int lastArchivedYear,
            boolean hasTransitionedThisYear
    ) {
        if (hasTransitionedThisYear) {
            return false;
        }

        if (currentYear < FEATURE_START_YEAR) {
            return false;
        }

        // A prompt is due only when the stored year is behind the previous year. In year Y, a
        // stored Y-1 gives false, while Y-2 or the default 0 gives true.
        return lastArchivedYear < currentYear - 1;
    }

    public static int getYearToArchive(int currentYear) {
        return currentYear - 1;
    }

    public boolean shouldPromptForArchive(boolean hasTransitionedThisYear) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int lastArchivedYear = getLastArchivedYear();
        return shouldPromptForArchive(currentYear, lastArchivedYear, hasTransitionedThisYear);
    }

    public int getLastArchivedYear() {
        return preferences.getInt(PREF_LAST_ARCHIVED_YEAR, 0);
    }

    public int getYearToArchive() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        return getYearToArchive(currentYear);
    }

    public void markYearAsArchived(int archivedYear) {
        preferences.edit().putInt(PREF_LAST_ARCHIVED_YEAR, archivedYear).apply();
    }

    /**
     * Storing the previous year makes the check above false for the rest of the current year, so
     * an empty store gets no prompt until the year changes.
     */
    public void initializeForEmptyDatabase() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int lastArchivedYear = getInitialLastArchivedYearForEmptyDatabase(currentYear);
        preferences.edit().putInt(PREF_LAST_ARCHIVED_YEAR, lastArchivedYear).apply();
    }
}
