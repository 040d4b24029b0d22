/*
 * Drives a full timed shopping run on the personal list. The run goes from the list's popup into
 * GoShop, steps through the item cards by button and by the advancing main-looper clock, and
 * checks Room's completed flags after each step. It then reopens GoShop to check that the switches
 * and the pause value carry over to the next run. The card state is read through the "card"
 * fragment, whose view disappears when the run ends.
 */
package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.Checkable;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.CardFragment;
import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.GoShop;
import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.ShoppingListDesignList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The timed go-shopping run started from the personal list's popup. */
@RunWith(RobolectricTestRunner.class)
public class GoShopTest extends AppTest {

    @Test
    public void timedCardsStepAndCompletePassedItems() {
        ValueAnimator.setDurationScale(0); // animations off, so only the clock moves the cards
        app().getSharedPreferences("PREFERENCES", 0).edit().putInt("pause_between", 4).commit(); // 3.8 s a card
        // Orders 1, 2 and 3 make the run show Apple, then Milk, then Bread, as the asserts below
        // trace.
        storeItem("Bread", 1, 1, true, false, "", 1);
        storeItem("Milk", 1, 1, true, false, "", 2);
        storeItem("Apple", 1, 1, true, false, "", 3);
        MainActivity home = startHome();
        click(home, R.id.personalFrameLaoyut);
        ShoppingListDesignList list = next(home, ShoppingListDesignList.class);
        pickFromPopup(list, R.id.listSpinner, R.id.start_shopping);
        GoShop shop = next(list, GoShop.class);

        // Turns on auto-completion, which lets the clock advance and complete cards at 540 and
        // 548. Also turns on speech, whose last utterance is read at 537; both switches are
        // checked again at 556.
        click(shop, R.id.autoCompleteSwitch);
        click(shop, R.id.speachSwitch);
        // Start is pressed only after GoShop holds all three uncompleted items; pressing it
        // earlier would begin a run over a partial list.
        waitUntil(() -> shop.getUncompletedItems() != null && shop.getUncompletedItems().size() == 3);
        click(shop, R.id.startButton);
        // The start button stays hidden for the whole run and shows again only once the last card
        // has passed, at 552.
        assertEquals(View.INVISIBLE, shop.findViewById(R.id.startButton).getVisibility());
        assertEquals("Apple", card(shop)); // the list's top row first
        // Next completes the card it leaves, so Apple is marked completed in Room.
        cardClick(shop, R.id.nextButton);
        assertEquals("Milk", card(shop));
        assertTrue(completed("Apple"));
        // Spoken text is the name, then ". Pieces " and the piece count: Milk with 1 piece gives
        // "Milk. Pieces 1".
        assertEquals("Milk. Pieces 1", shadowOf(((CardFragment) shop.getSupportFragmentManager()
                .findFragmentByTag("card")).textToSpeech).getLastSpokenText());

        // One 3.8 s period passes with no tap: auto-completion completes Milk and moves on to
        // Bread.
        ShadowLooper.idleMainLooper(3800, TimeUnit.MILLISECONDS);
        idle();
        assertEquals("Bread", card(shop));
        assertTrue(completed("Milk"));
        // Going back to Milk clears its completed flag again.
        cardClick(shop, R.id.prevButton);
        assertEquals("Milk", card(shop));
        assertFalse(completed("Milk"));

        // Two more periods let Milk and then Bread pass, which ends the run with every item
        // completed.
        ShadowLooper.idleMainLooper(2 * 3800, TimeUnit.MILLISECONDS);
        idle();
        assertTrue(completed("Milk") && completed("Bread"));
        assertEquals(null, card(shop));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.startButton).getVisibility());

        // Reuses the still-open list screen for a second run.
        pickFromPopup(list, R.id.listSpinner, R.id.start_shopping); // the switches are kept for the next run
        GoShop again = next(list, GoShop.class);
        assertTrue(((Checkable) again.findViewById(R.id.autoCompleteSwitch)).isChecked());
        assertTrue(((Checkable) again.findViewById(R.id.speachSwitch)).isChecked());
        // The picker shows the stored pause_between value of 4.
        assertEquals(4, ((NumberPicker) again.findViewById(R.id.numberPicker)).getValue());
    }

    /**
     * Reads the flag from Room, not from the screen, so it shows what the run actually wrote.
     */
    private static boolean completed(String name) {
        return stored(name).isCompleted();
    }

    /**
     * Returns null when the card fragment or its view is gone; this is how the end of the run is
     * detected at 551.
     */
    private static String card(GoShop shop) {
        Fragment card = shop.getSupportFragmentManager().findFragmentByTag("card");
        return card == null || card.getView() == null ? null : text(card.getView(), R.id.itemName);
    }

    /**
     * Taps a button inside the current card, then idles so Room writes and card changes settle
     * before the next assert.
     */
    private static void cardClick(GoShop shop, int id) {
        shop.getSupportFragmentManager().findFragmentByTag("card").getView().findViewById(id).performClick();
        idle();
    }
}
