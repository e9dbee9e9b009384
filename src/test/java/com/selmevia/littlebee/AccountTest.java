/*
 * Runs the app's account screens against the server Run.useServer prepares before each test,
 * driving them through the Screens helpers and checking the toasts, the screens they start and the
 * login stored through JsonUtil. It covers login, the order in which registration refuses input
 * and a successful registration, password reset, the personal centre rows and logout, the web
 * pages, the service number, and a token the server no longer accepts. Run.login stores a login as
 * a side effect, so a test that logs in leaves that state for its later steps.
 */
package com.selmevia.littlebee;

import static com.selmevia.littlebee.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.selmevia.littlebee.start.Run;
import com.selmevia.littlebee.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** J8–J11, J19–J21: log in, register, reset the password, personal centre, pages, customer service, expired token. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so every test starts from the server state Run.useServer sets.
        Run.useServer();
    }

    static boolean loggedIn() {
        // Reads the stored login state from the application, independent of any screen.
        return JsonUtil.checkLogin(RuntimeEnvironment.getApplication());
    }

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPasswordThenStoresTheLogin() {
        DengluActivity denglu = Robolectric.buildActivity(DengluActivity.class).setup().get();
        // Refusals found before any request are read with a wait of 0; answers from the server get
        // up to 5000 ms.
        assertEquals("请填写手机号", tap(denglu, R.id.denglubtn, 0));
        type(denglu, R.id.shoujihao, "13800000001");
        assertEquals("请填写密码", tap(denglu, R.id.denglubtn, 0));
        type(denglu, R.id.mima, "000000");
        // A wrong password reaches the server and is refused, and no login is stored.
        assertEquals("用户名或密码错误", tap(denglu, R.id.denglubtn, 5000));
        assertFalse(loggedIn());
        type(denglu, R.id.mima, "123456");
        // The right password stores the login and finishes the screen; the stored user name is
        // read back from the saved login.
        assertEquals("登陆成功", tap(denglu, R.id.denglubtn, 5000));
        assertTrue(denglu.isFinishing());
        assertEquals("13800000001", JsonUtil.getLoginPojo1(denglu).getUsername());
    }

    @Test
    public void registerRefusesInTheCodesOrder() {
        ZhuceActivity zhuce = Robolectric.buildActivity(ZhuceActivity.class).setup().get();
        assertEquals("请输入手机号", tap(zhuce, R.id.yanzhengmaget, 0));
        type(zhuce, R.id.shoujihao, "1390000000");
        // A ten-digit number fails the format check before any code is requested.
        assertEquals("手机号格式不正确", tap(zhuce, R.id.yanzhengmaget, 0));

        // The number field is cleared again; each pass taps register, expects refusal k, then
        // fills input k, which clears that refusal and exposes the next one.
        type(zhuce, R.id.shoujihao, "");
        String[] refusals = {"请输入手机号", "手机号格式不正确", "请填写验证码", "请填写正确的验证码", "请填写密码",
                "请输入6位以上密码", "两次输入密码不一致", "请阅读并同意用户协议"};
        // Field id and value pairs; a null value means request an SMS code and type the one the
        // server sent.
        Object[][] inputs = {{R.id.shoujihao, "1390000000"}, {R.id.shoujihao, "13900000009"}, {R.id.yanzhengma, "000000"},
                {R.id.yanzhengma, null}, {R.id.mima, "12345"}, {R.id.mima, "123456"}, {R.id.querenmima, "123456"}};
        for (int k = 0; k < refusals.length; k++) {
            assertEquals(refusals[k], tap(zhuce, R.id.zhuce, 0));
            // There are 8 refusals but 7 inputs, so after the agreement refusal nothing more is
            // filled and no user is ever created.
            if (k == inputs.length) break;
            if (inputs[k][1] == null) {
                assertEquals("短信已发送成功", tap(zhuce, R.id.yanzhengmaget, 5000));
                // The wrong code 000000 has already been refused; the null slot is now filled with
                // the code the server texted.
                inputs[k][1] = Run.server.sms("13900000009");
            }
            type(zhuce, (Integer) inputs[k][0], (String) inputs[k][1]);
        }
        // Lets pending work run so a late finish or registration would show in the checks below.
        Run.idle(300);
        assertFalse(zhuce.isFinishing());
        // The user was never registered, so logging in as them fails.
        assertFalse(Run.login("13900000009", "123456"));
    }

    @Test
    public void registerWithTheTextedCodeCreatesAUserWhoCanLogIn() {
        DengluActivity denglu = Robolectric.buildActivity(DengluActivity.class).setup().get();
        denglu.findViewById(R.id.xinyonghuzhuce).performClick();
        ZhuceActivity zhuce = next(denglu, ZhuceActivity.class);
        type(zhuce, R.id.shoujihao, "13900000009");
        assertEquals("短信已发送成功", tap(zhuce, R.id.yanzhengmaget, 5000));
        TextView get = zhuce.findViewById(R.id.yanzhengmaget);
        // After a code is sent the button shows a seconds countdown and cannot be tapped; 61
        // seconds of looper time later it offers a new request.
        assertTrue(get.getText().toString().matches("\\d+s"));
        assertFalse(get.isClickable());
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("重新获取", get.getText().toString());

        type(zhuce, R.id.yanzhengma, Run.server.sms("13900000009"));
        type(zhuce, R.id.mima, "abc123");
        type(zhuce, R.id.querenmima, "abc123");
        // Ticking the agreement box clears the last refusal registration has.
        zhuce.findViewById(R.id.checkimg).performClick();
        assertEquals("注册成功", tap(zhuce, R.id.zhuce, 5000));
        assertTrue(zhuce.isFinishing());
        assertTrue(Run.login("13900000009", "abc123"));
    }

    @Test
    public void forgotPasswordSetsANewOneAndTheOldIsRefused() {
        DengluActivity denglu = Robolectric.buildActivity(DengluActivity.class).setup().get();
        denglu.findViewById(R.id.wangjimima).performClick();
        ZhuceZhaohuimimaActivity reset = next(denglu, ZhuceZhaohuimimaActivity.class);
        type(reset, R.id.shoujihao, "13800000001");
        type(reset, R.id.yanzhengma, "111111");
        type(reset, R.id.mima, "654321");
        type(reset, R.id.querenmima, "654321");
        // The typed code was never sent, so it is refused without waiting on the server.
        assertEquals("请填写正确的验证码", tap(reset, R.id.zhuce, 0));
        assertEquals("短信已发送成功", tap(reset, R.id.yanzhengmaget, 5000));
        type(reset, R.id.yanzhengma, Run.server.sms("13800000001"));
        assertEquals("密码修改成功", tap(reset, R.id.zhuce, 5000));
        assertTrue(reset.isFinishing());

        // The old password is now refused with the same toast as any wrong login.
        assertFalse(Run.login("13800000001", "123456"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(Run.login("13800000001", "654321"));
    }

    /**
     * Logs in, opens LocationDemo and taps its personal-centre button, returning the
     * GerenzhongxinActivity that click starts.
     */
    private static GerenzhongxinActivity centre() {
        assertTrue(Run.login("13800000001", "123456"));
        LocationDemo demo = Robolectric.buildActivity(LocationDemo.class).setup().get();
        demo.findViewById(R.id.gerenzhongxin).performClick();
        return next(demo, GerenzhongxinActivity.class);
    }

    @Test
    public void personalCentreShowsTheUserOpensEachRowAndLogsOut() {
        GerenzhongxinActivity centre = centre();
        assertEquals("13800000001", text(centre, R.id.shoujihao));
        assertEquals(R.drawable.man_pic, drawable(((android.widget.ImageView) centre.findViewById(R.id.touxiangimg)).getDrawable()));
        // rows and screens are parallel: tapping rows[k] must start screens[k]; the second and
        // third rows both open the profile screen and the last three the web page screen.
        int[] rows = {R.id.qianbaolin, R.id.wodeziliaolin, R.id.shezhilin, R.id.lishijilulin, R.id.kefuzhongxinlin,
                R.id.dengjishuominglin, R.id.falvshengminglin, R.id.yinsizhengcelin};
        Class<?>[] screens = {WodeqianbaoActivity.class, GerenzhongxinActivity_info.class, GerenzhongxinActivity_info.class,
                MainList_lishijilu_Activity.class, KefuzhongxinActivity.class, SingleWebViewActivity.class,
                SingleWebViewActivity.class, SingleWebViewActivity.class};
        for (int k = 0; k < rows.length; k++) {
            centre.findViewById(rows[k]).performClick();
            started(centre, screens[k]);
        }

        centre.findViewById(R.id.tuichudenglulin).performClick();
        // Logout asks first; the button with id btnCancel carries the confirm label and performs
        // the logout.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定", ((TextView) dialog.findViewById(com.altavia.ioscontrol.R.id.btnCancel)).getText().toString());
        dialog.findViewById(com.altavia.ioscontrol.R.id.btnCancel).performClick();
        assertFalse(loggedIn());
        assertTrue(centre.isFinishing());
        // With no stored login the centre finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(GerenzhongxinActivity.class).setup().get().isFinishing()); // no login to show

        // Logging out on the profile summary while its detail reply is on the way keeps the user out.
        assertTrue(Run.login("13800000001", "123456"));
        // Holding the server's monitor keeps its reply back, so the logout below happens while the
        // profile request is still unanswered; after release and idling, the late reply must not
        // restore the login.
        synchronized (Run.server) { // it answers each call under this lock
            GerenzhongxinActivity_info info = Robolectric.buildActivity(GerenzhongxinActivity_info.class).setup().get();
            Run.idle(300); // the request is sent
            info.findViewById(R.id.tuichudenglulin).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.altavia.ioscontrol.R.id.btnCancel).performClick();
        }
        Run.idle(1000);
        assertFalse(loggedIn());
    }

    @Test
    public void eachPageRowHandsItsTitleAndUrlAndTheServerServesThePage() throws Exception {
        GerenzhongxinActivity centre = centre();
        ZhuceActivity zhuce = Robolectric.buildActivity(ZhuceActivity.class).setup().get();
        Activity[] from = {zhuce, centre, centre, centre};
        int[] rows = {R.id.yonghuxieyi, R.id.dengjishuominglin, R.id.falvshengminglin, R.id.yinsizhengcelin};
        String[] titles = {"协议条款", "规则说明", "法律声明", "隐私策略"};
        // Each row's started page is opened and checked for its title, the URL its WebView loaded
        // and what the server serves there.
        for (int k = 0; k < rows.length; k++) {
            from[k].findViewById(rows[k]).performClick();
            SingleWebViewActivity page = next(from[k], SingleWebViewActivity.class);
            assertEquals(titles[k], text(page, R.id.youhui_title_textView2));
            String url = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
            // The agreement row maps to page ID 1 and the centre's three rows to IDs 3, 4 and 5,
            // that is k + 2 for k from 1 to 3.
            assertEquals(JsonUtil.BASE + "Wap/?ID=" + (k == 0 ? 1 : k + 2), url);
            // The fetched page must carry its title as an h3 heading.
            assertTrue(new String(fetch(url), StandardCharsets.UTF_8).contains("<h3>" + titles[k] + "</h3>"));
        }
    }

    @Test
    public void customerServiceDialsTheServiceNumber() {
        GerenzhongxinActivity centre = centre();
        centre.findViewById(R.id.kefuzhongxinlin).performClick();
        KefuzhongxinActivity kefu = next(centre, KefuzhongxinActivity.class);
        assertEquals("4000000000", text(kefu, R.id.kefu_dianhua));
        kefu.findViewById(R.id.kefu_dianhualin).performClick();
        // Tapping the number row starts an ACTION_DIAL intent with a tel: URI rather than placing
        // a call.
        Intent dial = shadowOf(kefu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLeadsToTheLoginScreen() {
        assertTrue(Run.login("13800000001", "123456"));
        // Keeps the first token, logs in again, then writes the first token back so the app holds
        // one the server no longer accepts.
        String old = JsonUtil.getVlaueByKey(RuntimeEnvironment.getApplication(), "login");
        assertTrue(Run.login("13800000001", "123456")); // logged in again elsewhere: a new token
        JsonUtil.saveLogin(RuntimeEnvironment.getApplication(), old);

        // Clears earlier toasts so the one read below comes from the profile screen.
        ShadowToast.reset();
        GerenzhongxinActivity_info info = Robolectric.buildActivity(GerenzhongxinActivity_info.class).setup().get();
        assertEquals("登录已失效，请重新登录", toast(5000));
        // The stale login is cleared, the screen finishes and the login screen is started.
        assertFalse(loggedIn());
        assertTrue(info.isFinishing());
        assertNotNull(next(info, DengluActivity.class));
    }
}
