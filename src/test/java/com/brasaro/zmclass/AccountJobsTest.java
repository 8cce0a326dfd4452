/*
 * Robolectric tests that walk each account job through the real login, register, password and
 * settings screens, then check both the UI and the server. Every test starts with
 * TestScreens.reset and ends by posting /control/reset, so server changes such as a new user or a
 * new password do not reach the next test. The helpers type into fields, wait for toasts, read SMS
 * codes and user records from the server's /control endpoints, and read the next started activity
 * or the stored access_token. A typical test launches a screen, fills fields, clicks, waits for
 * the confirming toast, then asserts the next screen and the server state.
 */
package com.brasaro.zmclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasaro.zmclass.activity.HomeActivity;
import com.brasaro.zmclass.activity.login.LoginActivity;
import com.brasaro.zmclass.activity.login.RegisterActivity;
import com.brasaro.zmclass.activity.login.SetPwdActivity;
import com.brasaro.zmclass.activity.login.WebViewActivity;
import com.brasaro.zmclass.activity.user.ChangePwdActivity;
import com.brasaro.zmclass.activity.user.SettingActivity;
import com.brasaro.zmclass.common.PreferenceUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs A1-A11, each from the screen a user starts it on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        TestScreens.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Needed because tests change the seed users: a7 and a9 change the password of
        // 13800000001, and loggedIn relies on it being abc12345.
        TestServer.control("POST", "/control/reset", null);
    }

    /**
     * Throws ClassCastException if the view with that id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void toast(String expected) throws Exception {
        // Polls until the latest toast equals expected. Only the most recent toast is compared, so
        // a toast replaced by a later one is missed.
        TestScreens.waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses getCode and returns the code the server sent by SMS. */
    private static String askCode(Activity a, String tel) throws Exception {
        // getCode uses the phone number already typed on the screen, so the number must be typed
        // first.
        a.findViewById(R.id.getCode).performClick();
        // Waiting for the sent toast ensures the server has stored the code before it is read.
        toast("验证码已发送");
        // The code is looked up by tel, so tel must match the number typed on the screen.
        return TestServer.control("GET", "/control/sms?tel=" + tel, null).getAsJsonObject().get("code").getAsString();
    }

    private static String started(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue. A second call returns
        // the next intent or null, and getComponent would then throw.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static String token() {
        // a10 and a11 expect this to read as an empty string after a logout or a refused refresh.
        return PreferenceUtils.getString(RuntimeEnvironment.getApplication(), "access_token");
    }

    /** A logged-in user of the seed data, as the login screen leaves the prefs. */
    private static String loggedIn() throws Exception {
        // a10 compares this return value with the stored token after the refresh.
        return TestScreens.loginAs("13800000001", "abc12345");
    }

    /** The server's answer to a password login of the seed user with this password. */
    private static int passwordLogin(String password) throws Exception {
        // Calls the login endpoint directly, not through the UI, and returns meta.code; the tests
        // treat 200 as a successful login. The password goes into the query unencoded, so it must
        // stay URL-safe.
        return TestServer.control("POST", "/api/login/pwdsave?tel=13800000001&password=" + password, null)
                .getAsJsonObject().getAsJsonObject("meta").get("code").getAsInt();
    }

    private static JsonObject user(String tel) throws Exception {
        // Scans the users array from /control/state. A missing tel fails the test with the number
        // named.
        for (JsonElement u : TestServer.control("GET", "/control/state", null).getAsJsonObject().getAsJsonArray("users")) {
            if (tel.equals(u.getAsJsonObject().get("tel").getAsString())) return u.getAsJsonObject();
        }
        throw new AssertionError("no user " + tel);
    }

    private static Activity changePwdScreen() {
        // Opens the password screen the way a user does, from the change_pwd entry in
        // SettingActivity.
        Activity setting = TestScreens.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        setting.findViewById(R.id.change_pwd).performClick();
        return TestScreens.next(setting);
    }

    @Test
    public void a1SmsCodeStartsCountdown() throws Exception {
        Activity login = TestScreens.launch();
        type(login, R.id.userTel, "13800000001");
        askCode(login, "13800000001");
        // Once the code is sent, the button text becomes a countdown ending in 秒后重发.
        assertTrue(((TextView) login.findViewById(R.id.getCode)).getText().toString().endsWith("秒后重发"));
    }

    @Test
    public void shortPhoneSendsNoCode() throws Exception {
        Activity login = TestScreens.launch();
        type(login, R.id.userTel, "1380000");
        // A seven-digit number is refused on the device. The toast is there at once, and the
        // server's sms map stays empty, which shows no request was made.
        login.findViewById(R.id.getCode).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestServer.control("GET", "/control/state", null).getAsJsonObject().getAsJsonObject("sms").size());
    }

    @Test
    public void a2CodeLoginGoesHome() throws Exception {
        Activity login = TestScreens.launch();
        codeLogin(login, "13800000001");
        // isFinishing shows that the login screen closed itself after starting home. The token is
        // stored with a Bearer prefix, and the nickname comes from the seed user.
        TestScreens.waitFor("home", login::isFinishing);
        assertEquals(HomeActivity.class.getName(), started(login));
        assertTrue(token().startsWith("Bearer "));
        assertEquals("小明", PreferenceUtils.getString(login, "nickname"));
    }

    @Test
    public void a3PasswordLoginGoesHome() throws Exception {
        Activity login = TestScreens.launch();
        login.findViewById(R.id.btn_login_pwd).performClick();
        type(login, R.id.userTel, "13800000001");
        type(login, R.id.pwd_password, "abc12345");
        ((android.widget.CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        TestScreens.waitFor("home", login::isFinishing);
        assertEquals(HomeActivity.class.getName(), started(login));
        assertEquals("小明", PreferenceUtils.getString(login, "nickname"));
    }

    @Test
    public void a4ModeSwitchShowPasswordAndAgreementCheck() throws Exception {
        Activity login = TestScreens.launch();
        login.findViewById(R.id.btn_login_pwd).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.code_layout).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.pwd_layout).getVisibility());
        // pwd_watch switches the field to show the password as plain text.
        login.findViewById(R.id.pwd_watch).performClick();
        assertTrue(((EditText) login.findViewById(R.id.pwd_password)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        type(login, R.id.userTel, "13800000001");
        type(login, R.id.pwd_password, "abc12345");
        login.findViewById(R.id.login_btn).performClick();
        // The refusal toast is checked without waiting, and the login button stays enabled so the
        // user can try again.
        assertEquals("请阅读以及同意用户协议以及隐私政策", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        login.findViewById(R.id.btn_login_tel).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.code_layout).getVisibility());
    }

    @Test
    public void a5UserAgreementPage() throws Exception {
        Activity login = TestScreens.launch();
        login.findViewById(R.id.user_agreement).performClick();
        Activity page = TestScreens.next(login);
        assertEquals(WebViewActivity.class, page.getClass());
        // loadView hides once the agreement content has loaded, so the title and page data are
        // checked after that.
        TestScreens.waitFor("page", () -> page.findViewById(R.id.loadView).getVisibility() == View.GONE);
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_view)).getLastLoadDataWithBaseURL().data.contains("用户协议"));
    }

    @Test
    public void a6Register() throws Exception {
        Activity login = TestScreens.launch();
        login.findViewById(R.id.btn_login_pwd).performClick();
        login.findViewById(R.id.login_register).performClick();
        Activity register = TestScreens.next(login);
        assertEquals(RegisterActivity.class, register.getClass());
        // A number not in the seed data. It is typed before askCode because getCode reads it.
        type(register, R.id.tel, "13900000009");
        type(register, R.id.telCode, askCode(register, "13900000009"));
        type(register, R.id.nickname, "新同学");
        type(register, R.id.new_pwd, "pw123456");
        register.findViewById(R.id.register_btn).performClick();
        toast("注册成功");
        assertTrue(register.isFinishing());
        // The new account is checked on the server, not only through the toast.
        assertEquals("新同学", user("13900000009").get("nickname").getAsString());
    }

    @Test
    public void a7ForgotPasswordThenLogin() throws Exception {
        Activity login = TestScreens.launch();
        login.findViewById(R.id.btn_login_pwd).performClick();
        login.findViewById(R.id.forgot_pwd).performClick();
        Activity forgot = TestScreens.next(login);
        type(forgot, R.id.tel, "13800000001");
        type(forgot, R.id.telCode, askCode(forgot, "13800000001"));
        type(forgot, R.id.new_pwd_1, "new54321");
        type(forgot, R.id.new_pwd_2, "new54321");
        forgot.findViewById(R.id.forgot_pwd_btn).performClick();
        toast("密码重置成功");
        assertTrue(forgot.isFinishing());
        // Logging in with the new password proves the reset reached the server.
        assertEquals(200, passwordLogin("new54321"));
    }

    /** Logs in on the login screen with the SMS code the server sent to tel. */
    private static void codeLogin(Activity login, String tel) throws Exception {
        type(login, R.id.userTel, tel);
        type(login, R.id.telCode, askCode(login, tel));
        ((android.widget.CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        // Does not wait; each caller waits for the result it expects.
        login.findViewById(R.id.login_btn).performClick();
    }

    /** A first login by SMS code of the seed user who has no password: the set-password screen. */
    private static Activity firstCodeLogin(Activity login) throws Exception {
        // 13800000002 is the seed user without a password; that user's first code login opens the
        // set-password screen instead of home.
        codeLogin(login, "13800000002");
        // peekNextStartedActivity only looks at the queue, leaving the intent for TestScreens.next
        // to take.
        TestScreens.waitFor("set-password screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity setPwd = TestScreens.next(login);
        assertEquals(SetPwdActivity.class, setPwd.getClass());
        return setPwd;
    }

    @Test
    public void a8SetPasswordAfterFirstCodeLogin() throws Exception {
        Activity login = TestScreens.launch();
        Activity setPwd = firstCodeLogin(login);
        // The nickname field is prefilled with the server's nickname for this user, 小红.
        assertEquals("小红", ((EditText) setPwd.findViewById(R.id.setpwd_nickname)).getText().toString());
        type(setPwd, R.id.setpwd_passwoed, "red12345");
        setPwd.findViewById(R.id.setpwd_btn).performClick();
        toast("设置成功");
        assertEquals(HomeActivity.class.getName(), started(setPwd));
        // Both the set-password screen and the login screen finish once home starts.
        assertTrue(setPwd.isFinishing() && login.isFinishing());
        assertTrue(user("13800000002").get("haspwd").getAsBoolean());
    }

    @Test
    public void a8SkippingThePasswordGoesHome() throws Exception {
        Activity login = TestScreens.launch();
        Activity setPwd = firstCodeLogin(login);
        setPwd.findViewById(R.id.jump_home).performClick();
        assertEquals(HomeActivity.class.getName(), started(setPwd));
        assertTrue(setPwd.isFinishing() && login.isFinishing());
        // Because the default is true, this fails unless haspwd was actually written as false.
        assertTrue(!PreferenceUtils.getBoolean(setPwd, "haspwd", true));
    }

    @Test
    public void a9ChangePassword() throws Exception {
        loggedIn();
        Activity change = changePwdScreen();
        assertEquals(ChangePwdActivity.class, change.getClass());
        type(change, R.id.old_pwd, "abc12345");
        type(change, R.id.new_pwd_1, "chg12345");
        type(change, R.id.new_pwd_2, "chg12345");
        // The confirm button on the change screen has the id forgot_pwd_btn.
        change.findViewById(R.id.forgot_pwd_btn).performClick();
        toast("修改成功");
        assertTrue(change.isFinishing());
        assertEquals(200, passwordLogin("chg12345"));
    }

    @Test
    public void a10ExpiredTokenIsRefreshedAndRetried() throws Exception {
        String old = loggedIn();
        // Marks the user's token as expired on the server. The change still succeeds and the
        // stored token differs from the old one, which shows the app refreshed the token and
        // retried.
        TestServer.control("POST", "/control/token/expire", "{\"tel\":\"13800000001\"}");
        Activity change = changePwdScreen();
        type(change, R.id.old_pwd, "abc12345");
        type(change, R.id.new_pwd_1, "chg12345");
        type(change, R.id.new_pwd_2, "chg12345");
        change.findViewById(R.id.forgot_pwd_btn).performClick();
        toast("修改成功");
        assertNotEquals(old, token());
    }

    @Test
    public void a10RefusedRefreshLandsOnLogin() throws Exception {
        // A token the server does not know, so the refresh is refused. The app then shows the
        // expiry toast, closes the screen, opens login and clears the token.
        TestScreens.login("Bearer unknown");
        Activity change = changePwdScreen();
        type(change, R.id.old_pwd, "abc12345");
        type(change, R.id.new_pwd_1, "chg12345");
        type(change, R.id.new_pwd_2, "chg12345");
        change.findViewById(R.id.forgot_pwd_btn).performClick();
        toast("登录过期，请重新登陆");
        assertTrue(change.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(change));
        assertEquals("", token());
    }

    @Test
    public void a11Logout() throws Exception {
        loggedIn();
        Activity setting = TestScreens.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        setting.findViewById(R.id.logout_btn).performClick();
        // The logout button asks for confirmation; clicking ok_bt on the latest dialog confirms
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_bt).performClick();
        assertEquals(LoginActivity.class.getName(), started(setting));
        assertTrue(setting.isFinishing());
        assertEquals("", token());
    }
}
