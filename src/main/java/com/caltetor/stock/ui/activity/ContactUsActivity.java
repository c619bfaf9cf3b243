/*
 * Contact page with four share targets, the hotline number and a map button. Share taps hand a web
 * share to ShareUtils with this activity as the UMShareListener, so the outcome returns to
 * onStart, onResult, onError or onCancel. A completed share calls rewardPoints with the "share"
 * key. The map button opens a popup that lists whichever of two map apps are installed.
 * popupWindow is kept as a field so onDestroy can dismiss it if it is still visible.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.MapBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.share.ShareUtils;
import com.caltetor.stock.ui.adapter.MapChooserAdapter;
import com.stock.util.AppLauncher;
import com.stock.util.DensityUtil;
import com.stock.util.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ContactUsActivity extends BaseActivity implements UMShareListener {

    private LinearLayout wechatLayout;

    private LinearLayout circleLayout;

    private LinearLayout weiboLayout;

    private LinearLayout qqLayout;

    private TextView contactText;

    private ImageView mapImage;

    /**
     * Null until the map chooser is first shown. Each later call replaces it with a new popup.
     */
    private PopupWindow popupWindow = null;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_contact_us);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "联系我们", 0xFF000000,
                DensityUtil.dp2px(this, 10), -1, 0xffcccccc);

        wechatLayout = findViewById(R.id.ll_wechat_contact_us);
        weiboLayout = findViewById(R.id.ll_weibo_contact_us);
        circleLayout = findViewById(R.id.ll_circle_of_friend_contact_us);
        qqLayout = findViewById(R.id.ll_qq_contact_us);
        contactText = findViewById(R.id.tv_contact_contact_us);
        mapImage = findViewById(R.id.iv_map_contact_us);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The hotline shown here is the same number that callPhone dials when the text is tapped.
        contactText.setText(Constants.HOTLINE);
    }

    @Override
    protected void initLogic() {
        toolbarLeftIcon.setOnClickListener(this);
        toolbarLeftView.setOnClickListener(this);
        contactText.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        mapImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each share button maps to one SHARE_MEDIA platform and passes this activity as the
        // listener for the outcome.
        switch (v.getId()) {
            case R.id.rl_left_1:
            case R.id.iv_left_1:
                finish();
                break;
            case R.id.ll_wechat_contact_us:
                ShareUtils.shareDefaultWeb(this, SHARE_MEDIA.WEIXIN, ContactUsActivity.this);
                break;
            case R.id.ll_circle_of_friend_contact_us:
                ShareUtils.shareDefaultWeb(this, SHARE_MEDIA.WEIXIN_CIRCLE, ContactUsActivity.this);
                break;
            case R.id.ll_weibo_contact_us:
                ShareUtils.shareDefaultWeb(this, SHARE_MEDIA.SINA, ContactUsActivity.this);
                break;
            case R.id.ll_qq_contact_us:
                ShareUtils.shareDefaultWeb(this, SHARE_MEDIA.QQ, ContactUsActivity.this);
                break;
            case R.id.iv_map_contact_us:
                showMapChooser();
                break;
            case R.id.tv_contact_contact_us:
                callPhone(Constants.HOTLINE);
                break;
            default:
                break;
        }
    }

    /**
     * 展示地图Pop
     */
    public void showMapChooser() {
        // Probes two map package names and adds an entry for each one found, always in the same
        // order.
        List<MapBean> mapBeanList = new ArrayList<>();
        boolean amapInstalled = AppLauncher.isAppDataExists("com.autonavi.minimap");
        boolean baiduInstalled = AppLauncher.isAppDataExists("com.baidu.BaiduMap");
        if (amapInstalled) {
            mapBeanList.add(new MapBean("高德地图", true));
        }
        if (baiduInstalled) {
            mapBeanList.add(new MapBean("百度地图", false));
        }
        // With neither app present the method returns before building any popup, so the tap does
        // nothing.
        if (!baiduInstalled && !amapInstalled) {
            return;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_map_choose, null);
        // The width is fixed at 250 dp converted to pixels, and the height wraps the list.
        popupWindow = new PopupWindow(contentView,
                DensityUtil.dp2px(this, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable, focusable and a non-null background together let a tap outside the
        // popup, or the back key, close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.update();
        // The popup is shown centred over the whole window, using the decor view as its anchor.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // 为PopView控件添加事件
        ListView appListView = contentView.findViewById(R.id.lv_choose_map_app);
        appListView.setAdapter(new MapChooserAdapter(this, mapBeanList, popupWindow));
    }

    @Override
    protected void onDestroy() {
        // A popup still showing when the activity ends is dismissed first, so its window is not
        // left attached to a destroyed activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 拨打电话
     */
    @Override
    public void callPhone(String num) {
        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Logger.error(tag, "UMShareListener onStart");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Logger.error(tag, "UMShareListener onResult");
        // Points are requested only for a completed share. Cancel and error grant none.
        rewardPoints(ContactUsActivity.this, "share");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Logger.error(tag, "UMShareListener onError");
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Logger.error(tag, "UMShareListener onCancel");
    }
}
