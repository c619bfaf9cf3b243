/*
 * Binds one article row per HomeDataBean, showing title, summary, listing time and an unlock
 * status, and wires the status label to either open the article or start the purchase flow. Pinned
 * articles get an icon drawn in place of the title's first character. The click path depends on
 * getBuy(): 1 opens the article URL with the user's id, phone and app token appended as query
 * parameters, and 0 sends a guest to login and a logged-in user to a report preview started for a
 * result. context must be an Activity for these clicks.
 */
package com.caltetor.stock.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.HomeDataBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.caltetor.stock.ui.activity.ReportPreviewActivity;
import com.caltetor.stock.widget.CenteredImageSpan;

import java.util.List;

public class HomeNewsAdapter extends BaseListAdapter {
    //文章解锁状态
    private final static int BUY_STATE_UNLOCKED = 1;

    public HomeNewsAdapter(Context context, List data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(final View view, ViewHolder holder, final int position, ViewGroup parent) {
        TextView tv_title = (TextView) holder.findView(R.id.tv_title);
        TextView tv_content = (TextView) holder.findView(R.id.tv_content);
        TextView tv_time = (TextView) holder.findView(R.id.tv_time);
        TextView tv_status = (TextView) holder.findView(R.id.tv_status);
        ImageView iv_status = (ImageView) holder.findView(R.id.iv_status);
        final HomeDataBean data = (HomeDataBean) this.data.get(position);
        if (data != null) {
            SpannableString spannableString;
            //是否是置顶
            if (data.getIs_top() == 1) {
                //第一个空格替换为置顶图标
                spannableString = new SpannableString("  " + data.getTitle());
                Drawable drawable = context.getResources().getDrawable(R.mipmap.img_new_top);
                // Bounds are set to the intrinsic size; a drawable without bounds draws nothing
                // inside the span.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                CenteredImageSpan span = new CenteredImageSpan(drawable);
                // The span covers only index 0, the first of the two spaces, so the second space
                // stays as a gap before the title.
                spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannableString = new SpannableString(data.getTitle());
            }
            //文章标题
            tv_title.setText(spannableString);
            //文章内容
            tv_content.setText(data.getInfo());
            //上架时间
            tv_time.setText(data.getAdd_time() + "   " + data.getWeek());
            //占位图样式
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_place_holder);
            // Only 0 and 1 set the status, so any other buy value leaves the text and icon the
            // recycled row last showed; money 9 and point 20 show "￥9+20积分解锁全文".
            if (data.getBuy() == 0) {
                tv_status.setText("￥" + data.getMoney() + "+" + data.getPoint() + "积分解锁全文");
                Glide.with(context).load(Integer.valueOf(R.mipmap.img_red_lock)).apply(options).into(iv_status);
            } else if (data.getBuy() == 1) {
                tv_status.setText("文章已解锁");
                Glide.with(context).load(Integer.valueOf(R.mipmap.img_red_unlock)).apply(options).into(iv_status);
            }
            // A new listener is set on every bind, capturing this row's data and position, so a
            // recycled view acts on its current item.
            tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (data.getBuy()) {
                        case BUY_STATE_UNLOCKED: {
                            Intent intent = new Intent(context, InformationActivity.class);
                            // The query is built by plain concatenation: url "u" and id 5 give
                            // "u?id=5&uid=...&phone=...&appToken=...".
                            intent.putExtra("url", data.getUrl() + "?id=" + data.getId() + "&uid="
                                    + App.USER.getId() + "&phone=" + App.USER.getPhone() + "&appToken=" + App.USER.getApp_token());
                            intent.putExtra("source", "CenterReportActivity");
                            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            ((Activity) context).startActivity(intent);
                            break;
                        }
                        case 0:
                            // A null App.USER means no logged-in user, so login starts for a
                            // result with LOGIN_BUY_REPORT as its login type.
                            if (App.USER == null) {
                                Intent loginUse = new Intent(context, LoginActivity.class);
                                loginUse.putExtra("login_type", Constants.LOGIN_BUY_REPORT);
                                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                ((Activity) context).startActivityForResult(loginUse, 39026);
                            } else {
                                // The preview gets the title, summary, price, points, id, row
                                // position and the same user-tagged URL, and is started for a
                                // result.
                                Intent intent = new Intent(context, ReportPreviewActivity.class);
                                intent.putExtra("order_type", "report");
                                intent.putExtra("report_time", data.getAdd_time());
                                intent.putExtra("report_title", data.getTitle());
                                intent.putExtra("report_info", data.getInfo());
                                intent.putExtra("report_price", data.getMoney());
                                intent.putExtra("report_point", data.getPoint());
                                intent.putExtra("id", data.getId());
                                intent.putExtra("report_position", position);
                                intent.putExtra("report_url", data.getUrl() + "?id=" + data.getId() + "&uid="
                                        + App.USER.getId() + "&phone=" + App.USER.getPhone() + "&appToken=" + App.USER.getApp_token());
                                ((Activity) context).startActivityForResult(intent, 2439);
                                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                            break;
                    }
                }
            });
        }
    }
}
