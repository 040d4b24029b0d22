package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;
import com.syrodex.shoppinglist.room.Database;
import com.syrodex.shoppinglist.room.entities.SavedListsEntity;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;
import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.ShoppingListDesignList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Shared set-up for the tests: each test starts with an empty Room database, an empty Firebase
 * database, cleared process state in Controlers, and Picasso's provider created as the host would.
 */
public abstract class AppTest {

    @Before
    public void resetApp() throws Exception {
        for (Field field : Controlers.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                Class<?> type = field.getType();
                field.set(null, type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : null);
            }
        }
        // New Room and Firebase instances, so screens left from earlier tests hear nothing.
        clearStatic(Database.class, "INSTANCE");
        clearStatic(FirebaseDatabase.class, "instance");
        // Material's snackbar queue outlives a test; a snackbar left showing would hold back the next.
        clearStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.syrodex.shoppinglist.com.squareup.picasso");
        idle();
    }

    @After
    public void closeDatabase() throws Exception {
        Database.databaseWriteExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        Database.getDatabase(app()).close();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets queued Room writes, Room's LiveData refreshes and main-thread posts run. */
    protected static void idle() {
        try {
            for (int i = 0; i < 3; i++) {
                Database.databaseWriteExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
                Thread.sleep(30);
                ShadowLooper.idleMainLooper();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles until the condition holds, for the asynchronous Room paths. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    protected static <T extends Activity> T start(ActivityController<T> controller) {
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    protected static MainActivity startHome() {
        return start(Robolectric.buildActivity(MainActivity.class));
    }

    /** Opens the screen that the given one just started, with the intent it was started with. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(Robolectric.buildActivity(type, intent));
    }

    /** Opens the personal list from the home screen's card, once its first data has arrived. */
    protected static ShoppingListDesignList openPersonal() {
        MainActivity home = startHome();
        click(home, R.id.personalFrameLaoyut);
        ShoppingListDesignList list = next(home, ShoppingListDesignList.class);
        waitUntil(() -> list.getUncompletedItems() != null);
        return list;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** Stores an item straight in Room, as the list and catalog screens do. */
    protected static ShopItemEntity storeItem(String name, float price, int pieces, boolean used, boolean completed, String place, long order) {
        ShopItemEntity item = new ShopItemEntity(name, price, pieces, used, completed, "", "", place, 1,
                System.currentTimeMillis(), order, order);
        new ShopItemViewModel(app()).insert(item);
        idle();
        return item;
    }

    protected static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    /** Waits until shown gives the expected list (Room's LiveData refreshes off the main thread), else compares them. */
    protected static void assertEventually(List<String> expected, Supplier<List<String>> shown) {
        try {
            waitUntil(() -> expected.equals(shown.get()));
        } catch (AssertionError notReached) {
            assertEquals(expected, shown.get());
        }
    }

    /** The text of the TextView with this id inside a view (a row, a card, a form). */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The views of this type in the tree under root, each parent before its children. */
    protected static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The first view of this type under root, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        List<T> all = findAll(root, type);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The item Room holds under this name, or null. */
    protected static ShopItemEntity stored(String name) {
        return new ShopItemViewModel(app()).getItemByName(name);
    }

    /** A row of a saved list, as the save-list dialog stores it. */
    protected static SavedListsEntity saved(String name, float price, int pieces, String list) {
        return new SavedListsEntity(name, price, pieces, false, list, "", "", 1, 0);
    }

    /** The menu of the screen's toolbar. */
    protected static Menu menu(Activity activity) {
        return find(activity.getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    /** Taps the entry with this id in the screen's toolbar menu. */
    protected static void menu(Activity activity, int itemId) {
        assertTrue(menu(activity).performIdentifierAction(itemId, 0));
        idle();
    }

    /** Clicks a button of the dialog shown last. */
    protected static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Clicks the entry with this id in the popup menu (an androidx PopupMenu) that opened last. */
    protected static void pickFromPopup(int itemId) {
        ListView items = find(shadowOf(app()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no popup entry " + itemId);
    }

    /** Taps the popup's anchor, then the entry in the popup menu that opens. */
    protected static void pickFromPopup(Activity activity, int anchorId, int itemId) {
        click(activity, anchorId);
        pickFromPopup(itemId);
    }

    /** The message view of the snackbar showing this text, or null; first lets a new snackbar come in. */
    protected static TextView snackbarText(Activity activity, String message) {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        idle();
        for (TextView text : findAll(activity.getWindow().getDecorView(), TextView.class)) {
            if (text.getId() == com.google.android.material.R.id.snackbar_text && text.getText().toString().equals(message)) {
                return text;
            }
        }
        return null;
    }

    /** The action button of the snackbar showing this text. */
    protected static TextView snackbarAction(Activity activity, String message) {
        TextView text = snackbarText(activity, message);
        if (text == null) throw new AssertionError("no snackbar: " + message);
        return ((View) text.getParent()).findViewById(com.google.android.material.R.id.snackbar_action);
    }

    /** Measures and lays the list out on a 1080 x 1920 screen, so that its rows have view holders. */
    protected static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The item names the list's rows show, in adapter order, once it is laid out. */
    protected static List<String> names(RecyclerView rv) {
        laidOut(rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(text(rv.findViewHolderForAdapterPosition(i).itemView, R.id.shopItemNameTextView));
        }
        return names;
    }

    /** The callback of the ItemTouchHelper attached to the list (the screens do not expose it). */
    protected static ItemTouchHelper.Callback attachedCallback(RecyclerView rv) throws Exception {
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(rv.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no ItemTouchHelper on the list");
    }

    /** The Firebase stand-in's reference at this path. */
    protected static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** The value the Firebase stand-in holds at this reference, read as a client would. */
    protected static <T> T read(DatabaseReference at, Class<T> type) {
        final Object[] value = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        at.addValueEventListener(listener);
        ShadowLooper.idleMainLooper();
        at.removeEventListener(listener);
        return type.cast(value[0]);
    }
}
