package com.google.android.gms.cast;

import com.google.android.gms.tasks.OnCompleteListener;

/**
 * Stand-in for the Cast remote display service (play-services-cast), only what zzaa calls: it
 * logs a message; there is no remote display here, so the stop's listener is dropped.
 */
public class CastRemoteDisplayLocalService {

    void zzdo(String message) {
        System.out.println("CastRemoteDisplayLocalService: " + message);
    }

    static void access$4600(CastRemoteDisplayLocalService service, OnCompleteListener<Void> listener) {
    }
}
