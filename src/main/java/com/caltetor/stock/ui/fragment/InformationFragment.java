/*
 * Shows news categories as a row of text tabs above a ViewPager, with one child fragment per
 * category loaded from the server. requestCategories fills the shared categories and fragments
 * lists from the response, highlights the first entry and builds a fresh pager adapter over them,
 * so tab i and page i always refer to the same category. A category can be selected in three ways:
 * a tab tap (onItemClick), a page swipe (onPageSelected), or a local broadcast whose action is a
 * category title (CategoryReceiver). Each of these recolors the tabs and stores the chosen id in
 * App.CID. The views found in initViews must exist before setListeners and loadData attach the
 * receiver and listeners to them.
 */
package com.caltetor.stock.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.CategoryBean;
import com.caltetor.stock.bean.SimpleTextBean;
import com.caltetor.stock.ui.adapter.SimpleTextAdapter;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.stock.util.NetworkUtil;
import com.stock.util.ScreenUtils;
import com.stock.util.StatusBarUtil;
import com.caltetor.stock.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class InformationFragment extends BaseFragment implements ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener {

    private Button retryButton;//无网络状态下的刷新按钮
    /**
     * Its starting visibility is decided by updateLayoutVisibility in setListeners, and onClick
     * hides it once a retry finds a network.
     */
    private RelativeLayout networkErrorLayout;
    private HorizontalListView categoryList;//顶部类别标签
    private ViewPager pager;//viewpager，下面用来显示fragment
    /**
     * This list and categories below are index-aligned. requestCategories clears both and then
     * adds one fragment per category in the same order, and the pager adapter reads this list
     * directly.
     */
    private List<Fragment> fragments = new ArrayList<>();//fragment数据集合
    private List<SimpleTextBean> categories = new ArrayList<>();//类别标签
    private SimpleTextAdapter categoryAdapter;//类别标签适配器
    private InformationPagerAdapter pagerAdapter;//viewPager的适配器
    /**
     * Delays the tab scroll and the status bar update by 100 ms. onDestroy clears its queue and
     * sets it to null.
     */
    private Handler handler = new Handler();
    private HorizontalScrollView categoryScrollView;

    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_information;
    }

    @Override
    protected void initViews() {
        //设置标题栏
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xffa42215);
        // A filled drawable with 9 dp corners, converted to pixels for this screen's density,
        // which is handed to setupPublicBar below.
        drawable.setCornerRadius(DensityUtil.dpToPx(activity,9.0F));
        setupPublicBar(-1, -1, -1, "资讯", 0xFF000000, -1, "0", drawable, 0xFFCCCCCC);
        networkErrorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bad_network);
        retryButton = (Button) rootView.findViewById(R.id.btn_bad_network);
        //类别标签栏
        categoryScrollView = (HorizontalScrollView) rootView.findViewById(R.id.hsv_finformation);
        categoryList = (HorizontalListView) rootView.findViewById(R.id.hlv_finformation);
        pager = (ViewPager) rootView.findViewById(R.id.frags_container_finformation);
        // Keeps up to three pages on each side of the current one alive, so moving between nearby
        // categories does not rebuild their fragments.
        pager.setOffscreenPageLimit(3);
        //列表
        categoryAdapter = new SimpleTextAdapter(activity, categories, R.layout.adapter_simple_text);
        // The adapter holds the same categories list instance, so later changes to that list only
        // need notifyDataSetChanged to show.
        categoryList.setAdapter(categoryAdapter);
    }

    private CategoryReceiver categoryReceiver;

    @Override
    protected void setListeners() {
        //注册广播
        categoryReceiver = new CategoryReceiver();
        // Each action string is a category title. CategoryReceiver matches it against the tab
        // texts, so a title the server did not return selects nothing.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("市场精选");
        intentFilter.addAction("每日资讯");
        intentFilter.addAction("投资技巧");
        intentFilter.addAction("视频学院");
        intentFilter.addAction("名师观点");
        intentFilter.addAction("盘前策略");
        intentFilter.addAction("午间解盘");
        intentFilter.addAction("收市点评");
        AppUtils.registerLocalReceiver(activity, categoryReceiver, intentFilter);
        //网络状态检测
        updateLayoutVisibility(activity, networkErrorLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is nulled after its queue is cleared, so setStatusBarColorDelayed posts
        // nothing once the fragment is destroyed.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        activity.unregisterReceiver(categoryReceiver);
    }

    /**
     * 动态更新类别标签广播接收器
     */
    public class CategoryReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered action is passed on unchanged as the title to match, so each branch
            // does the same work with its own string.
            String action = intent.getAction();
            if (action.equals("市场精选")){
                selectCategoryByTitle(categories, "市场精选");
            }else if (action.equals("每日资讯")){
                selectCategoryByTitle(categories, "每日资讯");
            }else if (action.equals("投资技巧")){
                selectCategoryByTitle(categories, "投资技巧");
            }else if (action.equals("视频学院")){
                selectCategoryByTitle(categories, "视频学院");
            }else if (action.equals("名师观点")){
                selectCategoryByTitle(categories, "名师观点");
            }else if (action.equals("盘前策略")){
                selectCategoryByTitle(categories, "盘前策略");
            }else if (action.equals("午间解盘")){
                selectCategoryByTitle(categories, "午间解盘");
            }else if (action.equals("收市点评")){
                selectCategoryByTitle(categories, "收市点评");
            }
        }
    }

    @Override
    protected void initData() {
        //联网获取资讯类别数据
        reloadCategories();
    }

    /**
     * 重新加载类别
     */
    public void reloadCategories(){
        // The single reload path: initData calls it, and the retry button reaches it through
        // initData.
        requestCategories();
    }

    /**
     * 请求所有类别数据
     */
    public void requestCategories(){
        //先清空列表、请求需要用的标签和fragment
        categories.clear();
        fragments.clear();
        // Both lists were emptied just above, so a reload replaces the old tabs and pages instead
        // of appending to them.
        ApiRequests.getCategories(activity, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                log("getInformationCategory s == "+ s);
                CategoryBean categoryBean = new Gson().fromJson(s, CategoryBean.class);
                // Only code 200 builds the UI. Any other code leaves both lists empty and shows a
                // toast.
                int code = categoryBean.getCode();
                if (code == 200){
                    List<CategoryBean.Data> datas = categoryBean.getData();
                    for (int i = 0; i < datas.size(); i++) {
                        // Each server entry becomes a black tab whose id is the entry's id
                        // converted to a string and whose text is its title.
                        SimpleTextBean category = new SimpleTextBean(datas.get(i).getId() + "",datas.get(i).getTitle(),0xFF000000);
                        categories.add(category);
                    }
                    //默认选中第一项
                    if (!categories.isEmpty()) {
                        // The first tab gets the highlight color and its id goes into App.CID,
                        // matching page 0, which the new adapter shows first.
                        SimpleTextBean category = categories.get(0);
                        category.setTextColor(0xffad0210);
                        App.CID = category.getId();
                    }
                    // Redraws the tab texts, then sets the column count to the number of tabs so
                    // they sit in one row.
                    categoryAdapter.notifyDataSetChanged();
                    //设置listview列数为列表长度
                    categoryList.setColumnCount(categories.size());

                    //创建所有需要添加的fragment
                    for (int i = 0; i < categories.size(); i++) {
                        // Page i is built from category i's id, which keeps pages aligned with
                        // tabs.
                        fragments.add(CategoryFragmentFactory.newInstance(categories.get(i).getId()));
                    }
                    //显示fragment
                    pagerAdapter = new InformationPagerAdapter(getChildFragmentManager());
                    pager.setAdapter(pagerAdapter);
                    pagerAdapter.notifyDataSetChanged();//注意记得刷新适配器
                }else
                    Toast.makeText(activity, "获取资讯类别失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void loadData() {
        //设置列表监听器
        categoryList.setOnItemClickListener(this);
        //viewpager监听器
        pager.setOnPageChangeListener(this);
        //网络错误，点击刷新
        retryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is handled. With a network, the error layout is hidden and
        // categories are requested again; without one, a toast asks the user to check the
        // settings.
        switch (v.getId()){
            case R.id.btn_bad_network:
                if (NetworkUtil.isNetworkAvailable(activity)){
                    networkErrorLayout.setVisibility(View.GONE);
                    initData();
                }else
                    Toast.makeText(activity, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * The status bar change is posted rather than run now; after onDestroy the null handler check
     * skips it.
     */
    @Override
    public void onResume() {
        super.onResume();
        //延迟设置状态栏颜色
        setStatusBarColorDelayed(false);
    }

    /**
     * 延迟100毫秒设置状态栏颜色
     *
     * @param animate 未使用
     */
    private void setStatusBarColorDelayed(boolean animate) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getActivity() is read when the runnable runs, 100 ms after the post.
                    StatusBarUtil.setStatusBarColor(getActivity(), 0);
                }
            }, 100);
        }
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> params) {
        return null;
    }

    /**
     * The pager is moved first and the tabs are recolored to match. If the page really changes,
     * onPageSelected recolors them again with the same result. The tab scroll runs 100 ms later;
     * position is final so the runnable can read it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        //条目被点击
        pager.setCurrentItem(position);
        selectCategory(categories,position);
        //列表延迟100毫秒滚动到点击位置
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                categoryList.setSelection(position);
                //标签栏自动跳转，方便找到新出现的标签
                if (position > 2){
                    // Scrolls as if each tab were a quarter of the screen wide, keeping the chosen
                    // tab two tabs from the left edge. For example, width 1080 and position 5 give
                    // 1080*3/4 = 810 px, while positions 0 to 2 scroll back to 0.
                    categoryScrollView.smoothScrollTo((ScreenUtils.getScreenWidth(activity)*(position-2)/4), 0);
                }else if (position <= 2){
                    categoryScrollView.smoothScrollTo(0, 0);
                }
            }
        }, 100);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //viewpager页被改变时，更新标签
        selectCategory(categories,position);
        //同时改变列表中的条目高亮
        categoryList.setSelection(position);
        //标签栏自动跳转，方便找到新出现的标签
        if (position > 2){
            // Same offset rule as onItemClick, but applied at once instead of after a delay.
            categoryScrollView.smoothScrollTo((ScreenUtils.getScreenWidth(activity)*(position-2)/4), 0);
        }else if (position <= 2){
            categoryScrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * viewpager中的适配器
     */
    public class InformationPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {


        public InformationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the shared fragments list, so the pager only sees rebuilt pages through the
            // new adapter that requestCategories sets.
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Needs categories to have at least as many entries as fragments, which
            // requestCategories keeps by filling both from the same loop count.
            return categories.get(position).getText();
        }
    }

    /**
     * 类别标签被选择，更新UI状态，传入类别数据和选择索引
     *
     * @param categories 类别标签集合
     * @param index      类别索引位置
     */
    public void selectCategory(List<SimpleTextBean> categories, int index) {
        // Exactly one entry gets the highlight color and its id is stored in App.CID. An index
        // outside the list leaves every tab black and App.CID unchanged.
        for (int i = 0; i < categories.size(); i++) {
            if (i == index) {
                //点击的项
                categories.get(i).setTextColor(0xffad0210);
                App.CID = categories.get(i).getId();
            } else {
                categories.get(i).setTextColor(0xFF000000);
            }
        }
        categoryAdapter.notifyDataSetChanged();//必须刷新适配器
    }

    /**
     * 按标题选择类别标签，更新UI状态并切换到对应页
     *
     * @param categories 类别标签集合
     * @param title      类别标题
     */
    public void selectCategoryByTitle(List<SimpleTextBean> categories, String title) {
        // Matches tabs by text rather than by index, and also moves the pager. If two tabs share a
        // title, both are highlighted and the pager and App.CID end on the last one. With no
        // match, every tab turns black and the page stays where it was.
        for (int i = 0; i < categories.size(); i++) {
                String s = categories.get(i).getText();
                if (s.equals(title)) {
                    categories.get(i).setTextColor(0xffad0210);
                    pager.setCurrentItem(i);
                    App.CID = categories.get(i).getId();
                } else {
                    categories.get(i).setTextColor(0xFF000000);
                }
        }
        categoryAdapter.notifyDataSetChanged();//必须刷新适配器
    }
}
