/*
 * Binds invoice records: a date, a status text, a type text, an optional tracking number and up to
 * two action buttons. The invoice's way (1 electronic, otherwise paper) and status (1 issued)
 * choose the buttons. An issued electronic invoice offers viewing, which opens PDFViewerActivity
 * with the PDF url, and downloading, which uses OkGo to save the file under Constants.FILE_DIR
 * unless that file already exists. An issued paper invoice offers copying its tracking number to
 * the clipboard. Every other case hides both buttons.
 */
package com.caltetor.stock.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.MyBillBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.PDFViewerActivity;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class MyBillAdapter extends BaseQuickAdapter<MyBillBean.DataBean, BaseViewHolder> {

    public MyBillAdapter(int layoutResId, @android.support.annotation.Nullable List<MyBillBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyBillBean.DataBean bean) {
        // create_time is taken as seconds; the long literal makes the multiplication by 1000 run
        // in long arithmetic before the millisecond value is formatted as a date.
        helper.setText(R.id.tv_time, new SimpleDateFormat("yyyy-MM-dd").format(bean.getCreate_time()*1000l))
                .setText(R.id.tv_status, getInvoiceStatusText(bean.getStatus()))
                .setText(R.id.tv_type, getInvoiceTypeText(bean.getWay()));
        // 物流单号
        TextView tvExpress = helper.getView(R.id.tv_express);
        // The tracking number shows only for paper invoices (way 2) that have one; otherwise the
        // view is hidden so a recycled row keeps no old number.
        if (!TextUtils.isEmpty(bean.getTransport_number()) && bean.getWay() == 2) {
            tvExpress.setVisibility(View.VISIBLE);
            tvExpress.setText("物流单号：" + bean.getTransport_number());
        } else {
            tvExpress.setVisibility(View.GONE);
        }

        //按钮显示
        final TextView tvButton1 = helper.getView(R.id.tv_1);
        final TextView tvButton2 = helper.getView(R.id.tv_2);
        // Any way other than 1 takes the paper branch below, even though getInvoiceTypeText labels
        // unknown ways as electronic.
        if (bean.getWay() == 1) {
            if (bean.getStatus() == 1) {
                tvButton1.setText("查看");
                tvButton2.setText("下载");

                tvButton1.setVisibility(View.VISIBLE);
                tvButton2.setVisibility(View.VISIBLE);

                // The url is captured in a final local so both button listeners use this bind's
                // invoice.
                final String pdfUrl = bean.getPdf_url();
                tvButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PDFViewerActivity.class);
                        intent.putExtra("url",pdfUrl);
                        mContext.startActivity(intent);
                    }
                });

                tvButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(pdfUrl)) {
                            // The file name is the last path segment: "a/b/inv.pdf" gives
                            // "inv.pdf". Trailing empty strings are dropped by split, so "a/b/"
                            // gives "b".
                            String[] split = pdfUrl.split("/");
                            String fileName = split[split.length - 1];

                            File file = new File(Constants.FILE_DIR + "/" + fileName);
                            // Only the file name is checked; if the file already exists, nothing
                            // is downloaded and only its path is shown.
                            if (!file.exists()) {
                                downloadFile(pdfUrl, Constants.FILE_DIR, fileName);
                            } else {
                                Toast.makeText(mContext, "文件保存在：" + Constants.FILE_DIR + "/" + fileName,Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            } else {
                tvButton1.setVisibility(View.GONE);
                tvButton2.setVisibility(View.GONE);
            }
        } else {
            if (bean.getStatus() == 1) {
                tvButton1.setText("复制");
                tvButton1.setVisibility(View.VISIBLE);
                tvButton2.setVisibility(View.GONE);

                // bean is final, so the listener copies the tracking number of the invoice bound
                // to this row.
                tvButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyToClipboard(bean.getTransport_number());
                    }
                });
            } else {
                tvButton1.setVisibility(View.GONE);
                tvButton2.setVisibility(View.GONE);
            }
        }
    }


    /**
     * OkGo's FileCallback writes the response to dir/fileName. Tagging the request with this
     * adapter lets OkGo requests be grouped by that tag. On success the saved path is shown in a
     * toast; on error the default handling runs and then the loading dialog is dismissed.
     */
    public void downloadFile(String url, String dir, String fileName) {
        LoadingDialog.dismissLoading(mContext);
        GetRequest<File> request = OkGo.<File>get(url).tag(this);
        request.execute(new FileCallback(dir, fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                LoadingDialog.dismissLoading(mContext);
                Toast.makeText(mContext, "文件保存在：" + dir + "/" + fileName,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(mContext);
            }
        });
    }

    /**
     * The tracking number goes onto the system clipboard as plain text under a fixed label, and a
     * toast confirms the copy.
     */
    private void copyToClipboard(String data) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("label", data+"");
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        Toast.makeText(mContext, "物流单号已复制", Toast.LENGTH_SHORT).show();

    }

    /**
     * 获取发票的状态
     *
     * @param status 1:已开票  2:已废除  其他:开票中
     */
    private String getInvoiceStatusText(int status) {
        // Status 1 maps to issued and 2 to voided; any other value, including 0, shows the
        // in-progress text.
        String statusDes;
        switch (status) {
            case 1:
                statusDes = "已开票";
                break;
            case 2:
                statusDes = "已废除";
                break;
            default:
                statusDes = "开票中...";
                break;
        }
        return statusDes;
    }

    /**
     * 获取发票的类型
     *
     * @param way 1:电子发票 2:纸质发票
     */
    private String getInvoiceTypeText(int way) {
        // Way 2 is the only value that shows the paper type; 1 and any unknown value show the
        // electronic type.
        String wayDes;
        switch (way) {
            case 1:
                wayDes = "发票类型：电子发票";
                break;
            case 2:
                wayDes = "发票类型：纸质发票";
                break;
            default:
                wayDes = "发票类型：电子发票";
                break;
        }
        return wayDes;
    }
}
