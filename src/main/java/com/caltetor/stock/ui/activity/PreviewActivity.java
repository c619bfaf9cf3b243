/*
 * Full-screen swipeable gallery for the image URLs passed in the "images" extra. initView builds
 * the ViewPager with an inner adapter that reads the activity's imageUrls array. initEvent fills
 * that array and refreshes the adapter, and page changes keep the "current/total" title in sync.
 * Tapping any image toggles window full screen and hides or shows the toolbar container, and the
 * fullscreen field records which of the two the next tap does.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.stock.util.DensityUtil;

/**
 * 图片预览
 */

public class PreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private LinearLayout containerLayout;
    private ViewPager viewPager;
    private PreviewActivity.ImagePagerAdapter adapter;

    private boolean fullscreen = true; //默认true,隐藏toolbar
    /**
     * Null until initEvent copies the extra; while it is null the adapter reports zero pages.
     */
    private String[] imageUrls; //大图

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_preview);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "", Color.BLACK, DensityUtil.dp2px(this, 10.0F), -1, Color.LTGRAY);

        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        viewPager = (ViewPager) findViewById(R.id.vp);
        adapter = new PreviewActivity.ImagePagerAdapter();
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Relies on initView having already created the adapter, because notifyDataSetChanged runs
        // even when no images were passed.
        Intent intent = getIntent();
        if (intent != null) {
            String[] images = intent.getStringArrayExtra("images");
            if (images != null) {
                imageUrls = new String[images.length];
                for (int i = 0; i < images.length; i++) {
                    imageUrls[i] = images[i];
                }
                // Starts at "1/N" because the pager opens on the first page, so three images give
                // "1/3".
                tvTitle.setText("1/" + imageUrls.length);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);

        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_left_1 || viewId == R.id.rl_left_1) {
            finish();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //忽略分发触摸事件时的异常
        try {
            // Any RuntimeException thrown while dispatching is printed and swallowed, and the
            // event is then reported as consumed by returning true.
            return super.dispatchTouchEvent(ev);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 内容区域
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a new PhotoView. The same object is returned as the page key, which
            // is why isViewFromObject can compare by identity.
            final PhotoView photoView = new PhotoView(PreviewActivity.this);
            photoView.enable();
            String imageUrl = imageUrls[position];
            if (!TextUtils.isEmpty(imageUrl)) {
                // Glide hands the loaded drawable to a SimpleTarget that sets it on the captured
                // photoView. An empty or null URL shows the placeholder resource instead.
                Glide.with(PreviewActivity.this).load(imageUrl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        photoView.setImageDrawable(resource);
                    }
                });
            } else {
                Glide.with(PreviewActivity.this).load(R.mipmap.img_place_holder).into(photoView);
            }

            // Every page shares the same tap behaviour, so tapping any image flips full screen for
            // the whole activity.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFullscreen();
                }
            });
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only PhotoView objects, which are what instantiateItem creates, are removed from the
            // container.
            if (object instanceof PhotoView) {
                container.removeView((PhotoView) object);
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * 全屏
     */
    private void toggleFullscreen() {
        // When fullscreen is true, a tap hides the status bar and the toolbar container; the flag
        // is then flipped so the next tap restores both.
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            containerLayout.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            containerLayout.setVisibility(View.VISIBLE);
        }
        fullscreen = !fullscreen;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so the third page of five gives "3/5".
        tvTitle.setText((position + 1) + "/" + imageUrls.length);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
