/*
 * Hosts a fixed set of six news pages in a ViewPager driven by a SlidingTabLayout: five subject
 * pages created with ids 1 to 5, then a word broadcast page under the 7X24 title. The fragments
 * list and the titles array are index-aligned, because the adapter takes its page count from one
 * and its labels from the other. Each page change restyles every tab title in updateUI, reports an
 * analytics event and broadcasts Constants.ACTION_INDEX_PAGE_CHANGE. Tab taps also run updateUI
 * directly. Permission results are forwarded to every child page.
 */
package com.caltetor.stock.ui.fragment;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.TypeAdapter;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.SimpleTextBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.WordBroadcastFragment;
import com.stock.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 资讯界面的tab布局
 */
public class InformationTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener, com.flyco.tablayout.listener.OnTabSelectListener {
    private RecyclerView recyclerView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The order must match the fragments added in setListeners, because getPageTitle and
     * setViewPager read labels by position.
     */
    private String[] titles = {"精选资讯" ,"投资技巧", "盘前策略", "午间解盘", "收市点评", "7X24"};
    private TabPagerAdapter pagerAdapter;
    private TypeAdapter categoryAdapter;
    private List<SimpleTextBean> categories = new ArrayList<>();





    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_information_2;
    }

    @Override
    protected void initViews() {

        viewPager = (ViewPager) rootView.findViewById(R.id.vp);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tb_category);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将权限结果分发给所有子fragment
        for (int i = 0; i < fragments.size(); i++) {
            // Every page receives every result whatever its request code, so each child must
            // ignore codes it did not request.
            fragments.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void setListeners() {
        // Pages are added in the same order as titles, which puts WordBroadcastFragment sixth,
        // under 7X24.
        fragments.add(SubjectFragmentFactory.newInstance("1"));
        fragments.add(SubjectFragmentFactory.newInstance("2"));
        fragments.add(SubjectFragmentFactory.newInstance("3"));
        fragments.add(SubjectFragmentFactory.newInstance("4"));
        fragments.add(SubjectFragmentFactory.newInstance("5"));

        fragments.add(WordBroadcastFragment.newInstance());
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Keeps up to three neighbors on each side alive, so switching between nearby tabs does
        // not recreate their pages.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // The adapter must already be set on the pager here; the titles array supplies the tab
        // labels.
        tabLayout.setViewPager(viewPager, titles);
    }

    @Override
    protected void loadData() {
        viewPager.addOnPageChangeListener(this);
        tabLayout.setOnTabSelectListener(this);
    }


    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onTabSelect(int position) {
        updateUI(position);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs whenever the pager's page changes, whether by swipe or by a tab tap. updateUI may
        // then run twice, which gives the same result because it restyles all tabs from scratch.
        reportEvent(position);
        updateUI(position);
        sendBroadcastAction(Constants.ACTION_INDEX_PAGE_CHANGE);
    }

    /**
     * 选中某个item更新UI
     *
     * @param position
     */
    private void updateUI(int position) {
        // Every tab is reset to 90 dp wide. The selected tab is 16 sp bold, the others 14 sp
        // normal.
        for (int i = 0; i<tabLayout.getTabCount();i++){
            // Rebuilds each title from scratch: the selected index gets 16 sp bold and every other
            // tab 14 sp normal, so the previous selection is undone without being tracked.
            tabLayout.getTitleView(i).setText(tabLayout.getTitleView(i).getText().toString().trim());
            tabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, i == position ? 16 : 14);
            tabLayout.getTitleView(i).setTypeface(null,i == position ? Typeface.BOLD : Typeface.NORMAL);
            ViewGroup.LayoutParams layoutParams = tabLayout.getTitleView(i).getLayoutParams();
            // The same layout params object is changed in place and set again, so the view is laid
            // out again at the new width.
            layoutParams.width = DensityUtil.dpToPx(getActivity(),90.0F);
            tabLayout.getTitleView(i).setLayoutParams(layoutParams);
        }
    }

    /**
     * 上传事件友盟统计
     *
     * @param position
     */
    private void reportEvent(int position) {
        String eventId = null;
        // Positions 0 to 4 map to an event id. Position 5, the 7X24 page, and any other value
        // report nothing.
        switch (position) {
            case 0:
                eventId = "event_selected_info";
                break;
            case 1:
                eventId = "event_investment";
                break;
            case 2:
                eventId = "event_market_before";
                break;
            case 3:
                eventId = "event_market";
                break;
            case 4:
                eventId = "event_market_after";
                break;
        }

        if (eventId != null)
            MobclickAgent.onEvent(activity, eventId);
    }

    @Override
    protected void initData() {
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> params) {
        return null;
    }

    /**
     * tabLayout stays null until initViews runs, and the check skips restyling before then. Only
     * the current tab is enlarged here; the others keep whatever style updateUI last gave them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 放大加粗当前选中的标签
        if (tabLayout!=null){
            tabLayout.getTitleView(tabLayout.getCurrentTab()).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tabLayout.getTitleView(tabLayout.getCurrentTab()).setTypeface(null, Typeface.BOLD);

            ViewGroup.LayoutParams layoutParams = tabLayout.getTitleView(tabLayout.getCurrentTab()).getLayoutParams();
            layoutParams.width = DensityUtil.dpToPx(getActivity(),90.0F);
            tabLayout.getTitleView(tabLayout.getCurrentTab()).setLayoutParams(layoutParams);
        }
    }

    public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from fragments while labels come from titles, so both must keep the
            // same length of six.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }


    }
}
