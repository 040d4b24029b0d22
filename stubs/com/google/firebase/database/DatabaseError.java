/*
 * Stand-in: an in-memory replacement for Firebase's Realtime Database client, written for this
 * project because the real client is not served here. It keeps only the members the app calls.
 */
package com.google.firebase.database;

/** Why a listener was cancelled. The in-memory database never cancels one. */
public class DatabaseError {
}
