/*
 * Exposes a Firebase Realtime Database shopping list and an ads flag to the UI as LiveData, and
 * writes item changes back to that list. The list path is "shopping_lists/" plus either the shared
 * token or the own token, chosen when refreshListLiveData runs. Each snapshot of that path is
 * mapped by Deserializer into a list of entities. Every write targets a child whose key comes from
 * the item name through keyOf, so the name acts as the item's identity.
 */
package com.syrodex.shoppinglist;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.syrodex.shoppinglist.Utils.SortHelper;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import java.util.ArrayList;
import java.util.List;

public class FirebaseViewModel extends ViewModel {

    private String sortOrder;

    private LiveData<List<ShopItemEntity>> entitiesLiveData;
    private FirebaseQueryLiveData listSnapshot;
    private DatabaseReference SHARED_LIST_REF;

    private DatabaseReference ADDS_REF;
    private FirebaseQueryLiveData adsSnapshot;
    private LiveData<String> adsSettings;

    public FirebaseViewModel() {

        // Runs in the constructor, so Controlers.SHARED_TOKEN and Controlers.TOKEN have to be set
        // before the ViewModel is first created.
        refreshListLiveData();

        ADDS_REF = FirebaseDatabase.getInstance().getReference("show_ads");
        adsSnapshot = new FirebaseQueryLiveData(ADDS_REF);

        adsSettings = Transformations.map(adsSnapshot, new Function<DataSnapshot, String>() {
            @Override
            public String apply(DataSnapshot dataSnapshot) {
                // A missing "show_ads" node or a null value yields the string "true".
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    return dataSnapshot.getValue().toString();
                } else
                    return "true";
            }
        });

    }

    /*Refreshing list data for the own or the shared token*/
    public void refreshListLiveData() {
        if (Controlers.SHARED_TOKEN.equals(""))
            SHARED_LIST_REF = FirebaseDatabase.getInstance().getReference("shopping_lists/" + Controlers.TOKEN);
        else {
            SHARED_LIST_REF = FirebaseDatabase.getInstance().getReference("shopping_lists/" + Controlers.SHARED_TOKEN);
        }
        // New LiveData objects replace the old ones here, so observers attached to an earlier
        // getShopItemsLiveData result keep following the old path until they fetch it again.
        listSnapshot = new FirebaseQueryLiveData(SHARED_LIST_REF);
        entitiesLiveData = Transformations.map(listSnapshot, new Deserializer());
    }

    public LiveData<List<ShopItemEntity>> getShopItemsLiveData() {
        return entitiesLiveData;
    }

    public LiveData<String> getAdsSettings() {
        return adsSettings;
    }

    public void addToSharedList(ShopItemEntity entity) {
        // Because the key is derived from the name, adding an item whose name already exists
        // overwrites that entry rather than adding a second one.
        DatabaseReference newItemref = SHARED_LIST_REF.child(keyOf(entity.getName()));
        newItemref.setValue(entity);
    }

    public void update(ShopItemEntity entity) {
        DatabaseReference newItemref = SHARED_LIST_REF.child(keyOf(entity.getName()));
        newItemref.setValue(entity);
    }

    public void update(List<ShopItemEntity> listItems) {
        // Each item gets its own setValue call, so the writes are not applied as one atomic
        // update.
        for (ShopItemEntity entity : listItems) {
            DatabaseReference newItemref = SHARED_LIST_REF.child(keyOf(entity.getName()));
            newItemref.setValue(entity);
        }
    }

    public void delete(ShopItemEntity entity) {
        DatabaseReference dbreferenceDelete = SHARED_LIST_REF.child(keyOf(entity.getName()));
        // Writing null removes the child node from the database.
        dbreferenceDelete.setValue(null);
    }

    public void updateItemWithName(String key, ShopItemEntity item) {
        // The delete is issued before the write, so when the name is unchanged the entry is
        // removed and then written again under the same key.
        SHARED_LIST_REF.child(keyOf(key)).setValue(null);
        SHARED_LIST_REF.child(keyOf(item.getName())).setValue(item);
    }

    /*Database keys may not hold . # $ [ ] or /, so each of those is written as %XX: "1.5 l" is
    stored under "1%2E5 l"*/
    private static String keyOf(String name) {
        StringBuilder key = new StringBuilder();
        for (char c : name.toCharArray()) {
            // For example "a/b" becomes "a%2Fb"; every other character is copied unchanged.
            key.append(".#$[]/".indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
        }
        return key.toString();
    }

    /*Deserializing datasnapshot to entities*/
    private static class Deserializer implements Function<DataSnapshot, List<ShopItemEntity>> {
        @Override
        public List<ShopItemEntity> apply(DataSnapshot dataSnapshot) {
            List<ShopItemEntity> list = new ArrayList<ShopItemEntity>();
            for (DataSnapshot entitySnapshot : dataSnapshot.getChildren()) {
                // Each child node is mapped onto a ShopItemEntity by its field names.
                ShopItemEntity itemEntity = entitySnapshot.getValue(ShopItemEntity.class);
                list.add(itemEntity);
            }

            // The sort call's return value is ignored; the list handed to observers is this same
            // list object.
            SortHelper.getListSortedBy(list, "as_entered", 1);

            return list;
        }
    }
}
