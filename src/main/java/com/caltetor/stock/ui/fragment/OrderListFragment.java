/*
 * Shows the user's orders in four tabs (all, paid, unpaid, cancelled), each fetched page by page
 * from the order API and kept in its own list. Tab selection, pull-to-refresh and load-more all
 * end in requestOrders, which passes the tab position as the order type along with that tab's
 * last-id cursor. The async callback appends the page to the matching list and, only while that
 * tab is still selected, copies it into currentOrders, the list the adapter draws. Adapter cancel
 * callbacks and payment results arriving in onActivityResult edit the cached lists in place. One
 * hasMoreContent flag, set from the latest response's total, is shared by all tabs.
 */
package com.caltetor.stock.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.OrderBean;
import com.caltetor.stock.ui.activity.CenterReportActivity;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.caltetor.stock.ui.activity.SupermePlayActivity;
import com.caltetor.stock.ui.adapter.OrderAdapter;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListFragment extends BaseFragment implements TabLayout.OnTabSelectedListener,
		AdapterView.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener {

	/**
	 * Compared against the result code, not the request code, in onActivityResult.
	 */
	public static final int REQUEST_PAY=2222;
	private TabLayout tabLayout;

	private ListView lv_my_order;

	private OrderAdapter orderAdapter;
	private RelativeLayout rl_bad_network;
	private TextView tv_no_data;
	private SmartRefreshLayout srl;

	private final String emptyText="暂无订单...";
	private List<OrderBean.DataBean> cacheAllOrderList=new ArrayList<>();

	/*
	* 全部订单
	* */
	private List<OrderBean.DataBean> allOrders=new ArrayList<>();
	/*
	* 已付款
	* */
	private List<OrderBean.DataBean> paidOrders=new ArrayList<>();
	/*
	* 未付款
	* */
	private List<OrderBean.DataBean> unpaidOrders=new ArrayList<>();
	/*
	* 已取消
	* */
	private List<OrderBean.DataBean> cancelOrders=new ArrayList<>();
	/**
	 * 当前显示的列表数据
	 */
	private List<OrderBean.DataBean> currentOrders = new ArrayList<>();
	/**
	 * Shared with the adapter and used for the delayed "no more orders" toast. It is cleared and
	 * set to null in onDestroyView.
	 */
	private Handler mHandler=new Handler();
	/**
	 * Each tab has a cursor holding the id of the last order in its latest non-empty page. 0
	 * requests from the start and makes the callback clear that tab's list before appending.
	 */
	private int allLastId=0;
	private int cacheLastId=0;
	private int paidLastId=0;
	private int unpaidLastId=0;
	private int cancelLastId=0;
	/**
	 * Shared by all four tabs and overwritten by whichever response arrives last. When false,
	 * onLoadmore only shows a toast.
	 */
	private boolean hasMoreContent=true;





	@SuppressLint("ValidFragment")
	public OrderListFragment( ) {

	}

	@Override
	protected void initVariables() {
			layoutId = R.layout.fragment_my_order;

	}

	@Override
	protected void initViews() {
		srl = (SmartRefreshLayout) rootView.findViewById(R.id.srl);
		srl.setEnableLoadmore(true);
		srl.setEnableRefresh(true);
		srl.setEnableAutoLoadmore(true);
		srl.setEnableOverScrollBounce(true);
		// Header and footer are 30dp, converted to pixels for this screen.
		srl.setHeaderHeightPx(DensityUtil.dp2px(getActivity(), 30.0F));
		srl.setFooterHeightPx(DensityUtil.dp2px(getActivity(),30.0F));

		rl_bad_network=(RelativeLayout) rootView.findViewById(R.id.rl_bad_network);
		tabLayout = (TabLayout) rootView.findViewById(R.id.tl);

		lv_my_order = (ListView) rootView.findViewById(R.id.lv_order);
		// onDestroyView sets mHandler to null, so it is recreated here when the view is built
		// again.
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// The adapter keeps the currentOrders object itself. The display changes only through
		// clear, addAll and notifyDataSetChanged, so this field must never be reassigned.
		orderAdapter = new OrderAdapter(getActivity(), currentOrders, mHandler, 0, new OrderAdapter.OrderCancelListener() {
			@Override
			public void onCancel(int itemId) {
				// On cancel, the matching order in allOrders is marked status 3 in place.
				// currentOrders is not rebuilt here.
				if (allOrders != null && allOrders.size() > 0) {
					for (int i = 0; i < allOrders.size(); i++) {
						if (allOrders.get(i).getId() == itemId) {
							allOrders.get(i).setStatus(3);
							break;
						}
					}
				}

				// Example: itemId 57 at unpaid index 2 is set to status 3, appended to the end of
				// cancelOrders and removed from unpaidOrders. The loop stops at the first match.
				if(unpaidOrders!=null&&unpaidOrders.size()>0){
					for (int i = 0; i < unpaidOrders.size(); i++) {
						OrderBean.DataBean dataBean=unpaidOrders.get(i);
						if (dataBean.getId() == itemId) {
							if(cancelOrders==null){
								cancelOrders=new ArrayList<>();
							}
							dataBean.setStatus(3);
							cancelOrders.add(dataBean);
							unpaidOrders.remove(i);
							break;
						}
					}
				}
			}
		});
		lv_my_order.setAdapter(orderAdapter);

		tv_no_data = (TextView) rootView.findViewById(R.id.tv_no_data);
        tv_no_data.setVisibility(View.GONE);
        tv_no_data.setText(emptyText);
	}


	/**
	 * Posted so it runs after the tab strip exists. It reads each tab view's private "mTextView"
	 * field by reflection, makes the tab exactly as wide as its text, and adds the given margin on
	 * both sides in raw pixels. A reflection exception ends the loop, so the remaining tabs are
	 * left unchanged.
	 */
	public static void setTabMargins(final TabLayout tabLayout, final int leftRightPadding) {
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				try {
					LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
					//设置所有的tab
					for (int i = 0; i < mTabStrip.getChildCount(); i++) {
						final View tabView = mTabStrip.getChildAt(i);
						//获取textView属性
						Field textViewField = tabView.getClass().getDeclaredField("mTextView");
						textViewField.setAccessible(true);
						//转化为textView
						final TextView mTextView = (TextView) textViewField.get(tabView);
						//清除原有的padding
						tabView.setPadding(0, 0, 0, 0);
						int width = 0;
						//再测量一次文字长度或者使用文字长度的方法测量
						if (mTextView.getWidth() == 0) {
							// A 0 spec is UNSPECIFIED, so the measured width is the text's natural
							// width.
							mTextView.measure(0, 0);
							width = mTextView.getMeasuredWidth();
						} else {
							width = mTextView.getWidth();
						}
						//设置边距
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
						params.width = width;
						params.leftMargin = leftRightPadding;
						params.rightMargin = leftRightPadding;
						tabView.setLayoutParams(params);
						tabView.invalidate();
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void setListeners() {

		// Tab positions 0 to 3 double as the order type codes sent by requestOrders.
		tabLayout.addTab(tabLayout.newTab());
		tabLayout.addTab(tabLayout.newTab());
		tabLayout.addTab(tabLayout.newTab());
		tabLayout.addTab(tabLayout.newTab());

		tabLayout.getTabAt(0).setText("全部订单");
		tabLayout.getTabAt(1).setText("已付款");
		tabLayout.getTabAt(2).setText("未付款");
		tabLayout.getTabAt(3).setText("已取消");

		setTabMargins(tabLayout,40);

	}

	@Override
	protected void initData() {
		// First load fetches all orders from the start, since allLastId is still 0.
		requestOrders(0,allLastId);

	}

	@Override
	protected void loadData() {


		lv_my_order.setOnItemClickListener(this);
		srl.setOnRefreshListener(this);
		srl.setOnLoadmoreListener(this);
		tabLayout.addOnTabSelectedListener(this);

	}

	/**
	 *
	 * @param type    订单分类：0-全部，1-已付款，2-未付款，3-已取消
	 * @param lastId  分页用的最后一条订单 id，0 表示从头加载
	 */
	private void requestOrders(int type,int lastId) {
		// With no logged-in user, any running refresh or load animation is stopped and nothing is
		// requested.
		if(App.USER==null){
			if(srl.isLoading()){
				srl.finishLoadmore();
			}
			if(srl.isRefreshing()){
				srl.finishRefresh();
			}
			return;
		}

		Log.i("onRefresh","3333");

		if(!LoadingDialog.isLoadingShowing()){
			LoadingDialog.showLoading(getActivity());
		}
		ApiRequests.getOrderList(getActivity(), App.USER.getPhone(), App.USER.getApp_token(),
				App.USER.getId(), lastId, type, new com.lzy.okgo.callback.StringCallback() {
			@Override
			public void onSuccess(com.lzy.okgo.model.Response<String> response) {
				LoadingDialog.dismissLoading(getActivity());
				if(srl.isLoading()){
					srl.finishLoadmore();
				}
				if(srl.isRefreshing()){
					srl.finishRefresh();
				}
				String stringData = response.body();
				log("getOrderList s = " + stringData);

				// A response containing code 400 is dropped and no list changes.
				if(stringData.contains("\"code\":400")){
					return;
				}

				// token过期
				if (handleLoginExpired(stringData, getActivity())) {
					return;
				}

				OrderBean orderList = new GsonBuilder().serializeNulls().create().fromJson(stringData, OrderBean.class);
				int total=orderList.getTotal();
				List<OrderBean.DataBean> data = orderList.getData();
				// type and lastId are captured from the call. Example: a second unpaid page with
				// lastId 120 skips the clear, appends the page, and moves unpaidLastId to the id
				// of the page's last order.
				switch (type){
					case 1:
						if(lastId==0){
							paidOrders.clear();
						}
						paidOrders.addAll(data);

						// If the user has switched tabs since the request, the page is only cached
						// and the screen is left alone.
						if(tabLayout.getSelectedTabPosition()==type){
							currentOrders.clear();
							currentOrders.addAll(paidOrders);
							orderAdapter.notifyDataSetChanged();
						}
						if(data.size()>0){
							OrderBean.DataBean dataBean=data.get(data.size()-1);
							paidLastId=dataBean.getId();
						}
						break;
					case 2:

						if(lastId==0){
							unpaidOrders.clear();
						}
						unpaidOrders.addAll(data);
						if(tabLayout.getSelectedTabPosition()==type){
							currentOrders.clear();
							currentOrders.addAll(unpaidOrders);
							orderAdapter.notifyDataSetChanged();
						}
						if(data.size()>0){
							OrderBean.DataBean dataBean=data.get(data.size()-1);
							unpaidLastId=dataBean.getId();
						}
						break;
					case 3:
						if(lastId==0){
							cancelOrders.clear();
						}
						cancelOrders.addAll(data);
						if(tabLayout.getSelectedTabPosition()==type){
							currentOrders.clear();
							currentOrders.addAll(cancelOrders);
							orderAdapter.notifyDataSetChanged();
						}
						if(data.size()>0){
							OrderBean.DataBean dataBean=data.get(data.size()-1);
							cancelLastId=dataBean.getId();
						}
						break;
					// Handles type 0 and any other value.
					default:
						if(lastId==0){
							allOrders.clear();
						}
						allOrders.addAll(data);
						if(tabLayout.getSelectedTabPosition()==type){
							currentOrders.clear();
							currentOrders.addAll(allOrders);
							orderAdapter.notifyDataSetChanged();
						}
						if(data.size()>0){
							OrderBean.DataBean dataBean=data.get(data.size()-1);
							allLastId=dataBean.getId();
						}
						break;
				}
				updateEmptyView(currentOrders);





				//10一页  如果返回数据大于0 小于10 说明没有数据了  直接展示已加载完毕
				//如果返回值等于零  显示全部加载完毕
				//如果返回值大于等于十继续
				if(total==0){
					hasMoreContent=false;
				}else if(total>0&&total<10){
					hasMoreContent=false;
				}else if(total>=10){
					hasMoreContent=true;

				}
				srl.setEnableLoadmore(hasMoreContent);

			}


			@Override
			public void onError(com.lzy.okgo.model.Response<String> response) {
				// On failure, the dialog and animations are stopped and the lists are left
				// unchanged.
				super.onError(response);
				LoadingDialog.dismissLoading(getActivity());
				if(srl.isLoading()){
					srl.finishLoadmore();
				}
				if(srl.isRefreshing()){
					srl.finishRefresh();
				}
				Log.e(tag, "e = " + response.code());
			}
		});



	}

	/**
	 * The parameter hides the field of the same name. The empty text appears only when the list
	 * passed in has no items.
	 */
	private void updateEmptyView(List<OrderBean.DataBean> currentOrders) {
		if (currentOrders.size() > 0) {
			tv_no_data.setVisibility(View.GONE);
		} else {
			tv_no_data.setVisibility(View.VISIBLE);


		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}




	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}




	/**
	 * With more content, switchTab requests the next page from the selected tab's cursor. Without
	 * it, loading stops and a toast appears after 2000 ms, unless onDestroyView has already
	 * cleared the handler.
	 */
	@Override
	public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
		int selected = tabLayout.getSelectedTabPosition();
		if(hasMoreContent){
			switchTab(selected);
		}else {
			srl.finishLoadmore();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "没有更多订单了", Toast.LENGTH_SHORT).show();
				}
			},2000);

		}




	}

	/**
	 * The request is asynchronous, so currentOrders is rebuilt at once from the cached pages. The
	 * callback rebuilds it again when the new page arrives. Positions outside 0 to 3 do nothing.
	 */
	private void switchTab(int selected) {
		switch (selected){
			case 0:
				requestOrders(selected,allLastId);
				currentOrders.clear();
				currentOrders.addAll(allOrders);
				orderAdapter.notifyDataSetChanged();

				break;
			case 1:
				requestOrders(selected,paidLastId);
				currentOrders.clear();
				currentOrders.addAll(paidOrders);
				orderAdapter.notifyDataSetChanged();
				break;
			case 2:
				requestOrders(selected,unpaidLastId);
				currentOrders.clear();
				currentOrders.addAll(unpaidOrders);
				orderAdapter.notifyDataSetChanged();
				break;
			case 3:
				requestOrders(selected,cancelLastId);
				currentOrders.clear();
				currentOrders.addAll(cancelOrders);
				orderAdapter.notifyDataSetChanged();
				break;
		}
	}


	@Override
	public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
		//下拉刷新
		Log.i("onRefresh","1111");

		if(tabLayout!=null){
			Log.i("onRefresh","2222s"+tabLayout.getSelectedTabPosition() );
			// The cursor is reset to 0 first, so the reload fetches page one and the callback
			// replaces the list instead of appending to it.
			resetLastId(tabLayout.getSelectedTabPosition());
			switchTabWithReload(tabLayout.getSelectedTabPosition(),1);
		}


	}

	@Override
	public <T> Fragment createFragment(Map<String, T> params) {
		return null;
	}

	/**
	 * Opens a screen based on the order type: 1 opens playback by tid, 2 opens a web page, and 4
	 * opens the report only when status is 1. Any other type does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		OrderBean.DataBean dataBean = currentOrders.get(position);
		int type = dataBean.getType();

		if (type == 1) {
			Intent intent = new Intent(getActivity(), SupermePlayActivity.class);
			intent.putExtra("course_id", currentOrders.get(position).getTid());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else if (type == 2) {
			Intent intent = new Intent(getActivity(), InformationActivity.class);
			// The page URL gets the order id and the user's id, phone and token appended as query
			// parameters.
			intent.putExtra("url", dataBean.getUrl() + "?id=" + dataBean.getId() + "&uid=" + App.USER.getId() + "&phone=" + App.USER.getPhone() + "&appToken=" + App.USER.getApp_token());
			intent.putExtra("source", tag);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else if (type == 4) {
			if(dataBean.getStatus() == 1){//已支付就查看完整版
				Intent intent = new Intent(getActivity(), CenterReportActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		int postion = tab.getPosition();
		// reload 0 fetches only when this tab's list is still empty. Otherwise the cached orders
		// are shown without a request.
		switchTabWithReload(postion,0);
	}

	/**
	 * Positions outside 0 to 3 leave every cursor unchanged.
	 */
	public void resetLastId(int postion) {
		switch (postion){
			case 0:
				allLastId=0;
				break;
			case 1:
				paidLastId=0;
				break;
			case 2:
				unpaidLastId=0;
				break;
			case 3:
				cancelLastId=0;
				break;
		}
	}

	private void switchTabWithReload(int selected,int reload) {

		switch (selected){
			case 0:

				// reload 1, used by pull-to-refresh, always requests. The cursor passed is
				// whatever resetLastId left.
				if(allOrders.size()==0||reload==1) {
					requestOrders(selected,allLastId);
				}

				currentOrders.clear();
				currentOrders.addAll(allOrders);
				orderAdapter.notifyDataSetChanged();

				break;
			case 1:
				if(paidOrders.size()==0||reload==1) {
					requestOrders(selected,paidLastId);
				}
				currentOrders.clear();
				currentOrders.addAll(paidOrders);
				orderAdapter.notifyDataSetChanged();
				break;
			case 2:
				if(unpaidOrders.size()==0||reload==1) {
					requestOrders(selected,unpaidLastId);
				}
				currentOrders.clear();
				currentOrders.addAll(unpaidOrders);
				orderAdapter.notifyDataSetChanged();
				break;
			case 3:
				if(cancelOrders.size()==0||reload==1) {
					requestOrders(selected,cancelLastId);
				}
				currentOrders.clear();
				currentOrders.addAll(cancelOrders);
				orderAdapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A payment result is recognised by the result code. Orders are matched by tid, not id,
		// and -1 is used when the extra is missing.
		if (data!=null&&resultCode == REQUEST_PAY) {
			int tid=data.getIntExtra("id",-1);
			// 更新所有订单列表中的状态
			for (int i = 0; i < allOrders.size(); i++) {
				if (tid == allOrders.get(i).getTid()) {
					allOrders.get(i).setStatus(1);//已支付
					break;
				}
			}
			// 更新未付款列表中对应的订单状态，并将其添加到已付款列表中
			OrderBean.DataBean paid = null;
			for (int i = 0; i < unpaidOrders.size(); i++) {
				if (tid == unpaidOrders.get(i).getTid()) {
					unpaidOrders.get(i).setStatus(1);
					paid = unpaidOrders.get(i);
					unpaidOrders.remove(i);
					break;
				}
			}
			if (paid != null) {
				// The paid order goes to the front of paidOrders, so it appears first without a
				// reload.
				paidOrders.add(0, paid);
			}
			int selected = tabLayout.getSelectedTabPosition();
			currentOrders.clear();
			// currentOrders is rebuilt from whichever tab is selected, with position 0 or any
			// unknown position falling back to allOrders.
			currentOrders.addAll(selected == 1 ? paidOrders : selected == 2 ? unpaidOrders : selected == 3 ? cancelOrders : allOrders);
			orderAdapter.notifyDataSetChanged();
			updateEmptyView(currentOrders);
	}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mHandler != null) {
            // Removes the pending toast runnable. Setting the handler to null lets initViews
            // create a fresh one.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (orderAdapter != null) {
            orderAdapter.release();
        }
	}
}
