/*
 * Shows a list of winning codes in a two-column grid inside a full-screen dialog. obtain() returns
 * one shared instance and stores the list in a static field. onCreateDialog() hands that list to
 * the inner AwardAdapter, which writes each string into the tv of one cell. NoAwardDialog opens
 * this dialog with its own codes. The list is read only when the dialog is built, so obtain() must
 * run before show().
 */
package com.caltetor.stock.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.stock.util.ScreenUtils;

import java.util.List;

/**
 * 中奖号码列表
 */
public class AwardListDialog extends DialogFragment
{
    /**
     * Created lazily by obtain(); every caller shares this fragment.
     */
    private static AwardListDialog instance;
    /**
     * Replaced on every obtain() call; the adapter receives this reference as its data when the
     * dialog is built.
     */
    private static List<String> codes;


    /**
     * Creates the instance once under the class lock, then sets codes on every call, including
     * calls made after the instance exists.
     */
    public static AwardListDialog obtain(List<String> codes)
    {
        if (instance == null)
        {
            synchronized (AwardListDialog.class)
            {
                if (instance == null)
                {
                    instance = new AwardListDialog();
                }
            }
        }

        AwardListDialog.codes = codes;
        return instance;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_award_list, null);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        // Two columns, so five codes fill three rows, and the last row holds a single cell.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        // Each item of codes becomes one cell inflated from adapter_award_list.
        AwardAdapter adapter = new AwardAdapter(R.layout.adapter_award_list, codes);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        WindowManager.LayoutParams params = window.getAttributes();
        // The window covers the full screen width and height and is centred.
        params.width = ScreenUtils.getScreenWidth(getActivity());
        params.height = ScreenUtils.getScreenHeight(getActivity());
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        return dialog;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Also dismisses when the fragment is destroyed, without requiring the state to be
        // saveable.
        dismissAllowingStateLoss();
    }


    /**
     * Binds each code string to the tv text view of one grid cell.
     */
    public class AwardAdapter extends BaseQuickAdapter<String, BaseViewHolder>
    {
        public AwardAdapter(int layoutResId, @Nullable List<String> data)
        {
            super(layoutResId, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, String item)
        {
            // Null or empty items clear that cell's tv, so a reused cell shows no earlier code.
            if (TextUtils.isEmpty(item))
            {
                helper.setText(R.id.tv, "");
                return;
            }

            // Non-empty codes are shown exactly as given.
            helper.setText(R.id.tv, "" + item);
        }
    }
}
