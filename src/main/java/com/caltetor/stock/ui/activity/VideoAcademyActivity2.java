/*
 * Hosts two fragment pages in a ViewPager bound to a tab strip and opens on the page index passed
 * in the starting intent. initView builds the fragment list, binds it with its two labels and then
 * applies EXTRA_POSITION, while the back arrow closes the screen with an animation.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.ui.fragment.VideoAcademyFragment;
import com.caltetor.stock.ui.fragment.VideoCourseFragment;
import com.stock.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频学院2
 */
@Deprecated
public class VideoAcademyActivity2 extends BaseActivity {

    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Intent key for the page to open on: 0 is the first tab and 1 the second, and a missing extra
     * gives 0.
     */
    public static final String EXTRA_POSITION = "key_position";
    private int position = 0;


    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_video_academy_2);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupTitleBar4(-1, R.mipmap.img_arrow_left_grey, -1, 0);
        viewPager = (ViewPager) findViewById(R.id.vp);
        fragments.add(new VideoAcademyFragment());
        fragments.add(new VideoCourseFragment());

        // The labels pair with the fragments by index: 0 is VideoAcademyFragment and 1 is
        // VideoCourseFragment, so reordering one array without the other mislabels the tabs.
        tabLayout.setViewPager(viewPager, new String[]{"学股堂", "精品课程"}, this, fragments);

        StatusBarUtil.setColor(this, Color.WHITE);

        //跳转标记参数
        Intent intent = getIntent();
        if (null != intent) {
            position = intent.getIntExtra(EXTRA_POSITION, 0);
            // The page is selected after the pager has been bound, so the index refers to an
            // existing page, and ViewPager clamps an out-of-range value such as 5 to the last
            // page.
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        titles.add("学股堂");
        titles.add("精品课程");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        ivLeft4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_4:
                finishWithAnim();
                break;
            default:
                break;
        }
    }
}
