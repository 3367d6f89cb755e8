/*
 * Lists the signed-in user's messages. initUI builds a ListView over mDatas through a
 * CommonAdapter, then starts MessageListAsyncTask with the Id and Key that login stored in the
 * default preferences. The reply comes back through IPostExecuteListener, which refills mDatas and
 * then either shows the llMsg panel when R is 0 or parses the V array into ModMessage rows.
 */
package com.fenvato.xcheckin.Activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.app.xlibrary.T;
import com.fenvato.app.xlibrary.activity.BaseActivity;
import com.fenvato.app.xlibrary.adapter.CommonAdapter;
import com.fenvato.xcheckin.R;
import com.fenvato.xcheckin.ServiceAsyncTask.MessageListAsyncTask;
import com.fenvato.xcheckin.mod.ModMessage;

import java.util.ArrayList;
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
        // All setup happens here, including starting the network task, so the listener is attached
        // before execute is called.
        setContentView(R.layout.activity_message);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        llMsg = (LinearLayout) findViewById(R.id.llMsg);
        mListView = (ListView) findViewById(R.id.lvMsg);
        mDatas = new ArrayList<ModMessage>();
        // The adapter is built over mDatas, so the list is refilled in place rather than replaced;
        // convert fills in the title, type name and creation time for each row.
        MessageAdapter = new CommonAdapter<ModMessage>(this, mDatas, R.layout.item_message) {
            @Override
            public void convert(View view, ModMessage item) {
                ((TextView) view.findViewById(R.id.tvTitle)).setText(item.getsTitle());
                ((TextView) view.findViewById(R.id.tvType)).setText(item.getsTypeName());
                ((TextView) view.findViewById(R.id.tvTime)).setText(item.getdtCreate());
            }
        };
        mListView.setAdapter(MessageAdapter);
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to empty strings if login never stored Id or Key.
        mTask = new MessageListAsyncTask(this, setting.getString("Id", ""), setting.getString("Key", ""));
        mTask.setInterface(IPostExecuteListener);
        mTask.execute();
    }

    public MessageListAsyncTask.IPostExecuteListener IPostExecuteListener = new MessageListAsyncTask.IPostExecuteListener() {
        @Override
        public void onPostExecute(JSONObject jsonObject) {
            try {
                // Cleared before either branch, so a reply always replaces the earlier rows and
                // never appends to them.
                mDatas.clear();
                // When R is 0, the llMsg panel is shown over an empty list; any other R means the
                // V array is parsed, and a missing V throws into the catch.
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
                        // Each missing or null field defaults to 0 for iSn or to an empty string
                        // for the others, so one sparse entry does not abort the whole list.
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
