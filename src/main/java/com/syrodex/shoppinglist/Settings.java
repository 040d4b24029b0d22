/*
 * Hosts the app's preference screen and passes changed settings into Controlers. The fragment
 * loads preferences from XML, caches the stored list presentation, and attaches itself as the
 * change listener to each preference that already has a saved value. It also tints icon-bearing
 * preferences with the color of their stored theme index. On a change it sets SETTINGS_CHANGED and
 * updates LIST_PRESENTATION or ACTIVE_THEME. Back navigation then starts MainActivity again,
 * clearing the task when something changed.
 */
package com.syrodex.shoppinglist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Map;

public class Settings extends AppCompatActivity {

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_settings);

        // Places the preference fragment into the R.id.settings container, replacing whatever it
        // held.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings, new SettingsFragment()).commit();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onBackPressed() {
        // Lets the default back handling finish this activity before MainActivity is started
        // explicitly.
        super.onBackPressed();

        Intent returnToMain = new Intent(this, MainActivity.class);

        if (Controlers.SETTINGS_CHANGED) {
            // NEW_TASK together with CLEAR_TASK finishes every activity in the task, so
            // MainActivity starts fresh instead of resuming. The flag is reset so that a later
            // back press without changes does not clear the task again.
            returnToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Controlers.SETTINGS_CHANGED = false;
        }

        startActivity(returnToMain);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

        private int[] themeColors;
        private int[] themeResIds;

        public SettingsFragment() {
            super();
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

            setPreferencesFromResource(R.xml.settings_fragment_layout, rootKey);

            // create lists of theme resources and their colors
            themeResIds = createListOfThemes();
            themeColors = createThemeColors();

            // If the fragment is not attached there is no activity, so no listeners are set and no
            // icons are tinted.
            if (getActivity() != null) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int cachedPresentation = 0;
                try{
                    // List preferences store their values as strings; a missing value defaults to
                    // "0", and an unparsable one leaves 0.
                    cachedPresentation =Integer.parseInt( sharedPreferences.getString("list_presentation", "0"));
                }catch(NumberFormatException ex){ }
                Controlers.LIST_PRESENTATION = cachedPresentation;

                Map<String, ?> everythingFromSP = sharedPreferences.getAll();
                // Only keys that already exist in the shared preferences get the change listener,
                // so a preference never saved before gets none here.
                for (Map.Entry<String, ?> entry : everythingFromSP.entrySet()) {
                    Preference prefItem = findPreference(entry.getKey());

                    if (prefItem != null) {
                        prefItem.setOnPreferenceChangeListener(this);

                        // Any preference with an icon is treated as a theme selector, and its
                        // stored value is used as an index into the seven themeColors entries, so
                        // it has to lie between 0 and 6.
                        if (prefItem.getIcon() != null) {

                            int cachedThemeSelection = -1;
                            try {
                                // A non-numeric value such as a stored boolean "true" throws here
                                // and keeps -1.
                                cachedThemeSelection = Integer.valueOf(entry.getValue().toString());
                            } catch (NumberFormatException ex) {
                                Log.i("NUMBER_FORMAT_EXC", "Line:60");
                            }

                            // A value of -1 means no usable index, so the icon gets the neutral
                            // toBlackDark tint instead.
                            if (cachedThemeSelection == -1) {
                                prefItem.getIcon().setTint(getResources().getColor(R.color.toBlackDark));
                            } else {
                                prefItem.getIcon().setTint(themeColors[cachedThemeSelection]);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {

            // set settings changed flag
            Controlers.SETTINGS_CHANGED = true;

            String key = preference.getKey();

            getResources().getDrawable(R.drawable.teme_color_indicator);

            // A value that is not numeric leaves the index at 0, the first theme and presentation.
            int selectedIndex = 0;
            try {
                selectedIndex = Integer.valueOf(value.toString());
            } catch (NumberFormatException ex) {
            }

            switch (key) {
                case "list_presentation": {
                    Controlers.LIST_PRESENTATION = selectedIndex;
                    break;
                }
                case ("main_theme"): {

                    // setActiveTheme sets ACTIVE_THEME from the stored value, but the assignment
                    // below runs after it and wins. For example, a value of "3" ends as
                    // R.style.AppThemeBlueDark with the fromBlueDark tint.
                    setActiveTheme(value, selectedIndex);
                    preference.getIcon().setTint(themeColors[selectedIndex]);
                    Controlers.ACTIVE_THEME = themeResIds[selectedIndex];

                    preference.getIcon().setTint(themeColors[selectedIndex]);
                    break;
                }
            }
            return true;
        }

        /**
         * Index i here must match index i in createListOfThemes; for example, 2 gives
         * fromGreenDark alongside AppThemeGreenLight. Reordering one array without the other
         * mismatches icon colors and themes.
         */
        int[] createThemeColors() {
            Resources res = getResources();

            int colors[] = {res.getColor(R.color.fromBlackDark), res.getColor(R.color.fromWhiteLight),
                    res.getColor(R.color.fromGreenDark), res.getColor(R.color.fromBlueDark),
                    res.getColor(R.color.fromVioletDark), res.getColor(R.color.fromPinkLight),
                    res.getColor(R.color.fromRedDark)};

            return colors;
        }

        /**
         * Stored theme values index this array directly, so its order defines what each saved
         * number means.
         */
        int[] createListOfThemes() {

            int res[] = {R.style.AppThemeBlack, R.style.AppThemeWhite, R.style.AppThemeGreenLight,
                    R.style.AppThemeBlueDark, R.style.AppThemeVioletDark, R.style.AppThemePinkLight,
                    R.style.AppThemeRedDark};

            return res;
        }

        private void setActiveTheme(Object value, int themePosition) {

            // The category is looked up using the themes string as its key; if it is absent,
            // ACTIVE_THEME is left unchanged.
            PreferenceCategory themePreferenceCat = findPreference(getString(R.string.themes));

            if(themePreferenceCat==null)
                return;

            int themeValStored = 0;
            try{

                // Reads the stored value of the child at themePosition. Any failure, whether a
                // wrong type, a position out of range or a null or non-numeric value, keeps index
                // 0, which selects AppThemeBlack.
                ListPreference expectedThemePref = (ListPreference) themePreferenceCat.getPreference(themePosition);
                themeValStored =  Integer.valueOf(expectedThemePref.getValue());
            }
            catch(Exception ex){ }

            Controlers.ACTIVE_THEME = themeResIds[themeValStored];
        }
    }

}
