/*
 * Holds the summary of one saved shopping list as shown in a row of the saved-lists screen: its
 * name, total sum and number of items, each settable after construction.
 */
package com.syrodex.shoppinglist.savedLists;

public class SavedList {
    private String name;
    private float listSum;
    private int count;


    public SavedList(String name, float listSum, int count) {
        this.name = name;
        this.listSum = listSum;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getListSum() {
        return listSum;
    }

    public void setListSum(float listSum) {
        this.listSum = listSum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
