/*
 * Feeds a ViewPager with one page per banner: each page is inflated from a layout, its image is
 * loaded by Glide from the banner's cover, and taps go with the page position to an optional
 * listener. The list is held by reference, swapped by setBanners, and counted as empty when null.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.BannerBean;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

	private Context context;
	private List<BannerBean.Banner> banners;

	public BannerPagerAdapter(Context context, List<BannerBean.Banner> banners) {
		this.context = context;
		this.banners = banners;
	}

	/**
	 * Only replaces the reference; the ViewPager sees a new count after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setBanners(List<BannerBean.Banner> banners) {
		this.banners = banners;
	}

	@Override
	public int getCount() {
		return banners == null ? 0 : banners.size();
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// Pages are the inflated views that instantiateItem returns, so an identity check matches
		// a page to its key.
		return view == object;
	}

	@Override
	@NonNull
	public Object instantiateItem(@NonNull ViewGroup container, final int position) {
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_banner, null);
		// The position is fixed when the page is created, and clickListener is read at tap time,
		// so a listener set later still gets taps.
		view.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onBannerClick(v, position);
				}
			}
		});
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().fitCenter()
				.error(R.mipmap.img_place_holder).placeholder(R.mipmap.img_place_holder);
		String cover = banners.get(position).getCover();
		Glide.with(container.getContext()).load(cover).apply(options).into(iv);
		// The page is added here and removed by destroyItem, using the same view object as the
		// key.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}

	/**
	 * Null until setOnBannerClickListener is called; taps are ignored while it is null.
	 */
	private OnBannerClickListener clickListener;

	public void setOnBannerClickListener(OnBannerClickListener listener) {
		this.clickListener = listener;
	}

	public interface OnBannerClickListener {
		void onBannerClick(View view, int position);
	}
}
