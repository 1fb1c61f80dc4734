/*
 * Completion listener for a Void task: it passes one of two fixed messages to the service's zzdo,
 * depending on whether the task succeeded. It then calls access$4600 on that same service with
 * null.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService service;

    zzaa(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            this.service.zzdo("remote display stopped");
        } else {
            this.service.zzdo("Unable to stop the remote display, result unsuccessful");
        }
        // This runs after either branch, so it happens whether or not the stop succeeded.
        CastRemoteDisplayLocalService.access$4600(this.service, null);
    }
}
