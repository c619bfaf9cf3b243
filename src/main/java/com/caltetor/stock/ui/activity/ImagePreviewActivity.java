/*
 * Previews one or more images in a swipeable pager. initVariables collects the image sources from
 * the launching Intent into urls before the layout is set, and initView hands that same list to
 * ImagePreviewAdapter, which builds one zoomable page per entry. Tapping the pager toggles
 * full-screen mode and hides or shows the toolbar container. Back opens BroadcastActivity before
 * this screen closes.
 */
package com.caltetor.stock.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.kejin.ximageview.XImageView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.constant.Constants;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.MultiPointViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览页面
 */
public class ImagePreviewActivity extends BaseActivity {
    /**
     * Count taken from the "size" extra, -1 when it is absent.
     */
    private int imageCount;
    private ImagePreviewAdapter adapter;
    private List<String> urls = new ArrayList<>();
    private MultiPointViewPager viewPager;
    private LinearLayout container;
    /**
     * Tracks whether the toolbar container is shown; each pager tap flips it.
     */
    private boolean controlsVisible = true;

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            imageCount = intent.getIntExtra("size", -1);
            // With a positive size, extras url0 to url(size-1) are read in order, so size 3 reads
            // url0, url1 and url2. Otherwise a single "url" extra is added, even when it is null.
            if (imageCount > 0) {
                for (int i = 0; i < imageCount; i++) {
                    String url = intent.getStringExtra("url" + i);
                    urls.add(url);
                }
            } else {
                String url = intent.getStringExtra("url");
                urls.add(url);
            }
        }
        setContentView(R.layout.activity_image_preview);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey,
                -1, "图片预览", Color.BLACK, DensityUtil.dp2px(this, 10), -1, Color.LTGRAY);

        container = (LinearLayout) findViewById(R.id.ll_container);
        viewPager = (MultiPointViewPager) findViewById(R.id.vp_image_preview);

        // The adapter keeps a reference to this same list rather than a copy.
        adapter = new ImagePreviewAdapter(this, urls);
        viewPager.setAdapter(adapter);
    }


    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        viewPager.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
            case R.id.vp_image_preview:
                // Hiding sets the full-screen flag and collapses the container; showing reverses
                // both, and the state flips afterwards.
                if (controlsVisible) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    container.setVisibility(View.GONE);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    container.setVisibility(View.VISIBLE);
                }
                controlsVisible = !controlsVisible;
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Opens BroadcastActivity after the default back handling, then finishes this screen.
        super.onBackPressed();
        startActivityWithAnim(BroadcastActivity.class);
        finish();
    }

    public class ImagePreviewAdapter extends PagerAdapter {

        private Context context;
        private List<String> urls;
        private LayoutInflater inflater;

        public ImagePreviewAdapter(Context context, List<String> urls) {

            this.context = context;
            this.urls = urls;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = inflater.inflate(R.layout.adapter_image, null);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_image_adapter);
            progressBar.setVisibility(View.VISIBLE);
            XImageView imageView = (XImageView) view.findViewById(R.id.xiv_image_adapter);

            String url = urls.get(position);
            // Remote URLs are loaded from the local cache by file name: a URL ending in
            // /pics/b.jpg loads Constants.CACHE_DIR + "b.jpg". Other values, including local
            // paths, go to setImage unchanged.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                //取最后一个斜杠后的文件名，拼接本地路径加载
                String[] urlParts = url.split("/");
                String imgName = urlParts[urlParts.length - 1];
                imageView.setImage(Constants.CACHE_DIR + imgName);
            } else {
                imageView.setImage(url);
            }

            imageView.setActionListener(new XImageView.OnActionListener() {
                @Override
                public void onSingleTapped(XImageView imageView, MotionEvent event, boolean isFling) {

                }

                // The spinner is hidden whether or not the image loaded.
                @Override
                public void onSetImageFinished(XImageView imageView, boolean isSuccess, Rect region) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLongPressed(XImageView imageView, MotionEvent event) {

                }

                @Override
                public boolean onDoubleTapped(XImageView imageView, MotionEvent event) {
                    return false;
                }
            });

            // The inflated page itself is returned as the page key; isViewFromObject compares it
            // by identity, and destroyItem removes it.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }
}
