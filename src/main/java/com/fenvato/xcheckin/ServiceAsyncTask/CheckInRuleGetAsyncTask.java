/*
 * Fetches the user's check-in rule from the RuleGet SOAP method and saves it in the default shared
 * preferences under CheckInRule, then notifies the listener set through setInterface. A progress
 * dialog blocks the screen from onPreExecute until onPostExecute, which dispatches on the result
 * code R. Unlike the upload tasks, this one gives a -1 code no dedicated message.
 */
package com.fenvato.xcheckin.ServiceAsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvato.app.xlibrary.L;
import com.fenvato.app.xlibrary.NetHelper;
import com.fenvato.app.xlibrary.T;
import com.fenvato.app.xlibrary.activity.BaseActivity;
import com.fenvato.xcheckin.Activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInRuleGetAsyncTask extends AsyncTask<Object, Integer, JSONObject> {
    private final String TAG = "CheckInRuleGetAsyncTask";
    private final String mId;
    private final String mKey;
    Activity mContext;

    public interface IPostExecuteListener {
        /**
         * 回调方法
         */
        void onPostExecute();
    }

    private IPostExecuteListener iPostExecuteListener;

    ProgressDialog myDialog;

    public CheckInRuleGetAsyncTask(Activity context, String pId, String pKey)
    {
        super();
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
        // Only the key and the user id are sent, paired by index across the two lists.
        List<String> pp = new ArrayList<String>();
        List<Object> pv = new ArrayList<Object>();
        pp.add("pKey");
        pp.add("pUser");
        pv.add(mKey);
        pv.add(mId);
        return NetHelper.SoapJSON("RuleGet", pp, pv, "http://ns.example/","http://svc2.example/ais_check/checkin.asmx");
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        Log.i(TAG, "onPostExecute(Result result) called");

        myDialog.dismiss();

        try {
            int R=jsonObject.getInt("R");
            // Any code at or above OK_CODE is success; the error-code comparisons run only for
            // lower values.
            if (R >= BaseActivity.OK_CODE)
            {
                String V = jsonObject.getString("V");
                // An empty rule from the server is replaced with a fixed default, so the stored
                // preference is not empty after a success.
                if (V.equals(""))
                    V = "000000000000000000000000";
                L.i("签到规则", V);
                SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor = setting.edit();
                editor.putString("CheckInRule", V);
                // apply writes to disk asynchronously but updates the in-memory preferences at
                // once, so the listener called next already reads the new rule.
                editor.apply();

                // There is no null check, so setInterface must run before execute.
                iPostExecuteListener.onPostExecute();
            }
            else if (R == BaseActivity.ERROR_CODE_CHECK)
            {
                T.showLong(mContext, "验证码失效，请重新登陆！");
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                // After a rejected key the login screen is opened and this activity is finished,
                // so the caller's screen does not stay open.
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
            // Reached when R or V is absent from the response.
            T.Show(mContext, "网络或系统异常！！");
        }
    }

    @Override
    protected void onCancelled() {
        Log.i(TAG, "onCancelled() called");
        myDialog.dismiss();
    }
    /**
     * 设置接口以供回调
     * @param iPostExecuteListener
     */
    public void setInterface(IPostExecuteListener iPostExecuteListener) {
        this.iPostExecuteListener = iPostExecuteListener;
    }
}
