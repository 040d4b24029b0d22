/*
 * Holds app-wide state as mutable static fields that other classes read and write directly, with
 * no synchronisation. FirebaseViewModel reads TOKEN and SHARED_TOKEN to pick which list to load,
 * and Settings writes SETTINGS_CHANGED, LIST_PRESENTATION and ACTIVE_THEME.
 */
package com.syrodex.shoppinglist;

public class Controlers {

    public static String SORT_KEY;
    public static boolean SHOW_ADS;
    public static boolean LANDSCAPE;
    public static boolean BUDGET_CHANGED;
    public static boolean IS_NEW_ITEM;
    public static boolean DATA_CHANGED;
    public static boolean SYNC_MODE;
    public static boolean MANAGED_ITEMS_CHANGED;
    public static boolean SETTINGS_CHANGED;
    public static int ACTIVE_THEME;
    public static int LIST_PRESENTATION;
    public static String SHARED_PARTIES;

    public static boolean LISTEN_TO_ANSWER;


    /**
     * Must be non-null before a FirebaseViewModel is created; an empty string means the own TOKEN
     * list is used instead.
     */
    public static String SHARED_TOKEN;
    public static String TOKEN;
    public static String SHARED_DEVICE_NAME;
    public static String SHARED_LIST_SORT_KEY;
}
