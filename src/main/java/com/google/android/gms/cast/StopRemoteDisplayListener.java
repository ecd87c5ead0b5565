/*
 * Handles the end of a Task<Void> for CastRemoteDisplayLocalService: either way it passes a
 * message to the service's zzdo and then calls access$5100 with null.
 */
package com.google.android.gms.cast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class StopRemoteDisplayListener
        implements OnCompleteListener<Void> {

    private CastRemoteDisplayLocalService castRemoteDisplayLocalService;

    StopRemoteDisplayListener(CastRemoteDisplayLocalService service) {
        this.castRemoteDisplayLocalService = service;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        // The only difference between the two branches is the message text.
        if (!task.isSuccessful()) {
            this.castRemoteDisplayLocalService.zzdo("Unable to stop the remote display, result unsuccessful");
            // Returning here keeps the success-path calls below from running a second time.
            CastRemoteDisplayLocalService.access$5100(this.castRemoteDisplayLocalService, null);
            return;
        }
        this.castRemoteDisplayLocalService.zzdo("remote display stopped");
        CastRemoteDisplayLocalService.access$5100(this.castRemoteDisplayLocalService, null);
    }
}
