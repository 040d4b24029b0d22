package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;
import com.syrodex.shoppinglist.room.Database;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
}
