/*
 * Shows the member area: a header with membership status and shortcut buttons, above a list of
 * products loaded from the server. initViews builds the header first and hands it, together with
 * the shared productList, to VipProductAdapter. initData chooses what the header shows from
 * App.USER and then calls loadProducts. On success the JSON reply is parsed into productList and
 * the adapter is refreshed. A LoginEvent reruns initData, and tapping a product row calls
 * onSelected, which opens that product's introduction.
 */
package com.caltetor.stock.ui.fragment;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.bean.VipProductBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.event.LoginEvent;
import com.caltetor.stock.ui.adapter.VipProductAdapter;
import com.caltetor.stock.ui.adapter.listener.PositionCallback;
import com.caltetor.stock.ui.activity.ExclusiveReportActivity;
import com.caltetor.stock.ui.activity.H5Activity;
import com.caltetor.stock.ui.activity.MyclassesActivity;
import com.caltetor.stock.ui.activity.ProductIntroduceActivity;
import com.caltetor.stock.ui.activity.SelectedClassActivity;
import com.caltetor.stock.ui.loader.AvatarTransform;
import com.stock.util.UserUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员
 */
public class VipFragment extends BaseFragment implements View.OnClickListener, PositionCallback {

    /**
     * Inflated once in initHeader and passed to VipProductAdapter, which shows it in the list; its
     * child views are cached in the fields below.
     */
    private View headerView;
    private VipProductAdapter adapter;
    private ConstraintLayout vipLayout;
    private TextView noVipText;
    private ConstraintLayout vipDetailLayout;
    private TextView vipTitleText;
    private TextView vipDetailText;
    private ImageView avatarImage;
    private TextView crownTitleText;
    private TextView crownDueTimeText;
    /**
     * One list instance shared by reference with the adapter; onRequestSuccess clears and refills
     * it in place so the adapter keeps seeing current data, and onSelected indexes into it.
     */
    private List<VipProductBean> productList = new ArrayList<VipProductBean>();

    @Override
    protected void initVariables() {
        // Layout resource id handed to BaseFragment for this fragment's root view.
        layoutId = R.layout.fragment_vip;
    }

    @Override
    protected void initViews() {
        // Must run before the adapter is built, because the adapter constructor receives
        // headerView; swapping the order would pass null.
        initHeader();

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        // Passing this as the PositionCallback routes row taps to onSelected.
        adapter = new VipProductAdapter(getActivity(), headerView, productList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        // Paired with the unregister in onDestroyView, so events stop once the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode is needed because initData changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Re-reads App.USER and reloads products, so the header and list reflect the newly
        // logged-in user.
        initData();
    }

    private void initHeader() {
        // Inflated with no parent, so the layout has no list layout params; full-width,
        // wrap-content params are set explicitly below.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_frag_vip, null);
        RecyclerView.LayoutParams params =
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);

        vipLayout = (ConstraintLayout) headerView.findViewById(R.id.cl_vip);
        noVipText = (TextView) headerView.findViewById(R.id.tv_novip);
        vipDetailLayout = (ConstraintLayout) headerView.findViewById(R.id.ll_vip_detail);
        vipTitleText = (TextView) headerView.findViewById(R.id.tv_vip_title);
        vipDetailText = (TextView) headerView.findViewById(R.id.tv_vip_detail);
        avatarImage = (ImageView) headerView.findViewById(R.id.iv_avatar);
        crownTitleText = (TextView) headerView.findViewById(R.id.tv_crown_title);
        crownDueTimeText = (TextView) headerView.findViewById(R.id.tv_crown_due_time);
        // All six header controls share onClick, which tells them apart by view id.
        headerView.findViewById(R.id.tv_add_wetchat).setOnClickListener(this);
        headerView.findViewById(R.id.tv_vip1).setOnClickListener(this);
        headerView.findViewById(R.id.tv_vip2).setOnClickListener(this);
        headerView.findViewById(R.id.tv_vip3).setOnClickListener(this);
        headerView.findViewById(R.id.tv_vip4).setOnClickListener(this);
        headerView.findViewById(R.id.iv_service).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Stays null when nobody is logged in; loadProducts is still called with it.
        String userId = null;
        if (App.USER != null) {
            userId = UserUtils.getUserId();
        }
        // The member card shows only when a user exists and getPs() is non-empty; otherwise the
        // text tells "not logged in" apart from "logged in but no service".
        if (App.USER != null && App.USER.getPs().size() > 0) {
            noVipText.setVisibility(View.GONE);
            vipLayout.setVisibility(View.VISIBLE);
            if (App.USER != null && !TextUtils.isEmpty(App.USER.getFace())) {
                // The fallback avatar serves as both loading placeholder and error image;
                // AvatarTransform is applied to the loaded picture.
                RequestOptions requestOptions =
                        new RequestOptions()
                                .placeholder(R.mipmap.img_avatar)
                                .error(R.mipmap.img_avatar)
                                .dontAnimate().transform(new AvatarTransform(getActivity()));
                Glide.with(getActivity())
                        .load(App.USER.getFace())
                        .apply(requestOptions)
                        .into(avatarImage);
            } else {
                // Explicit reset so an earlier user's avatar does not stay in the ImageView when
                // the face URL is empty.
                avatarImage.setImageResource(R.mipmap.img_avatar);
            }
        } else {
            noVipText.setVisibility(View.VISIBLE);
            if (App.USER == null) {
                noVipText.setText("暂未登录");
            } else {
                noVipText.setText("暂无服务，请联系您的私人投顾");
            }
            vipLayout.setVisibility(View.GONE);
        }
        // Products are requested in every branch, whatever the membership state.
        loadProducts(userId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_wetchat:
                // Opens another app's launcher activity by explicit package and class name, in a
                // new task.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(comp);
                startActivity(intent);
                break;
            case R.id.iv_service:
                // Asks for confirmation first; ACTION_DIAL only opens the dialer with the hotline
                // filled in and does not place the call.
                AlertDialog dialog =
                        new AlertDialog.Builder(getActivity())
                                .setMessage("确定拨打" + Constants.HOTLINE + "吗？")
                                .setPositiveButton("确定拨打", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + Constants.HOTLINE));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
                // getButton works only after show(), which is why the button colors are set here
                // and not on the builder.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(getActivity().getColor(R.color.colorAccent));//设置按钮字体颜色
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(getActivity().getColor(R.color.colorAccent));//设置按钮字体颜色
                break;
            case R.id.tv_vip1:
                // Each of the four tiles checks the login the same way: with no user it shows a
                // toast and returns without navigating.
                if (App.USER == null) {
                    Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(getActivity(), MyclassesActivity.class));
                break;
            case R.id.tv_vip2:
                if (App.USER == null) {
                    Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(getActivity(), ExclusiveReportActivity.class));
                break;
            case R.id.tv_vip3:
                if (App.USER == null) {
                    Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(getActivity(), SelectedClassActivity.class));
                break;
            case R.id.tv_vip4:
                if (App.USER == null) {
                    Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // H5Activity gets the page address and its screen title as extras.
                startActivity(
                        new Intent(getActivity(), H5Activity.class)
                                .putExtra("ad_url", "https://app.vipservice.example/api/Indicators/new_index")
                                .putExtra("title", "指标"));
                break;
        }
    }

    /**
     * No work here; products are loaded from initData, which also runs again after a LoginEvent.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> params) {
        // Returns null, so this fragment supplies no fragment through this factory method.
        return null;
    }

    @Override
    protected void onRequestSuccess(String tag, String data) {
        switch (tag) {
            // Must match the tag string passed to handleResponse in loadProducts.
            case "getProductList":
                productList.clear();
                // TypeToken keeps the generic List type, which erasure would otherwise lose, so
                // Gson builds VipProductBean items; the old contents are cleared first so rows are
                // not duplicated.
                productList.addAll(new Gson().fromJson(data, new TypeToken<List<VipProductBean>>() {
                }.getType()));

                adapter.notifyDataSetChanged();
                break;
        }
    }

    public void loadProducts(String userProductId) {
        // Prevents stacking a second loading dialog, for example when a LoginEvent reloads while a
        // request is still running.
        if (!LoadingDialog.isShowing()) {
            LoadingDialog.show(getActivity());
        }
        ApiRequests.getProduct(getActivity(), userProductId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                log(" userProductId= "+response.body());
                // Hands the reply to BaseFragment with the tag that onRequestSuccess switches on.
                handleResponse("getProductList", response, "");
            }


            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On failure the loading dialog is dismissed and the list is redrawn with whatever
                // productList still holds; previous products are kept.
                dismissLoadingAndToast("");
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSelected(int position) {
        // position indexes productList directly, so position 0 opens the first product's link and
        // title.
        Intent intent = new Intent(getActivity(), ProductIntroduceActivity.class);
        intent.putExtra("stock_introduce", productList.get(position).getLink());
        intent.putExtra("stock_name", productList.get(position).getTitle());
        startActivity(intent);
        // Slide transition, new screen entering from the right; it has to follow startActivity to
        // apply to that launch.
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
