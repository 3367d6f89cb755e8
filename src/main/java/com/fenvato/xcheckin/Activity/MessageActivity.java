package com.fenvato.xcheckin.Activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvato.app.xlibrary.T;
import com.fenvato.app.xlibrary.adapter.CommonAdapter;
import com.fenvato.xcheckin.R;
import com.fenvato.xcheckin.ServiceAsyncTask.MessageListAsyncTask;
import com.fenvato.xcheckin.mod.ModMessage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
    private ListView mListView;
    private LinearLayout llMsg;
    private List<ModMessage> mDatas;
    CommonAdapter MessageAdapter;
    MessageListAsyncTask mTask;

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_message);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public MessageListAsyncTask.IPostExecuteListener IPostExecuteListener = new MessageListAsyncTask.IPostExecuteListener() {
        @Override
        public void onPostExecute(JSONObject jsonObject) {
            try {
                mDatas.clear();
                if (jsonObject.getInt("R") == 0) {
                    llMsg.setVisibility(View.VISIBLE);
                    MessageAdapter.notifyDataSetChanged();
                } else {
                    JSONArray ja = jsonObject.getJSONArray("V");
                    ModMessage mod;
                    JSONObject joV;
                    llMsg.setVisibility(View.GONE);
                    for (int i = 0; i < ja.length(); i++) {
                        joV = ja.getJSONObject(i);
                        mod = new ModMessage();
                        mod.set(joV.isNull("iSn") ? 0 : joV.getInt("iSn"),
                                joV.isNull("sId") ? "" : joV.getString("sId"),
                                joV.isNull("dtCreate") ? "" : joV.getString("dtCreate"),
                                joV.isNull("sTypeId") ? "" : joV.getString("sTypeId"),
                                joV.isNull("sTypeName") ? "" : joV.getString("sTypeName"),
                                joV.isNull("sTitle") ? "" : joV.getString("sTitle"),
                                joV.isNull("sUrl") ? "" : joV.getString("sUrl")
                        );
                        mDatas.add(mod);
                    }
                    MessageAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                T.Show(MessageActivity.this, "网络或系统异常！！");
            }

        }

    };
}
