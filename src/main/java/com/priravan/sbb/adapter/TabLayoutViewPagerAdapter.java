/*
 * Pages through a fixed list of ready-made views in a ViewPager, with titles from a parallel list
 * for a TabLayout. instantiateItem adds the view at a position to the container and returns that
 * same view as the page key. isViewFromObject matches the key by identity, and destroyItem removes
 * the view again.
 */
package com.priravan.sbb.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 将视图列表和TabLayout结合起来的ViewPager适配器
 */
public class TabLayoutViewPagerAdapter extends PagerAdapter {
    private List<View> mViewList; //Viewpager中的view列表
    /**
     * getPageTitle indexes this list by page position, so it needs at least as many entries as the
     * view list.
     */
    private List<String> mTitleList; //Viewpager要显示的标题列表
    private static final String TAG = "TabLayoutViewPagerAdapt";

    public TabLayoutViewPagerAdapter(List<View> mViewList, List<String> mTitleList) {
        this.mViewList = mViewList;
        this.mTitleList = mTitleList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    //是否为同一个视图
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Works because instantiateItem returns the view itself as the page key.
        return arg0 == arg1;
    }

    //生成一个要显示的Viewpager的view,直接拿View的索引获取就行
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 点击事件
        mViewList.get(position).setOnClickListener(new TabLayoutViewPagerAdapter.onClickView());
        // A view can have only one parent. Adding it again relies on destroyItem having removed it
        // first.
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    //显示对应位置的title
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }

    //销毁
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    /**
     * Only logs the clicked view's id; it starts nothing.
     */
    public class onClickView implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick: " + v.getId());

        }
    }

}
