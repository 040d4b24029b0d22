package com.syrodex.shoppinglist.mainCards;

import android.content.Context;

import com.syrodex.shoppinglist.Controlers;
import com.syrodex.shoppinglist.Utils.SharedPreferencesHandler;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shared list's card: the same figures as the personal card, plus the names of the devices
 * this list is shared with. The names are kept in the "PREFERENCES" file under "shared_parties",
 * joined with commas, so a comma inside a name splits it in two.
 */
public class SharedCard extends PersonalCards {

    private static final String PREFERENCES = "PREFERENCES";
    private static final String PARTIES_KEY = "shared_parties";
    private static final String SEPARATOR = ",";

    private String[] sharedParties = new String[0];

    public SharedCard(List<ShopItemEntity> data) {
        super(data);
    }

    /**
     * Reads the stored parties, keeps Controlers.SHARED_PARTIES in step and returns them; an empty
     * array when there are none.
     */
    public String[] getSharedParties(Context context) {
        String stored = SharedPreferencesHandler.getStringFromSharedPreferences(context, PREFERENCES, PARTIES_KEY, "");
        Controlers.SHARED_PARTIES = stored;
        sharedParties = split(stored);
        return sharedParties;
    }

    /**
     * The parties from the last read or add.
     */
    public String[] getSharedParties() {
        return sharedParties;
    }

    /**
     * Adds a party and saves the list; an empty name or one already stored is skipped.
     */
    public void addNewParty(Context context, String party) {
        List<String> parties = new ArrayList<>(Arrays.asList(getSharedParties(context)));
        String name = party == null ? "" : party.trim();
        if (name.equals("") || parties.contains(name)) return;

        parties.add(name);
        String joined = String.join(SEPARATOR, parties);
        SharedPreferencesHandler.editSharedPreferences(context, PREFERENCES, PARTIES_KEY, joined);
        Controlers.SHARED_PARTIES = joined;
        sharedParties = parties.toArray(new String[0]);
    }

    // "Phone,Tablet" gives [Phone, Tablet]; blank parts are dropped.
    private static String[] split(String stored) {
        List<String> parties = new ArrayList<>();
        if (stored != null) {
            for (String part : stored.split(SEPARATOR)) {
                if (!part.trim().equals("")) parties.add(part.trim());
            }
        }
        return parties.toArray(new String[0]);
    }
}
