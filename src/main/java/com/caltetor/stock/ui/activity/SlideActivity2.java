/*
 * Shows a swipeable guide of three full-screen images and, on the last page only, a row with a
 * login entry and a try-it entry. The pager adapter builds one ImageView per page from
 * SLIDE_IMAGES, and onPageSelected shows or hides the entry row by comparing the selected page
 * with the last index. Both entries start their next screen with the same slide-in animation and
 * then finish this activity, so back does not return to the guide. The login entry passes
 * Constants.LOGIN_FOR_SLIDE as login_type to LoginActivity.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.constant.Constants;

/**
 * 首次启动的引导页：滑到最后一页后登录或直接体验
 */
public class SlideActivity2 extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * The page count and the last-page test both come from this array's length, so adding an image
     * here adds a page and moves the entry row to the new last page.
     */
    private static final int[] SLIDE_IMAGES = {R.mipmap.img_slide_1, R.mipmap.img_slide_2, R.mipmap.img_slide_3};

    private ViewPager viewPager;
    private LinearLayout entryLayout;
    private TextView loginText;
    private TextView experienceText;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_slide);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewPager = (ViewPager) findViewById(R.id.vp_slide);
        entryLayout = (LinearLayout) findViewById(R.id.ll_slide);
        loginText = (TextView) findViewById(R.id.tv_login_slide);
        experienceText = (TextView) findViewById(R.id.tv_experience_slide);
        viewPager.setAdapter(new SlidePagerAdapter());
        // The entry buttons show only on the last page.
        entryLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        viewPager.addOnPageChangeListener(this);
        loginText.setOnClickListener(this);
        experienceText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_slide:
                // 登录/注册，登录成功后进入首页
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra("login_type", Constants.LOGIN_FOR_SLIDE);
                startActivity(loginIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
                break;
            case R.id.tv_experience_slide:
                // 体验
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three images the row shows only at position 2, since 3 - 1 = 2; going back to page
        // 0 or 1 hides it again.
        entryLayout.setVisibility(position == SLIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class SlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return SLIDE_IMAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a page matches its
            // view by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(SlideActivity2.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The pager asks only for positions 0 to getCount() - 1, which keeps this index inside
            // SLIDE_IMAGES.
            imageView.setImageResource(SLIDE_IMAGES[position]);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view here pairs with addView in instantiateItem, so pages the pager
            // drops leave the container.
            container.removeView((View) object);
        }
    }
}
