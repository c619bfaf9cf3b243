/*
 * Hosts two ClassListFragment pages under a sliding tab bar titled 学习中 and 已完成, with the layout
 * drawn under a transparent status bar. The fragment at index i is built with argument i+1 and
 * paired with titles[i]. Because of that, the fragment list and the title array must keep the same
 * length and order. Tab taps and page swipes both restyle the tab titles, so that only the current
 * one is large and bold.
 */
package com.caltetor.stock.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.c.a.c;
import com.flyco.tablayout.SlidingTabLayout;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.ui.fragment.ClassListFragment;
import com.stock.util.StatusBarUtil;

import java.util.ArrayList;

/**
 * 我的课程
 */
public class MyclassesActivity extends BaseActivity implements ViewPager.OnPageChangeListener, com.flyco.tablayout.listener.OnTabSelectListener {

    private SlidingTabLayout tabLayout5;
    private ViewPager viewPager;
    /**
     * Its length sets how many tab titles both styling loops visit.
     */
    private final String titles[] = {"学习中", "已完成"};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_my_classes);
    }

    @Override
    protected void initStatusBar() {
        // Below Lollipop the status bar is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets the layout extend under the
            // status bar, and the transparent colour set next lets it show through.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //  设置状态栏为透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        c.b(this);
        setupTitleBar4(Color.WHITE, R.mipmap.img_arrow_left_grey, Color.WHITE, Color.parseColor("#DADADA"));
        // The back area is handled under rl_left_4 in onClick.
        findViewById(R.id.rl_left_4).setOnClickListener(this);
        tabLayout5 = findViewById(R.id.stl_main);
        viewPager = findViewById(R.id.vp);

        // Arguments 1 and 2 line up with titles[0] and titles[1].
        fragments.add(ClassListFragment.newInstance(1));
        fragments.add(ClassListFragment.newInstance(2));
        // Links the tab bar to the pager and supplies the titles and fragments in one call.
        tabLayout5.setViewPager(viewPager, titles, this, fragments);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarMode(this, true);
        // Styles the first tab as selected at start, since the pager opens on page 0 and no
        // selection callback has fired yet.
        updateTabStyle(0);
    }

    @Override
    protected void initLogic() {
        // Both the tab bar and the pager report selection, so the titles are restyled however the
        // user changes page.
        tabLayout.setOnTabSelectListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left_4:
                finish();
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        updateTabStyle(position);
    }

    /**
     * Tapping the tab that is already selected leaves the styles as they are.
     */
    @Override
    public void onTabReselect(int position) {

    }

    /**
     * The selected tab is 16 sp and bold and the others are 14 sp.
     * onPageSelected writes the same views with the same sizes, so both callbacks give one look.
     */
    private void updateTabStyle(int position) {
        for (int i = 0; i < titles.length; i++) {
            // getTitleView(i) gives the tab's container view; the text that gets styled is its
            // tv_tab_title child.
            TextView textView = tabLayout.getTitleView(i).findViewById(R.id.tv_tab_title);
            // 设置字体大小（选中时大，未选中时小）
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == position ? 16 : 14);
            // 设置字体加粗（选中时加粗，未选中时正常）
            textView.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /**
     * Styles change only once a page is selected, not while it is being dragged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * position is the pager page index, which matches the tab index because the fragments and
     * titles share one order.
     */
    @Override
    public void onPageSelected(int position) {
        // 遍历所有 Tab 项，设置字体样式
        for (int i = 0; i < titles.length; i++) {
            TextView textView = tabLayout.getTitleView(i).findViewById(R.id.tv_tab_title);
            // 设置字体大小（选中时大，未选中时小）
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == position ? 16 : 14);
            // 设置字体加粗（选中时加粗，未选中时正常）
            textView.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
