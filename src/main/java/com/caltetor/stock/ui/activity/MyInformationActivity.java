/*
 * Shows and edits the logged-in App.USER's profile: avatar, phone, nickname, real name and gender,
 * with the reminder row visible only when getIs_admin() is 1. Tapping the avatar opens a one-image
 * Matisse picker; onActivityResult previews the file, uploads it and stores the returned face URL
 * in App.USER. Nickname and name are edited in ModifyMyInformationActivity, and the returned text
 * is shown here. Gender is picked in a popup, shown and sent at once, and reverted from
 * App.USER.getSex() if the request fails. Gender codes follow the labels: 0 secret, 1 female, 2
 * male.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.FaceBean;
import com.stock.util.DensityUtil;
import com.caltetor.stock.ui.loader.AvatarTransform;
import com.caltetor.stock.ui.loader.GlideMatisseImageEngine;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInformationActivity extends BaseActivity {
    private ImageView avatarView;
    private TextView accountView;
    private TextView nicknameView;
    private TextView nameView;
    private TextView genderView;
    private RelativeLayout accountLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout genderLayout;
    private PopupWindow popupWindow = null;
    /**
     * Holds the gender currently shown, which may run ahead of App.USER while a change is in
     * flight. It is read once when the activity object is created, and restoreGender resets it
     * from App.USER.getSex().
     */
    private int gender = App.USER != null ? App.USER.getSex() : 0;
    /**
     * Request codes for the edit screen. onActivityResult tells results apart only by these, so
     * they must stay distinct from each other and from REQUEST_CODE_AVATAR.
     */
    private static final int REQUEST_CODE_NICKNAME = 28;
    private static final int REQUEST_CODE_NAME = 29;
    private RelativeLayout remindLayout;

    private static final int REQUEST_CODE_AVATAR = 0x222;
    private String pendingValue;

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_my_information);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(-1, R.mipmap.img_arrow_left_grey, -1, "我的资料", Color.BLACK, DensityUtil.dpToPx(this, 10f), -1, Color.LTGRAY);
        avatarView = findViewById(R.id.iv_avatar_my_information);
        accountLayout = findViewById(R.id.rl_account_my_information);
        accountView = findViewById(R.id.tv_account_my_information);
        nicknameLayout = findViewById(R.id.rl_nickname_my_information);
        nicknameView = findViewById(R.id.tv_nickname_my_information);
        nameLayout = findViewById(R.id.rl_name_my_information);
        nameView = findViewById(R.id.tv_name_my_information);
        genderLayout = findViewById(R.id.rl_gender_my_information);
        genderView = findViewById(R.id.tv_gender_my_information);
        remindLayout = findViewById(R.id.rl_remind_my_information);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // With a user, every field is filled from App.USER, and the avatar falls back to the
        // bundled image when getFace() is empty.
        if (App.USER != null) {
            RequestOptions options = new RequestOptions().transform(new AvatarTransform(this));
            if (TextUtils.isEmpty(App.USER.getFace())) {
                Glide.with(this).load(R.mipmap.img_avatar).apply(options).into(avatarView);
            } else {
                Glide.with(this).load(App.USER.getFace()).apply(options).into(avatarView);
            }
            accountView.setText(App.USER.getPhone());
            nicknameView.setText(App.USER.getTitle());
            nameView.setText(App.USER.getReal_name());
            showGender(App.USER.getSex());

            if (App.USER.getIs_admin()==1){
                remindLayout.setVisibility(View.VISIBLE);
            }else {
                remindLayout.setVisibility(View.GONE);
            }
        }else{
            // Without a user, only the default avatar is loaded and the text views keep their
            // layout content.
            remindLayout.setVisibility(View.GONE);

            RequestOptions options = new RequestOptions().transform(new AvatarTransform(this));
                Glide.with(this).load(R.mipmap.img_avatar).apply(options).into(avatarView);

        }
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar_my_information:
                // Picks one image with a numbered badge; the result comes back to onActivityResult
                // under REQUEST_CODE_AVATAR.
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .maxSelectable(1)//最大选择数量为1
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)//图片显示表清晰度
                        .theme(R.style.Matisse_Zhihu)//主题
                        .imageEngine(new GlideMatisseImageEngine())//图片加载引擎
                        .forResult(REQUEST_CODE_AVATAR);//请求码
                break;
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                finish();
                break;
            case R.id.rl_nickname_my_information:
                Intent intent1 = new Intent(MyInformationActivity.this, ModifyMyInformationActivity.class);
                // The modify extra names the field being edited, and the current value travels
                // under a field-specific key (nickname here, name below); this expects App.USER to
                // be set.
                intent1.putExtra("modify", "昵称");
                intent1.putExtra("nickname", App.USER.getTitle());
                startActivityForResult(intent1, REQUEST_CODE_NICKNAME);
                break;
            case R.id.rl_name_my_information:
                Intent intent2 = new Intent(MyInformationActivity.this, ModifyMyInformationActivity.class);
                intent2.putExtra("modify", "姓名");
                intent2.putExtra("name", App.USER.getReal_name());
                startActivityForResult(intent2, REQUEST_CODE_NAME);
                break;
            case R.id.rl_gender_my_information:
                showGenderPopup();
                break;
            // Reachable only when initEvent made the row visible, which happens for admins.
            case R.id.rl_remind_my_information:
                startActivityWithAnim(RemindActivity2.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_AVATAR: {
                // Cancelled picks and empty results are ignored.
                if (resultCode == RESULT_OK && data != null) {
                    selectedImages = Matisse.obtainPathResult(data);
                    RequestOptions options = new RequestOptions().transform(new AvatarTransform(this));
                    // The picked file is shown at once as a preview. It is uploaded only if the
                    // path exists; otherwise the user is asked to choose again and the preview
                    // stays.
                    Glide.with(this).load(selectedImages.get(0)).apply(options).into(avatarView);
                    File file = new File(selectedImages.get(0));
                    if (file.exists()) {
                        uploadAvatar(App.USER.getPhone(), file);
                    } else {
                        Toast.makeText(MyInformationActivity.this, "您选择的头像不能使用，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case REQUEST_CODE_NICKNAME:
                // Applied whenever data comes back, whatever the resultCode; only the label
                // changes here, not App.USER.
                if (data != null) {
                    String nickname = data.getStringExtra("nickname");
                    nicknameView.setText(nickname);
                }
                break;
            case REQUEST_CODE_NAME:
                if (data != null) {
                    String name = data.getStringExtra("name");
                    nameView.setText(name);
                }
                break;
        }
    }

    /**
     * Holds the paths returned by Matisse; with maxSelectable(1), only the first is used.
     */
    private List<String> selectedImages = new ArrayList<>();

    /**
     * 修改头像
     */
    public void uploadAvatar(String phone, File avatar) {
        // The loading dialog is dismissed in both onSuccess and onError, so each finished request
        // closes it.
        LoadingDialog.showLoading(this, "请稍候...");
        ApiRequests.editUserFace(this, phone, App.USER.getApp_token(), avatar, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingDialog.dismissLoading(MyInformationActivity.this);
                String s = response.body();
                // Checked after the dialog closes, so an expired token does not leave the dialog
                // on screen.
                if (handleTokenExpired(s, MyInformationActivity.this)) {
                    return;
                }
                logDebug("modifyMyAvatar s == " + s);
                Gson gson = new Gson();
                // Reads the face URL from the reply's data object and stores it in App.USER. The
                // avatar is then reloaded from that URL, so the view shows the server's copy
                // rather than the local file.
                FaceBean.Face convertBean = gson.fromJson(s, FaceBean.class).getData();
                App.USER.setFace(convertBean.getFace());
                RequestOptions options = new RequestOptions().transform(new AvatarTransform(MyInformationActivity.this));
                Glide.with(MyInformationActivity.this).load(App.USER.getFace()).apply(options).into(avatarView);
                Toast.makeText(MyInformationActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(MyInformationActivity.this);
            }
        });
    }

    public void showGenderPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_choose_gender, null);
        RelativeLayout rl = view.findViewById(R.id.rl_pop);
        final RadioButton maleButton = view.findViewById(R.id.rb_male_dialog_choose_gender);
        final RadioButton femaleButton = view.findViewById(R.id.rb_female_dialog_choose_gender);
        final RadioButton secretButton = view.findViewById(R.id.rb_secret_dialog_choose_gender);
        // Preselects the current choice before any listener is attached, so these setChecked calls
        // send no request; a value other than 0, 1 or 2 leaves all three unchecked.
        if (gender == 0) {
            secretButton.setChecked(true);
            femaleButton.setChecked(false);
            maleButton.setChecked(false);
        } else if (gender == 1) {
            secretButton.setChecked(false);
            femaleButton.setChecked(true);
            maleButton.setChecked(false);
        } else if (gender == 2) {
            secretButton.setChecked(false);
            femaleButton.setChecked(false);
            maleButton.setChecked(true);
        }
        // Tapping the full-screen background closes the popup without a change.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Each button unchecks the other two itself. Those setChecked(false) calls fire the other
        // listeners with isChecked false, which only dismiss. The popup is dismissed in either
        // case, so one tap both saves and closes.
        femaleButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    maleButton.setChecked(false);
                    secretButton.setChecked(false);
                    genderView.setText("女");
                    gender = 1;
                    // The label and field change before the server answers; modifyGender reverts
                    // them if the request does not succeed.
                    modifyGender(App.USER.getPhone(), gender);
                }
                popupWindow.dismiss();
            }
        });
        maleButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    femaleButton.setChecked(false);
                    secretButton.setChecked(false);
                    genderView.setText("男");
                    gender = 2;
                    modifyGender(App.USER.getPhone(), gender);
                }
                popupWindow.dismiss();
            }
        });
        secretButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    femaleButton.setChecked(false);
                    maleButton.setChecked(false);
                    genderView.setText("保密");
                    gender = 0;
                    modifyGender(App.USER.getPhone(), gender);
                }
                popupWindow.dismiss();
            }
        });

        // A new window is built on each call; outside touch together with a background drawable
        // lets taps outside dismiss it.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Sends the gender change with empty strings for the two text arguments. Code 200 commits the
     * value to App.USER. Any other code, a non-JSON body or a network error calls restoreGender,
     * while an expired token returns first without reverting. For example, with App.USER.getSex()
     * at 0, choosing female sets gender to 1, and a reply with code 500 puts the label back to
     * secret.
     */
    public void modifyGender(final String phone, final int gender) {
        LoadingDialog.showLoading(this);
        ApiRequests.editUserInfo(this, phone, App.USER.getApp_token(), "", "", gender, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                LoadingDialog.dismissLoading(MyInformationActivity.this);
                if (handleTokenExpired(s, MyInformationActivity.this)) {
                    return;
                }
                logDebug("modifyMyGender == " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        App.USER.setSex(gender);
                    } else {
                        restoreGender();
                        Toast.makeText(MyInformationActivity.this, "亲，稍后再尝试修改性别！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    restoreGender();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingDialog.dismissLoading(MyInformationActivity.this);
                restoreGender();
            }
        });
    }

    /**
     * App.USER holds the last value the server accepted, so copying it back undoes an unconfirmed
     * choice.
     */
    private void restoreGender() {
        gender = App.USER.getSex();
        showGender(gender);
    }

    /**
     * Values other than 0, 1 and 2 leave the label as it was.
     */
    private void showGender(int sex) {
        if (sex == 0) {
            genderView.setText("保密");
        } else if (sex == 1) {
            genderView.setText("女");
        } else if (sex == 2) {
            genderView.setText("男");
        }
    }
}
