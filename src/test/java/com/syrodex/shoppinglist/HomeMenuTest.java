/*
 * Checks two home-screen paths. Values picked on the settings screen take effect through a
 * restarted home screen: its theme, its card texts and the list screen its personal card opens.
 * The toolbar's share entry sends the app's store page as plain text.
 */
package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;

import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.ShoppingListDesignButtons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings card and the home menu's share. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest extends AppTest {

    /** Picks a value in a ListPreference the way its dialog does on a tap. */
    private static void pick(Settings.SettingsFragment fragment, String key, String value) {
        // Runs the preference's change listener first, and stores the value only if the listener
        // accepts it, as a tap in its dialog would.
        ListPreference preference = fragment.findPreference(key);
        if (preference.callChangeListener(value)) {
            preference.setValue(value);
        }
    }

    @Test
    public void settingsPickedThemeAndButtonsApplyOnReturnHome() {
        MainActivity home = startHome();
        click(home, R.id.settingsframeLayout);
        Settings settings = next(home, Settings.class);
        Settings.SettingsFragment fragment =
                (Settings.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        pick(fragment, "main_theme", "2");
        pick(fragment, "list_presentation", "1");

        // Back finishes settings and starts a new home screen. The NEW_TASK and CLEAR_TASK flags
        // clear the old task, so the old home screen is not reused with the old theme.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        Intent back = shadowOf(settings).peekNextStartedActivity();
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, back.getFlags() & clearTask);
        MainActivity newHome = next(settings, MainActivity.class);

        // The picked value "2" maps to the Green light theme resource, which the new home screen
        // really applies.
        assertEquals(R.style.AppThemeGreenLight, Controlers.ACTIVE_THEME);
        assertEquals(R.style.AppThemeGreenLight, (int) shadowOf(newHome).callGetThemeResId());
        assertEquals(newHome.getString(R.string.active_theme) + ": Green light", text(newHome, R.id.settingsThemeTV));
        assertEquals(newHome.getString(R.string.active_list_view) + ": Buttons", text(newHome, R.id.settingsListLayoutTV));
        // With list presentation "1", the personal card opens the Buttons variant of the list
        // screen.
        click(newHome, R.id.personalFrameLaoyut);
        next(newHome, ShoppingListDesignButtons.class);
    }

    @Test
    public void shareMenuSendsStoreAddress() {
        MainActivity home = startHome();
        Toolbar toolbar = home.findViewById(R.id.toolbarInMain);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.share, 0));
        Intent send = shadowOf(home).getNextStartedActivity();
        // A plain-text SEND intent whose text is the store page address for this app's package.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.syrodex.shoppinglist",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
