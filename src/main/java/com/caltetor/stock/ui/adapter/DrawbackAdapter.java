/*
 * Binds refund-request rows to a list: each row shows the creation date, a status label and up to
 * three text buttons whose labels, visibility and click handlers depend on the row's status code.
 * The cancel and show-reason buttons only send a broadcast carrying the row position and refund
 * id, so the actual work is done by whatever receiver the hosting screen registers. The next-step
 * and modify buttons open DrawBackActivity, and the voucher button fetches image URLs from the
 * server and opens PreviewActivity with them. cancelDrawback, marked deprecated, calls the cancel
 * API directly and updates the local item instead.
 */
package com.caltetor.stock.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseListAdapter;
import com.caltetor.stock.bean.DrawbackBean;
import com.caltetor.stock.ui.activity.DrawBackActivity;
import com.caltetor.stock.ui.activity.PreviewActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status codes 1 to 9 come from each item's getStatus(); every code is paired with the label shown
 * in tv_status for it.
 */
public class DrawbackAdapter extends BaseListAdapter {

    public final static int STATUS_REFUND_DONE = 1; // 退款完成
    public final static String TEXT_REFUND_DONE = "退款完成";

    public final static int STATUS_CALCULATING = 2; // 退款金额计算中
    public final static String TEXT_CALCULATING = "退款金额计算中…";

    public final static int STATUS_CALCULATED = 3;
    public final static String TEXT_CALCULATED = "退款金额计算完成，点击下一步继续操作";

    public final static int STATUS_MATERIAL_REVIEW = 4;
    public final static String TEXT_MATERIAL_REVIEW = "材料审核中…";

    public final static int STATUS_PAPER_SENDING = 5;
    public final static String TEXT_PAPER_SENDING = "审核纸质材料寄送中…";

    public final static int STATUS_REVIEW_FAILED = 6;
    public final static String TEXT_REVIEW_FAILED = "审核失败";

    public final static int STATUS_REVIEW_PASSED = 7;
    public final static String TEXT_REVIEW_PASSED = "已审核通过，5-10个工作日完成打款";

    public final static int STATUS_PAPER_REJECTED = 8;
    public final static String TEXT_PAPER_REJECTED = "纸质材料审核失败，请重新寄送";

    public final static int STATUS_CANCELLED = 9; // 已取消
    public final static String TEXT_CANCELLED = "已取消";

    /**
     * One formatter shared by every row; it keeps only the calendar date in the device's default
     * time zone, so two refunds from the same day show the same text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public DrawbackAdapter(Context context, List data, int layoutRes) {
        super(context, data, layoutRes);
    }

    @Override
    protected void convert(View convertView, ViewHolder holder, final int position, ViewGroup parent) {
        // Row views are recycled, so every case below sets the visibility of all three buttons;
        // otherwise a button from a row's previous status could remain visible.
        TextView tvStatus = (TextView) holder.findView(R.id.tv_status);
        TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        TextView tv1 = (TextView) holder.findView(R.id.tv_1);
        TextView tv2 = (TextView) holder.findView(R.id.tv_2);
        TextView tv3 = (TextView) holder.findView(R.id.tv_3);

        // The list is untyped and cast per row; a null item leaves the recycled view exactly as it
        // was last bound.
        final DrawbackBean.DataBean item = (DrawbackBean.DataBean) data.get(position);
        if (item != null) {
            // create_time is in seconds and the formatter takes milliseconds, so 90 becomes
            // 90,000; the long literal makes the product a long, even if the getter returns an
            // int.
            tvTime.setText(dateFormat.format(item.getCreate_time() * 1000L));
            // A status outside 1 to 9 matches no case, so the status text and buttons keep
            // whatever the recycled view last showed.
            switch (item.getStatus()) {
                case STATUS_REFUND_DONE:
                    tvStatus.setText(TEXT_REFUND_DONE);

                    tv1.setText("查看凭证");
                    tv1.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);

                    // Each bind installs a new listener that captures this row's final item,
                    // replacing any listener left from the view's earlier use.
                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDrawbackPaper(item.getId());
                        }
                    });
                    break;

                case STATUS_CALCULATING:
                    tvStatus.setText(TEXT_CALCULATING);

                    tv1.setText("取消退款");
                    tv1.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);

                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The receiver gets both the position, to find the row, and the refund
                            // id, to act on the server.
                            sendActionBroadcast(position, "action_cancel_drawback", item.getId());
                        }
                    });
                    break;

                case STATUS_CALCULATED:
                    tvStatus.setText(TEXT_CALCULATED);

                    tv1.setText("取消退款");
                    tv1.setVisibility(View.VISIBLE);
                    // The calculated state is the only one offering a next step next to cancel.
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setText("下一步");

                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendActionBroadcast(position, "action_cancel_drawback", item.getId());
                        }
                    });
                    // The intent carries no extras, so DrawBackActivity receives nothing
                    // identifying this refund from the row.
                    tv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Activity) context).startActivity(new Intent(context, DrawBackActivity.class));
                        }
                    });
                    // tv3 is hidden last here, but the rule still holds: all three buttons get an
                    // explicit visibility.
                    tv3.setVisibility(View.GONE);
                    break;

                case STATUS_MATERIAL_REVIEW:
                    tvStatus.setText(TEXT_MATERIAL_REVIEW);

                    tv1.setText("取消退款");
                    tv1.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);

                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendActionBroadcast(position, "action_cancel_drawback", item.getId());
                        }
                    });
                    break;

                case STATUS_PAPER_SENDING:
                    tvStatus.setText(TEXT_PAPER_SENDING);

                    tv1.setText("取消退款");
                    tv1.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);

                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendActionBroadcast(position, "action_cancel_drawback", item.getId());
                        }
                    });
                    break;

                // Failed review is the only state that shows all three buttons.
                case STATUS_REVIEW_FAILED:
                    tvStatus.setText(TEXT_REVIEW_FAILED);
                    tv1.setText("取消退款");
                    tv1.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setText("查看原因");
                    tv3.setVisibility(View.VISIBLE);
                    tv3.setText("修改申请");

                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendActionBroadcast(position, "action_cancel_drawback", item.getId());
                        }
                    });
                    tv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // -1 is passed as the refund id, so the receiver can only use the
                            // position to tell which row was tapped.
                            sendActionBroadcast(position, "action_show_reason", -1);
                        }
                    });
                    tv3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Activity) context).startActivity(new Intent(context, DrawBackActivity.class));
                        }
                    });
                    break;

                case STATUS_REVIEW_PASSED:
                    tvStatus.setText(TEXT_REVIEW_PASSED);

                    // Once review has passed, no further action is offered, so all buttons are
                    // hidden and their old listeners cannot be reached.
                    tv1.setVisibility(View.GONE);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    break;

                case STATUS_PAPER_REJECTED:
                    tvStatus.setText(TEXT_PAPER_REJECTED);

                    tv1.setText("取消退款");
                    tv1.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);

                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendActionBroadcast(position, "action_cancel_drawback", item.getId());
                        }
                    });
                    break;

                case STATUS_CANCELLED:
                    tvStatus.setText(TEXT_CANCELLED);
                    // A cancelled refund has no actions; cancelDrawback relies on this case to
                    // remove the buttons after a successful cancel.
                    tv1.setVisibility(View.GONE);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    break;
            }
        }
    }

    // Lets the hosting screen handle the action for the given list position and refund.
    private void sendActionBroadcast(int position, String action, int refundId) {
        // No component or package is set, so the broadcast goes to any receiver registered for the
        // action string, such as "action_cancel_drawback".
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("refundId", refundId);
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    @Deprecated
    private void cancelDrawback(final int position, int refundId) {
        // Without a logged-in user the request is skipped with no message to the user.
        if (App.USER == null) {
            return;
        }

        ApiRequests.cancelRefund(context, App.USER.getId(), refundId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                DrawbackAdapter.this.log("drawbackCancel s = " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    // optInt and optString fall back to defaults instead of throwing, so a body
                    // missing code or msg is treated as a non-200 response.
                    int code = object.optInt("code");
                    String msg = object.optString("msg");
                    // The server's message is shown whatever the code, so both success and failure
                    // produce a toast.
                    Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
                    if (code == 200) {
                        // The item is looked up by the position captured when the cancel button
                        // was bound.
                        DrawbackBean.DataBean bean = (DrawbackBean.DataBean) data.get(position);
                        // Only the local copy changes, and notifyDataSetChanged() redraws the row
                        // without its buttons.
                        bean.setStatus(STATUS_CANCELLED);
                        DrawbackAdapter.this.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged: no toast and no status change.
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDrawbackPaper(int refundId) {
        // Unlike cancelDrawback, this request needs no logged-in user; only the refund id is sent.
        ApiRequests.getRefundPayInfo(context, refundId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                DrawbackAdapter.this.log("showDrawbackPaper s = " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    // For a non-200 code, or a response with no data array, nothing opens and no
                    // message is shown.
                    if (code == 200) {
                        JSONArray array = object.optJSONArray("data");
                        if (array != null) {
                            // Elements are copied in server order, so the preview shows the images
                            // in that order; an empty array still opens PreviewActivity with zero
                            // images.
                            String[] images = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                images[i] = array.optString(i);
                            }
                            Intent intent = new Intent(context, PreviewActivity.class);
                            intent.putExtra("images", images);
                            context.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, and the tap appears to do
                    // nothing.
                    e.printStackTrace();
                }
            }
        });
    }
}
