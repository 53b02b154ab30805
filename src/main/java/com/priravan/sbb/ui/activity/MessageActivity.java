/*
 * Shows a message screen with two fixed header rows that open web pages, followed by chat sessions
 * loaded through MessageSessionModel. The session list is fetched again in three cases: on first
 * load, on every message pushed through SignalRUtil's receiver, and when ChatActivity returns OK.
 * Each reload replaces both msgList and the adapter, because onItemClick takes order numbers from
 * msgList by list position. The shared hub connection is started in onCreate and again after a
 * chat returns, and it is stopped in onDestroy.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priravan.sbb.R;
import com.priravan.sbb.adapter.MessageAdapter;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.ChatImMessageModel;
import com.priravan.sbb.models.MessageSessionModel;
import com.priravan.sbb.utils.SignalRUtil;
import com.priravan.sbb.weight.TipDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MessageActivity extends AppCompatActivity {

    private static final String TAG = "MessageActivity";

    private RelativeLayout back;
    private ListView listView;
    private TipDialog tipDialog;
    private MessageAdapter adapter;

    /**
     * Holds the same list that the current adapter shows, so every success callback assigns it
     * together with a new MessageAdapter. It starts empty until the first fetch succeeds.
     */
    private List<MessageSessionModel> msgList = new ArrayList<>();
    /**
     * Used only to request the session list. The three fetch sites share this one instance.
     */
    private MessageSessionModel messageSessionModel = new MessageSessionModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // init must run first, because click and initData use the back and listView fields it
        // assigns. initData adds both header views before it requests the sessions whose success
        // callback sets the adapter.
        init();
        click();
        initData();
        initHubConnection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the SignalRUtil singleton connection that initHubConnection started, so pushes no
        // longer arrive for this screen.
        SignalRUtil.getInstance().stopHubConnection();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CHAT_ACTIVITY is the request code onItemClick opens ChatActivity with, so this reloads
        // the sessions only after that chat returns OK.
        if (resultCode == RESULT_OK && requestCode == Constant.CHAT_ACTIVITY) {
            // Repeats the reload done in initData: on success the fresh list replaces msgList and
            // gets a new adapter, and on failure the message is shown through TipDialog's static
            // helper.
            messageSessionModel.getMemberSessionList(new OnNewResponseListener<List<MessageSessionModel>>() {
                @Override
                public void OnSuccessCallback(List<MessageSessionModel> model) throws JSONException {
                    msgList = model;
                    adapter = new MessageAdapter(MessageActivity.this, model);
                    listView.setAdapter(adapter);
                }

                @Override
                public void OnFailedCallback(String msg) {
                    TipDialog.TipDialog(MessageActivity.this, Constant.TIP_ONLY_TEXT, msg, 1500);
                }
            });

            // Restarts the shared connection and registers a new receiver through the same path
            // that onCreate uses.
            initHubConnection();
        }
    }

    public void init(){
        back = findViewById(R.id.message_back);
        listView = findViewById(R.id.message_list);
    }

    /**
     * Starts the singleton connection and installs a receiver. The pushed ChatImMessageModel
     * itself is never read; each arrival triggers a full refetch of the session list, which
     * replaces msgList and the adapter.
     */
    public void initHubConnection() {
        SignalRUtil.getInstance().startHubConnection();

        SignalRUtil.getInstance().receiver(new SignalRUtil.receiverHubConnection() {
            @Override
            public void receiver(ChatImMessageModel message) {

                messageSessionModel.getMemberSessionList(new OnNewResponseListener<List<MessageSessionModel>>() {
                    @Override
                    public void OnSuccessCallback(List<MessageSessionModel> model) throws JSONException {
                        msgList = model;
                        adapter = new MessageAdapter(MessageActivity.this, model);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void OnFailedCallback(String msg) {
                        TipDialog.TipDialog(MessageActivity.this, Constant.TIP_ONLY_TEXT, msg, 1500);
                    }
                });
            }
        });
    }

    public void click(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the two fixed headers from the same row layout used for sessions, then requests the
     * sessions and installs the row click handler.
     */
    public void initData(){
        //系统头部消息

        View systemHeader = LayoutInflater.from(this).inflate(R.layout.activity_message_item, listView, false);
        ((ImageView) systemHeader.findViewById(R.id.message_img)).setImageDrawable(getDrawable(R.drawable.icon_system));
        ((TextView) systemHeader.findViewById(R.id.message_product)).setText("系统消息");
        ((TextView) systemHeader.findViewById(R.id.message_name)).setText("");
        ((TextView) systemHeader.findViewById(R.id.message_content)).setText("暂无最新消息");
        ((TextView) systemHeader.findViewById(R.id.message_time)).setText("1年前");
        systemHeader.setBackground(getDrawable(R.color.gray2));
        systemHeader.findViewById(R.id.message_dot).setVisibility(View.GONE);
        // This is added first, so it takes list position 0.
        listView.addHeaderView(systemHeader);

        systemHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.app.example/appPage/message?type=system");
                startActivity(intent);
            }
        });

        //服务消息
        View serviceHeader = LayoutInflater.from(this).inflate(R.layout.activity_message_item, listView, false);
        ((ImageView) serviceHeader.findViewById(R.id.message_img)).setImageDrawable(getDrawable(R.drawable.icon_service));
        ((TextView) serviceHeader.findViewById(R.id.message_product)).setText("服务消息");
        ((TextView) serviceHeader.findViewById(R.id.message_name)).setText("");
        ((TextView) serviceHeader.findViewById(R.id.message_content)).setText("暂无最新消息");
        ((TextView) serviceHeader.findViewById(R.id.message_time)).setText("1年前");
        serviceHeader.setBackground(getDrawable(R.color.gray2));
        serviceHeader.findViewById(R.id.message_dot).setVisibility(View.GONE);
        // This is added second, so it takes list position 1 and pushes the first session row to
        // position 2.
        listView.addHeaderView(serviceHeader);

        serviceHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.app.example/appPage/message?type=service");
                startActivity(intent);
            }
        });

        // 会话
        messageSessionModel.getMemberSessionList(new OnNewResponseListener<List<MessageSessionModel>>() {
            @Override
            public void OnSuccessCallback(List<MessageSessionModel> model) throws JSONException {
                // The first load sets msgList and the adapter in the same way as the two reload
                // paths.
                msgList = model;
                adapter = new MessageAdapter(MessageActivity.this, model);
                listView.setAdapter(adapter);

            }

            @Override
            public void OnFailedCallback(String msg) {
                // This dialog is shown now and closed by a delayed post on listView 1500 ms later.
                tipDialog = new TipDialog(MessageActivity.this, Constant.TIP_ONLY_TEXT, msg);
                tipDialog.show();
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipDialog.dismiss();
                    }
                }, 1500);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping position 2 sends the order number of msgList.get(0). The
                // request code lets onActivityResult recognise this chat's return.
                Intent intent = new Intent(MessageActivity.this, ChatActivity.class);
                // the two header views occupy positions 0 and 1
                intent.putExtra("number", msgList.get(position - 2).getOrderNumber());
                // Tells ChatActivity which screen opened it.
                intent.putExtra("returnUrl", "MessageActivity");
                startActivityForResult(intent, Constant.CHAT_ACTIVITY);
            }
        });

    }
}
