/*
 * Sets up a timed run through the unfinished shopping items. A number picker sets the pause,
 * switches choose speech and auto-complete, and the start button builds a CardFragment over the
 * list. Because this activity implements both CardFragment callbacks, each card reports back here
 * when it ends. onTaskFinish then removes it and, for next or previous, replaces it with a new
 * card at the reported position; otherwise it shows the start button again. Completion changes
 * from a card are set on the item in data and saved through the local or the Firebase view model,
 * chosen by Controlers.SYNC_MODE.
 */
package com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.syrodex.shoppinglist.Controlers;
import com.syrodex.shoppinglist.FirebaseViewModel;
import com.syrodex.shoppinglist.R;
import com.syrodex.shoppinglist.Utils.SharedPreferencesHandler;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import java.util.Collections;
import java.util.List;

public class GoShop extends ShoppingListBase implements CardFragment.OnFragmentInteractionListener, CardFragment.CounterListener {
    Fragment cardFragment;
    Button startButton;

    private long pauseDuration;
    private List<ShopItemEntity> data;
    private SwitchCompat speechSwitch;
    private SwitchCompat autoCompleteSwitch;
    private FirebaseViewModel firebaseViewModel;
    private LiveData<List<ShopItemEntity>> firebaseLiveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A Controlers.ACTIVE_THEME of 0 makes the saved theme be read instead. setTheme has to
        // run before setContentView for it to apply.
        int activeTheme = Controlers.ACTIVE_THEME == 0 ? SharedPreferencesHandler.getActiveTheme(this) : Controlers.ACTIVE_THEME;
        setTheme(activeTheme);
        setContentView(R.layout.activity_go_shop);

        firebaseViewModel = new ViewModelProvider(this).get(FirebaseViewModel.class);
        firebaseLiveData = firebaseViewModel.getShopItemsLiveData();
        NumberPicker numberPicker = findViewById(R.id.numberPicker);
        numberPicker.setMinValue(4);
        numberPicker.setMaxValue(300);
        numberPicker.setValue(SharedPreferencesHandler.getIntFromSharedPreferences(this, "PREFERENCES", "pause_between"));
        // The picker holds seconds. 3 is taken off here and CardFragment adds 2800 ms back.
        // Example: 10 gives 7000 ms here and 9800 ms per card, while the minimum of 4 gives 1000
        // ms.
        pauseDuration = (numberPicker.getValue() - 3) * 1000L;
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                pauseDuration = (numberPicker.getValue() - 3) * 1000L;
            }
        });


        speechSwitch = findViewById(R.id.speachSwitch);
        speechSwitch.setChecked(SharedPreferencesHandler.getBooleanSharedPreferences(this, "PREFERENCES", "speechSwitch"));
        autoCompleteSwitch = findViewById(R.id.autoCompleteSwitch);
        autoCompleteSwitch.setChecked(SharedPreferencesHandler.getBooleanSharedPreferences(this, "PREFERENCES", "autoCompleteSwitch"));


        startButton = findViewById(R.id.startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cards follow the reverse of the order getUncompletedItems returns. Nothing
                // starts on an empty list, and the settings are saved only when a run actually
                // starts.
                data = getUncompletedItems();
                Collections.reverse(data);
                if (data != null && data.size() != 0) {
                    view.setVisibility(View.INVISIBLE);
                    createCards(0);
                    SharedPreferencesHandler.editBooleanSharedPreferences(GoShop.this, "PREFERENCES", "speechSwitch", speechSwitch.isChecked());
                    SharedPreferencesHandler.editBooleanSharedPreferences(GoShop.this, "PREFERENCES", "autoCompleteSwitch", autoCompleteSwitch.isChecked());
                    SharedPreferencesHandler.editSharedPreferences(GoShop.this, "PREFERENCES", "pause_between", numberPicker.getValue());
                }
            }
        });


    }

    /**
     * Each call builds a new CardFragment over the same data list, using the argument keys
     * CardFragment reads. It replaces the container's content under the tag card so onTaskFinish
     * can find it.
     */
    private void createCards(int position) {
        Bundle bundle = new Bundle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        cardFragment = new CardFragment(data);
        bundle.putBoolean("speech_checked", speechSwitch.isChecked());
        bundle.putLong("pause_time", pauseDuration);
        bundle.putBoolean("auto_complete__checked", autoCompleteSwitch.isChecked());
        bundle.putInt("position", position);
        cardFragment.setArguments(bundle);
        cardFragment.setRetainInstance(true);

        transaction.replace(R.id.container, cardFragment, "card");
        transaction.commit();
    }

    /**
     * Mode 1 reopens at position, the index after the shown item, and mode 2 at position - 2, the
     * item before it. Any other mode ends the run. Example: showing index 3 reports 4, so next
     * opens 4 and previous opens 2.
     */
    @Override
    public void onTaskFinish(int mode, int position) {
        cardFragment = getSupportFragmentManager().findFragmentByTag("card");
        if (cardFragment != null)
            getSupportFragmentManager().beginTransaction().remove(cardFragment).commit();
        switch (mode) {
            case 1:
                createCards(position); // continue with the next item
                break;
            case 2:
                createCards(position - 2); // go back to the previous item
                break;
            default:
                startButton.setVisibility(View.VISIBLE);
                break;
        }


    }

    @Override
    public void onTaskStart() {
        startButton.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onBackPressed() {
        // Ends any running card first. Clearing data makes later completeItem or unCompleteItem
        // calls do nothing.
        onTaskFinish(0, 0);
        data = null;
        super.onBackPressed();
    }

    /**
     * counter indexes data, the reversed list the cards use. The change is saved through the local
     * view model unless SYNC_MODE selects Firebase.
     */
    @Override
    public void completeItem(int counter) {
        if (data != null) {
            data.get(counter).setCompleted(true);
            if (!Controlers.SYNC_MODE) shopItemViewModel.update(data.get(counter));
            else firebaseViewModel.update(data.get(counter));
        }
    }

    @Override
    public void unCompleteItem(int counter) {
        if (data != null) {
            data.get(counter).setCompleted(false);
            if (!Controlers.SYNC_MODE) shopItemViewModel.update(data.get(counter));
            else firebaseViewModel.update(data.get(counter));
        }
    }
}
