/*
 * Shows a PDF named by the "url" intent extra, downloading it once into Constants.FILE_DIR and
 * reusing the local copy afterwards. initView takes the last path segment of the URL as the file
 * name. initData looks for that file and either renders it or starts a download, and the download
 * callback renders it once the file is written. The url, fileName and pdfFile fields carry this
 * state between those steps, and a loading dialog covers the download.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.constant.Constants;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

/**
 * PDF文件查看
 */

public class PDFViewerActivity extends BaseActivity {

    private PDFView pdfView;

    private String url;
    private File pdfFile;
    private String fileName;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_pdf_viewer);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                String[] splitStr = url.split("/");
                fileName = splitStr[splitStr.length - 1];
            }
        }

        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "发票预览", Color.BLACK, DensityUtil.dp2px(this, 10.0F), -1, Color.LTGRAY);

        pdfView = (PDFView) findViewById(R.id.pdf);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The local file is keyed only by file name, so two URLs that end in the same name share
        // one local file.
        pdfFile = new File(Constants.FILE_DIR + "/" + fileName);
        if (!pdfFile.exists()) {
            downloadPdf(url, Constants.FILE_DIR, fileName);
        } else {
            displayPdf();
        }
    }

    private void displayPdf() {
        // Renders only when the file is on disk; otherwise the PDF view is left empty.
        if (pdfFile.exists()) {
            pdfView.fromFile(pdfFile) // 加载本地文件
                    .defaultPage(0)
                    .enableSwipe(true)
                    .enableAntialiasing(true)
                    .enableDoubletap(true)
                    .load();
        }
    }

    /**
     * 下载文件
     *
     * @param url      文件链接
     * @param filePath 文件存放路径
     * @param fileName 文件名称
     */
    public void downloadPdf(String url, String filePath, String fileName) {
        LoadingDialog.showLoading(this);
        GetRequest<File> request = OkGo.<File>get(url).tag(this);
        // FileCallback saves the response body as filePath/fileName, the same path initData
        // checked, so onSuccess can render straight from pdfFile.
        request.execute(new FileCallback(filePath, fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                LoadingDialog.dismissLoading(PDFViewerActivity.this);
                displayPdf();
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                // On failure only the dialog is closed, and nothing is rendered.
                LoadingDialog.dismissLoading(PDFViewerActivity.this);
            }
        });
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_left_1 || viewId == R.id.rl_left_1) {
            finishWithAnim();
        }

    }
}
