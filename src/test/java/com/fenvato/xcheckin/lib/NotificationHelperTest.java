/*
 * Robolectric test for NotificationHelper. show() must post a notification under
 * MY_NOTIFICATION_ID with a fixed title, the given text and an intent that opens Main3Activity,
 * then toast the title and text joined by a full-width colon. show2() must post under id 1 with
 * the title and text it is given.
 */
package com.fenvato.xcheckin.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fenvato.xcheckin.Activity.Main3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void showPostsCheckInNotificationThatOpensMain3AndToasts() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.show(context, "上班打卡成功");
        Notification notice = shadowOf(manager).getNotification(NotificationHelper.MY_NOTIFICATION_ID);
        assertEquals("签到", shadowOf(notice).getContentTitle().toString());
        assertEquals("上班打卡成功", shadowOf(notice).getContentText().toString());
        assertEquals(Main3Activity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("签到：上班打卡成功", ShadowToast.getTextOfLatestToast());
        // Id 1 is still empty at this point, so the notification found there afterwards can only
        // come from show2().
        assertNull(shadowOf(manager).getNotification(1));

        // show2 takes the text first and the title second, while its toast reads the title first
        // and then the text.
        NotificationHelper.show2(context, "离线", "提醒");
        Notification notice2 = shadowOf(manager).getNotification(1);
        assertEquals("提醒", shadowOf(notice2).getContentTitle().toString());
        assertEquals("离线", shadowOf(notice2).getContentText().toString());
        assertEquals("提醒：离线", ShadowToast.getTextOfLatestToast());
    }
}
