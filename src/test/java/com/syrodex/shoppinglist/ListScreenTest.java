/*
 * Exercises the list screen through its views: opening it from the home cards in either
 * presentation, adding typed or suggested names, swiping and dragging rows, editing a row in its
 * fragment, and the budget dialog. Personal items are seeded in Room with storeItem, and shared
 * ones are written to Firebase under the token's path. Each check then reads back either the
 * stored item or the rows on screen. Screen checks go through assertRows, which waits for Room's
 * LiveData to deliver.
 */
package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;
import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.ShoppingListDesignButtons;
import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.ShoppingListDesignList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The personal and shared list screen: opening it, adding, completing, removing, reordering, editing, budget. */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest extends AppTest {

    /**
     * Milk exists only in Room and Tea only in Firebase, so each screen showing just its own item
     * shows which source it reads.
     */
    @Test
    public void cardsOpenPersonalOrSharedListInTheChosenPresentation() {
        storeItem("Milk", 1f, 1, true, false, "", 1);
        MainActivity home = startHome();
        FirebaseDatabase.getInstance().getReference("shopping_lists/" + Controlers.TOKEN).child("Tea")
                .setValue(new ShopItemEntity("Tea", 2f, 1, true, false, "", "", "", 1, 1L, 1, 1));
        idle();

        click(home, R.id.personalFrameLaoyut);
        ShoppingListDesignList personal = next(home, ShoppingListDesignList.class);
        assertFalse(Controlers.SYNC_MODE);
        assertEquals("Personal list", ((Toolbar) personal.findViewById(R.id.toolbarInMain)).getTitle().toString());
        assertRows(personal, R.id.listRW, "Milk");

        click(home, R.id.sinchronisedFrameLaoyut);
        ShoppingListDesignList shared = next(home, ShoppingListDesignList.class);
        assertTrue(Controlers.SYNC_MODE);
        assertEquals("Shared list", ((Toolbar) shared.findViewById(R.id.toolbarInMain)).getTitle().toString());
        assertRows(shared, R.id.listRW, "Tea");

        // The presentation preference "1" makes the home cards open the buttons screen; commit
        // writes it synchronously, so the new home sees it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("list_presentation", "1").commit();
        MainActivity buttonsHome = startHome();
        click(buttonsHome, R.id.personalFrameLaoyut);
        next(buttonsHome, ShoppingListDesignButtons.class);

        // on the buttons: a deleted (unused) item is in no sum; rows of two shops keep their own stroke
        ref("shopping_lists/" + Controlers.TOKEN + "/Old").setValue(new ShopItemEntity("Old", 5f, 1, false, false, "", "", "", 1, 1L, 2, 2));
        ref("shopping_lists/" + Controlers.TOKEN + "/Jam").setValue(new ShopItemEntity("Jam", 3f, 1, true, false, "", "", "Deli", 1, 1L, 3, 3));
        click(buttonsHome, R.id.sinchronisedFrameLaoyut);
        ShoppingListDesignButtons buttons = next(buttonsHome, ShoppingListDesignButtons.class);
        // The open total counts only Tea and Jam: [2] items, 2 + 3 = 5.00; Old's 5 is left out.
        assertEquals("  [2] 5.00", text(buttons, R.id.uncompletedTextView));
        RecyclerView rows = laidOut(buttons.findViewById(R.id.listRW));
        // Row backgrounds are compared by constant state, so two rows sharing one drawable would
        // fail this check.
        assertNotSame(rows.getChildAt(0).getBackground().getConstantState(), rows.getChildAt(1).getBackground().getConstantState());
    }

    /**
     * Bread starts stored but unused, so typing it should reuse that row and not add a new one.
     */
    @Test
    public void typedNamesAreAddedBroughtBackOrRefused() {
        storeItem("Bread", 2f, 1, false, false, "", 1);
        ShoppingListDesignList list = openPersonal();
        AutoCompleteTextView field = list.findViewById(R.id.autoCompleteTextView);

        // "milk " is trimmed and capitalised to Milk, stored as used, and the field is emptied.
        typeAndDone(field, "milk ");
        assertTrue(stored("Milk").isUsed());
        assertEquals("", field.getText().toString());

        // Bread comes back by marking the existing row used; the count of 2 shows no duplicate was
        // made.
        typeAndDone(field, "bread");
        assertTrue(stored("Bread").isUsed());
        assertEquals(2, new ShopItemViewModel(app()).getAllSimple().size());
        assertRows(list, R.id.listRW, "Milk", "Bread");

        // A name already on the list is refused with a toast, nothing is stored, and the text
        // stays in the field.
        typeAndDone(field, "Milk");
        assertEquals("Item allready on list !", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new ShopItemViewModel(app()).getAllSimple().size());
        assertEquals("Milk", field.getText().toString());

        // A blank entry sent through the save button is refused with the empty_field toast and
        // leaves the rows unchanged.
        field.setText("  ");
        click(list, R.id.saveItemButton);
        assertEquals(list.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertRows(list, R.id.listRW, "Milk", "Bread");
    }

    @Test
    public void pickedSuggestionComesOntoTheList() {
        // Both items start unused, and only Cheese matches "che".
        storeItem("Cheese", 3f, 1, false, false, "", 1);
        storeItem("Butter", 4f, 1, false, false, "", 2);
        ShoppingListDesignList list = openPersonal();
        AutoCompleteTextView field = list.findViewById(R.id.autoCompleteTextView);

        field.setText("che");
        ListAdapter suggestions = field.getAdapter();
        // The adapter's count updates only after filtering runs, so the test waits for the single
        // match before reading it.
        waitUntil(() -> suggestions.getCount() == 1);
        assertEquals("Cheese", ((ShopItemEntity) suggestions.getItem(0)).getName());
        // The listener is called directly at position 0 with no parent or view, standing in for a
        // tap on the dropdown.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();

        // Only the picked suggestion becomes used.
        assertTrue(stored("Cheese").isUsed());
        assertFalse(stored("Butter").isUsed());
        assertRows(list, R.id.listRW, "Cheese");
    }

    /**
     * Drives the ItemTouchHelper callback attached to the RecyclerView directly, so swipes and
     * drags run without touch events.
     */
    @Test
    public void swipesCompleteAndRemoveWithUndoAndDragSavesOrder() throws Exception {
        storeItem("Apples", 1f, 1, true, false, "", 1);
        storeItem("Bread", 2f, 3, true, false, "", 2);
        storeItem("Cheese", 3f, 1, true, false, "", 3);
        ShoppingListDesignList list = openPersonal();
        RecyclerView uncompleted = laidOut(list.findViewById(R.id.listRW));
        ItemTouchHelper.Callback callback = attachedCallback(uncompleted);

        // A left swipe on position 1, Bread, takes it off the list as unused and shows an undo
        // action.
        callback.onSwiped(uncompleted.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        idle();
        assertFalse(stored("Bread").isUsed());
        assertRows(list, R.id.listRW, "Apples", "Cheese");
        // find returns only a shown view, so this locates the visible undo text.
        View undo = find(list.getWindow().getDecorView(), v -> v instanceof TextView
                && list.getString(R.string.undo_delete).equals(((TextView) v).getText().toString()));
        undo.performClick();
        idle();
        // Undo makes Bread used again with its 3 pieces kept, back between Apples and Cheese.
        assertTrue(stored("Bread").isUsed());
        assertEquals(3, stored("Bread").getPeaces());
        assertRows(list, R.id.listRW, "Apples", "Bread", "Cheese");

        // A right swipe on position 0, Apples, completes it and moves it to the completed list.
        callback.onSwiped(uncompleted.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        idle();
        assertTrue(stored("Apples").isCompleted());
        assertRows(list, R.id.completedRW, "Apples");
        assertRows(list, R.id.listRW, "Bread", "Cheese");

        // Drags Bread from position 0 onto position 1; the order is checked only after clearView,
        // the call ItemTouchHelper makes when a drag ends.
        RecyclerView.ViewHolder dragged = uncompleted.findViewHolderForAdapterPosition(0);
        callback.onMove(uncompleted, dragged, uncompleted.findViewHolderForAdapterPosition(1));
        callback.clearView(uncompleted, dragged);
        idle();
        // The new positions reach Room: Cheese now has the lower order value and shows first.
        assertTrue(stored("Cheese").getOrder() < stored("Bread").getOrder());
        assertRows(list, R.id.listRW, "Cheese", "Bread");
    }

    @Test
    public void tappedRowIsEditedAndRenameOntoAnotherItemIsRefused() {
        // Jam is the only item in Deli, so typing "De" later matches a single shop.
        storeItem("Milk", 1f, 1, true, false, "Market", 1);
        storeItem("Bread", 2f, 1, true, false, "Market", 2);
        storeItem("Jam", 3f, 1, true, false, "Deli", 3);
        ShoppingListDesignList list = openPersonal();
        // Position 2 is Jam; tapping it opens the edit fragment filled with Jam's values.
        laidOut(list.findViewById(R.id.listRW)).findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        Fragment edit = list.getSupportFragmentManager().findFragmentByTag("itemEditFragment");
        View form = edit.requireView();
        AutoCompleteTextView place = form.findViewById(R.id.itemPlace);
        place.performClick();
        assertEquals("Deli", place.getText().toString());

        // "De" leaves Deli as the only matching shop, and picking it from the dropdown's ListView
        // writes it back into the field.
        place.setText("De");
        waitUntil(() -> place.getAdapter().getCount() == 1);
        place.showDropDown();
        ListView suggestions = find(shadowOf(app()).getLatestPopupWindow().getContentView(), ListView.class);
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        assertEquals("Deli", place.getText().toString());

        ((EditText) form.findViewById(R.id.itemName)).setText("Bread");
        // Renaming Jam to another listed name is refused with a toast, and neither item's price
        // changes.
        form.findViewById(R.id.startButton).performClick();
        idle();
        assertEquals(list.getString(R.string.already_on_list), ShadowToast.getTextOfLatestToast());
        assertEquals(3f, stored("Jam").getPrice(), 0.001);
        assertEquals(2f, stored("Bread").getPrice(), 0.001);

        ((EditText) form.findViewById(R.id.itemPrice)).setText(".");
        // A lone "." is not a number, so saving is refused with the wrong_integer toast; the same
        // form is used again below.
        form.findViewById(R.id.startButton).performClick();
        assertEquals(list.getString(R.string.wrong_integer), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.itemName)).setText("oat milk");
        ((EditText) form.findViewById(R.id.itemPrice)).setText("2,5"); // as a comma-decimal locale shows it
        place.setText("corner shop");
        // One tap on increment raises pieces from 1 to 2.
        form.findViewById(R.id.incrimentButton).performClick();
        form.findViewById(R.id.startButton).performClick();
        idle();
        // Name and shop come back capitalised, the comma price parses to 2.5, Jam's row is renamed
        // and not copied, and the fragment is gone after saving.
        ShopItemEntity edited = stored("Oat milk");
        assertEquals(2.5f, edited.getPrice(), 0.001);
        assertEquals("Corner shop", edited.getPlace());
        assertEquals(2, edited.getPeaces());
        assertNull(stored("Jam"));
        assertNull(list.getSupportFragmentManager().findFragmentByTag("itemEditFragment"));
        // The renamed row keeps Jam's place in the list, third.
        assertRows(list, R.id.listRW, "Milk", "Bread", "Oat milk");
    }

    @Test
    public void budgetIsSavedAndTurnsRedWhenTheTotalIsOver() {
        // Milk alone costs 10, so a budget of 5 is exceeded and one of 20.50 is not.
        storeItem("Milk", 10f, 1, true, false, "", 1);
        ShoppingListDesignList list = openPersonal();
        TextView budget = list.findViewById(R.id.budgetTW);

        // The budget is shown with two decimals and kept as a float under shop_budget in the
        // PREFERENCES file; it turns red because 10 > 5.
        enterBudget(list, "5");
        assertEquals("5.00", budget.getText().toString());
        assertEquals(5f, app().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getFloat("shop_budget", -1), 0.001);
        assertEquals(Color.RED, budget.getCurrentTextColor());

        // The comma form is accepted as 20.5, and since 10 is below it the colour is no longer
        // red.
        enterBudget(list, "20,50");
        assertEquals(20.5f, app().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getFloat("shop_budget", -1), 0.001);
        assertNotEquals(Color.RED, budget.getCurrentTextColor());

        // Cheese brings the total to 25, over 20.5; the colour changes only after Room's LiveData
        // refreshes, hence the wait.
        storeItem("Cheese", 15f, 1, true, false, "", 2);
        waitUntil(() -> budget.getCurrentTextColor() == Color.RED);
    }

    // ---- helpers ----

    private static void typeAndDone(AutoCompleteTextView field, String text) {
        // Sets the text and fires the keyboard's done action, the path a user takes to add an
        // item.
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private static void enterBudget(Activity list, String value) {
        // Opens the budget dialog, fills its first shown EditText and confirms.
        click(list, R.id.budgetLL);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(value);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits for Room's LiveData to bring the rows, then compares the names shown. */
    private static void assertRows(Activity activity, int id, String... names) {
        assertEventually(Arrays.asList(names), () -> names(activity.findViewById(id)));
    }

    /** The first view under root that matches and is shown, or null. */
    private static View find(View root, java.util.function.Predicate<View> match) {
        // isShown is false for a view that is hidden or inside a hidden parent, so only visible
        // matches count.
        for (View view : findAll(root, View.class)) {
            if (match.test(view) && view.isShown()) {
                return view;
            }
        }
        return null;
    }
}
