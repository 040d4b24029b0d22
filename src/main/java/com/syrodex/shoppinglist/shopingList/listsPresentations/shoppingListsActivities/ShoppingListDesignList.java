/*
 * Subclass of ShoppingListBase that adds no behaviour; its creation override only passes the saved
 * state to the base.
 */
package com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities;

import android.os.Bundle;

public class ShoppingListDesignList extends ShoppingListBase
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
