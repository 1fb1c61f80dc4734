package com.google.firebase.database;

import android.support.annotation.NonNull;

/**
 * Stand-in for Firebase's read callback.
 */
public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot data);

    void onCancelled(@NonNull DatabaseError error);
}
