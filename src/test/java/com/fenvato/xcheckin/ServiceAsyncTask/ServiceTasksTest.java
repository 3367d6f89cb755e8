/*
 * Robolectric tests for the AsyncTasks that call the server, each run on a Main3Activity built
 * after backend.session() saves a key the server accepts. Because the Backend rule runs tasks in
 * place, execute() makes the request at once and idle() delivers the result, so every check
 * follows an execute/idle pair. The tests cover stored rules, offline states and points, the
 * replies handed to listeners, and the toasts and redirect shared across failure codes.
 */
package com.fenvato.xcheckin.ServiceAsyncTask;

import static com.fenvato.xcheckin.Backend.idle;
import static com.fenvato.xcheckin.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.fenvato.xcheckin.Activity.LoginActivity;
import com.fenvato.xcheckin.Activity.Main3Activity;
import com.fenvato.xcheckin.Backend;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ServiceTasksTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * One-element arrays let the lambdas below record a reply or count calls while the captured
     * variables stay final.
     */
    private final JSONObject[] got = new JSONObject[1];
    private final int[] calls = new int[1];

    /**
     * The session is saved before Main3Activity is built, and idling finishes any start-up work
     * the activity posts.
     */
    private Activity host(String id) {
        backend.session(id);
        Activity activity = Robolectric.buildActivity(Main3Activity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void ruleGetSavesTheRuleOr24Zeros() {
        // U001 has a rule, which is saved as given; U002 has none, so 24 zeros are saved instead.
        // The listener runs once per case, which gives 2 calls in total.
        String[][] cases = {{"U001", "000000001111111110000000"}, {"U002", "000000000000000000000000"}};
        for (String[] c : cases) {
            Activity activity = host(c[0]);
            CheckInRuleGetAsyncTask task = new CheckInRuleGetAsyncTask(activity, c[0], "key-" + c[0]);
            task.setInterface(() -> calls[0]++);
            task.execute();
            idle();
            assertEquals(c[1], PreferenceManager.getDefaultSharedPreferences(activity).getString("CheckInRule", null));
        }
        assertEquals(2, calls[0]);
    }

    @Test
    public void offlineStateAndPointAreStoredAndListenersCalled() throws Exception {
        Activity activity = host("U001");
        // The server stores state "1" under the user id followed by the day in year-month-day
        // form.
        OfflineStateSetAsyncTask offline = new OfflineStateSetAsyncTask(activity, "U001", "key-U001", "1", 2026, 12, 17);
        offline.setInterface(() -> calls[0]++);
        offline.execute();
        idle();
        assertEquals("1", backend.stub.offlineStates.get("U001 2026-12-17"));
        // Coordinates are sent as integers scaled by a million, so 116.5 becomes 116500000.
        String point = new JSONObject().put("Name", "一号门").put("iLng", 116500000).put("iLat", 39250000).toString();
        AddressAddAsyncTask add = new AddressAddAsyncTask(activity, "U001", "key-U001", point);
        add.setInterface(() -> calls[0]++);
        add.execute();
        idle();
        assertEquals("一号门", backend.stub.points.get(0).getString("Name"));
        assertEquals(2, calls[0]);
    }

    @Test
    public void queriesHandTheirRepliesToTheirListeners() throws Exception {
        Activity activity = host("U001");
        // Two check-ins are seeded for U002, and the reply's first V entry must be the second one
        // seeded, "b".
        backend.stub.checkIns.put("U002", java.util.List.of(new JSONObject().put("sBody", "a"), new JSONObject().put("sBody", "b")));
        PosiGetAsyncTask posi = new PosiGetAsyncTask(activity, "key-U001", "U001", "U002");
        posi.setInterface(r -> got[0] = r);
        posi.execute();
        idle();
        assertEquals("b", got[0].getJSONArray("V").getJSONObject(0).getString("sBody"));

        PushListAsyncTask push = new PushListAsyncTask(activity, "key-U001", "U001", "com.fenvato.xcheckin");
        push.setInterface(r -> got[0] = r);
        push.execute();
        idle();
        // The count of 3 here, and the sId checked below, come from the server's seeded data.
        assertEquals(3, got[0].getJSONArray("V").length());

        MyInfoScanAsyncTask scan = new MyInfoScanAsyncTask(activity, "U001", "key-U001");
        scan.setInterface(r -> got[0] = r);
        scan.execute();
        idle();
        assertEquals(3, got[0].getInt("R"));
        assertEquals("S001", got[0].getJSONArray("V").getJSONObject(0).getString("sId"));

        LoginAppKeyAsyncTask key = new LoginAppKeyAsyncTask(activity, "U001", "key-U001");
        key.setInterface(r -> got[0] = r);
        key.execute();
        idle();
        assertEquals("张三", got[0].getString("Name"));

        GetAppVersionAsyncTask version = new GetAppVersionAsyncTask(activity, "com.fenvato.xcheckin");
        version.setInterface(r -> got[0] = r);
        version.execute();
        idle();
        assertEquals(1, got[0].getInt("iVer"));
    }

    @Test
    public void sharedResultCodes() throws Exception {
        Activity activity = host("U001");
        new AddressAddAsyncTask(activity, "U001", "key-U001", "not json").execute();
        idle();
        assertEquals("操作失败！", toast());

        new GetAppVersionAsyncTask(activity, "com.example.unknown").execute();
        idle();
        assertEquals("未知应用", toast());

        new CheckInRuleGetAsyncTask(activity, "U001", "stale").execute();
        idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        backend.stub.stop();
        new PushListAsyncTask(activity, "key-U001", "U001", "com.fenvato.xcheckin").execute();
        idle();
        assertEquals("网络或系统异常！", toast());

        // The last case needs a reply whose MyScanResult is an empty object with no R field, so a
        // small server on a free loopback port serves one; setting http.proxyPort sends the next
        // request to it.
        HttpServer noR = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        noR.createContext("/", ex -> {
            byte[] reply = "<r><MyScanResult>{}</MyScanResult></r>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        noR.start();
        System.setProperty("http.proxyPort", String.valueOf(noR.getAddress().getPort()));
        new MyInfoScanAsyncTask(activity, "U001", "key-U001").execute();
        idle();
        // The server is stopped only after idle(), so the request has completed; a missing R gives
        // a toast with two exclamation marks, unlike the plain network error.
        noR.stop(0);
        assertEquals("网络或系统异常！！", toast());
    }
}
