package com.syrodex.shoppinglist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: `mvn -B test -Dtest=StartApp` opens the home
 * screen as a user opens the app and prints what its cards show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void openHomeScreen() {
        MainActivity home = startHome();
        int[] ids = {R.id.uncompletedCountTW, R.id.completedCountTW, R.id.totalCountTW, R.id.uncompletedSumTW,
                R.id.completedSumTW, R.id.totalSumTW, R.id.shopsToVisit, R.id.lastMofified,
                R.id.sharedUncompletedCountTW, R.id.sharedCompletedCountTW, R.id.sharedTotalCountTW,
                R.id.sharedTotalSumTW, R.id.statusDetails, R.id.managerCountTV, R.id.settingsThemeTV,
                R.id.settingsListLayoutTV};
        System.out.println("Home screen of " + home.getString(R.string.app_name));
        for (int id : ids) {
            System.out.println("  " + home.getResources().getResourceEntryName(id) + ": " + text(home, id));
        }
    }
}
