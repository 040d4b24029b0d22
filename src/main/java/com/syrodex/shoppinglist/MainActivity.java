/*
 * Runs the app's home screen, which shows summary cards for a personal list kept in Room through
 * ShopItemViewModel and for a shared list served by FirebaseViewModel, and opens the list,
 * catalog, scanner, saved-lists and settings screens. onCreate copies stored identifiers into the
 * static Controlers fields and creates this device's token once. It then attaches observers that
 * rebuild PersonalCards or SharedCard on every change and redraw the cards. Sharing works through
 * invitation links: startSendingIntent sends one, handleIntent reads one, and the answer is
 * written to the "invitations" node under the inviter's token, which startListeningForAnswer
 * watches. swapLiveDataObserver must run after Controlers.TOKEN or SHARED_TOKEN changes so that
 * the shared card follows the new list.
 */
package com.syrodex.shoppinglist;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syrodex.shoppinglist.Utils.Dialogs;
import com.syrodex.shoppinglist.Utils.FormatHelper;
import com.syrodex.shoppinglist.Utils.SharedPreferencesHandler;
import com.syrodex.shoppinglist.itemsManager.Catalog;
import com.syrodex.shoppinglist.itemsManager.MyScannerActivity;
import com.syrodex.shoppinglist.listSharing.Invitation;
import com.syrodex.shoppinglist.mainCards.PersonalCards;
import com.syrodex.shoppinglist.mainCards.SharedCard;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;
import com.syrodex.shoppinglist.savedLists.SavedListsActivity;
import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.ShoppingListDesignButtons;
import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.ShoppingListDesignList;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the frame cards and as the callback target for the Dialogs
 * instance, which is built with this activity in onCreate.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        Dialogs.OnShowShareListInteraction, Dialogs.OnShowDialogHelpInteraction,
        Dialogs.OnShowNickInputDialogListener {
    // Constants for Barcode Capture
    private static final int RC_BARCODE_CAPTURE = 9001;
    private static final String TAG = "BarcodeMain";
    // frame layouts
    private FrameLayout personalFrameLaoyut;
    private FrameLayout sinchronisedFrameLaoyut;
    private FrameLayout qrScannerFrameLaoyut;
    private FrameLayout settingsframeLayout;
    private FrameLayout managerFrameLaoyut;
    private FrameLayout savedListsFrameLaoyut;
    //shopping list data
    public PersonalCards personalCardData;
    /**
     * Views of the personal card, all refilled by setPersonalCardView whenever the Room observer
     * fires.
     */
    private TextView uncompletedBedge;
    private TextView uncompletedCountTW;
    private TextView completedCountTW;
    private TextView totalCountTW;
    private TextView uncompletedSumTW;
    private TextView completedSumTW;
    private TextView totalSumTW;
    private TextView shopsToVisit;
    private TextView lastMofified;
    //settings
    private TextView settingsThemeTV;
    private TextView settingsListLayoutTV;
    //sharing
    private TextView sharedUncompletedBedge;
    /**
     * Views of the shared card, refilled by setSharedCardView on each Firebase emission and after
     * each shared popup action.
     */
    private TextView sharedUncompletedCountTW;
    private TextView sharedCompletedCountTW;
    private TextView sharedTotalCountTW;
    private TextView sharedUncompletedSumTW;
    private TextView sharedCompletedSumTW;
    private TextView sharedTotalSumTW;
    private TextView sharedShopsToVisit;
    private TextView sharedLastMofified;
    /**
     * Text chosen in setSharedCardView from Controlers.SHARED_TOKEN and the stored parties: the
     * owner line, the "with" list, or the not-sharing message.
     */
    private TextView statusDetails;
    private LinearLayout sharedListStatus;
    /**
     * Also serves as the anchor view for the invitation-answer Snackbars in
     * startListeningForAnswer.
     */
    private ImageView sharedCardSettings;
    private ImageView personalCardSettings;
    //catalog
    private TextView managerCountTV;

    // Shared list data
    public SharedCard sharedCardData;
    private Toolbar toolbar;
    /**
     * Created on the main thread in onCreate, so the runnables posted by the card setters run on
     * the UI thread.
     */
    private Handler handler;
    private Dialogs dialogs;

    private ShopItemViewModel shopItemViewModel;
    /**
     * Assigned in setFirebaseListeners and reused by the move actions and by swapLiveDataObserver,
     * so it must be set before either runs.
     */
    private FirebaseViewModel firebaseViewModel;

    //firebase
    private LiveData<List<ShopItemEntity>> firebaseLiveData;
    /**
     * Remote ads flag; only the exact string "true" turns ads on.
     */
    private LiveData<String> adsSettings;
    /**
     * Fresh copy of the latest shared list, replaced on each emission; moveAllToPersonal walks
     * this copy.
     */
    private List<ShopItemEntity> firebaseData;
    //sharing elements
    String sendingDeviceName;
    /**
     * Token taken from the "token" parameter of a received link; the accept answer is written
     * under this key so the inviter's listener sees it.
     */
    private String sendingDeviceToken;
    private Invitation invitation;
    /**
     * Root of the invitation slots; each slot is a child keyed by a device token.
     */
    private DatabaseReference inviteRef;
    /**
     * This device's slot and the answer listener on it, kept so that the listener can be removed.
     */
    private DatabaseReference answerRef;
    private ValueEventListener answerListener;

    /**
     * Request code that onRequestPermissionsResult matches to know the camera request came from
     * launchScaner.
     */
    private final int ZBAR_CAMERA_PERMISSION = 111;
    // QR scanner class to start after permision was granted
    private Class scannerClass;

    /**
     * Base of the invitation address; startSendingIntent appends the token, shared_token and
     * devicename query parameters that handleIntent reads back.
     */
    private final String WEB_PAGE = "https://list-invite.example/";

    /**
     * "noName" is the sentinel that getDeviceName returns when no system setting gives a name; the
     * accept handler checks for it to decide whether to ask for a nick name.
     */
    String receivingDeviceName = "noName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set active theme
        setTheme(Controlers.ACTIVE_THEME == 0 ? SharedPreferencesHandler.getActiveTheme(this)
                : Controlers.ACTIVE_THEME);

        // The theme was applied just before this call, so the inflated views pick it up.
        setContentView(R.layout.activity_main);

        //checking or setting device unicaue key to identify list
        Controlers.TOKEN = SharedPreferencesHandler
                .getStringFromSharedPreferences(this, "PREFERENCES", "token", "");
        //getting shared token
        Controlers.SHARED_TOKEN = SharedPreferencesHandler
                .getStringFromSharedPreferences(this, "PREFERENCES", "shared_token", "");
        // An empty default means this device has no owner name and no stored parties; the code
        // treats an empty SHARED_TOKEN as "viewing its own list".
        Controlers.SHARED_DEVICE_NAME = SharedPreferencesHandler
                .getStringFromSharedPreferences(this, "PREFERENCES", "shared_device", "");
        Controlers.SHARED_PARTIES = SharedPreferencesHandler
                .getStringFromSharedPreferences(this, "PREFERENCES", "shared_parties", "");

        // On first run there is no stored token. push().getKey() builds a unique key on the client
        // without writing any data, and saving it keeps the same key, and so the same list and
        // invitation slot, across launches.
        if (Controlers.TOKEN.equals("")) {
            Controlers.TOKEN = FirebaseDatabase.getInstance()
                    .getReference("shopping_lists").push().getKey();
            SharedPreferencesHandler
                    .editSharedPreferences(this, "PREFERENCES", "token", Controlers.TOKEN);
        }

        // Firebase observers
        setFirebaseListeners();

        //Preferences
        PreferenceManager.setDefaultValues(this, R.xml.settings_fragment_layout, false);

        //shared lists perameters
        inviteRef = FirebaseDatabase.getInstance().getReference("invitations");

        //initializing dialogs .
        dialogs = new Dialogs(this);
        handler = new Handler();


        //viewModel class for for room db access. Here getting all items for Personal card
        shopItemViewModel = new ViewModelProvider(this)
                .get(ShopItemViewModel.class);

        toolbar = findViewById(R.id.toolbarInMain);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        // Adds the list menu to the toolbar, alongside the main menu that onCreateOptionsMenu
        // supplies.
        toolbar.inflateMenu(R.menu.menu_shopping_list);

        uncompletedBedge = findViewById(R.id.uncompletedCountTV);
        uncompletedCountTW = findViewById(R.id.uncompletedCountTW);
        completedCountTW = findViewById(R.id.completedCountTW);
        totalCountTW = findViewById(R.id.totalCountTW);
        uncompletedSumTW = findViewById(R.id.uncompletedSumTW);
        completedSumTW = findViewById(R.id.completedSumTW);
        totalSumTW = findViewById(R.id.totalSumTW);
        shopsToVisit = findViewById(R.id.shopsToVisit);
        lastMofified = findViewById(R.id.lastMofified);

        personalCardSettings = findViewById(R.id.personalCardSettings);
        personalCardSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The personal popup opens the catalog with false, so Catalog serves the personal
                // list, or moves used items to the shared list.
                PopupMenu menu = dialogs.showPopUpMenu(R.menu.menu_personal, personalCardSettings);

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.catalog:
                                openCatalog(false);
                                break;
                            case R.id.move_to_shared:
                                moveAllToShared();
                                break;
                        }
                        return true;
                    }
                });
            }
        });
        // Shared list card
        sharedUncompletedBedge = findViewById(R.id.sharedCountTV);
        sharedUncompletedCountTW = findViewById(R.id.sharedUncompletedCountTW);
        sharedCompletedCountTW = findViewById(R.id.sharedCompletedCountTW);
        sharedTotalCountTW = findViewById(R.id.sharedTotalCountTW);
        sharedUncompletedSumTW = findViewById(R.id.sharedUncompletedSumTW);
        sharedCompletedSumTW = findViewById(R.id.sharedCompletedSumTW);
        sharedTotalSumTW = findViewById(R.id.sharedTotalSumTW);
        sharedShopsToVisit = findViewById(R.id.sharedShopsToVisit);
        sharedLastMofified = findViewById(R.id.sharedLastMofified);

        statusDetails = findViewById(R.id.statusDetails);
        sharedListStatus = findViewById(R.id.sharedListStatus);

        sharedCardSettings = findViewById(R.id.sharedCardSettings);
        sharedCardSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = dialogs.showPopUpMenu(R.menu.menu_shared, sharedCardSettings);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.invite:
                                dialogs.showShareListDialog(getString(R.string.list_sharing_title),
                                        getString(R.string.dialog_invite_message));
                                break;
                            case R.id.leave_group:
                                dialogs.showLeaveShareListDialog(getString(R.string.sure_to_leave_group),
                                        getString(R.string.sure_to_leave_message));
                                break;
                            case R.id.move_to_personal:
                                moveAllToPersonal();
                                break;
                            case R.id.catalog:
                                openCatalog(true);
                                break;
                        }
                        // Redraws the shared card after any popup choice, because leaving or
                        // moving items changes what it should show.
                        setSharedCardView(sharedCardData);

                        return true;
                    }
                });
            }
        });

        // Catalog card
        managerCountTV = findViewById(R.id.managerCountTV);

        //settings theme
        settingsThemeTV = findViewById(R.id.settingsThemeTV);
        // The "main_theme" preference is a numeric string used as an index into themes_entries;
        // for example "2" selects the third entry, and the default "0" selects the first.
        settingsThemeTV.setText(getResources().getString(R.string.active_theme) + ": " +
                getResources().getStringArray(R.array.themes_entries)[Integer
                        .valueOf(PreferenceManager.getDefaultSharedPreferences(this)
                                .getString("main_theme", "0"))]);


        //setting layout type
        settingsListLayoutTV = findViewById(R.id.settingsListLayoutTV);
        // Parsed once here and used by onClick: 0 opens ShoppingListDesignList, and any other
        // value opens ShoppingListDesignButtons.
        Controlers.LIST_PRESENTATION = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this)
                .getString("list_presentation", "0"));
        settingsListLayoutTV.setText(getResources().getString(R.string.active_list_view) + ": " +
                getResources().getStringArray(R.array.lists_entries)[Controlers.LIST_PRESENTATION]);


        setFramesClickListeners();

        // Each Room emission rebuilds PersonalCards from the full item list; the catalog card
        // shows the size of that same list, so it counts every stored item, not only the used
        // ones.
        shopItemViewModel.getAll().observe(this, new Observer<List<ShopItemEntity>>() {
            @Override
            public void onChanged(List<ShopItemEntity> changedData) {
                PersonalCards personalCard = new PersonalCards(changedData);
                personalCardData = personalCard;
                setPersonalCardView(personalCard);
                setManagerCardView(changedData.size());
            }


        });

        // Runs after TOKEN has been set above, because the listener is attached to the slot under
        // that token; the launch intent is then checked for an invitation link.
        startListeningForAnswer();

        //handling an invitation link the activity may have been opened with
        handleIntent(getIntent());

    }

    @Override
    protected void onDestroy() {
        // A recreated screen attaches its own answer listener, so this one is released.
        answerRef.removeEventListener(answerListener);
        super.onDestroy();
    }

    /*
    moving all used items from personal to shared list
    */
    private void moveAllToShared() {
        // Only items flagged used are copied to Firebase. Each one is then flagged unused and
        // saved back to Room, so the row stays stored but no longer counts on the personal list.
        for (ShopItemEntity item : personalCardData.getData()) {
            if (item.isUsed()) {
                firebaseViewModel.addToSharedList(item);
                item.setUsed(false);
                shopItemViewModel.update(item);
            }
        }
    }

    /*
   moving all used items from shared to personal list
   */
    private void moveAllToPersonal() {
        // Does the reverse of moveAllToShared: each used shared item is deleted from Firebase and
        // saved to Room flagged used, so it reappears on the personal list.
        for (ShopItemEntity item : firebaseData) {
            if (item.isUsed()) {
                firebaseViewModel.delete(item);
                item.setUsed(true);
                // The id is the one of the device that stored the item (0 when it was added on
                // the shared list), so the local row is found by name; an unknown name is inserted.
                ShopItemEntity stored = shopItemViewModel.getItemByName(item.getName());
                item.setId(stored != null ? stored.getId() : 0);
                if (stored != null) shopItemViewModel.update(item);
                else shopItemViewModel.insert(item);
            }
        }
    }

    /**
     * Leaving has two cases. A member of another device's list (SHARED_TOKEN non-empty) drops that
     * key and returns to its own list. An owner gets a brand-new TOKEN, so devices still holding
     * the old key no longer share its list, and the answer listener moves to the new key's slot.
     * Either way the observer is swapped to the new key.
     */
    public void leaveShareList() {
        if (!Controlers.SHARED_TOKEN.equals("")) {
            SharedPreferencesHandler.editSharedPreferences(this, "PREFERENCES", "shared_token", "");
            Controlers.SHARED_TOKEN = "";
        } else {
            Controlers.TOKEN = FirebaseDatabase.getInstance()
                    .getReference("shopping_lists").push().getKey();
            SharedPreferencesHandler.editSharedPreferences(this, "PREFERENCES", "token", Controlers.TOKEN);
            answerRef.removeEventListener(answerListener);
            startListeningForAnswer();
        }
        swapLiveDataObserver();
    }

    /**
     * The flag tells Catalog whether it was opened for the shared list (true) or the personal list
     * (false).
     */
    private void openCatalog(boolean isOpenedFromShared) {
        Intent intent = new Intent(this, Catalog.class);
        intent.putExtra("isOpenedFromShared", isOpenedFromShared);
        startActivity(intent);
    }

    /**
     * Must run before anything that uses firebaseViewModel; ViewModelProvider returns the same
     * instance for this activity across configuration changes.
     */
    private void setFirebaseListeners() {
        firebaseViewModel = new ViewModelProvider(this).get(FirebaseViewModel.class);
        firebaseLiveData = firebaseViewModel.getShopItemsLiveData();
        startObservingListLiveData();

        adsSettings = firebaseViewModel.getAdsSettings();
        adsSettings.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String adsSettings) {
                // A null value or any string other than "true" turns ads off; each "true" emission
                // calls initializeAds again.
                if (adsSettings != null && adsSettings.equals("true")) {
                    initializeAds();
                    Controlers.SHOW_ADS = true;
                } else {
                    Controlers.SHOW_ADS = false;
                }
            }
        });
    }

    private void startObservingListLiveData() {
        // Each emission copies the data into a new ArrayList and builds a new SharedCard, so
        // firebaseData and sharedCardData always describe the latest snapshot together.
        firebaseLiveData.observe(this, new Observer<List<ShopItemEntity>>() {
            @Override
            public void onChanged(@Nullable List<ShopItemEntity> sharedListData) {
                firebaseData = new ArrayList<>();
                firebaseData.addAll(sharedListData);
                sharedCardData = new SharedCard(firebaseData);
                setSharedCardView(sharedCardData);


            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String appLinkAction = intent.getAction();
        Uri appLinkData = intent.getData();
        // Refreshed on every intent so the accept and reject answers carry the current device
        // name.
        receivingDeviceName = getDeviceName();

        // Only a VIEW intent that carries data is treated as an invitation; other intents leave
        // the sharing state untouched.
        if (Intent.ACTION_VIEW.equals(appLinkAction) && appLinkData != null) {
            String linkToken = appLinkData.getQueryParameter("token");
            String linkSharedToken = appLinkData.getQueryParameter("shared_token");
            // Both link values are later used as child keys, one as an invitation slot and one as
            // the list key, so each must be a single valid key; for example a "/" would address a
            // deeper path. A link that fails the check is dropped without a message.
            if (!isValidDatabaseKey(linkToken) || !isValidDatabaseKey(linkSharedToken)) {
                return;
            }
            sendingDeviceName = appLinkData.getQueryParameter("devicename");
            sendingDeviceToken = linkToken;


            //Invite dialog
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
            alertDialog.setTitle("Invite received !");
            String message = sendingDeviceName + "  would like to share shopping list with you.";
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //sending invitation accept to Firebase; only an accept switches to the link's list
                    Controlers.SHARED_TOKEN = linkSharedToken;
                    Controlers.SHARED_DEVICE_NAME = sendingDeviceName;
                    SharedPreferencesHandler
                            .editSharedPreferences(MainActivity.this, "PREFERENCES", "shared_device", Controlers.SHARED_DEVICE_NAME);
                    // Without a usable device name the answer is deferred: the nick dialog
                    // appears, and onNickDialogOKClick sends the answer and swaps the observer.
                    if (receivingDeviceName.equals("noName")) {
                        //asking for a name if was not found
                        dialogs.showNickInputDialog("Device name", "We can not find your device name." +
                                " It would be useful to enter your nick name so the other device would know who is accepting the invitation.", "Nick name");
                    } else {
                        setAnswerValue(receivingDeviceName, sendingDeviceToken);
                        //swapping firebase observer to shared token
                        swapLiveDataObserver();
                    }
                }
            });
            alertDialog.setNegativeButton(getResources().getString(R.string.reject), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A rejection is written, like an acceptance, under the link's token, the slot
                    // the inviter is watching.
                    invitation = new Invitation(linkSharedToken, sendingDeviceName,
                            System.currentTimeMillis(), receivingDeviceName, false);
                    inviteRef.child(sendingDeviceToken).setValue(invitation);
                }
            });
            alertDialog.show();
        }
    }

    // a link token must be a single, non-empty Firebase key
    private static boolean isValidDatabaseKey(String key) {
        // A null or empty value cannot name a child, so it fails at once.
        if (key == null || key.isEmpty()) {
            return false;
        }
        for (char c : key.toCharArray()) {
            // Rejects the characters that Firebase forbids in keys, plus the control characters
            // 0x00 to 0x1F and 0x7F. For example "ab.c" fails, while "-Nx1Ab" passes.
            if ("/.#$[]".indexOf(c) >= 0 || c < 0x20 || c == 0x7F) {
                return false;
            }
        }
        return true;
    }

    /*
    When invitation to list was accepted, Observer to List LiveData is swapped to get new data.
     */
    public void swapLiveDataObserver() {
        //removing old observer
        firebaseLiveData.removeObservers(this);
        // getting new live data
        firebaseViewModel.refreshListLiveData();
        //start observing new list
        firebaseLiveData = firebaseViewModel.getShopItemsLiveData();
        // Old observers are removed first so the previous list stops updating the card.
        // refreshListLiveData must run before getShopItemsLiveData so that the LiveData fetched
        // and observed here is the one for the current token.
        startObservingListLiveData();
    }

    //Observer when getting name to send back on invitation
    @Override
    public void onNickDialogOKClick(String deviceName) {
        // The typed nick name takes the place of the device name that was not found, and the
        // answer is then sent exactly as in the accept path.
        setAnswerValue(deviceName, sendingDeviceToken);

        //swapping firebase observer to shared token
        swapLiveDataObserver();
    }

    /**
     * Writes an accepted Invitation (shared token, sender name, time, receiver name, true) into
     * the inviter's slot, where the inviter's listener picks it up. It then saves SHARED_TOKEN so
     * later launches reopen the joined list.
     */
    private void setAnswerValue(String recivingDevice, String token) {
        receivingDeviceName = recivingDevice;
        invitation = new Invitation(Controlers.SHARED_TOKEN, sendingDeviceName,
                System.currentTimeMillis(), receivingDeviceName, true);
        //sending answer to Firebase
        inviteRef.child(token).setValue(invitation);
        SharedPreferencesHandler.editSharedPreferences(MainActivity.this, "PREFERENCES", "shared_token", Controlers.SHARED_TOKEN);
    }

    // trying several system settings until a device name is found
    private String getDeviceName() {
        // Each lookup runs only while the result is still null, so the first setting that returns
        // a value wins; an empty string is returned as it is, and only null falls through to
        // "noName".
        String name = android.provider.Settings.Global.getString(getContentResolver(), "device_name");
        if (name == null) {
            name = android.provider.Settings.System.getString(getContentResolver(), "bluetooth_name");
        }
        if (name == null) {
            name = android.provider.Settings.Secure.getString(getContentResolver(), "bluetooth_name");
        }
        if (name == null) {
            name = android.provider.Settings.System.getString(getContentResolver(), "device_name");
        }
        if (name == null) {
            name = android.provider.Settings.Secure.getString(getContentResolver(), "lock_screen_owner_info");
        }
        if (name == null) {
            name = "noName";
        }
        return name;
    }


    @Override
    public void onShareListOKClick() {

        //check device name
        sendingDeviceName = getDeviceName();
        // When no name is found, the user may type one; both buttons go on to send the link.
        if (sendingDeviceName.equals("noName")) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
            alertDialog.setTitle(R.string.dev_name);
            alertDialog.setMessage(R.string.not_dev_name);
            final EditText input = new EditText(MainActivity.this);
            input.setHint("Nick name");
            alertDialog.setView(input);
            alertDialog.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Empty input keeps "noName", so the invitee sees that name in the
                            // invite text.
                            sendingDeviceName = input.getText().toString().equals("") ? sendingDeviceName : input.getText().toString();

                            //starting sending intent
                            startSendingIntent();
                        }
                    });
            // Cancelling still sends the invitation, with "noName" as the sender.
            alertDialog.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //starting sending intent
                            startSendingIntent();
                        }
                    });
            alertDialog.show();
        } else {
            //starting sending intent
            startSendingIntent();
        }

    }


    private void startSendingIntent() {
        Intent deepLinkIntent = new Intent();
        deepLinkIntent.setAction(Intent.ACTION_SEND);
        // The shared_token parameter is SHARED_TOKEN when this device already belongs to another
        // list, and otherwise its own TOKEN. For example, TOKEN "A" with an empty SHARED_TOKEN
        // gives token=A&shared_token=A; with SHARED_TOKEN "B" it gives token=A&shared_token=B, so
        // the invitee joins list B while its answer goes to slot A.
        deepLinkIntent.putExtra(Intent.EXTRA_TEXT, sendingDeviceName + "  " + getString(R.string.would_like_to_share) +
                getString(R.string.no_pers_data) +
                WEB_PAGE + "?token=" + Controlers.TOKEN + "&shared_token=" +
                (Controlers.SHARED_TOKEN.equals("") ? Controlers.TOKEN : Controlers.SHARED_TOKEN) +
                "&devicename=" + sendingDeviceName);
        deepLinkIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        deepLinkIntent.setType("text/plain");

        // Hands the plain-text invitation to whatever app handles ACTION_SEND.
        startActivity(deepLinkIntent);
    }

    private void startListeningForAnswer() {

        // Stays attached until the activity is destroyed or the token changes, and fires on every
        // change to this device's slot, including the null written after an answer is handled; a
        // null snapshot value is ignored.
        answerRef = inviteRef.child(Controlers.TOKEN);
        answerListener = answerRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                final Invitation shareInvitation = snapshot.getValue(Invitation.class);
                if (shareInvitation != null) {
                    // On an accepted answer, OK adds the invited name to the stored parties,
                    // redraws the card, and then clears the slot so the answer is not shown again.
                    if (shareInvitation.isAccepted()) {
                        Snackbar.make(sharedCardSettings, "Your invitation is accepted.", Snackbar.LENGTH_INDEFINITE).setAction("OK",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // if not null add to array with parties
                                        if (sharedCardData.getSharedParties(MainActivity.this) != null) {
                                            sharedCardData.addNewParty(MainActivity.this, shareInvitation.getInvitedTo());
                                            setSharedCardView(sharedCardData);
                                        }
                                        //unset token
                                        inviteRef.child(Controlers.TOKEN).setValue(null);
                                    }
                                }).show();

                    } else if (shareInvitation.getSentTime() < System.currentTimeMillis() - 20000) {
                        inviteRef.child(Controlers.TOKEN).setValue(null);
                    }

                    // Any entry not flagged accepted shows the rejection Snackbar; GOT IT clears
                    // the slot.
                    if (!shareInvitation.isAccepted()) {
                        Snackbar.make(sharedCardSettings, "Your invitation is rejected.", Snackbar.LENGTH_INDEFINITE).setAction("GOT IT",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        inviteRef.child(Controlers.TOKEN).setValue(null);
                                    }
                                }).show();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // No need for logic here.
            }
        });
    }

    //Shared list dialogs logic
    @Override
    public void onCancelShareListClick() {
    }

    @Override
    public void onLeaveShareListOKClick() {
        // Confirming the leave dialog runs leaveShareList, which resets the token and swaps the
        // observer.
        leaveShareList();
    }

    @Override
    public void onLeaveShareListCancelClick() {

    }

    @Override
    public void onOKClick() {
        //storing just in case
        SharedPreferencesHandler.editSharedPreferences(this, "PREFERENCES", "token", Controlers.TOKEN);
    }

    @Override
    public void onCancelClick() {
    }

    @Override
    public void onNickDialogNoClick() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                // Shares a fixed store address for the app as plain text.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.syrodex.shoppinglist");
                shareIntent.setType("text/plain");

                startActivity(shareIntent);
                break;
        }
        // Runs after every menu selection, not only after share.
        invalidateOptionsMenu();
        return true;
    }

    /*
    Setting frame layouts for main activities
     */
    private void setFramesClickListeners() {
        personalFrameLaoyut = findViewById(R.id.personalFrameLaoyut);
        sinchronisedFrameLaoyut = findViewById(R.id.sinchronisedFrameLaoyut);
        managerFrameLaoyut = findViewById(R.id.catalogFrameLaoyut);
        settingsframeLayout = findViewById(R.id.settingsframeLayout);
        // Looks up the same view already stored in onCreate; it is used only as a Snackbar anchor
        // and popup anchor, not as a frame.
        sharedCardSettings = findViewById(R.id.sharedCardSettings);
        qrScannerFrameLaoyut = findViewById(R.id.qrScannerFrameLaoyut);
        savedListsFrameLaoyut = findViewById(R.id.savedListsFrameLaoyut);

        personalFrameLaoyut.setOnClickListener(this);
        sinchronisedFrameLaoyut.setOnClickListener(this);
        managerFrameLaoyut.setOnClickListener(this);
        settingsframeLayout.setOnClickListener(this);
        qrScannerFrameLaoyut.setOnClickListener(this);
        savedListsFrameLaoyut.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on each frame's tag string, so every frame given this listener needs a tag
        // matching one of these literals; the catalog frame's tag is "catalogFrameLaoyut", even
        // though its field is named managerFrameLaoyut.
        switch (view.getTag().toString()) {
            case "personalFrameLaoyut":
                // SYNC_MODE tells the list screen which list to show: false for personal, true for
                // shared. Both cases open the same screen, picked by LIST_PRESENTATION.
                Controlers.SYNC_MODE = false;
                startActivity(new Intent(this,
                        Controlers.LIST_PRESENTATION == 0 ? ShoppingListDesignList.class
                                : ShoppingListDesignButtons.class));
                break;
            case "sinchronisedFrameLaoyut":
                Controlers.SYNC_MODE = true;
                startActivity(new Intent(this,
                        Controlers.LIST_PRESENTATION == 0 ? ShoppingListDesignList.class
                                : ShoppingListDesignButtons.class));
                break;
            case "qrScannerFrameLaoyut":
                // Goes through launchScaner so the camera permission is checked before the scanner
                // opens.
                launchScaner(MyScannerActivity.class);
                break;
            case "savedListsFrameLaoyut":
                startActivity(new Intent(this, SavedListsActivity.class));
                break;
            case "catalogFrameLaoyut":
                openCatalog(false);
                break;
            case "settingsframeLayout":
                startActivity(new Intent(this, Settings.class));
                break;
        }

    }

    /**
     * Fills every personal-card view from one PersonalCards snapshot; the total count is completed
     * plus uncompleted, for example 3 and 5 give 8, and all three sums are formatted to two
     * decimals.
     */
    public void setPersonalCardView(final PersonalCards personalCard) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {


                uncompletedBedge.setText(String.valueOf(personalCard.getUncompletedCount()));
                uncompletedCountTW.setText(String.valueOf(personalCard.getUncompletedCount()));
                completedCountTW.setText(String.valueOf(personalCard.getCompletedCount()));
                totalCountTW.setText(String.valueOf(personalCard.getCompletedCount() + personalCard.getUncompletedCount()));

                uncompletedSumTW.setText(FormatHelper.get2DecimalString(personalCard.getUncompletedSum()));
                completedSumTW.setText(FormatHelper.get2DecimalString(personalCard.getCompletedSum()));
                totalSumTW.setText(FormatHelper.get2DecimalString(personalCard.getTotalSum()));

                shopsToVisit.setText(getString(R.string.shops_to_visit) + " " + personalCard.getMajorShops().toString());
                lastMofified.setText(getString(R.string.last_update) + ": " + FormatHelper.formatDateTime(personalCard.getLastUpdate()));

            }
        };
        // The runnable runs at once on the calling thread and is also posted to the main-thread
        // handler, so the views are set again on the next loop turn.
        runnable.run();
        handler.post(runnable);

    }

    private void setSharedCardView(final SharedCard sharedCardData) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                sharedUncompletedBedge.setText(String.valueOf(sharedCardData.getUncompletedCount()));

                // Joins the party names, each followed by ", "; for example ["Phone", "Tablet"]
                // gives "Phone, Tablet, ".
                String partiesScharingWith = "";
                if (sharedCardData.getSharedParties(MainActivity.this) != null) {
                    for (int i = 0; i < sharedCardData.getSharedParties(MainActivity.this).length; i++) {
                        partiesScharingWith = partiesScharingWith.concat(sharedCardData.getSharedParties()[i])
                                .concat(", ");
                    }
                }

                //setting status
                if (Controlers.SHARED_TOKEN.equals("")) {
                    // An empty SHARED_TOKEN means this device views its own list: with no parties
                    // it shows the not-sharing text, otherwise the parties it shares with. A
                    // non-empty token means it joined another list, so the owner's saved device
                    // name is shown.
                    if (sharedCardData.getSharedParties(MainActivity.this).length == 0) {
                        statusDetails.setText(R.string.you_do_not_share);
                    } else {
                        statusDetails.setText(getString(R.string.y_share_y_l_with) + partiesScharingWith);
                    }
                } else {
                    statusDetails.setText(getString(R.string.list_owner) + Controlers.SHARED_DEVICE_NAME);
                }

                sharedUncompletedCountTW.setText(String.valueOf(sharedCardData.getUncompletedCount()));
                sharedCompletedCountTW.setText(String.valueOf(sharedCardData.getCompletedCount()));
                sharedTotalCountTW.setText(String.valueOf(sharedCardData.getCompletedCount() + sharedCardData.getUncompletedCount()));

                sharedUncompletedSumTW.setText(FormatHelper.get2DecimalString(sharedCardData.getUncompletedSum()));
                sharedCompletedSumTW.setText(FormatHelper.get2DecimalString(sharedCardData.getCompletedSum()));
                sharedTotalSumTW.setText(FormatHelper.get2DecimalString(sharedCardData.getTotalSum()));

                sharedShopsToVisit.setText(getString(R.string.shops_to_visit) + " " + sharedCardData.getMajorShops().toString());
                sharedLastMofified.setText(getString(R.string.last_update) + ": " + FormatHelper.formatDateTime(sharedCardData.getLastUpdate()));
            }
        };
        runnable.run();
        handler.post(runnable);
    }

    /**
     * Shows the count it is given; onCreate passes the size of the full Room item list.
     */
    public void setManagerCardView(int catalogCount) {
        managerCountTV.setText(String.valueOf(catalogCount));
    }

    /**
     * Keeps the target class so onRequestPermissionsResult can open it once permission is granted;
     * if permission is already held, it opens at once.
     */
    public void launchScaner(Class<?> activityToLaunch) {
        scannerClass = activityToLaunch;
        int permissionCheck = ContextCompat.
                checkSelfPermission(MainActivity.this,
                        Manifest.permission.CAMERA);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    ZBAR_CAMERA_PERMISSION);

        } else {
            startActivity(new Intent(this, scannerClass));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ZBAR_CAMERA_PERMISSION:
                // An empty grantResults array counts as a refusal, and a refusal only shows a
                // toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (scannerClass != null) {
                        startActivity(new Intent(this, scannerClass));
                    }
                } else {
                    Toast.makeText(this, R.string.grantcam_permition, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * After the SDK reports that it is initialized, a fresh request from AdRequestHelper is loaded
     * into each of the six ad views in the layout.
     */
    private void initializeAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdView adView = findViewById(R.id.adView);
                adView.loadAd(AdRequestHelper.getAdRequest());
                adView = findViewById(R.id.adView1);
                adView.loadAd(AdRequestHelper.getAdRequest());
                adView = findViewById(R.id.adView2);
                adView.loadAd(AdRequestHelper.getAdRequest());
                adView = findViewById(R.id.adView3);
                adView.loadAd(AdRequestHelper.getAdRequest());
                adView = findViewById(R.id.adView4);
                adView.loadAd(AdRequestHelper.getAdRequest());
                adView = findViewById(R.id.adView5);
                adView.loadAd(AdRequestHelper.getAdRequest());
            }
        });
    }

}
