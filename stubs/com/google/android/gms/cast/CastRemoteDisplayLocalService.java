// Stand-in for Google Cast's CastRemoteDisplayLocalService, with the two members that
// StopRemoteDisplayListener calls: zzdo logs a line, access$5100 sets the remote display.
package com.google.android.gms.cast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;

public class CastRemoteDisplayLocalService extends Service {
    static final String TAG = "CastRemoteDisplayLocalService";
    Display remoteDisplay;

    void zzdo(String message) {
        Log.d(TAG, message);
    }

    static void access$5100(CastRemoteDisplayLocalService service, Display display) {
        service.remoteDisplay = display;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
