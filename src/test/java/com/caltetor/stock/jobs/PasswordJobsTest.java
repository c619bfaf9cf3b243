/*
 * Walks two password flows through the real screens. One resets the second user's password from
 * the login screen by SMS code, on both the current and the older finish screen. The other changes
 * the first user's password from account settings. verifyBySms is the shared front half of both
 * reset tests and returns the intent of the step that follows verification. Each test then proves
 * the new password works by logging in with it. The change test also checks the old password is
 * refused, and that the saved password carries over to a new process start.
 */
package com.caltetor.stock.jobs;

import static com.caltetor.stock.jobs.AccountJobsTest.logIn;
import static com.caltetor.stock.jobs.AccountJobsTest.waitForToast;
import static com.caltetor.stock.jobs.StartJobsTest.assertScreen;
import static com.caltetor.stock.jobs.StartJobsTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.caltetor.stock.JobTestBase;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.ui.activity.ADActivity;
import com.caltetor.stock.ui.activity.AccountSettingActivity;
import com.caltetor.stock.ui.activity.ForgetPasswordActivity;
import com.caltetor.stock.ui.activity.ForgetPasswordFinishActivity;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.caltetor.stock.ui.activity.MainActivity;
import com.caltetor.stock.ui.activity.SetPasswordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A3 forgotten password (on the second user) and A4 change password (on the first). A server of
 * their own: these change the seed users' passwords that AccountJobsTest logs in with.
 */
public class PasswordJobsTest extends JobTestBase {

    /** From the login screen: "forgot password", the SMS code, and the verified step's intent. */
    private Intent verifyBySms(String phone) throws Exception {
        // The phone is typed on the login screen first, so the next assertion can check it is
        // carried over to the forgot-password screen.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone_login, phone);
        login.findViewById(R.id.tv_forget_password_login).performClick();
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, nextScreen());
        assertEquals(phone, text(forget, R.id.et_phone_forget_pwd));
        forget.findViewById(R.id.tv_send_verification_code_forget_pwd).performClick();
        // The code is typed only after the send toast appears, so the send request has finished
        // before verification.
        waitForToast("验证码已发送，请注意查收！");
        type(forget, R.id.et_verification_code_forget_pwd, "246810");
        forget.findViewById(R.id.btn_next_forget_pwd).performClick();
        // The intent is returned unopened, so each caller can inspect its extras or open a
        // different finish screen.
        return nextScreen();
    }

    @Test
    public void forgottenPasswordResetBySmsCode() throws Exception {
        Intent next = verifyBySms("13800000002");
        // The type extra "2" puts the set-password screen in reset mode, which hides the
        // old-password row, as the next assertion checks.
        assertEquals("2", next.getStringExtra("type_set_password"));
        SetPasswordActivity setPassword = open(SetPasswordActivity.class, next);
        assertEquals(View.GONE, setPassword.findViewById(R.id.rl_old_pwd_register_finish).getVisibility());
        type(setPassword, R.id.et_new_pwd_register_finish, "xyz789");
        type(setPassword, R.id.et_concern_pwd_register_finish, "xyz789");
        setPassword.findViewById(R.id.btn_finish_register_finish).performClick();
        // A successful reset goes back to the login screen and not into the app, so the user logs
        // in again with the new password.
        assertScreen(LoginActivity.class, nextScreen());
        assertEquals("设置密码成功，请登录！", ShadowToast.getTextOfLatestToast());

        logIn("13800000002", "xyz789", true);
        assertScreen(MainActivity.class, nextScreen());
        assertEquals("13800000002", App.USER.getPhone());
    }

    @Test
    public void forgottenPasswordOnTheOlderFinishScreen() throws Exception {
        // An unregistered number is refused when the code is requested, before any code is sent.
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        type(forget, R.id.et_phone_forget_pwd, "13900000001");
        forget.findViewById(R.id.tv_send_verification_code_forget_pwd).performClick();
        waitForToast("该手机号尚未注册");

        // Verification is repeated for the registered user, but its returned intent is ignored.
        // The older finish screen is opened directly, with the phone and code that verifyBySms
        // used as extras.
        verifyBySms("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordFinishActivity.class);
        intent.putExtra("phone", "13800000002");
        intent.putExtra("identifyCode", "246810");
        ForgetPasswordFinishActivity finish = open(ForgetPasswordFinishActivity.class, intent);
        type(finish, R.id.et_new_pwd_forget_pwd_finish, "qwe321");
        // The confirm entry is one character short: 5 characters, below the 6-18 range. The toast
        // therefore names the confirm field, and nothing is saved.
        type(finish, R.id.et_concern_pwd_forget_pwd_finish, "qwe32");
        finish.findViewById(R.id.btn_finish_forget_pwd_finish).performClick();
        assertEquals("确认密码:密码长度应为6-18数字或字母！", ShadowToast.getTextOfLatestToast());
        // With both fields matching at 6 characters, the same button now saves and returns to
        // login.
        type(finish, R.id.et_concern_pwd_forget_pwd_finish, "qwe321");
        finish.findViewById(R.id.btn_finish_forget_pwd_finish).performClick();
        assertScreen(LoginActivity.class, nextScreen());

        logIn("13800000002", "qwe321", true);
        assertScreen(MainActivity.class, nextScreen());
    }

    @Test
    public void changePasswordFromAccountSettings() throws Exception {
        tapLogIn(loginIntent(null), "13800000001", "abc123"); // "remember password" as the screen shows it
        nextScreen();
        AccountSettingActivity settings = open(AccountSettingActivity.class);
        settings.findViewById(R.id.rl_password).performClick();
        SetPasswordActivity setPassword = open(SetPasswordActivity.class, nextScreen());
        // A wrong old password (abc124) is rejected with a toast, and no screen is started.
        type(setPassword, R.id.et_old_pwd_register_finish, "abc124");
        type(setPassword, R.id.et_new_pwd_register_finish, "new456");
        type(setPassword, R.id.et_concern_pwd_register_finish, "new456");
        setPassword.findViewById(R.id.btn_finish_register_finish).performClick();
        assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        type(setPassword, R.id.et_old_pwd_register_finish, "abc123");
        setPassword.findViewById(R.id.btn_finish_register_finish).performClick();
        // A successful change returns to account settings and stores the new password under the
        // "password" key.
        assertScreen(AccountSettingActivity.class, nextScreen());
        assertEquals("new456", App.spUtils.getString("password", ""));

        // The in-memory user is cleared, so the logins that follow start with nobody logged in.
        App.USER = null;
        logIn("13800000001", "abc123", true);
        // The old password is refused once the change is saved.
        waitForToast("手机号或密码错误");
        logIn("13800000001", "new456", true);
        assertScreen(MainActivity.class, nextScreen());

        // a later start logs in with the new password
        newProcess();
        // In the new process, the app is marked as used before and launched again. Reaching the ad
        // screen with App.USER set shows the saved credentials were used.
        StartJobsTest.usedBefore();
        StartJobsTest.launch();
        assertScreen(ADActivity.class, nextScreen());
        assertEquals("13800000001", App.USER.getPhone());
    }
}
