/*
 * Keeps contact groups and raw contacts in the Android contacts provider, keyed by a tag the
 * caller stores in the SYNC1 column. addGroup and replacePerson first look up a live (DELETED=0)
 * row by that tag and insert only when none is found. Repeated calls with the same tag therefore
 * reuse a group, or rebuild one contact, instead of adding another. Contacts are rebuilt rather
 * than edited: the old raw contact is deleted and a new one is inserted with name, phone and email
 * data rows, so it gets a new ID. Every method is static, keeps no state and goes through the
 * ContentResolver of the passed Context.
 */
package com.fenvato.app.xlibrary;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

/**
 * 通讯录管理器，操作联系人和组
 */
public class ContractHelper {

    // region 联系人组
    /***
     * 新增分组
     * @param pTitle 分组名称
     * @param pSYNC1 分组同步标记
     * @return 分组ID,error<0
     */
    public static int addGroup(Context context, String pTitle, String pSYNC1){
        ContentResolver resolver = context.getContentResolver();

        // A negative result means no live group has this tag: -1 when none matches, -2 when the
        // query threw. Both lead to an insert.
        int ret = getGroupIDBySYNC1(context,pSYNC1);

        if (ret>=0){
            L.i("群组","已经存在Id="+ret);
        }else{
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Groups.TITLE, pTitle);
            values.put(ContactsContract.Groups.SYNC1,pSYNC1);

            // The new ID is taken from the insert result, so a group sharing the title is never returned.
            ret = (int) ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, values));
            L.i("群组","Add id="+ret+";Title="+pTitle+";appid="+pSYNC1);

        }

        // When a group with the tag already exists, its ID is returned and pTitle is ignored, so
        // the title is not changed.
        return ret;

    }


    /***
     * 根据名称获取分组ID
     * @param context
     * @param pTitle 分组名称
     * @return 返回-1 未查询到
     */
    public static int getGroupID(Context context,String pTitle){
        //查询分组
        ContentResolver resolver = context.getContentResolver();
        // The title is bound as a selection argument. A null title becomes the text "null" through
        // String.valueOf, so it matches a group literally titled null.
        Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
                new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE ,ContactsContract.Groups.DELETED},
                ContactsContract.Groups.TITLE+"=? AND "+ContactsContract.Groups.DELETED+"=0"
                , new String[]{String.valueOf(pTitle)}, null);

        int groupID=-1;
        // Every matching row overwrites groupID, so when several live groups share the title the
        // last row returned wins. With no rows the result stays -1.
        while (cursor.moveToNext()) {
            groupID = cursor.getInt(0);
        }
        cursor.close();

        return groupID;
    }

    /***
     * 根据同步标记获取分组ID
     * @param context
     * @param pSYNC1  同步标记
     * @return -2错误，-1不存在
     */
    public static int getGroupIDBySYNC1(Context context,String pSYNC1){
        //查询分组
        try {

            ContentResolver resolver = context.getContentResolver();
            // Same query shape as getGroupID but filtered on SYNC1, which addGroup treats as the
            // identity of a group.
            Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
                    new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE, ContactsContract.Groups.DELETED},
                    ContactsContract.Groups.SYNC1 + "=? AND " + ContactsContract.Groups.DELETED + "=0",
                    new String[]{String.valueOf(pSYNC1)}, null);

            int groupID = -1;
            // As in getGroupID, the last matching row wins if several live groups share the tag.
            while (cursor.moveToNext()) {
                groupID = cursor.getInt(0);
            }
            cursor.close();
            return groupID;
        }catch (Exception e){
            // Any exception from the query is logged and mapped to -2, so callers can tell a
            // failure apart from -1 (not found).
            L.e("群组","getGroupIDBySYNC1："+e.toString());
            return -2;
        }


    }


    /**
     * 修改群组名称后，以同步适配器身份删除该群组
     * @param raw_group_id
     * @return 删除成功返回true
     */
    public static boolean updateGroup(Context context, int raw_group_id, String new_group_title)
    {
        boolean bRet = false;
        try {
            ContentResolver mResolver = context.getContentResolver();

            ContentValues values = new ContentValues();
            values.put(ContactsContract.Groups.TITLE, new_group_title);
            // The int ID goes straight into the selection string. The update count is not checked,
            // so the delete below runs even when no row was renamed.
            mResolver.update(ContactsContract.Groups.CONTENT_URI, values, "_id = " + raw_group_id, null);

            Uri uri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, raw_group_id);
            Uri.Builder builder = uri.buildUpon();
            // With the sync adapter flag set, the provider removes the group row outright instead
            // of only setting its DELETED flag.
            builder.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,"true");
            uri = builder.build();

            int ir =  mResolver.delete(uri, null, null);
            // Only a positive delete count yields true. Any exception in the rename or the delete
            // is swallowed and leaves false.
            if (ir>0){
                bRet=true;
            }
        }catch (Exception ex){

        }
        return bRet;
    }
    // endregion


    // region 联系人

    /**
     * 添加联系人到群组
     group_id:群组Id
     raw_contact_id:联系人Id
     */
    public static void addToGroup(Context context,int group_id,long raw_contact_id) {

        // Membership is stored as a data row of the raw contact: RAW_CONTACT_ID links it to the
        // person, GROUP_ROW_ID links it to the group, and MIMETYPE marks the row as a group
        // membership.
        ContentValues values = new ContentValues();
        values.put(
                ContactsContract.Data.RAW_CONTACT_ID,
                raw_contact_id);

        values.put(
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
                group_id);

        values.put(
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);

        context.getContentResolver().insert(
                ContactsContract.Data.CONTENT_URI, values);

    }

    /**
     * 根据电话号码查询联系人Id并输出日志
     phoneNum:电话号码
     context:上下文
     */
    public static void getPersonByNumber(Context context,String phoneNum) {

        //1.获得ContentResolver
        ContentResolver resolver = context.getContentResolver();

        //2.利用ContentResolver的query方法查询通讯录数据库
        /**
         * @param uri     ,访问数据库的uri
         * @param projection  ,查询的字段
         * @param selection   查询的条件
         * @param selectionArgs  查询条件的参数
         * @param sortOrder  排序
         * @return cursor
         */
        Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phoneNum);

        // Only RAW_CONTACT_ID is projected from the phone filter lookup.
        Cursor cursor = resolver.query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID}, null, null, null);

        // Only the first match is read, and it is only logged. With no match nothing is logged,
        // and the method returns nothing either way.
        if (cursor.moveToFirst()) {
            String strPersonId = cursor.getString(0);
            L.i("联系人","getPersonByNumber"+strPersonId);
        }
        cursor.close();
    }
    // endregion


    //region 联系人

    /***
     * 根据appid获取联系人Id添加/修改联系人
     * @param appid
     * @param personName
     * @param phones
     * @param emails
     */
    public static long replacePerson(Context context,String appid, String personName,List<String> phones, List<String> emails){
        // A tag found on a live raw contact (ID 0 or more) leads to a rebuild, otherwise a new raw
        // contact is created. Either branch returns the ID of the newly inserted raw contact.
        long personId = getPersonIdBySYNC1(context,appid);
        if (personId>=0){
            L.i("联系人","addPerson：更新联系人："+personId);
            personId = updateContact(context,personId,appid,personName,phones,emails);
        }else{
            L.i("联系人","addPerson：新增联系人："+personId);
            personId = insertContact(context,appid,personName,phones,emails);
        }
        return personId;
    }

    /***
     * 新增联系人
     * @param appid
     * @param personName
     * @param phones
     * @param emails
     */
    private static long insertContact(Context context,String appid, String personName,List<String> phones, List<String> emails) {
        //1.准备好一个Uri,向RawContacts.CONTENT_URI 执行一个空的添加，目的获得一个id
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");//parse解析路径
        ContentValues values = new ContentValues();
        // The new raw contact carries only the tag, which getPersonIdBySYNC1 later searches for.
        // Its returned URI supplies the ID that every data row below references.
        values.put("SYNC1",appid);
        ContentResolver resolver = context.getContentResolver();
        Uri resultUri = resolver.insert(uri, values);
        long personId = ContentUris.parseId(resultUri);//解析成id
        //2.根据上面返回的id向data表中插入name
        uri = Uri.parse("content://com.android.contacts/data");
        values.clear();//清除上一次添加的空数据
        values.put(ContactsContract.Data.RAW_CONTACT_ID, personId);
        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name");
        // The whole personName goes into the given-name field, and no family name is written.
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, personName);
        resolver.insert(uri, values);

        //3.根据上面返回的id向data表中插入phone
        for(String phone:phones){
            values.clear();//清除上一次添加的空数据
            values.put(ContactsContract.Data.RAW_CONTACT_ID, personId);
            values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            // Each number is stored with the mobile phone type. phones must not be null, and an
            // empty list adds no phone rows.
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
            resolver.insert(uri, values);
        }

        //4.根据上面返回的id向data表中插入email
        for(String email:emails){
            values.clear();//清除上一次添加的空数据
            values.put(ContactsContract.Data.RAW_CONTACT_ID, personId);
            values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/email_v2");
            // Emails are typed TYPE_MOBILE as well. emails must not be null, and an empty list
            // adds no email rows.
            values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_MOBILE);
            values.put(ContactsContract.CommonDataKinds.Email.DATA, email);
            resolver.insert(uri, values);
        }


        L.i("联系人","addPerson："+personId);
        // The returned value is the raw contact ID from the raw_contacts insert, not an aggregated
        // contact ID.
        return personId;
    }

    /***
     * 根据联系人ID更新联系人
     * @param rawContactId
     * @param appid
     * @param personName
     * @param phones
     * @param emails
     * @return
     */
    private static long updateContact(Context context,long rawContactId,String appid, String personName,List<String> phones, List<String> emails){

        ContentResolver resolver = context.getContentResolver();

        // The delete is made without the sync adapter flag, so the provider marks the old row
        // deleted. The DELETED=0 filter in getPersonIdBySYNC1 then keeps it from matching the tag
        // again, and the fresh insert gives a new ID, different from rawContactId.
        Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId);
        resolver.delete(uri, null, null);

        return insertContact(context,appid,personName,phones,emails);
    }

    /***
     * 根据同步标记获取联系人ID
     * @param context
     * @param pSYNC1
     * @return 联系人ID,error<0
     */
    public static long getPersonIdBySYNC1(Context context,String pSYNC1){
        //1.获得ContentResolver
        ContentResolver resolver = context.getContentResolver();

        //2.利用ContentResolver的query方法查询通讯录数据库
        /**
         * @param uri     ,访问数据库的uri
         * @param projection  ,查询的字段
         * @param selection   查询的条件
         * @param selectionArgs  查询条件的参数
         * @param sortOrder  排序
         * @return cursor
         */
        Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.SYNC1 + "=? AND " + ContactsContract.RawContacts.DELETED + "=0",
                new String[]{String.valueOf(pSYNC1)}, null);
        // -1 means no live raw contact carries this tag. If several do, only the first row is used.
        long personId = -1;
        // With no matching row the cursor is still closed below, and -1 is returned.
        if (cursor.moveToFirst()) {
            personId = cursor.getLong(0);
            L.i("联系人","getPersonIdBySYNC1："+personId);

        } else {
            L.i("联系人","getPersonIdBySYNC1  无数据");
        }
        cursor.close();

        return personId;

    }
    // endregion


}
