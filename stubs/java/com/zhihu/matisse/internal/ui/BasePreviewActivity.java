/* Stand-in for Matisse's BasePreviewActivity (com.zhihu.matisse.internal.ui, not served in a version
 * that fits this support-library code): the picker's full-screen preview, one image to a page, of
 * the Uris it is given. */
package com.zhihu.matisse.internal.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

public class BasePreviewActivity extends AppCompatActivity {

    public static final String EXTRA_PREVIEW_URIS = "extra_preview_uris";

    private List<Uri> uris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        ArrayList<Uri> given = getIntent().getParcelableArrayListExtra(EXTRA_PREVIEW_URIS);
        uris = given == null ? new ArrayList<Uri>() : given;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return uris.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages here only show the image; Matisse's preview also has a check mark that
                // chooses or unchooses the shown image, which this stub has no way to do.
                ImageView image = new ImageView(BasePreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (spec.imageEngine != null) {
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    // GIFs go through loadImage here as well, where Matisse's preview loads a GIF
                    // with loadGifImage.
                    spec.imageEngine.loadImage(BasePreviewActivity.this, width, height, image, uris.get(position));
                }
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle((position + 1) + "/" + uris.size());
            }
        });
        setTitle(uris.isEmpty() ? "预览" : "1/" + uris.size());
        setContentView(pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
