package com.google.android.gms.cast;

import com.google.android.gms.tasks.OnCompleteListener;

/**
 * Stand-in for the Cast remote display service (play-services-cast), only what zzaa calls: it
 * logs a message and drops the listener of the remote display's stop.
 */
public class CastRemoteDisplayLocalService {

    private OnCompleteListener<Void> stopListener;

    void zzdo(String message) {
        System.out.println("CastRemoteDisplayLocalService: " + message);
    }

    static void access$4600(CastRemoteDisplayLocalService service, OnCompleteListener<Void> listener) {
        service.stopListener = listener;
    }
}
