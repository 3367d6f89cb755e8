/*
 * Signs a user in, either with a typed account and password or by scanning a QR code that carries
 * u and p parameters. Both paths end in UserLoginTask, which shows a blocking progress dialog and
 * sends a Login_App SOAP call through NetHelper.SoapJSON along with the device id. It then
 * branches on the R code of the JSON reply. On success it writes login flags, Id, Key, name, phone
 * and the raw reply to the default shared preferences, which later screens read, then opens
 * Main3Activity and finishes. Tapping the check-in label five times within one second toggles the
 * login panel.
 */
package com.fenvato.xcheckin.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvato.app.xlibrary.L;
import com.fenvato.app.xlibrary.NetHelper;
import com.fenvato.app.xlibrary.StringHelper;
import com.fenvato.app.xlibrary.T;
import com.fenvato.app.xlibrary.URLHelper;
import com.fenvato.app.xlibrary.activity.BaseActivity;
import com.fenvato.app.xlibrary.activity.BaseCaptureActivity;
import com.fenvato.app.xlibrary.activity.BaseWebActivity;
import com.fenvato.xcheckin.R;
import com.fenvato.xcheckin.lib.UpdateManager;
import com.fenvato.xcheckin.mod.ModUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    static String TAG = LoginActivity.class.getSimpleName();

    UserLoginTask mUserLoginTask;
    /**
     * Shared by every UserLoginTask: created in onCreate, shown in onPreExecute and dismissed in
     * onPostExecute or onCancelled, so no task may start before onCreate has run.
     */
    ProgressDialog _Dialog = null;
    /**
     * Alias of this activity, used by the listeners and toasts inside the anonymous classes.
     */
    Activity _This;

    EditText txtId, txtPassword;
    Button btnLogin;  //根据用户账号密码登录
    Button btnLogin2; //扫描二维码登录


    TextView tvCheckIn;
    LinearLayout llLogin;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout.
     */
    private void InitUI() {
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(btnLoginClick);
        btnLogin2 = (Button) findViewById(R.id.btnLogin2);
        btnLogin2.setOnClickListener(btnLoginCodeClick);
        txtId = (EditText) findViewById(R.id.txtId);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        tvCheckIn = (TextView) findViewById(R.id.tvCheckIn);
        llLogin = (LinearLayout) findViewById(R.id.llLogin);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_login);
        _This = this;   //设置当前活动类
        InitUI();       //设置界面元素的事件监听函数
        _Dialog = new ProgressDialog(this); //有用的模式对话框
        //更新提示框
        UpdateManager updateManager = new UpdateManager(this, "com.fenvato.xcheckin", true);
        updateManager.isNewVersion();
        tvCheckIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shifts the tap history left by one and drops the oldest of the five timestamps,
                // so the newest can go in the last slot.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //实现数组中的数据copy,数组mHits从第二位开始拷贝，拷贝数量是数组长度-1，将拷贝的数据放到mHits，从第一位开始放置
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // True only when five taps fall within 1000 ms: taps at 100, 300, 500, 700 and 900
                // leave mHits[0]=100, which is at least 900-1000, so the panel toggles.
                if (mHits[0] >= (SystemClock.uptimeMillis() - 1000)) {
                    llLogin.setVisibility(llLogin.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                }
            }
        });

    }

    /**
     * Uptimes of the last five taps on tvCheckIn, oldest first; they start at zero, which falls
     * outside the one-second window once the device has been up for more than a second.
     */
    final long[] mHits = new long[5];

    View.OnClickListener btnLoginClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Both fields are trimmed, so input made only of spaces counts as empty.
            String sId = txtId.getText().toString().trim();
            if ("".equals(sId)) {
                T.Show(_This, "账号必须输入！");
            } else {
                String sPassword = txtPassword.getText().toString().trim();
                if ("".equals(sPassword)) {
                    T.Show(_This, "密码必须输入！");
                } else if ((sPassword = StringHelper.MD5(sPassword)) == null) {
                    T.Show(_This, "密码转换失败！");
                } else {
                    // A new task is built each time because an AsyncTask instance can execute only
                    // once.
                    mUserLoginTask = new UserLoginTask(sId, sPassword);
                    mUserLoginTask.execute();
                }
            }
        }
    };

    View.OnClickListener btnLoginCodeClick = new View.OnClickListener() {
        public void onClick(View v) {
            Intent openCameraIntent = new Intent(_This, BaseCaptureActivity.class);
            // Uses request code 0; the scanner's answer arrives in onActivityResult.
            startActivityForResult(openCameraIntent, 0);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and cancelled scans are ignored; the decoded text is read
        // from the result extra.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            L.i(TAG, scanResult);
            try {
                // Parses the scanned text as a URL query, e.g. ?u=12&p=x9 gives u=12 and p=x9.
                // Both keys must be present and non-null. A parsing failure lands in the catch,
                // and the three format messages differ only in their trailing marks, which tells
                // which check failed.
                Map<String, String> mapURL = URLHelper.URLRequest(scanResult);
                if (!mapURL.containsKey("u") || mapURL.get("u") == null) {
                    T.showLong(_This, "二维码格式有误！");
                } else if (!mapURL.containsKey("p") || mapURL.get("p") == null) {
                    T.showLong(_This, "二维码格式有误！！");
                } else {
                    Log.w("", "u:" + mapURL.get("u"));
                    // Unlike the typed path, p is passed on exactly as scanned, with no hashing
                    // here.
                    mUserLoginTask = new UserLoginTask(mapURL.get("u"), mapURL.get("p"));
                    mUserLoginTask.execute();
                }
            } catch (Exception e) {
                T.showLong(_This, "二维码格式有误！！！");
            }
        }
    }

    /**
     * Opens the forgotten-password page in BaseWebActivity, passing the address under URL and the
     * screen title under TITLE.
     */
    public void ForgetOnclick(View v) {
        String Url = "http://portal.example/account/forget_m.html?m=1";
        Intent intent = new Intent(this, BaseWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", Url);
        bundle.putString("TITLE", "忘记密码");
        //返回参数
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Works like ForgetOnclick, but opens the registration page.
     */
    public void JoinOnclick(View v) {
        String Url = "http://portal.example/account/join_m.html?m=1";
        Intent intent = new Intent(this, BaseWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", Url);
        bundle.putString("TITLE", "快速注册");
        //返回参数
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void HomeOnClick(View v) {
        // Hands off to the default launcher through AppActivity.
        AppActivity.OpenDefalutLauncher(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Represents an asynchronous login task used to authenticate
     * the user.
     * AsyncTask<执行的参数类型，进度更新的参数类型，返回值类型>;
     */
    private class UserLoginTask extends AsyncTask<String, Integer, JSONObject> {

        /**
         * Fixed for each instance; doInBackground ignores its params and reads these fields
         * instead, which is why execute() is called with no arguments.
         */
        private final String mId;
        private final String mPassword;

        UserLoginTask(String id, String password) {
            mId = id;
            mPassword = password;
        }

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute() called");
            _Dialog.setMessage("验证中...");
            // Not cancelable, so the screen is blocked until the reply arrives and onPostExecute
            // dismisses the dialog.
            _Dialog.setCancelable(false);
            _Dialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // The device id is sent as pCid; reading it needs the phone-state permission.
            String szImei = TelephonyMgr.getDeviceId();
            String MethodName = "Login_App";

            // pp holds parameter names and pv their values, paired by index, so both lists must
            // keep the same order and length: pUser with mId, pPassword with mPassword, through
            // pUid with an empty string.
            List<String> pp = new ArrayList<String>();
            pp.add("pUser");
            pp.add("pPassword");
            pp.add("pApp");
            pp.add("pType");
            pp.add("pVer");
            pp.add("pCid");
            pp.add("pUid");
            List<Object> pv = new ArrayList<Object>();
            pv.add(mId);
            pv.add(mPassword);
            pv.add("com.fenvato.xgps");
            pv.add(3);
            pv.add("1.0");
            pv.add(szImei);
            pv.add("");
            // Runs on the background thread and blocks until the service answers; the returned
            // JSONObject is handed to onPostExecute on the main thread.
            return NetHelper.SoapJSON(MethodName, pp, pv, "http://dev.example/",
                    "http://service.example/ais/xgps_user.asmx");
        }

        @Override
        protected void onPostExecute(final JSONObject jsonObject) {
            Log.i(TAG, "onPostExecute(Result result) called");
            // The dialog is dismissed before parsing, so it closes whatever the outcome.
            _Dialog.dismiss();
            try {
                // R chooses the branch; codes other than the three BaseActivity constants fall
                // through to the generic network message.
                switch (jsonObject.getInt("R")) {
                    case BaseActivity.OK_CODE:    //验证成功
                        // getString throws JSONException when Id or Key is absent, which skips the
                        // rest of this branch and shows the message from the catch.
                        String sId = jsonObject.getString("Id");
                        String sKey = jsonObject.getString("Key");
                        ModUser mod = new ModUser();
                        if (!jsonObject.isNull("Id")) {
                            mod.setId(jsonObject.getString("Id"));
                            if (!jsonObject.isNull("Name")) {
                                mod.setName(jsonObject.getString("Name"));
                            }
                            if (!jsonObject.isNull("Phone")) {
                                mod.setPhone(jsonObject.getString("Phone"));
                            }
                            if (!jsonObject.isNull("Email")) {
                                mod.setEmail(jsonObject.getString("Email"));
                            }
                            if (!jsonObject.isNull("Icon")) {
                                mod.setIcon(jsonObject.getString("Icon"));
                            }
                            if (!jsonObject.isNull("isNew")) {
                                mod.setisNew(jsonObject.getInt("isNew"));
                            }
                            ModUser modowner = new ModUser();
                            //获取用户的账号信息，并将用户的信息保存进去
                            JSONArray ja = jsonObject.getJSONArray("Owner");
                            if (ja.length() > 0) {
                                JSONObject joa = ja.getJSONObject(0);
                                if (!joa.isNull("sId")) {
                                    modowner.setId(joa.getString("sId"));
                                    if (!joa.isNull("sName")) {
                                        modowner.setName(joa.getString("sName"));
                                    }
                                    if (!joa.isNull("sPhone")) {
                                        modowner.setPhone(joa.getString("sPhone"));
                                    }
                                    if (!joa.isNull("sEmail")) {
                                        modowner.setEmail(joa.getString("sEmail"));
                                    }
                                    if (!joa.isNull("sIcon")) {
                                        modowner.setIcon(joa.getString("sIcon"));
                                    }
                                    if (!joa.isNull("sAddress")) {
                                        modowner.setAddress(joa.getString("sAddress"));
                                    }
                                    //登录信息保存到本地
                                    SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                                    // Session data for later screens (MessageActivity reads Id and
                                    // Key), while _User keeps the full reply for any other fields.
                                    SharedPreferences.Editor editor = setting.edit();

                                    editor.putBoolean("isLogin", true);
                                    editor.putBoolean("AutoLogin", true);

                                    editor.putString("Id", sId);
                                    editor.putString("Key", sKey);
                                    editor.putString("Name", mod.getName());
                                    editor.putString("Phone", mod.getPhone());
                                    editor.putString("_User", jsonObject.toString());
                                    // apply writes to disk asynchronously, but later reads in this
                                    // process see the new values at once.
                                    editor.apply();

                                    startActivity(new Intent(LoginActivity.this, Main3Activity.class));
                                    // Finishing takes the login screen off the back stack, so
                                    // pressing back from Main3Activity does not return here.
                                    finish();
                                } else {
                                    Toast.makeText(_This, "获取主账号信息失败！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(_This, "获取主账号信息失败！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(_This, "获取账号信息失败！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case BaseActivity.ERROR_CODE:
                        // Shows the server's E text, or empty text when E is missing or null.
                        String E = "";
                        if (!jsonObject.isNull("E")) {
                            E = jsonObject.getString("E");
                        }
                        T.Show(LoginActivity.this, E);
                        break;
                    case BaseActivity.ERROR_CODE_CHECK:
                        T.Show(LoginActivity.this, "账号或密码错误！");
                        break;
                    default:
                        T.Show(LoginActivity.this, "网络或系统异常！");
                        break;
                }
            } catch (JSONException e) {
                // Any missing or mistyped field in the reply ends here, with a message that
                // differs from the unknown-code one by its extra mark.
                T.Show(LoginActivity.this, "网络或系统异常！！");
            }
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
            // Closes the dialog when the task is cancelled, since onPostExecute does not run in
            // that case.
            _Dialog.dismiss();
        }
    }//定义了一个UserLoginTask
}
