/*
 * Room entity for one item stored under a saved list, kept in table items_for_saved_lists. It has
 * the same item fields as ShopItemEntity except the used flag and the two ordering fields (order
 * and enteredOrder). Room builds instances through the no-argument constructor and the setters.
 * App code uses the full constructor, which leaves id at 0 so an insert gets a generated key.
 */
package com.syrodex.shoppinglist.room.entities;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "items_for_saved_lists")
public class SavedListsEntity {
    /**
     * With autoGenerate, an id of 0 marks the row as new, and SQLite assigns the next key on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private float price;
    private int peaces;
    private boolean completed;
    private String listName;
    private String itemImageLocation;
    private String place;
    private int frequeny;
    private long lastUpdate;

    /**
     * Room builds rows through this constructor and then calls the setters, so every persisted
     * field needs a public setter.
     */
    public SavedListsEntity() {}

    @Ignore
    public SavedListsEntity(  String name, float price, int peaces, boolean completed, String listName, String itemImageLocation, String place, int frequeny, long lastUpdate) {
        this.name = name;
        this.price = price;
        this.peaces = peaces;
        this.completed = completed;
        this.listName = listName;
        this.itemImageLocation = itemImageLocation;
        this.place = place;
        this.frequeny = frequeny;
        this.lastUpdate = lastUpdate;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public int getPeaces() {
        return peaces;
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getListName() {
        return listName;
    }

    public String getItemImageLocation() {
        return itemImageLocation;
    }

    public String getPlace() {
        return place;
    }

    public int getFrequeny() {
        return frequeny;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public int getId() {
        return id;
    }

    /**
     * Room calls this to put the generated key back when it loads a row. An entity built by hand
     * keeps 0 until it is read back.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPeaces(int peaces) {
        this.peaces = peaces;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setItemImageLocation(String itemImageLocation) {
        this.itemImageLocation = itemImageLocation;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setFrequeny(int frequeny) {
        this.frequeny = frequeny;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
