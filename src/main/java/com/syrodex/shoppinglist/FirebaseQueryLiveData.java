package com.syrodex.shoppinglist;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Emits the snapshots of one database reference. The listener is attached only while someone
 * observes, so an inactive screen does not keep receiving changes.
 */
public class FirebaseQueryLiveData extends LiveData<DataSnapshot> {

    private final DatabaseReference reference;
    private final ValueEventListener listener = new ValueEventListener() {
        // Snapshots arrive on the main thread, so setValue can be used.
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            setValue(snapshot);
        }

        // The last value stays as it was.
        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }
    };

    public FirebaseQueryLiveData(DatabaseReference reference) {
        this.reference = reference;
    }

    @Override
    protected void onActive() {
        reference.addValueEventListener(listener);
    }

    @Override
    protected void onInactive() {
        reference.removeEventListener(listener);
    }
}
