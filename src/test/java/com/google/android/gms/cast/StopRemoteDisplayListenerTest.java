/*
 * Robolectric test that gives StopRemoteDisplayListener a successful stop task and then a failed
 * one. After each, it checks that the service's remoteDisplay is null. It then checks that the
 * service's log tag holds exactly the two expected messages, in call order.
 */
package com.google.android.gms.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StopRemoteDisplayListenerTest {

    @Test
    public void bothOutcomesLogTheirLineAndClearTheDisplay() {
        // The default display comes from Robolectric's DisplayManager; the not-null check guards
        // the setup before the service is used.
        Display display = ((DisplayManager) RuntimeEnvironment.getApplication().getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        assertNotNull(display);
        CastRemoteDisplayLocalService service = new CastRemoteDisplayLocalService();
        StopRemoteDisplayListener listener = new StopRemoteDisplayListener(service);

        CastRemoteDisplayLocalService.access$5100(service, display);
        listener.onComplete(Tasks.<Void>forResult(null));
        assertNull(service.remoteDisplay);

        // Called again with the same display so the failure case starts from the same setup as the
        // success case.
        CastRemoteDisplayLocalService.access$5100(service, display);
        Task<Void> failed = Tasks.forException(new Exception("stop failed"));
        listener.onComplete(failed);
        assertNull(service.remoteDisplay);

        // ShadowLog keeps entries for the whole test, so a count of 2 means exactly one line per
        // onComplete call, with the success line first.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(CastRemoteDisplayLocalService.TAG);
        assertEquals(2, logs.size());
        assertEquals("remote display stopped", logs.get(0).msg);
        assertEquals("Unable to stop the remote display, result unsuccessful", logs.get(1).msg);
    }
}
