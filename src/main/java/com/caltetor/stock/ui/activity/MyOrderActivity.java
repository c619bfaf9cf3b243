package com.caltetor.stock.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.ui.fragment.MyOrderFragment;
import com.caltetor.stock.ui.fragment.OrderListFragment;
import com.caltetor.stock.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {
    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_my_order);
    }

    private TextView investTab;
    private TextView otherTab;
    private NoScrollViewPager viewPager;
    private List<Fragment> fragments;
    private int currentTab;

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftLayout = (RelativeLayout) findViewById(R.id.rl_left_1);
        leftLayout.setOnClickListener(this);
        investTab = (TextView) findViewById(R.id.tv_title_invest);
        investTab.setOnClickListener(this);
        otherTab = (TextView) findViewById(R.id.tv_title_other);
        otherTab.setOnClickListener(this);

        highlightTab(investTab, otherTab);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpage);
        viewPager.setNoScroll(true);
        initFragmentList();
        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {

    }

    public void initFragmentList() {
        fragments = new ArrayList<>();
        fragments.clear();
        fragments.add(new MyOrderFragment());
        fragments.add(new OrderListFragment());
    }

    public void highlightTab(TextView tabHighlight, TextView tabNormal){
        tabHighlight.setTextSize(18);
        tabHighlight.getPaint().setFakeBoldText(true);
        tabNormal.setTextSize(16);
        tabNormal.getPaint().setFakeBoldText(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_left_1:
                finish();
                break;
            case R.id.tv_title_invest:
                if(currentTab == 0)   return;
                highlightTab(investTab,otherTab);
                currentTab = 0;
                if(viewPager != null && fragments != null && fragments.size() > 0){
                    viewPager.setCurrentItem(0,true);
                }
                break;
            case R.id.tv_title_other:
                if(currentTab == 1)   return;
                highlightTab(otherTab,investTab);
                currentTab = 1;
                viewPager.setCurrentItem(1,true);
                break;
        }
    }

    // 支付结果交给订单列表（支付由列表的适配器以本页面发起）
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragments.get(1).onActivityResult(requestCode, resultCode, data);
    }

    class OrderPagerAdapter extends FragmentPagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if(fragments == null || fragments.size() <= 0){
                initFragmentList();
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

}
