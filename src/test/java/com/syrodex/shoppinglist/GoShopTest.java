package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;
import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.CardFragment;
import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.GoShop;
import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.ShoppingListDesignList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J10: the timed go-shopping run started from the personal list's popup. */
@RunWith(RobolectricTestRunner.class)
public class GoShopTest extends AppTest {

    @Test
    public void timedCardsStepAndCompletePassedItems() {
        ValueAnimator.setDurationScale(0); // animations off, so only the clock moves the cards
        app().getSharedPreferences("PREFERENCES", 0).edit().putInt("pause_between", 4).commit(); // 3.8 s a card
        storeItem("Bread", 1, 1, true, false, "", 1);
        storeItem("Milk", 1, 1, true, false, "", 2);
        storeItem("Apple", 1, 1, true, false, "", 3);
        MainActivity home = startHome();
        click(home, R.id.personalFrameLaoyut);
        ShoppingListDesignList list = next(home, ShoppingListDesignList.class);
        pick(list, R.id.listSpinner, R.id.start_shopping);
        GoShop shop = next(list, GoShop.class);

        click(shop, R.id.autoCompleteSwitch);
        click(shop, R.id.speachSwitch);
        waitUntil(() -> shop.getUncompletedItems() != null && shop.getUncompletedItems().size() == 3);
        click(shop, R.id.startButton);
        assertEquals(View.INVISIBLE, shop.findViewById(R.id.startButton).getVisibility());
        assertEquals("Apple", card(shop)); // the list's top row first
        cardClick(shop, R.id.nextButton);
        assertEquals("Milk", card(shop));
        assertTrue(completed("Apple"));
        assertEquals("Milk. Pieces 1", shadowOf(((CardFragment) shop.getSupportFragmentManager()
                .findFragmentByTag("card")).textToSpeech).getLastSpokenText());

        ShadowLooper.idleMainLooper(3800, TimeUnit.MILLISECONDS);
        idle();
        assertEquals("Bread", card(shop));
        assertTrue(completed("Milk"));
        cardClick(shop, R.id.prevButton);
        assertEquals("Milk", card(shop));
        assertFalse(completed("Milk"));

        ShadowLooper.idleMainLooper(2 * 3800, TimeUnit.MILLISECONDS);
        idle();
        assertTrue(completed("Milk") && completed("Bread"));
        assertEquals(null, card(shop));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.startButton).getVisibility());

        pick(list, R.id.listSpinner, R.id.start_shopping); // the switches are kept for the next run
        GoShop again = next(list, GoShop.class);
        assertTrue(((Checkable) again.findViewById(R.id.autoCompleteSwitch)).isChecked());
        assertTrue(((Checkable) again.findViewById(R.id.speachSwitch)).isChecked());
        assertEquals(4, ((NumberPicker) again.findViewById(R.id.numberPicker)).getValue());
    }

    private static boolean completed(String name) {
        return new ShopItemViewModel(app()).getItemByName(name).isCompleted();
    }

    private static String card(GoShop shop) {
        Fragment card = shop.getSupportFragmentManager().findFragmentByTag("card");
        return card == null || card.getView() == null ? null
                : ((TextView) card.getView().findViewById(R.id.itemName)).getText().toString();
    }

    private static void cardClick(GoShop shop, int id) {
        shop.getSupportFragmentManager().findFragmentByTag("card").getView().findViewById(id).performClick();
        idle();
    }

    /** Taps the popup's anchor, then the entry in the popup menu that opens. */
    private static void pick(Activity list, int anchorId, int itemId) {
        click(list, anchorId);
        ListView items = find(shadowOf(app()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no such popup entry");
    }

    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
