/*
 * Robolectric tests for the login screen, run under the Backend rule: it starts a fresh server for
 * each test and runs AsyncTasks in place, with their results posted to the main looper for idle()
 * to drain. start() builds the activity and idles so its start-up requests, including the version
 * check, have finished. login() fills both fields, clicks login and idles again. The tests cover
 * the update dialog and download, password and QR login with the saved session, each error toast,
 * the forgotten-password and sign-up pages, the hidden panel toggled by quick taps, and the home
 * button.
 */
package com.fenvato.xcheckin.Activity;

import static com.fenvato.xcheckin.Backend.idle;
import static com.fenvato.xcheckin.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.fenvato.app.xlibrary.StringHelper;
import com.fenvato.app.xlibrary.activity.BaseCaptureActivity;
import com.fenvato.app.xlibrary.activity.BaseWebActivity;
import com.fenvato.xcheckin.Backend;
import com.fenvato.xcheckin.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * JUnit needs the rule field to be public; the rule starts and stops the server around every
     * test, so seed changes made in one test are gone by the next.
     */
    @Rule
    public Backend backend = new Backend();

    private LoginActivity start() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idling lets the start-up requests finish before any assertion looks at dialogs or views.
        idle();
        return activity;
    }

    /**
     * Each call overwrites both fields, so one activity can go through several logins in a row.
     */
    private static void login(LoginActivity activity, String id, String password) {
        ((EditText) activity.findViewById(R.id.txtId)).setText(id);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        idle();
    }

    @Test
    public void startShowsLoginScreenWithPanelHiddenAndNoUpdateForSameVersion() {
        LoginActivity activity = start();
        // On start only the second login button shows; the panel holding the id and password
        // fields stays hidden until the quick-tap sequence.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llLogin).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No dialog at all and a dialog never shown both count as no update offered, since the
        // seeded version is not newer.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void newerVersionOffersItsDownload() throws Exception {
        // Setting iVer to 2 in this app's seeded entry makes the reported version newer than the
        // installed one, which brings up the dialog with sDesc as its message.
        backend.stub.seed.getJSONObject("apps").getJSONObject("com.fenvato.xcheckin")
                .put("iVer", 2).put("sVer", "2.0").put("sDesc", "修复签到");
        LoginActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复签到", shadowOf(dialog).getMessage().toString());
        // The positive button starts an ACTION_VIEW intent to the download address held in the
        // server's seed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.example/xcheckin.apk", download.getDataString());
    }

    @Test
    public void passwordLoginSavesSessionAndOpensCheckIn() {
        LoginActivity activity = start();
        login(activity, "zhangsan", "123456");
        assertEquals(Main3Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful login starts the check-in screen and also finishes the login screen.
        assertTrue(activity.isFinishing());
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("U001", setting.getString("Id", null));
        // The saved key must be one the server issued for this user: looking it up in the server's
        // key map gives back the same id.
        assertEquals("U001", backend.stub.keys.get(setting.getString("Key", null)));
        assertEquals("张三", setting.getString("Name", null));
        assertEquals("13800000001", setting.getString("Phone", null));
    }

    @Test
    public void loginErrorsGiveTheirToasts() {
        LoginActivity activity = start();
        login(activity, "", "123456");
        assertEquals("账号必须输入！", toast());
        login(activity, "zhangsan", "");
        assertEquals("密码必须输入！", toast());
        login(activity, "zhangsan", "wrong");
        assertEquals("账号或密码错误！", toast());
        login(activity, "lisi", "654321");
        assertEquals("获取主账号信息失败！", toast());
        // With the server stopped the request fails at the network level, giving the generic
        // network-error toast instead of a reply code.
        backend.stub.stop();
        login(activity, "zhangsan", "123456");
        assertEquals("网络或系统异常！", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds a preview frame of width*height*3/2 bytes, the YUV 4:2:0 size: a full luminance plane
     * followed by a chroma plane left at zero. The QR code is square, with a side equal to the
     * frame height, and is drawn at the top left: dark modules become 0 and everything else,
     * including columns past the code, becomes 255. For example, a 640x480 preview gives a 480x480
     * code and a 460800-byte array.
     */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] yuv = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                yuv[y * size.width + x] = (byte) (x < matrix.getWidth() && matrix.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }

    /** Shows a QR code to BaseCaptureActivity and hands its result back to the login screen. */
    private static void scan(LoginActivity activity, String text) throws Exception {
        activity.findViewById(R.id.btnLogin2).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        BaseCaptureActivity capture = Robolectric.buildActivity(BaseCaptureActivity.class, open).setup().get();
        // The camera is taken from the capture activity's private mCamera field, so the test can
        // call its preview callback directly.
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        ShadowCamera shadowCamera = shadowOf(camera);
        // An all-zero frame holds no code, so the capture screen must stay open; only the frame
        // carrying the QR code may finish it, release the camera and set RESULT_OK.
        shadowCamera.invokePreviewCallback(new byte[camera.getParameters().getPreviewSize().width
                * camera.getParameters().getPreviewSize().height * 3 / 2]);
        assertTrue(!capture.isFinishing());
        shadowCamera.invokePreviewCallback(frame(text, camera.getParameters().getPreviewSize()));
        assertTrue(capture.isFinishing());
        assertTrue(shadowCamera.isReleased());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The capture result intent goes back to the login screen as the reply to its own request,
        // and idling lets the login request that follows finish.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        idle();
    }

    @Test
    public void qrCodeLogsInWithItsUserAndPassword() throws Exception {
        LoginActivity activity = start();
        // The code carries the user in u and the MD5 of the password in p, not the password
        // itself.
        scan(activity, "http://app.example/login?u=zhangsan&p=" + StringHelper.MD5("123456"));
        assertEquals(Main3Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrCodeWithoutPasswordIsRefused() throws Exception {
        LoginActivity activity = start();
        // Without p the login screen shows the bad-format toast and starts nothing.
        scan(activity, "http://app.example/login?u=zhangsan");
        assertTrue(toast().startsWith("二维码格式有误"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgetAndJoinShowTheirPagesWithTitles() {
        LoginActivity activity = start();
        int[] buttons = {R.id.btnForget, R.id.btnJoin};
        String[] titles = {"忘记密码", "快速注册"};
        String[] pages = {"forget_m.html", "join_m.html"};
        // Each button's intent is replayed into BaseWebActivity, whose title must match and whose
        // WebView must last load a URL ending in the page name plus "?m=1".
        for (int i = 0; i < 2; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
            assertEquals(titles[i], web.getTitle().toString());
            String url = shadowOf((WebView) web.findViewById(com.fenvato.app.xlibrary.R.id.webView)).getLastLoadedUrl();
            assertTrue(url, url.endsWith(pages[i] + "?m=1"));
        }
    }

    @Test
    public void fiveQuickTapsToggleTheLoginPanelSlowTapsDoNot() {
        LoginActivity activity = start();
        View tvCheckIn = activity.findViewById(R.id.tvCheckIn);
        View llLogin = activity.findViewById(R.id.llLogin);
        // Taps 300 ms apart don't count as a quick sequence, so the panel stays hidden; five
        // back-to-back taps then show it.
        for (int i = 0; i < 5; i++) {
            SystemClock.sleep(300);
            tvCheckIn.performClick();
        }
        assertEquals(View.GONE, llLogin.getVisibility());
        for (int i = 0; i < 5; i++) {
            tvCheckIn.performClick();
        }
        assertEquals(View.VISIBLE, llLogin.getVisibility());
    }

    @Test
    public void homeButtonAsksForHomeAndLeavesMockHomeDisabled() {
        LoginActivity activity = start();
        // The home button must start an intent with CATEGORY_HOME and leave the MockHome component
        // reported as disabled.
        activity.findViewById(R.id.btnHome).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, MockHome.class)));
    }
}
