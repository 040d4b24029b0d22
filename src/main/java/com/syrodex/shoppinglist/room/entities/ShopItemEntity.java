/*
 * Room entity for table items_table, holding every item the app knows about, whether it is on the
 * list or not, as set by the used flag. Three long columns drive ordering: lastUpdate for recency,
 * order for the position within one list, and enteredOrder for first use. Room builds instances
 * through the no-argument constructor and the setters. App code uses the @Ignore constructor,
 * which leaves id at 0 so SQLite assigns the key on insert.
 */
package com.syrodex.shoppinglist.room.entities;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "items_table")
public class ShopItemEntity {
    /**
     * Because the key is a primitive int with autoGenerate, 0 means "not yet stored". An entity
     * inserted with id 0 gets a fresh key, and the key is returned by the repository's insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private float price;
    private int peaces;
    private boolean used; //wether item is added into list or it is just comodity in table
    private boolean completed;
    private String listName;
    private String itemImageLocation;
    private String place;
    private int frequeny;
    private long lastUpdate; //for ordering list by late update
    private long order; //set order how items are listed for single list
    private long enteredOrder; //for time when item was inserted or used first time

    /**
     * Room uses this constructor plus the setters when it maps a row, so each column needs a
     * matching public setter.
     */
    public ShopItemEntity() {
    }

    @Ignore
    public ShopItemEntity(String name, float price, int peaces, boolean used, boolean completed, String listName, String itemImageLocation, String place, int frequeny, long lastUpdate, long order, long enteredOrder) {

        this.name = name;
        this.price = price;
        this.peaces = peaces;
        this.used = used;
        this.completed = completed;
        this.listName = listName;
        this.itemImageLocation = itemImageLocation;
        this.place = place;
        this.frequeny = frequeny;
        this.lastUpdate = lastUpdate;
        this.order = order;
        this.enteredOrder = enteredOrder;
    }

    public int getId() {
        return id;
    }

    /**
     * Filled by Room from the row. Update and delete in the repository find the row by this value,
     * so an entity built by hand with id 0 matches no stored row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getPeaces() {
        return peaces;
    }

    public void setPeaces(int peaces) {
        this.peaces = peaces;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getItemImageLocation() {
        return itemImageLocation;
    }

    public void setItemImageLocation(String itemImageLocation) {
        this.itemImageLocation = itemImageLocation;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getFrequeny() {
        return frequeny;
    }

    public void setFrequeny(int frequeny) {
        this.frequeny = frequeny;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getOrder() {
        return order;
    }

    /**
     * The repository's getMaxOrder reads the largest stored value of this column through the DAO.
     */
    public void setOrder(long order) {
        this.order = order;
    }

    public long getEnteredOrder() { return enteredOrder; }

    public void setEnteredOrder(long enteredOrder) {
        this.enteredOrder = enteredOrder;
    }
}
