/*
 * Drives the log-in, log-out, register and password screens by typing into their fields and
 * tapping their buttons, then checks the screen started next, the latest toast, App.USER and what
 * App.spUtils has saved. Flows chain through intents: nextScreen takes the intent a screen
 * started, and open or tapLogIn builds the next screen from it, so each step works on what the app
 * itself asked for. The tests depend on fixed accounts and codes the server accepts: 13800000001
 * with abc123, 13800000002 with abc456, and the code 246810.
 */
package com.caltetor.stock.jobs;

import static com.caltetor.stock.jobs.StartJobsTest.assertScreen;
import static com.caltetor.stock.jobs.StartJobsTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caltetor.stock.JobTestBase;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.bean.UserBeanNew;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.AccountSettingActivity;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.caltetor.stock.ui.activity.MainActivity;
import com.caltetor.stock.ui.activity.ModifyPasswordActivity;
import com.caltetor.stock.ui.activity.MyProductActivity;
import com.caltetor.stock.ui.activity.ModifyPasswordFinishActivity;
import com.caltetor.stock.ui.activity.RegisterActivity;
import com.caltetor.stock.ui.activity.SetPasswordActivity;
import com.stock.util.UserUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A1 log in and out, A2 register; A4's older screens (ModifyPassword*) on the second user. */
public class AccountJobsTest extends JobTestBase {

    /**
     * A null login type opens the plain login screen; the screen is returned without waiting, so
     * callers can check later whether it finished.
     */
    static LoginActivity logIn(String phone, String password, boolean remember) {
        return tapLogIn(loginIntent(null), phone, password, remember);
    }

    /**
     * Only the latest toast is compared, so a matching toast that a newer one has replaced is
     * missed; the wait covers replies that arrive later.
     */
    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logInRememberedThenLogOut() throws Exception {
        // Remembering keeps the password in spUtils, as checked two lines down.
        logIn("13800000001", "abc123", true);
        assertScreen(MainActivity.class, nextScreen());
        assertEquals("价值投资者", App.USER.getTitle());
        assertEquals("abc123", App.spUtils.getString("password", ""));

        AccountSettingActivity settings = open(AccountSettingActivity.class);
        assertEquals("价值投资者", text(settings, R.id.tv_name));
        assertEquals("退 出 登 录", text(settings, R.id.tv_logout));
        // Logging out updates this same screen in place; no new screen is needed to see it.
        settings.findViewById(R.id.tv_logout).performClick();
        assertEquals("未登录", text(settings, R.id.tv_name));
        assertEquals("登录", text(settings, R.id.tv_logout));
        assertNull(App.USER);
        // The saved user is gone too, not only the one in memory.
        assertNull(UserUtils.restoreUser(RuntimeEnvironment.getApplication()));

        // the next login screen remembers the phone only
        LoginActivity again = open(LoginActivity.class);
        // After logging out the phone is still filled in, while the password field stays empty.
        assertEquals("13800000001", text(again, R.id.et_phone_login));
        assertEquals("", text(again, R.id.et_password_login));
    }

    @Test
    public void loginRefusesBadInputAndKeepsPasswordOnlyWhenRemembered() throws Exception {
        // Nine digits after a leading 2 are refused before any request: the toast is read at once,
        // with no wait.
        logIn("2380000000", "abc123", true);
        assertEquals("请您输入正确的手机号", ShadowToast.getTextOfLatestToast());
        logIn("13800000001", "", true);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong password goes to the server, so the test waits for its toast.
        logIn("13800000001", "abc999", true);
        waitForToast("手机号或密码错误");
        assertNull(App.USER);
        // A refused login starts no screen.
        assertNull(nextStarted());

        // Without remember, the phone is saved but the password is stored as an empty string.
        logIn("13800000001", "abc123", false);
        waitFor(() -> App.USER != null);
        assertEquals("13800000001", App.spUtils.getString("username", ""));
        assertEquals("", App.spUtils.getString("password", ""));
    }

    @Test
    public void loginRoutesByLoginType() throws Exception {
        // from account settings while logged out: on to setting the password
        AccountSettingActivity settings = open(AccountSettingActivity.class);
        settings.findViewById(R.id.rl_password).performClick();
        Intent login = nextScreen();
        // The login_type extra tells the login screen where to go once login succeeds.
        assertEquals(Constants.LOGIN_MODIFY_PASSWORD, login.getStringExtra("login_type"));
        LoginActivity screen = tapLogIn(login, "13800000001", "abc123", true);
        Intent next = nextScreen();
        assertScreen(SetPasswordActivity.class, next);
        // The login screen finishes itself after starting SetPasswordActivity.
        assertTrue(screen.isFinishing());
        SetPasswordActivity setPassword = open(SetPasswordActivity.class, next);
        // On this route the old-password row is shown.
        assertEquals(View.VISIBLE, setPassword.findViewById(R.id.rl_old_pwd_register_finish).getVisibility());

        // asked for by a purchase: the caller gets a result, no screen opens
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        buy.putExtra("login_type", Constants.LOGIN_BUY_REPORT);
        screen = tapLogIn(buy, "13800000001", "abc123", true);
        waitFor(screen::isFinishing);
        // The purchase caller receives result code 39026, and no screen is started.
        assertEquals(39026, shadowOf(screen).getResultCode());
        assertNull(nextStarted());
    }

    @Test
    public void expiredLoginSendsBackToLoginThenMain() throws Exception {
        // Logging in twice with the same account stands for two phones: the second login replaces
        // App.USER, and putting the first user back leaves a token the server no longer accepts.
        logIn("13800000001", "abc123", true);
        nextScreen();
        UserBeanNew thisPhone = App.USER;
        // the same account logs in on another phone; this phone's token is now stale
        logIn("13800000001", "abc123", true);
        waitFor(() -> App.USER != thisPhone);
        nextScreen();
        App.USER = thisPhone;

        // That stale token is refused on MyProductActivity's request: App.USER is cleared, a toast
        // shows and the login screen opens with LOGIN_TOKEN_INVALID.
        open(MyProductActivity.class);
        Intent login = nextScreen();
        assertEquals(Constants.LOGIN_TOKEN_INVALID, login.getStringExtra("login_type"));
        assertEquals(Constants.ACCOUNT_EXPIRED_MESSAGE, ShadowToast.getTextOfLatestToast());
        assertNull(App.USER);
        tapLogIn(login, "13800000001", "abc123", true);
        // Once logged in again, this route goes on to the main screen.
        assertScreen(MainActivity.class, nextScreen());
    }

    @Test
    public void registerWithSmsCodeThenSetPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = open(RegisterActivity.class, nextScreen());
        type(register, R.id.et_phone_register, "13900000009");
        register.findViewById(R.id.tv_send_verification_code_register).performClick();
        // Sending the code takes a server round trip, so the test waits for the toast.
        waitForToast("验证码已发送，请注意查收！");
        type(register, R.id.et_verification_code_register, "246810");
        register.findViewById(R.id.btn_next_register).performClick();

        SetPasswordActivity setPassword = open(SetPasswordActivity.class, nextScreen());
        type(setPassword, R.id.et_new_pwd_register_finish, "pass99");
        type(setPassword, R.id.et_concern_pwd_register_finish, "pass99");
        setPassword.findViewById(R.id.btn_finish_register_finish).performClick();
        assertScreen(MainActivity.class, nextScreen());
        assertEquals("13900000009", App.USER.getPhone());
        // A newly registered account starts with 100 points.
        assertEquals(100, App.USER.getPoint());
        assertEquals("pass99", App.spUtils.getString("password", ""));
    }

    @Test
    public void registerRefusesTakenPhoneWrongCodeAndMismatch() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        TextView send = register.findViewById(R.id.tv_send_verification_code_register);
        type(register, R.id.et_phone_register, "13800000001");
        send.performClick();
        waitForToast("该手机号已注册");
        // A refused send leaves the button's label unchanged; no countdown starts.
        assertEquals("发送验证码", send.getText().toString());

        type(register, R.id.et_phone_register, "13900000008");
        send.performClick();
        waitForToast("验证码已发送，请注意查收！");
        // One second of looper time later the label counts down; after 64 more seconds, 65 in all,
        // it reads as before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(send.getText().toString().startsWith("重新发送 ("));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
        assertEquals("发送验证码", send.getText().toString());

        // A four-digit code is refused before any request, so the toast is read at once.
        type(register, R.id.et_verification_code_register, "2468");
        register.findViewById(R.id.btn_next_register).performClick();
        assertEquals("请您输入正确的验证码！", ShadowToast.getTextOfLatestToast());
        // A six-digit code that was never sent is refused by the server.
        type(register, R.id.et_verification_code_register, "135790");
        register.findViewById(R.id.btn_next_register).performClick();
        waitForToast("请您输入正确的手机号和验证码！");
        assertNull(nextStarted());

        // SetPasswordActivity is opened directly with the extras it reads, skipping registration.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class);
        intent.putExtra("phone", "13900000008");
        intent.putExtra("identifyCode", "246810");
        intent.putExtra("type_set_password", "1");
        SetPasswordActivity setPassword = open(SetPasswordActivity.class, intent);
        type(setPassword, R.id.et_new_pwd_register_finish, "pass99");
        type(setPassword, R.id.et_concern_pwd_register_finish, "pass98");
        setPassword.findViewById(R.id.btn_finish_register_finish).performClick();
        // Mismatched passwords are refused on the spot, and nobody is logged in.
        assertEquals("两次输入的密码不同，请检查！", ShadowToast.getTextOfLatestToast());
        assertNull(App.USER);
    }

    @Test
    public void modifyPasswordWithSmsCodeOnTheOlderScreens() throws Exception {
        logIn("13800000002", "abc456", true);
        nextScreen();
        ModifyPasswordActivity verify = open(ModifyPasswordActivity.class);
        // The screen fills in the logged-in user's phone.
        assertEquals("13800000002", text(verify, R.id.et_phone_modify_pwd));
        verify.findViewById(R.id.tv_send_verification_code_modify_pwd).performClick();
        waitForToast("验证码已发送，请注意查收！");
        type(verify, R.id.et_verification_code_modify_pwd, "246810");
        verify.findViewById(R.id.btn_modify_pwd).performClick();
        Intent next = nextScreen();
        assertScreen(SetPasswordActivity.class, next);
        // This route passes type_set_password "3".
        assertEquals("3", next.getStringExtra("type_set_password"));

        Intent finish = new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordFinishActivity.class);
        finish.putExtra("phone", "13800000002");
        finish.putExtra("identifyCode", "246810");
        ModifyPasswordFinishActivity screen = open(ModifyPasswordFinishActivity.class, finish);
        type(screen, R.id.et_new_pwd_modify_pwd_finish, "def456");
        type(screen, R.id.et_concern_pwd_modify_pwd_finish, "def456");
        screen.findViewById(R.id.btn_finish_modify_pwd_finish).performClick();
        // Finishing goes to the login screen and clears the saved password.
        assertScreen(LoginActivity.class, nextScreen());
        assertEquals("", App.spUtils.getString("password", ""));

        // The old user is dropped so that the new password, def456, proves itself by logging in.
        App.USER = null;
        logIn("13800000002", "def456", true);
        waitFor(() -> App.USER != null);
    }
}
