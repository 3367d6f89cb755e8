/*
 * Uploads one offline check-in state for a given year, month and day to the OfflineStateSet method
 * on a worker thread. A non-cancelable progress dialog is always shown. On success it logs the
 * date and state and fires the listener with no arguments, so callers learn only that the upload
 * was accepted. Other R codes are reported by toast, and the check-failure code sends the user to
 * LoginActivity.
 */
package com.fenvato.xcheckin.ServiceAsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.fenvato.app.xlibrary.L;
import com.fenvato.app.xlibrary.NetHelper;
import com.fenvato.app.xlibrary.T;
import com.fenvato.app.xlibrary.activity.BaseActivity;
import com.fenvato.xcheckin.Activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineStateSetAsyncTask extends AsyncTask<Object, Integer, JSONObject> {
    //传入参数
    private final String mKey;
    private final String mId;
    private final String mState;
    private final int mYear;
    private final int mMonth;
    private final int mDay;
    //控件
    Activity mContext;
    ProgressDialog myDialog;
    //TAG
    private final String TAG = "OfflineStateSetAsyncTask";

    //构造函数
    public OfflineStateSetAsyncTask(Activity context, String pUserId, String pUserKey,String pState,int pYear,int pMonth,int pDay) {
        super();
        mState=pState;
        mId = pUserId;
        mKey = pUserKey;
        mYear=pYear;
        mMonth=pMonth;
        mDay=pDay;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        if (myDialog == null) {
            myDialog = new ProgressDialog(mContext);
        }
        myDialog.setMessage("通讯中...");
        myDialog.setCancelable(false);
        myDialog.show();
    }

    @Override
    protected JSONObject doInBackground(Object... params) {
        // Names pair with values by index. Year, month and day are boxed as Integer objects, so
        // they are not sent as text.
        List<String> pp = new ArrayList<String>();
        List<Object> pv = new ArrayList<Object>();
        pp.add("pKey");
        pp.add("pUser");
        pp.add("pState");
        pp.add("pYear");
        pp.add("pMonth");
        pp.add("pDay");
        pv.add(mKey);
        pv.add(mId);
        pv.add(mState);
        pv.add(mYear);
        pv.add(mMonth);
        pv.add(mDay);
        return NetHelper.SoapJSON("OfflineStateSet", pp, pv, "http://ns.example/", "http://sf1.example/ais/checkin.asmx");
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        myDialog.dismiss();
        try {
            int R = jsonObject.getInt("R");
            if (R >= BaseActivity.OK_CODE) {
                // The ints are concatenated without zero padding, so month 3 and day 7 log as
                // "-3-7", with the state after two spaces.
                L.i("离线日志上传","成功:"+mYear+"-"+mMonth+"-"+mDay+"  "+mState);
                // Runs only on success, and needs setInterface to have been called before the task
                // finishes.
                iPostExecuteListener.onPostExecute();
            } else if (R == -1) {//操作失败
                T.showLong(mContext, "操作失败！");
            } else if (R == BaseActivity.ERROR_CODE_CHECK) {//登陆失败 跳转到登陆页面
                T.showLong(mContext, "验证码失效，请重新登陆！");
                // Finishing this activity after starting LoginActivity keeps Back from returning
                // to it.
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                mContext.finish();
            } else if (R == BaseActivity.ERROR_CODE) {
                String E = "";
                if (!jsonObject.isNull("E")) {
                    E = jsonObject.getString("E");
                }
                T.Show(mContext, E);
            } else {
                T.Show(mContext, "网络或系统异常！");
            }
        } catch (JSONException je) {
            T.Show(mContext, "网络或系统异常！！");
        }
    }

    @Override
    protected void onCancelled() {
        myDialog.dismiss();
    }

    //接口
    private IPostExecuteListener iPostExecuteListener;

    public void setInterface(IPostExecuteListener iPostExecuteListener) {
        this.iPostExecuteListener = iPostExecuteListener;
    }

    public interface IPostExecuteListener {
        void onPostExecute();
    }
}
