/*
 * Drives a chat screen's input bar: the soft keyboard, a bottom panel that holds either an emoji
 * pager or an extra-actions panel, and a voice record button that takes the text field's place.
 * with() creates the instance and keeps the static bottomHeight in step with the keyboard height
 * reported by BaseConfig. The bind methods store views, attach listeners and return this, so they
 * can be chained. The click and touch listeners use views stored by other bind calls, so the edit
 * text, bottom, emoji, add, send, audio and content views all need to be bound before the user can
 * tap. Each switch between keyboard and panel pins the content height first and releases it 200 ms
 * later.
 */
package com.priravan.sbb.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.priravan.sbb.R;
import com.priravan.sbb.adapter.EmojiAdapter;
import com.priravan.sbb.adapter.EmojiVpAdapter;
import com.priravan.sbb.bean.EmojiBean;
import com.priravan.sbb.bean.EmojiDate;
import com.priravan.sbb.config.BaseConfig;
import com.priravan.sbb.weight.EmojiIndicatorView;
import com.priravan.sbb.weight.RecordButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatUiUtil {

    private static final String TAG = "ChatUiUtil";

    //输入框
    private EditText mEditText;
    //内容区域
    private RelativeLayout mBottomLayout;
    private LinearLayout mEmojiLayout, mAddLayout;
    //控制加号按钮切换文字
    private TextView mSendBtn;
    private View mAddButton;
    //输入法管理器
    private InputMethodManager mInputManager;
    private Activity mActivity;

    /**
     * Cells per emoji page, including the delete cell. bindEmojiData also uses it to cut
     * mListEmoji into pages.
     */
    public static final int EVERY_PAGE_SIZE = 24;
    private List<EmojiBean> mListEmoji = new ArrayList<>();
    private ImageView mIvEmoji;
    private ImageView mAudioIv;
    private Button mAudioButton;
    private RelativeLayout mContentLayout;
    private SharedPreferences mSp;

    private static final String SHARE_PREFERENCE_NAME = "com.chat.ui";
    private static final String SHARE_PREFERENCE_TAG = "soft_input_height";
    /**
     * Shared by every instance. with() and its layout listener write it, and showBottomLayout
     * reads it as the panel height in pixels. 750 is used whenever BaseConfig reports 0.
     */
    private static int bottomHeight;

    public ChatUiUtil() {
    }

    /**
     * Each call adds a new global layout listener to the activity's decor view. On every layout
     * pass that listener stores the keyboard height again through BaseConfig and refreshes
     * bottomHeight, so the panel opens at the latest measured height.
     */
    public static ChatUiUtil with(final Activity activity) {
        ChatUiUtil chatUiUtil = new ChatUiUtil();
        chatUiUtil.mActivity = activity;
        chatUiUtil.mInputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 获取软键盘实际高度
        bottomHeight = BaseConfig.getSoftInputHeight() == 0 ? 750 : BaseConfig.getSoftInputHeight();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BaseConfig.setSoftInputHeight(activity);
                bottomHeight = BaseConfig.getSoftInputHeight() == 0 ? 750 : BaseConfig.getSoftInputHeight();
            }
        };
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return chatUiUtil;
    }

    /**
     * Builds the emoji pager from EmojiDate.emojiList. Each page is 24 cells in an 8-column grid:
     * the first 23 hold emoji or empty placeholders and the last holds a delete key. Entries are
     * appended to mListEmoji, and the pages read that list through subList views.
     */
    public ChatUiUtil bindEmojiData() {
        //构造数据
        Set<Map.Entry<String, Integer>> entries = EmojiDate.emojiList.entrySet();
        for (Map.Entry<String, Integer> entry : entries) {
            EmojiBean bean = new EmojiBean();
            bean.setName(entry.getKey());
            bean.setResource(entry.getValue());
            mListEmoji.add(bean);
        }

        final ViewPager emojiFace = mActivity.findViewById(R.id.chat_emoji_face);
        final EmojiIndicatorView emojiIndicator = mActivity.findViewById(R.id.chat_emoji_ind);
        //设置Adapter
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        EmojiBean emojiDelete = new EmojiBean();
        emojiDelete.setName("delete");
        emojiDelete.setResource(R.mipmap.chat_emoji_delete);

        // Example with 50 emoji: pagerCount = ceil(50/23) = 3, and emptySize = (23 - 50%23) % 23
        // = 19. Padding gives 69 = 3*23 cells, and adding three delete cells gives 72 = 3*24.
        int pagerCount = (int) Math.ceil(mListEmoji.size() / (EVERY_PAGE_SIZE - 1.0));

        // 添加空的表情对象用于占位
        EmojiBean emojiEmpty = new EmojiBean();
        emojiEmpty.setName("");
        emojiEmpty.setResource(0);

        int loadSize = EVERY_PAGE_SIZE - 1;
        // The outer % stops a full last page from getting 23 extra placeholders. With 46 emoji, 46
        // % 23 = 0 and (23 - 0) % 23 = 0, so nothing is added.
        int emptySize = (loadSize - (mListEmoji.size() % loadSize)) % loadSize;

        for (int i = 0; i < emptySize; i++) {
            mListEmoji.add(emojiEmpty);
        }

        // Inserting at i*24-1 in ascending order works because each earlier insertion shifts the
        // later items by one. With 69 padded cells, the first delete goes to 23, which pushes the
        // old items 23..45 to 24..46, so the second delete lands at 47. The last one is appended
        // at index 71 = 3*24-1. An empty emoji map gives pagerCount 0, so no delete cells and no
        // pages are made.
        for (int i = 1; i < pagerCount + 1; i++) {
            //判断是不是最后一个
            if (i == pagerCount) {
                mListEmoji.add(mListEmoji.size(), emojiDelete);
            } else {
                mListEmoji.add((i * EVERY_PAGE_SIZE) - 1, emojiDelete);
            }
        }

        // After padding and the delete cells, the list size is exactly pagerCount * 24. So
        // gridCount equals pagerCount, and the last page also has 24 cells.
        int gridCount = (int) Math.ceil((mListEmoji.size() * 1.0) / EVERY_PAGE_SIZE);
        List<View> pages = new ArrayList<>();
        EmojiAdapter emojiAdapter;
        for (int i = 0; i < gridCount; i++) {
            RecyclerView gridView = (RecyclerView) inflater.inflate(R.layout.chat_emoji_page,
                    emojiFace, false);
            // Eight columns turn each 24-cell page into 3 full rows.
            gridView.setLayoutManager(new GridLayoutManager(mActivity, 8));

            if (i == gridCount - 1) {
                List<EmojiBean> list = mListEmoji.subList(i * EVERY_PAGE_SIZE, mListEmoji.size());
                emojiAdapter = new EmojiAdapter(list, i, EVERY_PAGE_SIZE);
            } else {
                List<EmojiBean> subList = mListEmoji.subList(i * EVERY_PAGE_SIZE, (i + 1) * EVERY_PAGE_SIZE);
                emojiAdapter = new EmojiAdapter(subList, i, EVERY_PAGE_SIZE);
            }

            emojiAdapter.setOnItemClickListener((adapter, view, position) -> {
                //初始化表情处理类
                DisposeEmojiData emojiData = new DisposeEmojiData(mActivity);
                // adapter.getData() is this page's subList, so position counts from the start of
                // the page.
                EmojiBean bean = (EmojiBean) adapter.getData().get(position);
                if (bean.getName() == "delete") {
                    //删除
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    // 过滤占位表情
                    if (bean.getName() == "") {
                        return;
                    }

                    //获取当前光标的位置
                    int index = mEditText.getSelectionStart();
                    //在光标位置插入表情
                    Editable editable = mEditText.getEditableText();
                    // With no cursor (-1), or a cursor at the end, the emoji is appended;
                    // otherwise it is inserted at the cursor. Example: for the text "ab" with the
                    // cursor at 1, the emoji goes between a and b; with the cursor at 2 it is
                    // appended.
                    if (index < 0 || index >= editable.length()) {
                        editable.append(emojiData.disposeText(bean.getName(),
                                emojiData.getTextSize(R.layout.chat_item_text_send, R.id.chat_item_content_text)));
                    } else {
                        editable.insert(index, emojiData.disposeText(bean.getName(),
                                emojiData.getTextSize(R.layout.chat_item_text_send, R.id.chat_item_content_text)));
                    }
                }
            });
            gridView.setAdapter(emojiAdapter);
            pages.add(gridView);
        }

        EmojiVpAdapter vpAdapter = new EmojiVpAdapter(pages);
        emojiFace.setAdapter(vpAdapter);
        // The indicator gets one mark per page and then follows every page change.
        emojiIndicator.setIndicatorCount(emojiFace.getAdapter().getCount());
        emojiIndicator.setCurrentIndicator(emojiFace.getCurrentItem());
        emojiFace.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                emojiIndicator.setCurrentIndicator(position);
            }
        });
        return this;
    }

    public ChatUiUtil bindContentLayout(RelativeLayout contentLayout) {
        this.mContentLayout = contentLayout;
        return this;
    }

    /**
     * 绑定已有的EditText
     *
     * @param editText
     * @return
     */
    public ChatUiUtil bindEditText(final EditText editText) {
        this.mEditText = editText;
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //隐藏表情布局
                if (event.getAction() == MotionEvent.ACTION_UP &&
                        mBottomLayout.isShown()) {
                    //隐藏之前先保持内容的高度
                    lockContentHeight();
                    hideBottomLayout();
                    hideMoreLayout();
                    hideEmotionLayout();
                    showSoftInput();
                    unlockContentHeightDelayed();
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //控制发送按钮的显示
                if (mEditText.getText().toString().trim().length() > 0) {
                    mSendBtn.setVisibility(View.VISIBLE);
                    mAddButton.setVisibility(View.GONE);
                } else {
                    mSendBtn.setVisibility(View.GONE);
                    mAddButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return this;
    }

    /**
     * 绑定底部整体布局的 PanelLayout
     *
     * @param bottomLayout
     * @return
     */
    public ChatUiUtil bindBottomLayout(RelativeLayout bottomLayout) {
        this.mBottomLayout = bottomLayout;
        return this;
    }

    public ChatUiUtil bindEmojiLayout(LinearLayout layout) {
        this.mEmojiLayout = layout;
        return this;
    }

    /**
     * A status of 1 shows the reward image and text and hides the end-order pair. Any other value
     * does the opposite.
     */
    public ChatUiUtil bindAddLayout(LinearLayout layout, int status) {
        this.mAddLayout = layout;

        TextView rewardText = layout.findViewById(R.id.chat_reward_text);
        TextView endOrderText = layout.findViewById(R.id.chat_end_order_text);
        ImageView rewardImg = layout.findViewById(R.id.chat_reward_img);
        ImageView endOrderImg = layout.findViewById(R.id.chat_end_order_img);
        if (status == 1) {
            rewardImg.setVisibility(View.VISIBLE);
            rewardText.setVisibility(View.VISIBLE);
            endOrderImg.setVisibility(View.GONE);
            endOrderText.setVisibility(View.GONE);
        } else {
            rewardText.setVisibility(View.GONE);
            rewardImg.setVisibility(View.GONE);
            endOrderImg.setVisibility(View.VISIBLE);
            endOrderText.setVisibility(View.VISIBLE);
        }
        return this;
    }


    public ChatUiUtil bindSendButton(final TextView sendBtn) {
        this.mSendBtn = sendBtn;
        return this;
    }

    public ChatUiUtil bindAudioBtn(RecordButton audioBtn) {
        this.mAudioButton = audioBtn;
        return this;
    }

    /**
     * Toggles between voice and text input; from voice mode it restores the text field and the
     * keyboard. To enter voice mode on Android 6.0 and later, both the record-audio and
     * write-storage permissions are needed. If either one is missing, both are requested with
     * request code 2 and nothing else changes, so the user has to tap again after granting.
     */
    public ChatUiUtil bindAudioIv(ImageView audioIv) {
        this.mAudioIv = audioIv;
        audioIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAudioButton.isShown()) {
                    hideAudioButton();
                    mEditText.requestFocus();
                    showSoftInput();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        for (String permission : permissions) {
                            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(mActivity, permissions, 2);
                                return;
                            }
                        }
                    }
                    mEditText.clearFocus();
                    showAudioButton();
                    hideSoftInput();
                    hideBottomLayout();
                    hideEmotionLayout();
                    hideMoreLayout();
                }
            }
        });
        return this;
    }

    /**
     * 绑定“表情”的View
     *
     * @return
     */
    public ChatUiUtil bindToEmojiButton(ImageView emoji) {
        this.mIvEmoji = emoji;
        emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAudioButton();
                if (!mBottomLayout.isShown()) {
                    //如果没显示，则显示EmotionLayout
                    if (BaseConfig.isShowSoftInput(mActivity)) {
                        //软键盘显示时先隐藏软键盘，再显示底部布局
                        lockContentHeight();//锁定内容高度，防止跳闪。
                        hideSoftInput();//隐藏软件盘
                        showBottomLayout();//弹出表情内容布局
                        showEmotionLayout();//显示表情布局
                        unlockContentHeightDelayed();//软件盘隐藏后，解锁内容高度，防止跳闪。
                    } else {
                        showBottomLayout();
                        hideMoreLayout();
                        showEmotionLayout();
                    }
                } else {
                    //如果显示相关内容
                    if (mEmojiLayout.isShown()) {
                        lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                        hideBottomLayout();//隐藏布局
                        hideEmotionLayout();//隐藏整体表情布局
                        showSoftInput();//弹出键盘
                        unlockContentHeightDelayed();//解锁内容高度，防止跳闪。
                    } else {
                        showEmotionLayout();
                        hideMoreLayout();
                    }
                }
            }
        });
        return this;
    }

    /**
     * 映射添加按钮的view
     *
     * @param addButton
     * @return
     */
    public ChatUiUtil bindToAddButton(View addButton) {
        this.mAddButton = addButton;
        //点击隐藏或者显示详细信息按钮
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAudioButton();
                if (!mBottomLayout.isShown()) {
                    if (BaseConfig.isShowSoftInput(mActivity)) {
                        //软键盘显示时先隐藏软键盘，再显示底部布局
                        lockContentHeight();//锁定内容高度，防止跳闪。
                        hideSoftInput();//隐藏软件盘
                        showBottomLayout();//弹出底部布局
                        showMoreLayout();
                        unlockContentHeightDelayed();//软件盘隐藏后，解锁内容高度，防止跳闪。
                    } else {
                        showBottomLayout();
                        showMoreLayout();
                        hideEmotionLayout();
                    }
                } else {
                    if (mAddLayout.isShown()) {
                        hideBottomLayout();
                        hideMoreLayout();
                    } else {
                        hideEmotionLayout();
                        showMoreLayout();
                    }
                }
            }
        });
        return this;
    }

    /**
     * 隐藏声音按钮
     */
    private void hideAudioButton() {
        mAudioButton.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
        mAudioIv.setImageResource(R.drawable.icon_im_ht);
    }

    /**
     * 显示声音按钮
     */
    private void showAudioButton() {
        mAudioButton.setVisibility(View.VISIBLE);
        mEditText.setVisibility(View.GONE);
        mAudioIv.setImageResource(R.drawable.icon_im_keyboard);
        if (mBottomLayout.isShown()) {
            hideBottomLayout(false);
        } else {
            hideSoftInput();
        }
    }

    /**
     * 隐藏加号布局
     */
    private void hideMoreLayout() {
        mAddLayout.setVisibility(View.GONE);
    }

    /**
     * 显示加号布局
     */
    private void showMoreLayout() {
        mAddLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏底部布局，并显示EditText输入框
     *
     * @param showSoftInput
     */
    public void hideBottomLayout(boolean showSoftInput) {
        if (mBottomLayout.isShown()) {
            mBottomLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    /**
     * 显示底部布局
     */
    public void showBottomLayout() {
        // Sizes the panel to the last known keyboard height before showing it, so swapping the
        // keyboard for the panel keeps the space above them the same.
        mBottomLayout.getLayoutParams().height = bottomHeight;
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏底部布局
     */
    public void hideBottomLayout() {
        mBottomLayout.setVisibility(View.GONE);
    }

    /**
     * 显示表情布局
     */
    private void showEmotionLayout() {
        mEmojiLayout.setVisibility(View.VISIBLE);
        mIvEmoji.setImageResource(R.drawable.icon_im_keyboard);
    }

    /**
     * 隐藏表情布局
     */
    private void hideEmotionLayout() {
        mEmojiLayout.setVisibility(View.GONE);
        mIvEmoji.setImageResource(R.drawable.icon_im_face);
    }

    /**
     * 隐藏软件盘
     */
    public void hideSoftInput() {
        // Hides the keyboard through the edit text's window token. Flags of 0 add no
        // HIDE_IMPLICIT_ONLY restriction.
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 显示软件盘
     */
    public void showSoftInput() {
        // Focus is requested first, and showSoftInput is posted so that it runs after the focus
        // change has been processed, because the input manager works on the focused view.
        mEditText.requestFocus();
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
        params.height = mContentLayout.getHeight();
        params.weight = 0.0F;
    }

    /**
     * 释放被锁定的内容高度
     */
    public void unlockContentHeightDelayed() {
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) mContentLayout.getLayoutParams()).weight = 1.0F;
            }
        }, 200L);
    }
}
