/*
 * STAND-IN, not Android's contacts provider, which Robolectric lacks. A plain ContentProvider over SQLite
 * under the authority com.android.contacts with only what ContractHelper calls: groups (query, insert,
 * update, delete by id), raw_contacts (insert, query, delete by id with its data rows), data (insert, and
 * query for the tests) and data/phones/filter/NUMBER. As on a phone, a deleted group or raw contact is only
 * flagged DELETED unless a sync adapter deletes it. Tests register it with Robolectric.setupContentProvider.
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProviderStub extends ContentProvider {
    private static final int GROUPS = 1, GROUP_ID = 2, RAW_CONTACTS = 3, RAW_CONTACT_ID = 4, DATA = 5, PHONE_FILTER = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "groups", GROUPS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "groups/#", GROUP_ID);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts/#", RAW_CONTACT_ID);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones/filter/*", PHONE_FILTER);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // No file name is given, so the tables live only in memory, unlike the platform provider's
        // database on disk.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, sync1 TEXT,"
                        + " deleted INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, sync1 TEXT,"
                        + " deleted INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case GROUPS:
                return db.query("groups", projection, selection, selectionArgs, null, null, sortOrder);
            case RAW_CONTACTS:
                return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case DATA:
                return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONE_FILTER:
                // This is an exact text match on data1 only, while the platform provider compares
                // phone numbers loosely after normalising them.
                return db.query("data", projection, "mimetype=? AND data1=?",
                        new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, uri.getLastPathSegment()},
                        null, null, sortOrder);
            default:
                throw new IllegalArgumentException("query " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case GROUPS:
                return ContentUris.withAppendedId(uri, db.insertOrThrow("groups", null, values));
            case RAW_CONTACTS:
                return ContentUris.withAppendedId(uri, db.insertOrThrow("raw_contacts", null, values));
            case DATA:
                return ContentUris.withAppendedId(uri, db.insertOrThrow("data", null, values));
            default:
                throw new IllegalArgumentException("insert " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != GROUPS) {
            throw new IllegalArgumentException("update " + uri);
        }
        return db.update("groups", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Selection and its arguments are ignored here, and only the URI's id picks the row, while
        // the platform provider applies them.
        String[] id = {String.valueOf(ContentUris.parseId(uri))};
        String table;
        switch (MATCHER.match(uri)) {
            case GROUP_ID:
                table = "groups";
                break;
            case RAW_CONTACT_ID:
                db.delete("data", "raw_contact_id=?", id);
                table = "raw_contacts";
                break;
            default:
                throw new IllegalArgumentException("delete " + uri);
        }
        if (uri.getBooleanQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, false)) {
            return db.delete(table, "_id=?", id);
        }
        ContentValues deleted = new ContentValues();
        deleted.put("deleted", 1);
        return db.update(table, deleted, "_id=?", id);
    }

    @Override
    public String getType(Uri uri) {
        // Always null, unlike the platform provider, which returns a MIME type for each URI it
        // serves.
        return null;
    }
}
