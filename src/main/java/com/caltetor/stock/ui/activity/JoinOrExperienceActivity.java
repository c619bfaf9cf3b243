/*
 * A choice screen with two text buttons. One opens LoginActivity and the other goes straight to
 * MainActivity. Both pass on the "bundle_restart" bundle from the launching intent unchanged, then
 * finish this screen so Back does not return to it.
 */
package com.caltetor.stock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseActivity;

public class JoinOrExperienceActivity extends BaseActivity {

    private TextView loginOrRegisterView;
    private TextView experienceView;
    /**
     * Null when the launching intent has no such extra. It is forwarded as is.
     */
    private Bundle restartBundle;

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        if (null != intent) {
            restartBundle = intent.getBundleExtra("bundle_restart");
        }
        setContentView(R.layout.activity_join_or_experience);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loginOrRegisterView = (TextView) findViewById(R.id.tv_login_or_register);
        experienceView = (TextView) findViewById(R.id.tv_experience);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initLogic() {
        loginOrRegisterView.setOnClickListener(this);
        experienceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both branches start the next screen with the same slide animation before finishing.
        switch (view.getId()) {
            case R.id.tv_login_or_register:
                // 登录/注册
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra("bundle_restart", restartBundle);
                startActivity(loginIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
                break;
            case R.id.tv_experience:
                // 体验
                Intent experienceIntent = new Intent(this, MainActivity.class);
                experienceIntent.putExtra("bundle_restart", restartBundle);
                startActivity(experienceIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
                break;
            default:
                break;
        }
    }
}
