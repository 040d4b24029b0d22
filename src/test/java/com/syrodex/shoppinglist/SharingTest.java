/*
 * Robolectric tests of list sharing over the database. Covered: the invite link built from
 * Controlers.TOKEN, the receiver's answer written to invitations/<token from the link>, the
 * inviter's snackbar reacting to its own slot, leaving a shared list, and moving used items
 * between Room and shopping_lists/<TOKEN>. Tests seed and check nodes through ref(...).setValue
 * and read(...), and call idle() so posted callbacks reach the views before assertions. State is
 * shared through the static Controlers.TOKEN and SHARED_TOKEN and the "PREFERENCES" keys "token",
 * "shared_token" and "shared_device".
 */
package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DatabaseReference;
import com.syrodex.shoppinglist.listSharing.Invitation;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Inviting, answering, seeing the answer, leaving and moving all items. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest extends AppTest {

    /** Invite from the shared card menu; with no device name the nick goes into the link. */
    @Test
    public void inviteSendsLinkWithNick() {
        MainActivity home = startHome();
        click(home, R.id.sharedCardSettings);
        pickFromPopup(R.id.invite);
        press(DialogInterface.BUTTON_POSITIVE);          // the invite dialog's NEXT
        // The dialog shown after NEXT is the nick prompt; its message is the no-device-name text
        // checked next.
        AlertDialog nick = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.not_dev_name), message(nick));
        find(nick.getWindow().getDecorView(), EditText.class).setText("Kid");
        press(DialogInterface.BUTTON_POSITIVE);

        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Both query parameters carry TOKEN. answerInvitationLink shows their roles with A and B:
        // token names the invitations slot the answer goes to, and shared_token names the list the
        // receiver joins.
        String token = Controlers.TOKEN;
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://list-invite.example/?token=" + token + "&shared_token=" + token + "&devicename=Kid"));
    }

    /** A VIEW link asks; accept joins list B (device name or nick), reject answers, a bad key is ignored. */
    @Test
    public void answerInvitationLink() {
        // One item in list B lets the count after joining be checked as "1".
        ref("shopping_lists/B/Milk").setValue(item("Milk"));
        openLink("token=A&shared_token=B&devicename=Phone");
        // With no device name set, a rejection is still written, with invitedTo "noName", and no
        // list is joined.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertAnswer(false, "noName");
        assertEquals("", Controlers.SHARED_TOKEN);

        // Once a device name is set, accepting uses it as invitedTo without asking for a nick.
        Settings.Global.putString(app().getContentResolver(), "device_name", "Tab");
        MainActivity home = openLink("token=A&shared_token=B&devicename=Phone");
        // Sender name from the link plus fixed text; the two spaces are part of the expected
        // message.
        assertEquals("Phone  would like to share shopping list with you.", message(ShadowDialog.getLatestDialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertAnswer(true, "Tab");
        assertEquals("B", app().getSharedPreferences("PREFERENCES", 0).getString("shared_token", ""));
        // B's single seeded item gives "1", and the owner line shows the link's devicename.
        assertEquals("1", text(home, R.id.sharedTotalCountTW));
        assertEquals("List owner: Phone", text(home, R.id.statusDetails));

        // Clearing the name again makes acceptance open a nick dialog, and the typed nick becomes
        // invitedTo.
        Settings.Global.putString(app().getContentResolver(), "device_name", null);
        openLink("token=A&shared_token=B&devicename=Phone");
        press(DialogInterface.BUTTON_POSITIVE);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Nick");
        press(DialogInterface.BUTTON_POSITIVE);         // the nick dialog's OK
        assertAnswer(true, "Nick");

        // The current dialog is kept so the next check can tell whether the link opened a new one.
        Dialog last = ShadowDialog.getLatestDialog();
        // %2F decodes to "/", so token becomes "A/x"; the latest dialog staying the same shows no
        // prompt was opened.
        openLink("token=A%2Fx&shared_token=B&devicename=Phone");
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    /** The inviter sees the answer; OK adds the party, GOT IT dismisses; both clear the slot. */
    @Test
    public void inviterSeesAnswer() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // A weak reference lets the test see whether anything still holds the first screen after
        // recreate.
        WeakReference<MainActivity> before = new WeakReference<>(screen.get());
        MainActivity home = screen.recreate().get(); // a rotation: no listener keeps the old screen alive
        idle();
        // Up to 20 collections with 50 ms pauses, about one second at most, stopping early once
        // the old screen is gone.
        for (int i = 0; i < 20 && before.get() != null; i++) {
            System.gc();
            sleepQuietly(50);
        }
        // A listener still registered on the old screen would keep it reachable and fail here.
        assertNull(before.get());
        DatabaseReference slot = ref("invitations/" + Controlers.TOKEN);
        // The home screen reacts to a write in invitations/<own TOKEN>. The true flag gives the
        // accepted snackbar, and false below gives the rejected one.
        slot.setValue(new Invitation(Controlers.TOKEN, "Me", System.currentTimeMillis(), "Tablet", true));
        idle();
        snackbarAction(home, "Your invitation is accepted.").performClick();
        idle();
        // The expected status lists the single party Tablet followed by ", ".
        assertEquals("You share your list with: Tablet, ", text(home, R.id.statusDetails));
        // OK must delete the slot, so reading it yields null; GOT IT below must do the same.
        assertNull(read(slot, Object.class));

        slot.setValue(new Invitation(Controlers.TOKEN, "Me", System.currentTimeMillis(), "Tablet", false));
        idle();
        TextView gotIt = snackbarAction(home, "Your invitation is rejected.");
        assertEquals("GOT IT", gotIt.getText().toString());
        gotIt.performClick();
        idle();
        assertNull(read(slot, Object.class));
    }

    /** Leaving as a member returns to the own list; leaving as the owner makes a new token. */
    @Test
    public void leaveSharing() {
        // commit writes synchronously, so startHome reads own token T, shared list B and owner
        // Phone.
        app().getSharedPreferences("PREFERENCES", 0).edit().putString("token", "T")
                .putString("shared_token", "B").putString("shared_device", "Phone").commit();
        // B holds one item and T two, so the count shows which list the shared card is on.
        ref("shopping_lists/B/Milk").setValue(item("Milk"));
        ref("shopping_lists/T/Tea").setValue(item("Tea"));
        ref("shopping_lists/T/Rice").setValue(item("Rice"));
        MainActivity home = startHome();
        assertEquals("1", text(home, R.id.sharedTotalCountTW));

        // First leave, as a member: the shared token is cleared in memory and in preferences, and
        // the card falls back to T with 2 items.
        leave(home);
        assertEquals("", Controlers.SHARED_TOKEN);
        assertEquals("", app().getSharedPreferences("PREFERENCES", 0).getString("shared_token", "x"));
        assertEquals("2", text(home, R.id.sharedTotalCountTW));
        assertEquals("You do not share your list", text(home, R.id.statusDetails));

        // Second leave, now on the own list: TOKEN is replaced and stored under "token". Nothing
        // exists under the new token, hence "0".
        leave(home);
        assertNotEquals("T", Controlers.TOKEN);
        assertEquals(Controlers.TOKEN, app().getSharedPreferences("PREFERENCES", 0).getString("token", ""));
        assertEquals("0", text(home, R.id.sharedTotalCountTW));
    }

    /** The card menus move all used items from Room to Firebase and back. */
    @Test
    public void moveAllItemsBetweenLists() {
        // Salt is the only item with the fourth argument false, and it is the one not moved; Bread
        // is the one read back as completed.
        storeItem("Apples", 2.5f, 2, true, false, "Market", 1);
        storeItem("Bread", 1f, 3, true, true, "", 2);
        storeItem("Salt", 1f, 1, false, false, "", 3);
        MainActivity home = startHome();

        click(home, R.id.personalCardSettings);
        pickFromPopup(R.id.move_to_shared);
        String list = "shopping_lists/" + Controlers.TOKEN;
        assertEquals("Apples", read(ref(list + "/Apples"), ShopItemEntity.class).getName());
        assertNull(read(ref(list + "/Salt"), Object.class));
        assertTrue(read(ref(list + "/Bread"), ShopItemEntity.class).isCompleted());
        // After the move, no used item is left in Room: personal count 0, shared count 2.
        assertEquals("[]", usedInRoom().toString());
        assertEquals(List.of("0", "2"), List.of(text(home, R.id.totalCountTW), text(home, R.id.sharedTotalCountTW)));

        ref(list + "/Tea").setValue(item("Tea"));       // added on the shared list: id 0
        idle();
        click(home, R.id.sharedCardSettings);
        pickFromPopup(R.id.move_to_personal);
        // Moving back deletes the whole shared list node, not just its children.
        assertNull(read(ref(list), Object.class));
        // Tea, which existed only in the database, arrives in Room with the other two, giving 3
        // personal and 0 shared.
        assertEquals("[Apples, Bread, Tea]", usedInRoom().toString());
        assertEquals(List.of("3", "0"), List.of(text(home, R.id.totalCountTW), text(home, R.id.sharedTotalCountTW)));
    }

    private static MainActivity openLink(String query) {
        // A VIEW intent on the invite host with the given query, started on a new home screen as a
        // tapped link would be.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://list-invite.example/?" + query));
        return start(Robolectric.buildActivity(MainActivity.class, link));
    }

    private static void leave(MainActivity home) {
        click(home, R.id.sharedCardSettings);
        pickFromPopup(R.id.leave_group);
        press(DialogInterface.BUTTON_POSITIVE);          // LEAVE
    }

    /**
     * Every link uses token=A, so answers are read from invitations/A; B and Phone are copied from
     * the link.
     */
    private static void assertAnswer(boolean accepted, String invitedTo) {
        Invitation answer = read(ref("invitations/A"), Invitation.class);
        assertEquals(accepted, answer.isAccepted());
        assertEquals(invitedTo, answer.getInvitedTo());
        assertEquals("B", answer.getSharedToken());
        assertEquals("Phone", answer.getSenderName());
    }

    private static ShopItemEntity item(String name) {
        // A used, not completed item; only its name is checked in these tests.
        return new ShopItemEntity(name, 1f, 1, true, false, "", "", "", 1, 1000, 1, 1);
    }

    private static List<String> usedInRoom() {
        List<String> names = new ArrayList<>();
        // Reads every Room item through the view model and keeps the names of the used ones, in
        // the order returned.
        for (ShopItemEntity item : new ShopItemViewModel(app()).getAllSimple()) {
            if (item.isUsed()) names.add(item.getName());
        }
        return names;
    }

    private static String message(Dialog dialog) {
        // AlertDialog puts its message text in the standard android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
