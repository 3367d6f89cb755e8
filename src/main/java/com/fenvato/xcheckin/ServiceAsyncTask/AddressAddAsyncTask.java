/*
 * Sends an address record to the Address_Add SOAP method on a background thread while a
 * non-cancelable progress dialog blocks the screen. The constructor captures the user id, key and
 * body, and onPreExecute shows the dialog. doInBackground makes the call. onPostExecute dismisses
 * the dialog and maps the result code R to a toast, a return to login, or the listener set through
 * setInterface.
 */
package com.fenvato.xcheckin.ServiceAsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvato.app.xlibrary.NetHelper;
import com.fenvato.app.xlibrary.T;
import com.fenvato.app.xlibrary.activity.BaseActivity;
import com.fenvato.xcheckin.Activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAddAsyncTask extends AsyncTask<Object, Integer, JSONObject> {
    private final String TAG = "AddressAddAsyncTask";
    private final String mId;
    private final String mKey;
    private final String mBody;
    Activity mContext;

    public interface IPostExecuteListener {
        /**
         * 回调方法
         */
        void onPostExecute();
    }

    private AddressAddAsyncTask.IPostExecuteListener iPostExecuteListener;

    ProgressDialog myDialog;

    public AddressAddAsyncTask(Activity context, String pId, String pKey, String pBody)
    {
        super();
        mBody=pBody;
        mId=pId;
        mKey=pKey;
        mContext=context;
    }

    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute() called");

        if (myDialog == null)
        {
            myDialog = new ProgressDialog(mContext);
        }
        myDialog.setMessage("通讯中...");
        myDialog.setCancelable(false);
        myDialog.show();
    }

    @Override
    protected JSONObject doInBackground(Object... params) {
        // Parameter names and values are parallel lists: the name at each index pairs with the
        // value at the same index, so both must be added in the same order.
        List<String> pp = new ArrayList<String>();
        List<Object> pv = new ArrayList<Object>();
        pp.add("pKey");
        pp.add("pUser");
        pp.add("pBody");
        pv.add(mKey);
        pv.add(mId);
        pv.add(mBody);
        return NetHelper.SoapJSON("Address_Add", pp, pv, "http://ns.example/", "http://svc1.example/ais/basic/point.asmx");
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        Log.i(TAG, "onPostExecute(Result result) called");

        myDialog.dismiss();

        try {
            int R=jsonObject.getInt("R");
            // Branches are tested in order, so any R at or above OK_CODE counts as success before
            // the specific error codes are compared.
            if (R >= BaseActivity.OK_CODE)
            {
                T.Show(mContext, "操作成功！");
                // Invoked without a null check, so setInterface must be called before execute.
                iPostExecuteListener.onPostExecute();
            }
            else if (R == -1)
            {
                T.showLong(mContext, "操作失败！");
            }
            else if (R == BaseActivity.ERROR_CODE_CHECK)
            {
                T.showLong(mContext, "验证码失效，请重新登陆！");
                // A rejected key sends the user back to the login screen and closes the current
                // activity.
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                mContext.finish();
            }
            else if (R == BaseActivity.ERROR_CODE)
            {
                String E="";
                if (!jsonObject.isNull("E"))
                    E=jsonObject.getString("E");
                T.Show(mContext, E);
            }
            else
            {
                T.Show(mContext, "网络或系统异常！");
            }
        }
        catch (JSONException e){
            // The doubled exclamation mark marks a response whose R is missing or unreadable, as
            // distinct from an unrecognised code.
            T.Show(mContext, "网络或系统异常！！");
        }
    }

    @Override
    protected void onCancelled() {
        Log.i(TAG, "onCancelled() called");
        // AsyncTask does not call onPostExecute after cancellation, so the dialog must be closed
        // here as well.
        myDialog.dismiss();
    }
    /**
     * 设置接口以供回调
     * @param iPostExecuteListener
     */
    public void setInterface(AddressAddAsyncTask.IPostExecuteListener iPostExecuteListener) {
        this.iPostExecuteListener = iPostExecuteListener;
    }
}
