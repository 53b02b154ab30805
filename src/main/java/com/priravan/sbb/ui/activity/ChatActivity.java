/*
 * Runs a two-person chat screen for one order: it loads the current member and the order, builds
 * the message list, pages in history and takes live notices from the hub connection held by
 * SignalRUtil. onCreate calls init and click to bind views and listeners, then initData, whose
 * success starts getOrderInfo, whose success in turn starts loadChatList. hubConnection meanwhile
 * passes each incoming notice to receiveHandle. Outgoing text, image, voice and notice messages
 * are built by getSendMsgModel, stored by sendMsg, announced over the hub by sendSocketMsg, and
 * redrawn by updateMsgStatus. chatBaseInfoModel is the shared source of order ids, and its
 * senderId is what the code treats as the current user.
 */
package com.priravan.sbb.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.priravan.sbb.R;
import com.priravan.sbb.adapter.ChatAdapter;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.ChatBaseInfoModel;
import com.priravan.sbb.models.ChatImMessageModel;
import com.priravan.sbb.models.ChatMessageModel;
import com.priravan.sbb.utils.ChatUiUtil;
import com.priravan.sbb.utils.ChatUtil;
import com.priravan.sbb.utils.DateUtil;
import com.priravan.sbb.utils.DisposeEmojiData;
import com.priravan.sbb.utils.MediaManagerUtil;
import com.priravan.sbb.utils.SignalRUtil;
import com.priravan.sbb.weight.RecordButton;
import com.priravan.sbb.weight.TipDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ChatActivity extends AppCompatActivity {
    private static final String TAG = "ChatActivity";
    /**
     * Order number taken from the starting intent's "number" extra; getOrderInfo looks the order
     * up by it.
     */
    private String number = "";
    /**
     * Filled by getMemberInfo and getOrderInfo; its senderId is compared throughout to tell the
     * current user's messages from the other side's, and its receiverId is the other side.
     */
    private ChatBaseInfoModel chatBaseInfoModel = new ChatBaseInfoModel();
    /**
     * Used only to make requests (lists, send, read, withdraw, uploads); several methods declare a
     * local chatMessageModel that hides this field, so inside them the name means the new message.
     */
    private ChatMessageModel chatMessageModel = new ChatMessageModel();
    /**
     * Reused by readMessage for every read notice; its fields are overwritten on each call just
     * before the hub invoke.
     */
    private ChatImMessageModel chatImMessageModel = new ChatImMessageModel();
    // 页面相关
    private RelativeLayout back;
    private RelativeLayout content;
    private RelativeLayout bottomLayout;
    private TextView title;
    private TextView teacher;
    private TextView reward;
    private TextView evaluate;
    private ImageView changeBtn;
    private EditText inputText;
    private RecordButton inputVoice;
    private ImageView face;
    private ImageView more;
    private TextView sendBtn;
    private LinearLayout emojiLayout;
    private LinearLayout moreLayout;
    private ImageView uploadImg;
    private ImageView rewardImg;
    private ImageView endOrderImg;
    private LinearLayout bottomEnd;
    private LinearLayout bottomProgress;
    // 声明存储list
    private RecyclerView chatListView;
    private ChatAdapter chatAdapter;
    // 下拉加载列表
    private SwipeRefreshLayout refreshLayout;
    private Handler handler;
    // im通信
    private boolean onClose = false;
    private boolean connectionState = true;
    // 时间戳
    private long firstTimestamp = 0;
    private long timestamp = 0;
    private long lastTimestamp = 0;
    // 播放音频
    private int curPos = -1;
    private MediaManagerUtil mediaManagerUtil = new MediaManagerUtil();
    private ImageView audioBtn = null;
    // 长按弹出框
    private PopupWindow tip;
    private TextView copy, withdraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Order matters: init binds the views that click and later steps use, and initData starts
        // the request chain that creates chatAdapter; the hub is started last and runs alongside
        // that chain.
        this.init();
        this.click();
        this.initData();
        this.hubConnection();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held back key is handled once. RESULT_OK is set only when
        // MessageActivity opened this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (getIntent().getStringExtra("returnUrl") != null && getIntent().getStringExtra("returnUrl").equals("MessageActivity")) {
                this.setResult(Activity.RESULT_OK);
            }
            // The shared hub connection is stopped here and on the back button before the screen
            // finishes.
            SignalRUtil.getInstance().stopHubConnection();
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init() {
        // Passed unchanged to getOrderInfo; it is null when the intent has no "number" extra.
        this.number = this.getIntent().getStringExtra("number");
        this.back = this.findViewById(R.id.chat_back);
        this.content = this.findViewById(R.id.chat_content);
        this.title = this.findViewById(R.id.chat_title);
        this.changeBtn = this.findViewById(R.id.chat_voice);
        this.inputText = this.findViewById(R.id.chat_text_input);
        this.inputVoice = this.findViewById(R.id.chat_voice_input);
        this.face = this.findViewById(R.id.chat_face);
        this.more = this.findViewById(R.id.chat_more);
        this.sendBtn = this.findViewById(R.id.chat_send);
        this.bottomLayout = this.findViewById(R.id.chat_bottom_layout);
        this.emojiLayout = this.findViewById(R.id.chat_face_content);
        this.moreLayout = this.findViewById(R.id.chat_more_content);
        // These three icons live inside the more panel, so they are looked up in moreLayout.
        this.uploadImg = this.moreLayout.findViewById(R.id.chat_img);
        this.rewardImg = this.moreLayout.findViewById(R.id.chat_reward_img);
        this.endOrderImg = this.moreLayout.findViewById(R.id.chat_end_order_img);
        this.chatListView = this.findViewById(R.id.chat_list);
        this.refreshLayout = this.findViewById(R.id.chat_refresh);
        this.refreshLayout.setColorSchemeResources(R.color.primary);
        this.bottomEnd = this.findViewById(R.id.chat_bottom_show);
        this.bottomProgress = this.findViewById(R.id.chat_bottom);
        this.teacher = this.findViewById(R.id.chat_teacher);
        this.reward = this.findViewById(R.id.chat_reward);
        this.evaluate = this.findViewById(R.id.chat_evaluate);
        // 初始化播放声音
        this.mediaManagerUtil.init();
        this.mediaManagerUtil.setOnMediaStateListener(new MediaManagerUtil.OnMediaStateListener() {
            @Override
            public void onPrepared() {
            }
            @Override
            public void onPause() {
            }
            @Override
            public void onStop() {
            }
            @Override
            public void onReset() {
            }
            @Override
            public void onCompletion() {
                // When a clip ends, the row's icon goes back to the static last frame for its side
                // (right for own messages, left for the other side) and the playing state is
                // cleared, so the next tap starts fresh.
                boolean isMySelf = false;
                if (chatAdapter.getItem(curPos).getSenderId() == chatBaseInfoModel.getSenderId())  isMySelf = true;
                if (isMySelf) audioBtn.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
                else audioBtn.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
                audioBtn = null;
                curPos = -1;
                mediaManagerUtil.reset();
            }
            @Override
            public void onSeekUpdate(int current) {
            }
            @Override
            public boolean onError() {
                return false;
            }
        });
    }

    // 连接hub
    public void hubConnection() {
        // The connection is started before the receiver is registered; every notice the receiver
        // gets goes to receiveHandle, which does its own filtering.
        SignalRUtil.getInstance().startHubConnection();
        SignalRUtil.getInstance().receiver(new SignalRUtil.receiverHubConnection() {
            @Override
            public void receiver(ChatImMessageModel e) {
                receiveHandle(e);
            }
        });
    }

    public void initData() {
        // Member info must arrive first: only its success starts getOrderInfo, so a failure here
        // stops the chain and no list is built.
        this.chatBaseInfoModel.getMemberInfo(new OnNewResponseListener() {
            @Override
            public void OnSuccessCallback(Object e) throws JSONException {
                getOrderInfo();
            }
            @Override
            public void OnFailedCallback(String e) {
                TipDialog.TipDialog(ChatActivity.this, Constant.TIP_ONLY_TEXT, "获得信息失败：" + e, 1500);
            }
        });
    }

    // 获得订单+订单状态
    public void getOrderInfo() {
        chatBaseInfoModel.getOrderInfo(number, new OnNewResponseListener() {
            @Override
            public void OnSuccessCallback(Object status) throws JSONException {
                // Title is the order name and the receiver's name joined by " - ".
                title.setText(chatBaseInfoModel.getOrderName() + " - " + chatBaseInfoModel.getReceiverName());
                // The status is parsed from the callback value's string form, and a non-numeric
                // value throws NumberFormatException here; orderStatus runs before loadChatList so
                // the bottom bar matches the order before messages appear.
                orderStatus(Integer.parseInt(status.toString()));
                loadChatList();
            }

            @Override
            public void OnFailedCallback(String e) {
            }
        });
    }

    public void checkNewMsg() {
        // Uses the id of the last row as the cursor, so the adapter must hold at least one item;
        // the result is only logged.
        this.chatMessageModel.checkNewMsg(this.chatAdapter.getItem(this.chatAdapter.getItemCount() - 1).getId(), this.chatBaseInfoModel.getOrderId(), new OnNewResponseListener<List<ChatMessageModel>>() {
            @Override
            public void OnSuccessCallback(List<ChatMessageModel> messages) throws JSONException {
                Log.d(TAG, "OnSuccessCallback: 新消息：" + messages.size());
            }

            @Override
            public void OnFailedCallback(String e) {
            }
        });
    }

    // 点击事件集合
    public void click() {
        // Same exit steps as onKeyDown: RESULT_OK only when MessageActivity opened this screen,
        // then the hub is stopped.
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getIntent().getStringExtra("returnUrl") != null && getIntent().getStringExtra("returnUrl").equals("MessageActivity")) {
                    setResult(Activity.RESULT_OK);
                }
                SignalRUtil.getInstance().stopHubConnection();
                finish();
            }
        });
        // Opens the teacher page with the order's daShiId; the reward text and the reward icon in
        // the more panel both open RewardActivity with the receiver id.
        this.teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChatActivity.this, TeacherActivity.class);
                intent.putExtra("id", chatBaseInfoModel.getDaShiId());
                ChatActivity.this.startActivity(intent);
            }
        });
        this.reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChatActivity.this, RewardActivity.class);
                intent.putExtra("daShiMemberId", chatBaseInfoModel.getReceiverId());
                startActivity(intent);
            }
        });
        this.evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the comment page in WebViewActivity with the order number appended as its
                // number query parameter.
                Intent intent = new Intent(ChatActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.app.example/appPage/comment?number=" + chatBaseInfoModel.getOrderNumber());
                startActivity(intent);
            }
        });
        this.sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 消息类型 1:文本 2:图片 3:语音 5:操作通知 6:已读消息 7:撤回
                Map<String, Object> hashMap = new HashMap();
                // The body is a JSON object with one text field, and type 1 marks it as text; the
                // content of the field is not checked before sending.
                hashMap.put("text", inputText.getText().toString());
                String jsonString = JSON.toJSONString(hashMap);
                // 生成自身发的消息
                ChatMessageModel chatMessageModel = getSendMsgModel(chatBaseInfoModel.getOrderId(), chatBaseInfoModel.getSenderId(), chatBaseInfoModel.getReceiverId(), 1, jsonString);
                // The row is added before the request and shows as waiting (isWait true from
                // getSendMsgModel); sendMsg later changes this same object and redraws it by uid.
                chatAdapter.addData(chatMessageModel);
                // 发送消息
                sendMsg(chatMessageModel);
                // Scrolling and clearing the field happen at once, without waiting for the server.
                scrollToBottom();
                // 清空输入框
                inputText.setText("");
            }
        });
        // Request code 1 here is the one onRequestPermissionsResult matches to open the album
        // after a grant.
        this.uploadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否有存储写入权限
                if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //没有权限  申请权限
                    ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    //有权限  打开相册
                    openAlbum();
                }
            }
        });
        this.rewardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChatActivity.this, RewardActivity.class);
                intent.putExtra("daShiMemberId", chatBaseInfoModel.getReceiverId());
                startActivity(intent);
            }
        });
        this.endOrderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    // 根据订单状态切换底部布局
    public void orderStatus(int status) {
        // Only statuses 2 and 3 change the layout; any other value leaves both bars as the layout
        // file set them.
        if (status == 2) {
            bottomProgress.setVisibility(View.VISIBLE);
            bottomEnd.setVisibility(View.GONE);
        }
        if (status == 3) {
            bottomProgress.setVisibility(View.GONE);
            bottomEnd.setVisibility(View.VISIBLE);
            // For an ended order the list gets a bottom margin of 100 dp, turned into pixels by
            // QMUIDisplayHelper, leaving room for the ended bar.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, QMUIDisplayHelper.dp2px(this, 100));
            refreshLayout.setLayoutParams(layoutParams);
        }
    }

    // 加载列表
    public void loadChatList() {
        // 设置适配器
        this.chatAdapter = new ChatAdapter(this, new ArrayList<ChatMessageModel>(), this.chatBaseInfoModel, new ChatAdapter.clickEndOrder() {
            // click_yes and click_no answer the end-order request shown at itemPosition, each
            // sending a type-5 notice whose JSON is {"type":2,"for":forPosition,"result":"true"}
            // or "false", with result a string rather than a boolean. The notice is not added as a
            // row; instead the tapped row's message is replaced with the same JSON and redrawn, so
            // it shows the answer.
            @Override
            public void click_yes(View view, View v, int forPosition, int itemPosition) {
                // 消息类型 1:文本 2:图片 3:语音 5:操作通知 6:已读消息 7:撤回
                Map<String, Object> hashMap = new HashMap();
                hashMap.put("type", 2);
                hashMap.put("for", forPosition);
                hashMap.put("result", "true");
                String jsonString = JSON.toJSONString(hashMap);
                // 生成自身发的消息
                ChatMessageModel chatMessageModel = getSendMsgModel(chatBaseInfoModel.getOrderId(), chatBaseInfoModel.getSenderId(), chatBaseInfoModel.getReceiverId(), 5, jsonString);
                // Here scrollToBottom runs before sendMsg, while the list is still unchanged.
                scrollToBottom();
                // 发送消息
                sendMsg(chatMessageModel);
                // 更新数据
                chatAdapter.getItem(itemPosition).setMessage(jsonString);
                chatAdapter.notifyItemChanged(itemPosition);
            }

            @Override
            public void click_no(View view, View v, int forPosition, int itemPosition) {
                // 消息类型 1:文本 2:图片 3:语音 5:操作通知 6:已读消息 7:撤回
                Map<String, Object> hashMap = new HashMap();
                hashMap.put("type", 2);
                hashMap.put("for", forPosition);
                hashMap.put("result", "false");
                String jsonString = JSON.toJSONString(hashMap);
                // 生成自身发的消息
                ChatMessageModel chatMessageModel = getSendMsgModel(chatBaseInfoModel.getOrderId(), chatBaseInfoModel.getSenderId(), chatBaseInfoModel.getReceiverId(), 5, jsonString);
                scrollToBottom();
                // 发送消息
                sendMsg(chatMessageModel);
                // 更新数据
                chatAdapter.getItem(itemPosition).setMessage(jsonString);
                chatAdapter.notifyItemChanged(itemPosition);
            }
        });
        // 设置垂直显示
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 绑定适配器列表
        this.chatListView.setLayoutManager(linearLayoutManager);
        // The adapter is set before the history request, so rows appear as soon as its callback
        // adds them.
        this.chatListView.setAdapter(this.chatAdapter);
        // 初始化ui
        this.initChatUi();
        // 定义第一个消息的索引
        int firstId = 0;
        // The adapter was created empty just above, so this check fails here and firstId stays 0,
        // the same cursor onRefresh sends for an empty list.
        if (this.chatAdapter.getItemCount() != 0) firstId = this.chatAdapter.getItem(0).getId();
        // 获得订单消息
        this.chatMessageModel.getMsgList(firstId, this.chatBaseInfoModel.getOrderId(), new OnNewResponseListener<List<ChatMessageModel>>() {
            @Override
            public void OnSuccessCallback(List<ChatMessageModel> messages) throws JSONException {
                if (messages.size() > 0) {
                    // Both bounds are read before handleDate, which can replace create times with
                    // new Date(0); for a page whose first and last messages were created at times
                    // a and b, they hold a and b.
                    firstTimestamp = messages.get(0).getCreateTime().getTime();
                    lastTimestamp = messages.get(messages.size() - 1).getCreateTime().getTime();
                }
                // handleDate runs on the page before it is added, so its replaced times and read
                // requests apply to these objects as they enter the adapter.
                handleDate(messages);
                // History goes in at index 0, so rows added by send or receive while the request
                // was in flight stay below it.
                chatAdapter.addData(0, messages);
                scrollToBottom();
            }

            @Override
            public void OnFailedCallback(String e) {
            }
        });
        // 消息列表点击相关事件
        this.onClick();
        // These listeners are attached right away rather than in the callback, so they are in
        // place even when the history request fails.
        this.onLongClick();
        this.onRefresh();
        this.scrollList();
    }

    // 消息时间处理函数
    public void handleDate(List<ChatMessageModel> data) {
        // Reset on each call, so each page is compared from scratch, the first message against 0.
        // Walking in order, a message for which DateUtil.timeInterval(18000000, timestamp, its
        // time) is true gets its create time replaced by new Date(0) and leaves timestamp as is;
        // otherwise its time becomes the new timestamp.
        this.timestamp = 0;
        // Alongside the time pass, each unread message addressed to the current user triggers its
        // own readMessage request, one request per message.
        for (int i = 0; i < data.size(); i++) {
            if (DateUtil.timeInterval(18000000, timestamp, data.get(i).getCreateTime().getTime()))
                data.get(i).setCreateTime(new Date(0));
            else
                timestamp = data.get(i).getCreateTime().getTime();
            // 标记消息已读
            if (!data.get(i).isRead() && data.get(i).getReceiverId() == chatBaseInfoModel.getSenderId())
                readMessage(data.get(i).getId());
        }
    }

    // 下拉刷新
    public void onRefresh() {
        // Pull-down loads the page before the oldest shown row and prepends it; the spinner is
        // stopped on both outcomes, and firstTimestamp is not updated here.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The id of the oldest shown message is the paging cursor; with no message shown
                // the cursor is 0, which asks for the newest page, as loadChatList does.
                chatMessageModel.getMsgList(chatAdapter.getItemCount() == 0 ? 0 : chatAdapter.getItem(0).getId(), chatBaseInfoModel.getOrderId(), new OnNewResponseListener<List<ChatMessageModel>>() {
                    @Override
                    public void OnSuccessCallback(List<ChatMessageModel> messages) throws JSONException {
                        handleDate(messages);
                        // No scrollToBottom here, unlike the first load in loadChatList.
                        chatAdapter.addData(0, messages);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void OnFailedCallback(String e) {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    // im消息接收处理
    public void receiveHandle(ChatImMessageModel data) {
        // 过滤不属于当前订单或当前用户的消息
        if (!data.getOrderNumber().equals(this.chatBaseInfoModel.getOrderNumber())) return;
        // Together with the order-number check above, this drops every notice in which the current
        // user is neither sender nor receiver.
        if (data.getSenderId() != this.chatBaseInfoModel.getSenderId() && data.getReceiverId() != this.chatBaseInfoModel.getSenderId())
            return;
        // 7撤回消息特殊处理
        if (data.getMessageType() == 7) {
            // A withdraw notice (type 7) removes each row whose id equals the notice's message id;
            // nothing is fetched for it.
            for (int i = 0; i < this.chatAdapter.getData().size(); i++) {
                if (data.getMessageId() == this.chatAdapter.getData().get(i).getId()) this.chatAdapter.remove(i);
            }
            return;
        }
        // 6已读消息单独处理
        if(data.getMessageType() == 6) return;
        // Other types are fetched in full by message id before they are shown; the notice is used
        // here only for its ids and type.
        this.chatMessageModel.getMessage(data.getMessageId(), new OnNewResponseListener<ChatMessageModel>() {
            @Override
            public void OnSuccessCallback(ChatMessageModel message) throws JSONException {
                // 判断重复
                if (ChatUtil.isExistMsg(chatAdapter, message.getId()) != 0) return;
                // 给已收到的消息标记为已读
                if (!message.isRead() && message.getReceiverId() == chatBaseInfoModel.getSenderId())
                    readMessage(message.getId());
                // New rows are appended and the list scrolled; a message whose id is already
                // shown, such as one this screen sent and got an id for in sendMsg, stops at the
                // duplicate check above instead.
                chatAdapter.addData(message);
                scrollToBottom();
            }

            @Override
            public void OnFailedCallback(String e) {
                TipDialog.TipDialog(ChatActivity.this, Constant.TIP_ONLY_TEXT, "接收消息报错：" + e, 1500);
            }
        });
    }

    // 标记已读
    public void readMessage(int id) {
        // The server mark comes first; only on its success is a type-6 notice sent over the hub
        // with the current user as sender, and receiveHandle here returns early for type 6.
        this.chatMessageModel.readMsg(id, new OnNewResponseListener<Integer>() {
            @Override
            public void OnSuccessCallback(Integer e) throws JSONException {
                // 标记消息已读
                chatImMessageModel.setSenderId(chatBaseInfoModel.getSenderId());
                chatImMessageModel.setReceiverId(chatBaseInfoModel.getReceiverId());
                chatImMessageModel.setMessageId(id);
                chatImMessageModel.setMessageType(6);
                chatImMessageModel.setOrderNumber(chatBaseInfoModel.getOrderNumber());
                try {
                    SignalRUtil.getInstance().getHubConnection().invoke("SendMessage", chatImMessageModel);
                } catch (Exception k) {
                    // The chat was left and its hub stopped before the answer came; the mark is dropped.
                }
            }

            @Override
            public void OnFailedCallback(String e) {
                TipDialog.TipDialog(ChatActivity.this, Constant.TIP_ONLY_TEXT, "标记消息已读失败：" + e, 1500);
            }
        });
    }

    // 聊天ui交互区域
    private void initChatUi() {
        // ChatUiUtil takes the input-area views through a builder chain; the add panel is bound
        // with the sender role, and bindEmojiData comes last, after every view is bound.
        ChatUiUtil mUiHelper = ChatUiUtil.with(this);
        mUiHelper.bindContentLayout(this.content)
                .bindSendButton(this.sendBtn)
                .bindEditText(this.inputText)
                .bindBottomLayout(this.bottomLayout)
                .bindEmojiLayout(this.emojiLayout)
                .bindAddLayout(this.moreLayout, this.chatBaseInfoModel.getSenderRole())
                .bindToAddButton(this.more)
                .bindToEmojiButton(this.face)
                .bindAudioBtn(this.inputVoice)
                .bindAudioIv(this.changeBtn)
                .bindEmojiData();
        chatListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Fires when the list's bottom edge moves up, such as when the keyboard or a panel
                // opens; the scroll is posted so it runs after this layout pass, and only when
                // there is a row to scroll to.
                if (bottom < oldBottom) {
                    chatListView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAdapter.getItemCount() > 0) {
                                chatListView.scrollToPosition(chatAdapter.getItemCount() - 1);
                            }
                        }
                    });
                }
            }
        });
        // Touching the list closes the panels and keyboard and resets the face icon; returning
        // false leaves the touch to the list, so it still scrolls.
        this.chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mUiHelper.hideBottomLayout(false);
                mUiHelper.hideSoftInput();
                inputText.clearFocus();
                face.setImageResource(R.drawable.icon_im_face);
                return false;
            }
        });
        // The recorded file path and length, as RecordButton reports them, go to uploadVoice.
        this.inputVoice.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath, int time) {
                // 上传录音并且添加消息，录音时长存储
                uploadVoice(audioPath, time);
            }
        });
    }

    // 滚动监听
    public void scrollList() {
        this.chatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is in pixels; a step over 50 in either direction stops the playing clip with
                // the same steps as onCompletion, so dy of -80 ends playback while 30 does not.
                if (dy > 50 || dy < -50) {
                    if (curPos != -1) {
                        boolean isMySelf = false;
                        if (chatAdapter.getItem(curPos).getSenderId() == chatBaseInfoModel.getSenderId())
                            isMySelf = true;
                        if (isMySelf)
                            audioBtn.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
                        else audioBtn.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
                        audioBtn = null;
                        curPos = -1;
                        mediaManagerUtil.reset();
                    }
                }
            }
        });
    }

    // 给点击添加事件
    public void onClick() {
        this.chatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 消息类型 1:文本 2:图片 3:语音 5:操作通知 6:已读消息 7:撤回
                switch (chatAdapter.getItem(position).getMessageType()) {
                    case 2:
                        bigImage(view, JSON.parseObject(chatAdapter.getItem(position).getMessage()).getString("url"));
                        break;
                    case 3:
                        playVoice(view, position, JSON.parseObject(chatAdapter.getItem(position).getMessage()).getString("url"));
                        break;
                }
            }
        });
    }

    // 长按事件
    public void onLongClick() {
        this.chatAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's measured width and height position the popup in msgPopupHandle.
                msgPopupHandle(view, view.getMeasuredWidth(), view.getMeasuredHeight(), position);
                return false;
            }
        });
    }

    // 放大图片
    public void bigImage(View v, String src) {
        // The tapped view's position on screen and its size go along with the image source, so
        // BigImageActivity receives where the image started.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Intent intent = new Intent(v.getContext(), BigImageActivity.class);
        intent.putExtra("left", location[0])
                .putExtra("top", location[1])
                .putExtra("width", v.getWidth())
                .putExtra("height", v.getHeight());
        intent.putExtra("src", src);
        v.getContext().startActivity(intent);
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) v.getContext(), v, "sharedView");
        Bundle bundle = options.toBundle();
        // 去掉跳转动画
        overridePendingTransition(0, 0);
    }

    // 播放语音
    public void playVoice(View view, int pos, String src) {
        // Works as a toggle: a clip that is playing is stopped and its icon reset first, then a
        // different row starts playing, while a tap on the playing row leaves playback stopped.
        // With row 4 playing, tapping row 7 resets row 4 and plays 7; tapping row 4 again resets
        // it and sets curPos to -1.
        boolean isMySelf = false;
        if (this.chatAdapter.getItem(pos).getSenderId() == this.chatBaseInfoModel.getSenderId())
            isMySelf = true;
        if (this.audioBtn != null) {
            this.mediaManagerUtil.reset();
            boolean playingIsMySelf = false;
            // curPos is read here, before it changes below, so the reset icon matches the side of
            // the clip that was playing.
            if (this.chatAdapter.getItem(curPos).getSenderId() == this.chatBaseInfoModel.getSenderId())
                playingIsMySelf = true;
            if (playingIsMySelf)
                this.audioBtn.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
            else this.audioBtn.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
        }
        if (curPos != pos) {
            this.curPos = pos;
            // 设置成被选中播放效果
            this.audioBtn = view.findViewById(R.id.ivAudio);
            try {
                // The row's icon becomes an animation drawable for its side, and its background is
                // cast to AnimationDrawable to start the frames before the clip starts.
                if (isMySelf) this.audioBtn.setBackgroundResource(R.drawable.chat_audio_animation_right);
                else this.audioBtn.setBackgroundResource(R.drawable.chat_audio_animation_left);
                // 获得帧动画的背景去播放
                ((AnimationDrawable)this.audioBtn.getBackground()).start();
                this.mediaManagerUtil.start(src);
            } catch (Exception e) {
                // On failure curPos and audioBtn already point to this row, so the next tap on it
                // goes to the stop branch.
                TipDialog.TipDialog(ChatActivity.this, Constant.TIP_ONLY_TEXT, "播放语音失败：" + e.getMessage(), 1500);
            }
        } else {
            this.audioBtn = null;
            this.curPos = -1;
            this.mediaManagerUtil.reset();
        }
    }

    // 长按弹出框处理
    public void msgPopupHandle(View view, float measuredWidth, float measuredHeight, int position) {
        LinearLayout tipView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.chat_msg_popup, null);
        this.copy = tipView.findViewById(R.id.msg_copy);
        this.withdraw = tipView.findViewById(R.id.msg_withdraw);
        ChatMessageModel chatMessageModel = this.chatAdapter.getData().get(position);
        // Withdraw is set to GONE, so only copy is offered, while disposeMsg wires both.
        this.withdraw.setVisibility(View.GONE);
        // The popup is 200 px wide; measure(0, 0) gives its height before it is shown, for the
        // offset below.
        this.tip = new PopupWindow(tipView, 200, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.tip.setOutsideTouchable(true);
        this.tip.setTouchable(true);
        this.tip.getContentView().measure(0, 0);
        // x centres the popup over the row and y lifts it above: for a 400×120 row and an 80 px
        // popup, x = (400 − 200) / 2 = 100 and y = −(120 + 80 − 20) = −180, so its bottom overlaps
        // the row's top by 20 px.
        this.tip.showAsDropDown(view, (int) (measuredWidth - 200) / 2, (int) -(measuredHeight + this.tip.getContentView().getMeasuredHeight() - 20));
        this.disposeMsg(view, position);
    }

    // 弹出框的复制和撤回事件
    public void disposeMsg(View view, int position) {
        this.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text shown in the row's chat_item_content_text view as plain text;
                // the row passed in must contain that view.
                String s = ((TextView) view.findViewById(R.id.chat_item_content_text)).getText().toString();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建一个新的文本clip对象
                ClipData clip = ClipData.newPlainText("Copy", s);
                // 把clip对象放在剪贴板中
                clipboard.setPrimaryClip(clip);
                tip.dismiss();
            }
        });
        this.withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is taken by the position saved at long press; the server withdraw runs
                // first, then a type-7 hub notice that receiveHandle on the receiving side uses to
                // drop the row, and only after both is the row removed here.
                ChatMessageModel msg = chatAdapter.getData().get(position);
                chatMessageModel.withdrawMsg(msg.getId(), new OnNewResponseListener() {
                    @Override
                    public void OnSuccessCallback(Object e) throws JSONException {
                        try {
                            ChatImMessageModel msgModel = new ChatImMessageModel();
                            msgModel.setOrderNumber(chatBaseInfoModel.getOrderNumber());
                            msgModel.setMessageType(7);
                            msgModel.setMessageId(msg.getId());
                            msgModel.setSenderId(chatBaseInfoModel.getSenderId());
                            msgModel.setReceiverId(chatBaseInfoModel.getReceiverId());
                            SignalRUtil.getInstance().getHubConnection().invoke("SendMessage", msgModel);
                            chatAdapter.remove(position);
                        } catch (Exception k) {
                            // A hub failure after the server withdraw leaves the row in place and
                            // shows the error.
                            TipDialog.TipDialog(ChatActivity.this, Constant.TIP_ONLY_TEXT, "撤回失败：" + k.getMessage(), 1500);
                        }
                    }

                    @Override
                    public void OnFailedCallback(String e) {
                        TipDialog.TipDialog(ChatActivity.this, Constant.TIP_ONLY_TEXT, "撤回失败：" + e, 1500);
                    }
                });
                // The popup closes at once, before the withdraw answer arrives.
                tip.dismiss();
            }
        });
    }

    // 滚动到底
    public void scrollToBottom() {
        // Jumps to the last row without animation.
        this.chatListView.scrollToPosition(this.chatAdapter.getItemCount() - 1);
    }

    /**
     * 消息相关处理
     */
    // 发送聊天消息
    public void sendMsg(ChatMessageModel msg) {
        // Two steps: the server stores the message and returns its id, which is set on the same
        // object shown in the list, then sendSocketMsg announces it over the hub. A server failure
        // marks the row as an error without touching the hub.
        this.chatMessageModel.sendMessage(msg, new OnNewResponseListener<Integer>() {
            @Override
            public void OnSuccessCallback(Integer id) throws JSONException {
                msg.setId(id);
                sendSocketMsg(msg);
            }

            @Override
            public void OnFailedCallback(String e) {
                updateMsgStatus(msg, false, true);
                TipDialog.TipDialog(ChatActivity.this, Constant.TIP_ONLY_TEXT, "发送消息失败：" + e, 1500);
            }
        });
    }

    // socket发消息
    public void sendSocketMsg(ChatMessageModel chatMessageModel) {
        // The notice carries only sender, receiver, message id, type and order number; a receiving
        // screen fetches the body by id, as receiveHandle does.
        ChatImMessageModel imMessageModel = new ChatImMessageModel();
        imMessageModel.setSenderId(chatMessageModel.getSenderId());
        imMessageModel.setReceiverId(chatMessageModel.getReceiverId());
        imMessageModel.setMessageId(chatMessageModel.getId());
        imMessageModel.setMessageType(chatMessageModel.getMessageType());
        imMessageModel.setOrderNumber(chatBaseInfoModel.getOrderNumber());
        try {
            SignalRUtil.getInstance().getHubConnection().invoke("SendMessage", imMessageModel);
            // Either outcome clears the waiting flag; only an exception from invoke marks the row
            // as an error.
            updateMsgStatus(chatMessageModel, false, false);
        } catch (Exception e) {
            updateMsgStatus(chatMessageModel, false, true);
        }
    }

    /**
     * Sets the flags on the given object, then finds its row by uid rather than id, since every
     * row built by getSendMsgModel starts with id 0; the last matching row is redrawn.
     */
    public void updateMsgStatus(ChatMessageModel msg, boolean isWait, boolean isError) {
        msg.setIsWait(isWait);
        msg.setIsError(isError);
        int position = 0;
        for (int i = 0; i < this.chatAdapter.getData().size(); i++) {
            if (this.chatAdapter.getData().get(i).getUid() == msg.getUid()) {
                position = i;
            }
        }
        this.chatAdapter.notifyItemChanged(position);
    }

    /**
     * Builds an outgoing message for the list: id 0 until sendMsg sets the server's id, a random
     * uid from DisposeEmojiData.getUid for finding the row, create time now, and isWait true so
     * the row shows as pending until updateMsgStatus runs.
     */
    private ChatMessageModel getSendMsgModel(int orderId, int senderId, int receiverId, int messageType, String message) {
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.setId(0);
        chatMessageModel.setMessageType(messageType);
        chatMessageModel.setMessage(message);
        chatMessageModel.setUid(DisposeEmojiData.getUid(6, 16));
        chatMessageModel.setIsRead(false);
        chatMessageModel.setIsWithdraw(false);
        chatMessageModel.setOrderId(orderId);
        chatMessageModel.setSenderId(senderId);
        chatMessageModel.setReceiverId(receiverId);
        chatMessageModel.setCreateTime(new Date());
        chatMessageModel.setReadTime(new Date());
        chatMessageModel.setIsPlay(false);
        chatMessageModel.setIsWait(true);
        chatMessageModel.setIsError(false);
        return chatMessageModel;
    }

    /**
     * 聊天发图片相关
     */
    // 调用系统相册
    public void openAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // Below API 19 GET_CONTENT is used, and OPEN_DOCUMENT from 19 on. Request code
        // GALLERY_SYSTEM is matched in onActivityResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        startActivityForResult(intent, Constant.GALLERY_SYSTEM);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Code 1 is the storage request from the image button; an empty grantResults, as
                // on a cancelled request, counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //授予了权限 做相册打开操作
                    openAlbum();
                } else {
                    //用户拒绝了权限申请
                    TipDialog.TipDialog(ChatActivity.this, Constant.TIP_ONLY_TEXT, "您已禁止打开相册", 1500);
                }
                break;

            case 2:
                // For code 2 one tip is shown per refused permission, so two refusals show it
                // twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (requestCode == 2) {
                        // 如果请求被取消，则结果为空数组。
                        // 检查每个权限…
                        for (int i = 0; i < permissions.length; i++)
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                                TipDialog.TipDialog(ChatActivity.this, Constant.TIP_ONLY_TEXT, "您已禁止打开麦克风/存储权限，请在【设置-权限管理】中进行设置", 1500);
                    }
                }
        }
    }

    // 相册返回处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only GALLERY_SYSTEM from openAlbum is handled, and data is used as is.
        if (resultCode == RESULT_OK && requestCode == Constant.GALLERY_SYSTEM) {
            // An IOException from decoding or writing the image is shown as a tip, and no row is
            // added.
            try {
                handleBitmapToFile(data);
            } catch (IOException error) {
                TipDialog.TipDialog(ChatActivity.this, Constant.TIP_ONLY_TEXT, "发送图片失败：" + error.getMessage(), 1500);
                error.printStackTrace();
            }
        }
    }

    // 处理图片流然后压缩保存
    public void handleBitmapToFile(Intent intent) throws IOException {
        // The picked image is decoded in full, re-encoded as JPEG at quality 100 in memory,
        // written to one fixed file in external storage that each pick overwrites, and then
        // uploaded.
        Uri uri = intent.getData();
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
        // 保存路径
        File file = new File(Environment.getExternalStorageDirectory(), "tu.png");
        // 文件输出流; a file that cannot be created or written stops the upload, and
        // onActivityResult shows the error
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(b.toByteArray());// 写入
                fos.flush();// 刷新
                fos.close();// 关闭
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        // 发起上传图片请求
        this.chatMessageModel.uploaderImage(file, new OnNewResponseListener<String>() {
            @Override
            public void OnSuccessCallback(String url) throws JSONException {
                // Runs after the upload: the message JSON is {"url": url} and, unlike text, the
                // row is added only now, so a failed upload adds no row.
                Map<String, Object> hashMap = new HashMap();
                hashMap.put("url", url);
                String jsonString = JSON.toJSONString(hashMap);
                // 生成自身发的消息
                ChatMessageModel chatMessageModel = getSendMsgModel(chatBaseInfoModel.getOrderId(), chatBaseInfoModel.getSenderId(), chatBaseInfoModel.getReceiverId(), 2, jsonString);
                chatAdapter.addData(chatMessageModel);
                // 发送消息
                sendMsg(chatMessageModel);
                scrollToBottom();
            }

            @Override
            public void OnFailedCallback(String e) {
                TipDialog.TipDialog(ChatActivity.this, Constant.TIP_ONLY_TEXT, "发送消息失败（img）：" + e, 1500);
            }
        });
    }

    // 上传聊天语音
    public void uploadVoice(String path, int time) {
        // The recording is uploaded with the order number; the local file is deleted only after a
        // successful upload, so it stays on failure.
        File file = new File(path);
        if (file.exists()) {
            this.chatMessageModel.uploaderVoice(this.chatBaseInfoModel.getOrderNumber(), file, new OnNewResponseListener<String>() {
                @Override
                public void OnSuccessCallback(String url) throws JSONException {
                    Log.d(TAG, "OnSuccessCallback:录音链接： " + url);
                    // 删除录音
                    file.delete();

                    // Voice JSON carries the url and the length under "long", for example {"url":
                    // u, "long": 12} for a time of 12; as with images, the row is added only after
                    // the upload.
                    Map<String, Object> hashMap = new HashMap();
                    hashMap.put("url", url);
                    hashMap.put("long", time);
                    String jsonString = JSON.toJSONString(hashMap);
                    // 生成自身发的消息
                    ChatMessageModel chatMessageModel = getSendMsgModel(chatBaseInfoModel.getOrderId(), chatBaseInfoModel.getSenderId(), chatBaseInfoModel.getReceiverId(), 3, jsonString);
                    chatAdapter.addData(chatMessageModel);
                    // 发送消息
                    sendMsg(chatMessageModel);
                    scrollToBottom();
                }

                @Override
                public void OnFailedCallback(String e) {
                    TipDialog.TipDialog(ChatActivity.this, Constant.TIP_ONLY_TEXT, "语音上传失败，请重新录音:" + e, 1500);
                }
            });
        } else {
            TipDialog.TipDialog(this, Constant.TIP_ONLY_TEXT, "未找到语音，请重新录音", 1500);
        }
    }
}
