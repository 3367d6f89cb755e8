/*
 * Robolectric tests for the home screen. Before each test, three launcher activities are
 * registered with the shadow package manager, so the grid can only list those packages. start()
 * seeds the "Apps" preference and then builds HomeActivity. labels() reads the grid adapter's
 * "appName" entries into one space-separated string, so a test can compare the whole grid in one
 * assertion. The tests cover the clock text and whether it stops on destroy, launching from the
 * grid and the four shortcut buttons, the round trip through AppActivity that rewrites the app
 * list, and the back key leaving the activity open.
 */
package com.fenvato.xcheckin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Contacts;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.xcheckin.R;
import com.fenvato.xcheckin.mod.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Runs before every test, so each one sees the same three apps, each with an
     * ACTION_MAIN/CATEGORY_LAUNCHER filter so a launcher query returns it.
     */
    @Before
    public void installApps() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String name : new String[]{"alpha", "beta", "gamma"}) {
            ComponentName component = new ComponentName("com.example." + name, "com.example." + name + ".Main");
            // addActivityIfNotPresent returns the ActivityInfo, and setting nonLocalizedLabel
            // makes each label equal to the short name, which is what labels() later reads back.
            pm.addActivityIfNotPresent(component).nonLocalizedLabel = name;
            pm.addIntentFilterForActivity(component, launcher);
        }
    }

    /**
     * The preference is committed before buildActivity().setup() so the activity sees it while
     * being set up; the tests write package names each followed by ';', e.g.
     * "com.example.alpha;com.example.gamma;".
     */
    private static HomeActivity start(String apps) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Apps", apps).commit();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Each adapter item is read as a Map keyed by "appName"; trim() drops the trailing space, so
     * two items give "alpha gamma" and an empty grid gives "".
     */
    private static String labels(HomeActivity home) {
        GridView grid = home.findViewById(R.id.GridView1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sb.append(((Map<?, ?>) grid.getAdapter().getItem(i)).get("appName")).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void clockShowsTimeAndDateAndStopsWhenHomeIsDestroyed() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TextView txtTime = home.findViewById(R.id.txtTime);
        // Polls up to 40 times at 50 ms (about two seconds), idling the main looper each time, and
        // stops as soon as the time text appears.
        for (int i = 0; i < 40 && txtTime.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(txtTime.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // The date must begin with two digits, a dash and two digits, then a space and at least
        // one more character.
        assertTrue(((TextView) home.findViewById(R.id.txtDate)).getText().toString().matches("\\d\\d-\\d\\d .+"));

        // After destroy the text is cleared and the test waits more than a second with the looper
        // idled; a clock still running would have written a time back, so an empty string shows it
        // stopped.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        txtTime.setText("");
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", txtTime.getText().toString());
    }

    @Test
    public void gridShowsChosenAppsAndLaunchesOnTap() {
        HomeActivity home = start("com.example.alpha;com.example.gamma;");
        assertEquals("alpha gamma", labels(home));
        GridView grid = home.findViewById(R.id.GridView1);
        // Position 1 is gamma, because the grid keeps the order of the preference string.
        grid.performItemClick(null, 1, 1);
        assertEquals("com.example.gamma", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void buttonsOpenPhoneSmsContactsAndCheckIn() {
        // An empty app list is enough, since none of the buttons depend on the grid.
        HomeActivity home = start("");
        home.findViewById(R.id.appPhone).performClick();
        // getNextStartedActivity takes intents off the queue one at a time, so each check must
        // come straight after its click.
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.appSMS).performClick();
        assertEquals("vnd.android-dir/mms-sms", shadowOf(home).getNextStartedActivity().getType());
        home.findViewById(R.id.appContacts).performClick();
        assertEquals(Contacts.People.CONTENT_URI, shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.appOther).performClick();
        assertEquals(Main3Activity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreAppsTicksAndUntickAppsAndTheGridFollows() {
        HomeActivity home = start("com.example.alpha;");
        // Two rounds on one HomeActivity: the first tap on beta ticks it and the grid becomes
        // "alpha beta", the second unticks it and the grid goes back to "alpha".
        for (String expected : new String[]{"alpha beta", "alpha"}) {
            home.findViewById(R.id.appMoreApp).performClick();
            Intent open = shadowOf(home).getNextStartedActivity();
            // The intent HomeActivity started is replayed into a real AppActivity, so the list is
            // built from that same request.
            AppActivity apps = Robolectric.buildActivity(AppActivity.class, open).setup().get();
            ListView list = apps.findViewById(R.id.lvApps);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Beta is found by label rather than by position, because the list order follows
                // whatever the package manager returns.
                if (((AppInfo) list.getAdapter().getItem(i)).getAppName().equals("beta")) {
                    list.performItemClick(null, i, i);
                }
            }
            // finish() sets the result checked next; receiveResult then passes RESULT_OK back to
            // HomeActivity against the same request intent, and the grid must follow.
            apps.finish();
            assertEquals(Activity.RESULT_OK, shadowOf(apps).getResultCode());
            shadowOf(home).receiveResult(open, Activity.RESULT_OK, null);
            assertEquals(expected, labels(home));
        }
    }

    @Test
    public void backKeyDoesNotCloseHome() {
        HomeActivity home = start("");
        // Both the down and up events are sent, so neither half of the key press can close the
        // screen.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
    }
}
