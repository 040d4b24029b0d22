/*
 * Stand-in: an in-memory replacement for Firebase's Realtime Database client, written for this
 * project because the real client is not served here. It keeps only the members the app calls.
 */
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
