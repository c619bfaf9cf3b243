package com.caltetor.stock.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.UserBeanNew;
import com.caltetor.stock.constant.Constants;
import com.stock.util.DensityUtil;

public class MyMemberActivity extends BaseActivity {

    private TextView nameText;
    private TextView timeText;
    private RelativeLayout centerLayout;
    private ImageView levelIcon;
    private TextView leftText;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_my_member);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1WithRightText(-1,R.mipmap.img_arrow_left_grey,-1,"我的会员",Color.BLACK,DensityUtil.dp2px(this,10),-1,"",Color.LTGRAY);
        nameText = (TextView) findViewById(R.id.tv_name);
        levelIcon = (ImageView) findViewById(R.id.iv_level);
        timeText = (TextView) findViewById(R.id.tv_time);
        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
        leftText = (TextView) findViewById(R.id.tv_left);
        leftText.setText(Constants.HOTLINE);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (App.USER != null) {
            nameText.setText(App.USER.getTitle());
            showLevelIcon(App.USER);
        } else {
            nameText.setText("未登录");
            timeText.setText("暂无产品");
        }
    }

    /**
     * Different icon shown depending on the user type/level
     */
    private void showLevelIcon(UserBeanNew user) {
        levelIcon.setVisibility(View.VISIBLE);
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.img_place_holder);
        switch (user.getType()) {
            case 1:     //普通用户
                Glide.with(this).load(R.mipmap.img_putong).apply(requestOptions).into(levelIcon);
                break;
            case 2:     //白银会员
                Glide.with(this).load(R.mipmap.img_baiyin).apply(requestOptions).into(levelIcon);
                break;
            case 3:     //黄金会员
                Glide.with(this).load(R.mipmap.img_huangjin).apply(requestOptions).into(levelIcon);
                break;
            case 4:     //钻石会员
                Glide.with(this).load(R.mipmap.img_zhuanshi).apply(requestOptions).into(levelIcon);
                break;
            case 5:    //皇冠会员
                Glide.with(this).load(R.mipmap.img_huangguan).apply(requestOptions).into(levelIcon);
                break;
            case 6: //助手
                Glide.with(this).load(R.mipmap.img_assitant).apply(requestOptions).into(levelIcon);
                break;
            case 7:
                Glide.with(this).load(R.mipmap.img_anchor).apply(requestOptions).into(levelIcon);
                break;
            default:
                Glide.with(this).load(R.mipmap.img_putong).apply(requestOptions).into(levelIcon);
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
            case R.id.rl_center:
                startActivityWithData(Constants.HOTLINE);
                break;
        }
    }
}
