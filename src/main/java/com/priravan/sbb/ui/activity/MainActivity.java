/*
 * Hosts a five-tab bottom bar that swaps fragments inside fragment_container. Each tab's fragment
 * is created only when the tab is first selected and is afterwards just hidden and shown. onCreate
 * first adopts any fragments the fragment manager restored. init then wires the radio group,
 * setTabBarStyle sizes the icons, and getMemberLink hands a member page link to BaseConfig. Every
 * tab change is one transaction: hideAllFragment hides each fragment created so far, then the
 * switch adds or shows the chosen one.
 */
package com.priravan.sbb.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.mobstat.StatService;
import com.priravan.sbb.R;
import com.priravan.sbb.config.BaseConfig;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.MemberLinkModel;
import com.priravan.sbb.ui.fragment.AskFragment;
import com.priravan.sbb.ui.fragment.ComputerFragment;
import com.priravan.sbb.ui.fragment.ConsultantFragment;
import com.priravan.sbb.ui.fragment.HomeFragment;
import com.priravan.sbb.ui.fragment.MemberFragment;

import org.json.JSONException;

public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "MainActivity";

    // 底部导航
    private RadioGroup mRadioGroup;
    private RadioButton homeRb, computerRb, consultantRb,memberRb, askRb;

    //五个fragment界面
    private HomeFragment homeFragment;
    /**
     * Each fragment field stays null until its tab is first selected or the fragment manager
     * restores it. Both hideAllFragment and onCheckedChanged treat null as "not yet added".
     */
    private ComputerFragment computerFragment;
    private ConsultantFragment consultantFragment;
    private AskFragment askFragment;
    private MemberFragment memberFragment;

    // 保存上一个选中按钮
    private RadioButton lastCheckedRb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //初始化百度统计
        StatService.start(this);
        // After a rotation or process restore the fragment manager has already put back the tabs
        // that were open; the fields take them over so that no tab is added a second time.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if(fragment instanceof HomeFragment) homeFragment = (HomeFragment) fragment;
            if(fragment instanceof ComputerFragment) computerFragment = (ComputerFragment) fragment;
            if(fragment instanceof ConsultantFragment) consultantFragment = (ConsultantFragment) fragment;
            if(fragment instanceof MemberFragment) memberFragment = (MemberFragment) fragment;
            if(fragment instanceof AskFragment) askFragment = (AskFragment) fragment;
        }
        // init must follow the restore loop. Checking the home button inside init calls
        // onCheckedChanged, which uses these fields to choose between add and show.
        init();
        setTabBarStyle();
        getMemberLink();
    }

    /**
     * 恢复Activity时调用
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 初始化
     */
    private void init() {
        mRadioGroup = findViewById(R.id.radio_group);
        // The listener is registered before homeRb is checked below, so that first check already
        // runs onCheckedChanged and displays the home tab.
        mRadioGroup.setOnCheckedChangeListener(this);

        homeRb = findViewById(R.id.rd_home);
        computerRb = findViewById(R.id.rd_computer);
        consultantRb = findViewById(R.id.rd_consultant);
        memberRb = findViewById(R.id.rd_member);
        askRb = findViewById(R.id.rd_ask);

        // 默认选中第一个
        homeRb.setChecked(true);
        lastCheckedRb = homeRb;
    }

    /**
     * 响应底部导航切换事件
     * @param group 底部导航的RadioGroup
     * @param checkedId 选择的radioButton 的id
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // hideAllFragment runs before the switch so that the chosen tab ends up the only visible
        // one. For example, moving from home to ask for the first time hides home and adds
        // AskFragment in the same commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragment(transaction);
        switch (checkedId) {
            case R.id.rd_home:
                // lastCheckedRb records the button of the tab now shown. Each case sets it before
                // handling its fragment.
                lastCheckedRb = homeRb;
                // A null field means the tab has never been opened, nor restored by onCreate. The
                // null check adds each fragment to the container at most once; later selections
                // only show it.
                if(homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fragment_container, homeFragment);
                }else {
                    transaction.show(homeFragment);
                }
                break;
            case R.id.rd_computer:
                lastCheckedRb = computerRb;
                if(computerFragment == null) {
                    computerFragment = new ComputerFragment();
                    transaction.add(R.id.fragment_container, computerFragment);
                }else {
                    transaction.show(computerFragment);
                }
                break;
            case R.id.rd_consultant:
                lastCheckedRb = consultantRb;
                if(consultantFragment == null) {
                    consultantFragment = new ConsultantFragment();
                    transaction.add(R.id.fragment_container, consultantFragment);
                }else {
                    transaction.show(consultantFragment);
                }
                break;
            case R.id.rd_member:
                lastCheckedRb = memberRb;
                if(memberFragment == null) {
                    memberFragment = new MemberFragment();
                    transaction.add(R.id.fragment_container, memberFragment);
                }else {
                    transaction.show(memberFragment);
                }
                break;
            case R.id.rd_ask:
                lastCheckedRb = askRb;
                if(askFragment == null) {
                    askFragment = new AskFragment();
                    transaction.add(R.id.fragment_container, askFragment);
                }else {
                    transaction.show(askFragment);
                }
                break;
            // An unknown id leaves every tab hidden and shows none.
            default:
                break;
        }
        // commit schedules the transaction on the main thread rather than applying it at once.
        transaction.commit();
    }

    /**
     * 隐藏所有fragment
     */
    public void hideAllFragment(FragmentTransaction transaction) {
        // Null fields are skipped because those tabs were never added, so there is nothing to
        // hide.
        if(homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if(computerFragment != null) {
            transaction.hide(computerFragment);
        }
        if(consultantFragment != null) {
            transaction.hide(consultantFragment);
        }
        if(memberFragment != null) {
            transaction.hide(memberFragment);
        }
        if(askFragment != null) {
            transaction.hide(askFragment);
        }
    }

    /**
     * 设置底部导航栏样式
     */
    private void setTabBarStyle() {
        //样式
        Drawable drawable = getResources().getDrawable(R.drawable.icon_tabbar_plus);
        drawable.setBounds(0, 0, 130, 130);
        //首页
        Drawable drawableHome = getResources().getDrawable(R.drawable.main_selector_home);
        // setCompoundDrawables draws using the bounds already set on the drawable, so each icon
        // gets its 70 by 70 pixel bounds before it is placed above its button's label.
        drawableHome.setBounds(0, 0, 70, 70);
        homeRb.setCompoundDrawables(null,drawableHome, null, null);
        //电脑
        Drawable drawableComputer = getResources().getDrawable(R.drawable.main_selector_computer);
        drawableComputer.setBounds(0, 0, 70, 70);
        computerRb.setCompoundDrawables(null,drawableComputer,null,null);
        //咨询
        Drawable drawableConsultant = getResources().getDrawable(R.drawable.main_selector_consultant);
        drawableConsultant.setBounds(0, 0, 70, 70);
        consultantRb.setCompoundDrawables(null,drawableConsultant,null,null);
        //会员
        Drawable drawableMember = getResources().getDrawable(R.drawable.main_selector_member);
        drawableMember.setBounds(0, 0, 70, 70);
        memberRb.setCompoundDrawables(null,drawableMember,null,null);

        //联系我们
        Drawable drawableAsk = getResources().getDrawable(R.drawable.main_selector_ask);
        drawableAsk.setBounds(0, 0, 70, 70);
        askRb.setCompoundDrawables(null, drawableAsk, null, null);
    }

    // 获取配置表中配置的会员页面链接
    public void getMemberLink() {

        // A new model is made on each call, and getMemberLink runs once per onCreate, so the fetch
        // repeats after each recreation.
        MemberLinkModel memberLinkModel = new MemberLinkModel();
        memberLinkModel.getMemberLinkInfo(new OnNewResponseListener() {
            @Override
            public void OnSuccessCallback(Object response) throws JSONException {
                Log.d(TAG, "OnSuccessCallback: 会员页面配置：" + response);
                // The raw listener type makes response an Object, which is passed unchanged to
                // BaseConfig.setMemberLink with this activity as context.
                BaseConfig.setMemberLink(MainActivity.this, response);
            }

            @Override
            public void OnFailedCallback(String response) {
                // A failure is only logged, and BaseConfig is not called.
                Log.d(TAG, "OnFailedCallback: 获得会员页面配置失败：" + response);

            }
        });

    }
}
