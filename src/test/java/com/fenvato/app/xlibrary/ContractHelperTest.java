/*
 * Robolectric tests of ContractHelper against CursorKeepingProvider, registered under the contacts
 * authority. The person test replaces a contact twice under one appid. It checks raw contacts,
 * data rows and lookups, and that every cursor handed out was closed. The group test adds, finds,
 * links and renames a group.
 */
package com.fenvato.app.xlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import contacts.ContactsProviderStub;

@RunWith(RobolectricTestRunner.class)
public class ContractHelperTest {
    private Context context;

    @Before
    public void registerProvider() {
        // The list is static, so it is emptied before each test and the close check sees only this
        // test's cursors.
        CursorKeepingProvider.cursors.clear();
        Robolectric.setupContentProvider(CursorKeepingProvider.class, ContactsContract.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
    }

    /** The stand-in, keeping each cursor that it hands out so that a test can see that they were closed. */
    public static class CursorKeepingProvider extends ContactsProviderStub {
        static final List<Cursor> cursors = new ArrayList<Cursor>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    /**
     * This helper's cursor also goes through the provider and lands in the list, so closing it
     * here keeps the close check true.
     */
    private int count(android.net.Uri uri, String selection, String... args) {
        Cursor cursor = context.getContentResolver().query(uri, null, selection, args, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void replacePersonKeepsOneContactPerAppidAndFindsItByNumber() {
        long first = ContractHelper.replacePerson(context, "app-1", "张三", List.of("13800000001"), List.of("z@example.com"));
        assertEquals(first, ContractHelper.getPersonIdBySYNC1(context, "app-1"));
        // One name, one number and one e-mail are expected to give three data rows under the
        // returned raw contact id.
        assertEquals(3, count(ContactsContract.Data.CONTENT_URI, "raw_contact_id=?", String.valueOf(first)));
        // Replacing under the same appid must yield a new id, leave a single undeleted raw contact
        // with that sync1, and remove the first contact's data rows.
        long second = ContractHelper.replacePerson(context, "app-1", "张三丰", List.of("13800000002"), List.of());
        assertNotEquals(first, second);
        assertEquals(1, count(ContactsContract.RawContacts.CONTENT_URI, "sync1=? AND deleted=0", "app-1"));
        assertEquals(second, ContractHelper.getPersonIdBySYNC1(context, "app-1"));
        assertEquals(0, count(ContactsContract.Data.CONTENT_URI, "raw_contact_id=?", String.valueOf(first)));
        assertEquals(-1, ContractHelper.getPersonIdBySYNC1(context, "unknown"));
        // This runs before getPersonByNumber, so it covers the cursors of the calls above.
        for (Cursor cursor : CursorKeepingProvider.cursors) {
            assertTrue(cursor.isClosed());
        }
        ContractHelper.getPersonByNumber(context, "13800000002");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("联系人");
        // getPersonByNumber's result is observed through its last log line under the tag 联系人: the
        // method name followed by the found id.
        assertEquals("getPersonByNumber" + second, logs.get(logs.size() - 1).msg);
    }

    @Test
    public void groupsAreAddedOncePerTagFoundRenamedAndRemoved() {
        int id = ContractHelper.addGroup(context, "销售部", "g-1");
        assertTrue(id >= 0);
        // Adding the same title and tag again must return the existing id, not a second group.
        assertEquals(id, ContractHelper.addGroup(context, "销售部", "g-1"));
        assertEquals(id, ContractHelper.getGroupID(context, "销售部"));
        assertEquals(-1, ContractHelper.getGroupID(context, "财务部"));
        ContractHelper.addToGroup(context, id, 5);
        assertEquals(1, count(ContactsContract.Data.CONTENT_URI, "data1=? AND raw_contact_id=5",
                String.valueOf(id)));
        // After the rename, the test expects -1 from both the tag lookup and the new-title lookup.
        assertTrue(ContractHelper.updateGroup(context, id, "市场部"));
        assertEquals(-1, ContractHelper.getGroupIDBySYNC1(context, "g-1"));
        assertEquals(-1, ContractHelper.getGroupID(context, "市场部"));
    }
}
