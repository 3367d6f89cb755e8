package com.fenvato.xcheckin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.SoapBackend;

/** A fresh back-end stand-in for each test; AsyncTasks run at once, their results on idle(). */
public class Backend extends ExternalResource {
    public SoapBackend stub;

    @Override
    protected void before() throws Exception {
        stub = SoapBackend.startAsProxy();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Override
    protected void after() {
        stub.stop();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves a session for the user as a login would, with a key the stand-in knows. */
    public void session(String id) {
        stub.keys.put("key-" + id, id);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Id", id).putString("Key", "key-" + id).commit();
    }
}
