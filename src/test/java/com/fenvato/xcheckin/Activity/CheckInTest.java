/*
 * Robolectric screen tests of check-in and messages against the Backend rule's stub service, going
 * through the login screen as the seed user zhangsan. Each step that starts a background task is
 * followed by idle() before its results are read. The check-in tests feed a battery broadcast and
 * a last known GPS fix. They then read what the stub recorded for U001 in checkIns.
 */
package com.fenvato.xcheckin.Activity;

import static com.fenvato.xcheckin.Backend.idle;
import static com.fenvato.xcheckin.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.xcheckin.Backend;
import com.fenvato.xcheckin.R;
import com.fenvato.xcheckin.mod.ModMessage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    @Rule
    public Backend backend = new Backend();

    /** Logs the seed user in through the login screen and opens the check-in screen it starts. */
    private static Main3Activity loginAndOpen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        ((EditText) login.findViewById(R.id.txtId)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        idle();
        // The check-in screen is built from the exact intent the login screen started, so it sees
        // whatever that intent carries.
        Intent open = shadowOf(login).getNextStartedActivity();
        Main3Activity main = Robolectric.buildActivity(Main3Activity.class, open).setup().get();
        idle();
        return main;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MessageActivity openMessages(Main3Activity main) {
        main.findViewById(R.id.btnMessage).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return messages;
    }

    @Test
    public void showsNameAndStateAfterLogin() {
        Main3Activity main = loginAndOpen();
        assertEquals("张三", text(main, R.id.tvName));
        // Before any check-in, the state line ends in 0.
        assertTrue(text(main, R.id.tvState).endsWith("0"));
    }

    @Test
    public void checkInSendsTheFixWithBatteryAndShowsTheNewLastTime() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Level 57 of 100 makes the battery percentage 57, which is expected as the last checked
        // body field.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.5);
        fix.setLatitude(39.25);
        fix.setSpeed(3);
        fix.setBearing(90);
        fix.setAccuracy(15);
        fix.setTime(System.currentTimeMillis());
        // The fix is installed as the GPS last known location, so checkIn takes the GPS branch
        // without the network fallback.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Main3Activity main = loginAndOpen();
        main.findViewById(R.id.btnCheckIn).performClick();
        idle();
        List<JSONObject> sent = backend.stub.checkIns.get("U001");
        assertEquals(1, sent.size());
        // Fields 2 to 7 of the comma-separated body must read as follows: longitude 116.5 and
        // latitude 39.25 times 1,000,000, giving 116500000 and 39250000, then speed 3, bearing 90,
        // accuracy 15 and battery 57. Fields 0 and 1 are not checked.
        String[] fields = sent.get(0).getString("sBody").split(",");
        assertEquals("116500000,39250000,3,90,15,57",
                String.join(",", java.util.Arrays.copyOfRange(fields, 2, 8)));
        // The last-time line must end with the dtTime the stub stored, and the state line turns to
        // 1 after the reload.
        assertTrue(text(main, R.id.tvLast).endsWith(sent.get(0).getString("dtTime")));
        assertTrue(text(main, R.id.tvState).endsWith("1"));
    }

    @Test
    public void checkInWithoutFixSendsNothing() {
        Main3Activity main = loginAndOpen();
        // No fix is installed for either provider, so the click only shows 定位失败 and U001's list
        // stays empty.
        main.findViewById(R.id.btnCheckIn).performClick();
        idle();
        assertEquals("定位失败", toast());
        assertTrue(backend.stub.checkIns.get("U001").isEmpty());
    }

    @Test
    public void messagesListNewestFirstAndBackCloses() {
        MessageActivity messages = openMessages(loginAndOpen());
        ListView list = messages.findViewById(R.id.lvMsg);
        // The list must run newest first, and the llMsg notice stays hidden while messages exist.
        assertEquals(3, list.getAdapter().getCount());
        String[] order = {"M003", "M002", "M001"};
        for (int i = 0; i < 3; i++) {
            assertEquals(order[i], ((ModMessage) list.getAdapter().getItem(i)).getsId());
        }
        assertEquals(View.GONE, messages.findViewById(R.id.llMsg).getVisibility());
        messages.findViewById(R.id.btnBack).performClick();
        assertTrue(messages.isFinishing());
    }

    @Test
    public void noMessagesShowsNoticeAndUnknownKeyGoesToLogin() {
        // With U002's session the message list comes back empty, and llMsg becomes visible.
        backend.session("U002");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, messages.findViewById(R.id.llMsg).getVisibility());
        // Clearing the stub's keys makes the saved key unknown. That must send the screen to
        // LoginActivity and finish it.
        backend.stub.keys.clear();
        messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        assertTrue(messages.isFinishing());
    }
}
