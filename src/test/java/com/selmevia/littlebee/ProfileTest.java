/*
 * Robolectric tests that log in with Run.login, reach the profile screens from the personal
 * centre, and assert on their texts, background drawables, toasts, started intents and activity
 * results. The Screens helpers drive taps, typing and looper runs. Several tests change the
 * server's state by rejecting a user, choosing a work type, saving the profile or withdrawing
 * money. Each such test then pulls the list to refresh and reads the changed state back. setUp
 * calls Run.useServer() before every test.
 */
package com.selmevia.littlebee;

import static com.selmevia.littlebee.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selmevia.littlebee.pojo.Login;
import com.selmevia.littlebee.start.Run;
import com.selmevia.littlebee.tupianshangchuan.Bimp;
import com.selmevia.littlebee.tupianshangchuan.ImageGridActivity;
import com.selmevia.littlebee.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;

/** J12–J18: profile summary, level, work type, profile and verification, map address picker, wallet and withdraw. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        Run.useServer();
    }

    /** Logs in and opens the profile summary from the personal centre's 我的资料 row. */
    static GerenzhongxinActivity_info summary(String phone) {
        // The login is asserted, so a failed login stops the test here instead of later on an
        // empty screen.
        assertTrue(Run.login(phone, "123456"));
        GerenzhongxinActivity centre = Robolectric.buildActivity(GerenzhongxinActivity.class).setup().get();
        // The row tap starts the summary activity. next checks the started intent's class, builds
        // the activity and idles 500 ms for its fetch.
        centre.findViewById(R.id.wodeziliaolin).performClick();
        return next(centre, GerenzhongxinActivity_info.class, 500);
    }

    @Test
    public void summaryShowsStatusWorkTypeAndLevelAndRefreshesOnPull() {
        GerenzhongxinActivity_info info = summary("13800000003");
        assertEquals("13800000003", text(info, R.id.shoujihao));
        assertEquals(JsonUtil.TITLE[2], text(info, R.id.gongzhongtv));
        assertEquals("审核中", text(info, R.id.shifourenzhengtv));
        assertEquals(View.VISIBLE, info.findViewById(R.id.img11).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.img22).getVisibility());
        assertEquals(R.drawable.logo_icon6, drawable(info.findViewById(R.id.img11).getBackground()));
        // A wait of 0 works because this toast appears during the click itself, with no network
        // reply needed.
        assertEquals("正在审核中，不能提交认证信息", tap(info, R.id.shifourenzhenglin, 0));
        info.findViewById(R.id.wodeziliao).performClick();
        started(info, WodeziliaoActivity.class);

        // hotel("reject", 3) is asserted to return null before the pull refreshes the summary.
        assertNull(Run.server.hotel("reject", 3));
        pull(info);
        assertEquals("未通过", text(info, R.id.shifourenzhengtv));
        info.findViewById(R.id.shifourenzhenglin).performClick();
        // Once the user is rejected, the verification row starts the profile form instead of
        // showing the under-review toast.
        started(info, WodeziliaoActivity.class);
    }

    @Test
    public void levelPageShowsThePointsAndWhatIsLeft() {
        GerenzhongxinActivity_info info = summary("13800000001");
        assertEquals("已认证", text(info, R.id.shifourenzhengtv));
        assertEquals("您已通过认证", tap(info, R.id.shifourenzhenglin, 0));
        info.findViewById(R.id.wodedengjilin).performClick();
        Wodedengji level = next(info, Wodedengji.class);
        assertEquals("您目前的积分为 800 分", text(level, R.id.jifen));
        // The remaining points print as a floating-point value, 700.0, while the current points
        // show as the integer 800.
        assertEquals("继续完成700.0积分即可进入下一等级", text(level, R.id.zaiwancheng));
        assertEquals(View.VISIBLE, level.findViewById(R.id.img22).getVisibility());
        assertEquals(View.GONE, level.findViewById(R.id.img33).getVisibility());
    }

    @Test
    public void aUserWithoutAWorkTypeChoosesOneOnce() {
        GerenzhongxinActivity_info info = summary("13800000002");
        assertEquals("未认证", text(info, R.id.shifourenzhengtv));
        info.findViewById(R.id.wodegongzhong).performClick();
        Gongzhong_list_Activity types = next(info, Gongzhong_list_Activity.class);
        ListView list = types.findViewById(R.id.listView);
        // Adapter position 0 is the pull-to-refresh header, so item k + 1 is TITLE[k] for each of
        // the seven work types.
        for (int k = 0; k < 7; k++) assertEquals(JsonUtil.TITLE[k], list.getAdapter().getItem(k + 1));
        // Position 3 is TITLE[2], which the save below turns into roleid 3.
        list.performItemClick(null, 3, 3);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Run.describe(ask.getWindow().getDecorView()).contains("工种一旦确定不可修改，确定选择吗"));
        // Tapping the dialog's btnCancel view leads to the 成功 toast. That toast follows a server
        // reply, so the tap waits up to 5 s.
        assertEquals("成功", tap(ask.getWindow().getDecorView(), com.altavia.ioscontrol.R.id.btnCancel, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
        assertTrue(types.isFinishing());
        assertEquals(3, JsonUtil.getLoginPojo1(types).getRoleid());

        pull(info);
        assertEquals(JsonUtil.TITLE[2], text(info, R.id.gongzhongtv));
        // After the pull shows the chosen type, the work-type row only toasts and no longer opens
        // the list.
        assertEquals("工种一旦确定不可修改,如需修改请联系管理员", tap(info, R.id.wodegongzhong, 0));
    }

    @Test
    public void profileSaveRefusesInTheCodesOrder() {
        assertTrue(Run.login("13800000002", "123456"));
        WodeziliaoActivity form = Robolectric.buildActivity(WodeziliaoActivity.class).setup().get();
        String[] refusals = {"请写真实姓名", "请写年龄", "请填写身高", "请填写体重", "请填银行卡", "请填身份证", "请定位住址", "请上传身份证信息"};
        int[] fields = {R.id.xingming, R.id.nianling, R.id.shengao, R.id.tizhong, R.id.yinhangka, R.id.shenfenzheng, R.id.jiatingdizhi11};
        String[] values = {"张三", "30", "170", "60", "6222020200000000002", "330106199601010022", "杭州市西湖区省府路8号"};
        // Each tap gets the next refusal, and then one more field is filled. For example, at k = 0
        // everything is empty and the name is refused. At k = 7 all seven fields are filled, so
        // the eighth refusal is for the missing ID photo, and no field follows it.
        for (int k = 0; k < refusals.length; k++) {
            assertEquals(refusals[k], tap(form, R.id.btnRegister, 0));
            if (k < fields.length) type(form, fields[k], values[k]);
        }
        // The form stays open because the checks never all pass.
        assertFalse(form.isFinishing());
    }

    /** Takes the camera's thumbnail for the ID photo view tapped. */
    static void photo(WodeziliaoActivity form, int view, int request) {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot(form, view, request).getAction());
        // until gives the dialog up to 5 s to close after the camera's result is handled.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editProfileUploadsPhotosTakesTheAddressAndPutsTheUserUnderReview() throws Exception {
        GerenzhongxinActivity_info info = summary("13800000002");
        info.findViewById(R.id.wodeziliao).performClick();
        WodeziliaoActivity form = next(info, WodeziliaoActivity.class);
        assertEquals("13800000002", text(form, R.id.pinpai));
        form.findViewById(R.id.nv).performClick();
        // Choosing nv switches its background to female_hover and puts nan back on the plain male
        // drawable.
        assertEquals(R.drawable.female_hover, drawable(form.findViewById(R.id.nv).getBackground()));
        assertEquals(R.drawable.male, drawable(form.findViewById(R.id.nan).getBackground()));

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File picture = new File(pictures, "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.findViewById(R.id.gaitouxianglin).performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(12, pick.requestCode);
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        GridView pictureGrid = grid.findViewById(R.id.imagegrid);
        assertEquals(1, pictureGrid.getAdapter().getCount());
        pictureGrid.performItemClick(null, 0, 0);
        // The grid returns TAKE_PHOTO as its result code, and the form receives that code
        // unchanged.
        assertEquals(ImageGridActivity.TAKE_PHOTO, shadowOf(grid).getResultCode());
        shadowOf(form).receiveResult(pick.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        // Polls until the stored login has a head image path, which means the upload reply has
        // arrived.
        until(() -> JsonUtil.getLoginPojo1(form).getHeadimgfullpath() != null);
        // Identity comparison: the image view must hold the same Bitmap object as Bimp's first
        // selection, not a copy.
        assertTrue(((BitmapDrawable) ((ImageView) form.findViewById(R.id.touxiangimg)).getDrawable()).getBitmap()
                == Bimp.selectBitmap.get(0).getBitmap());
        // The served bytes must equal the file's bytes, so the upload leaves the image unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(JsonUtil.getLoginPojo1(form).getHeadimgfullpath()));

        photo(form, R.id.rz_shzh_zm, 0);
        // The front and back ID photo views use request codes 0 and 1.
        photo(form, R.id.fanmianimg, 1);

        form.findViewById(R.id.dingweibtn).performClick();
        IntentForResult where = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(998, where.requestCode);
        MapActivity map = open(MapActivity.class, where.intent, 300);
        map.findViewById(R.id.btnRegister3).performClick();
        assertEquals(999, shadowOf(map).getResultCode());
        // The picker answers with result code 999, and the form fills its address field from that
        // intent.
        shadowOf(form).receiveResult(where.intent, 999, shadowOf(map).getResultIntent());
        assertEquals("杭州市西湖区省府路8号", text(form, R.id.jiatingdizhi11));

        int[] fields = {R.id.xingming, R.id.nianling, R.id.shengao, R.id.tizhong, R.id.yinhangka, R.id.shenfenzheng};
        String[] values = {"张三", "30", "170", "60", "6222020200000000002", "330106199601010022"};
        for (int k = 0; k < fields.length; k++) type(form, fields[k], values[k]);
        type(form, R.id.nianling, "13800000002"); // more digits than an int holds
        // An age too long for an int gets the same refusal as an empty age.
        assertEquals("请写年龄", tap(form, R.id.btnRegister, 0));
        type(form, R.id.nianling, "30");
        assertEquals("成功", tap(form, R.id.btnRegister, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
        Login me = JsonUtil.getLoginPojo1(form);
        assertEquals(2, me.getAuthenticated());
        assertEquals("张三", me.getRealname());
        // Sex 2 comes from the earlier tap on nv.
        assertEquals(2, me.getSex());
        // The birthday is derived from the age: with age 30 in year Y, it is (Y − 30)-01-01
        // 00:00:00.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-01 00:00:00", me.getBirthday());
        // The latitude comes from the place chosen in the map picker.
        assertEquals(30.2741, me.getLat(), 1e-6);
        assertTrue(fetch(me.getIdcardimgfullpath()).length > 0);
        assertTrue(fetch(me.getIdcardimg2fullpath()).length > 0);

        pull(info);
        assertEquals("审核中", text(info, R.id.shifourenzhengtv));
        WodeziliaoActivity again = Robolectric.buildActivity(WodeziliaoActivity.class).setup().get();
        // A fresh form reloads the saved age, and it hides its save and locate buttons and
        // disables editing.
        assertEquals("30", text(again, R.id.nianling));
        assertEquals(View.GONE, again.findViewById(R.id.btnRegister).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.dingweibtn).getVisibility());
        assertFalse(again.findViewById(R.id.xingming).isEnabled());
    }

    @Test
    public void mapPickerFollowsTheFixTheDragAndThePlaceSearch() {
        // Only create runs, with no setup or looper run, so there is no place yet and confirming
        // is refused.
        MapActivity map = Robolectric.buildActivity(MapActivity.class).create().get();
        assertEquals("请选择您想要的位置", tap(map, R.id.btnRegister3, 0));
        // A full open with 300 ms of looper time fills in the address for the location fix.
        map = open(MapActivity.class, null, 300);
        assertEquals("杭州市西湖区省府路8号", text(map, R.id.dingweinrironged));

        View mapView = map.findViewById(R.id.bmapView);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        // The drag from x = 200 to x = −100 is still in progress, so the address reads as loading
        // and confirming is refused.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, -100, 200, 0));
        assertEquals("正在获取信息..", text(map, R.id.dingweinrironged));
        assertEquals("正在获取信息请稍后", tap(map, R.id.btnRegister3, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, -100, 200, 0));
        Run.idle(300);
        // After the finger lifts and 300 ms of looper time pass, the address for the new centre
        // shows.
        assertEquals("杭州市拱墅区体育场路1号", text(map, R.id.dingweinrironged));

        map.findViewById(R.id.dingweinrironged).performClick();
        IntentForResult search = shadowOf(map).getNextStartedActivityForResult();
        // The search is started with the current city in the "city" extra.
        assertEquals("杭州市", search.intent.getStringExtra("city"));
        SearchActivity places = Robolectric.buildActivity(SearchActivity.class, search.intent).setup().get();
        type(places, R.id.search_content_et, "西");
        Run.idle(200);
        ListView list = places.findViewById(R.id.search_history_listview);
        // Typing "西" and idling 200 ms gives two suggestions.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("西湖文化广场", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // Picking a suggestion returns result code 9998, which is handed straight back to the map.
        assertEquals(9998, shadowOf(places).getResultCode());
        shadowOf(map).receiveResult(search.intent, 9998, shadowOf(places).getResultIntent());
        // Idles so the map can settle on the chosen place before confirming.
        Run.idle(300);

        map.findViewById(R.id.btnRegister3).performClick();
        Intent chosen = shadowOf(map).getResultIntent();
        assertEquals(999, shadowOf(map).getResultCode());
        assertEquals(30.2812, chosen.getDoubleExtra("sx", 0), 1e-6);
        assertEquals(120.1668, chosen.getDoubleExtra("sy", 0), 1e-6);
        // The confirmed point comes back in the double extras sx and sy, and its address comes
        // back in "string".
        assertEquals("杭州市拱墅区中山北路5号", chosen.getStringExtra("string"));
    }

    @Test
    public void walletShowsBalancesAndLogAndAWithdrawalWithinTheBalanceLowersIt() {
        assertTrue(Run.login("13800000001", "123456"));
        GerenzhongxinActivity centre = Robolectric.buildActivity(GerenzhongxinActivity.class).setup().get();
        centre.findViewById(R.id.qianbaolin).performClick();
        WodeqianbaoActivity wallet = next(centre, WodeqianbaoActivity.class);
        // Waits up to 5 s for the balance view to appear.
        until(() -> wallet.findViewById(R.id.title1) != null);
        assertEquals("￥500", text(wallet, R.id.title1));
        assertEquals("￥0", text(wallet, R.id.title2));
        ListView list = wallet.findViewById(R.id.listView);
        // Three adapter rows are not log entries (position 0 is the pull header), so count − 3
        // gives the number of entries: 3 here, 4 after the withdrawal.
        assertEquals(3, list.getAdapter().getCount() - 3);
        assertEquals("提现", text(row(wallet, 2), R.id.title));
        // The row at position 2 is a withdrawal shown as "￥ - 100". The row at position 3 shows "￥
        // 50" with no minus sign.
        assertEquals("￥ - 100", text(row(wallet, 2), R.id.jiage));
        assertEquals("￥ 50", text(row(wallet, 3), R.id.jiage));

        wallet.findViewById(R.id.tixianbtn).performClick();
        TixianActivity tixian = next(wallet, TixianActivity.class);
        assertEquals("￥500", text(tixian, R.id.yuetv));
        assertEquals("请输入提现金额", tap(tixian, R.id.denglubtn, 0));
        type(tixian, R.id.jine, ".");
        // An amount of "." is refused the same way as an empty field.
        assertEquals("请输入提现金额", tap(tixian, R.id.denglubtn, 0));
        type(tixian, R.id.jine, "500.5");
        // An amount of 500.5 is more than the 500 balance and is refused.
        assertEquals("您的余额不足", tap(tixian, R.id.denglubtn, 0));
        type(tixian, R.id.jine, "500");
        // An amount of exactly 500 equals the balance and is accepted. The server reply is needed,
        // hence the 5 s wait.
        assertEquals("成功", tap(tixian, R.id.denglubtn, 5000));
        assertTrue(tixian.isFinishing());

        pull(wallet);
        until(() -> text(wallet, R.id.title1).equals("￥0"));
        assertEquals("￥0", text(wallet, R.id.title1));
        assertEquals(4, list.getAdapter().getCount() - 3);
        // The new entry appears at position 2, ahead of the older ones, showing "￥ - 500".
        assertEquals("￥ - 500", text(row(wallet, 2), R.id.jiage));

        ConnectivityManager network = (ConnectivityManager) wallet.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored before the server-stop check,
        // which then runs with a network present.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null); // offline it shows what it fetched last
        // With no network, the reopened wallet shows ￥0, the balance it fetched last.
        assertEquals("￥0", text(open(WodeqianbaoActivity.class, null, 1000), R.id.title1));
        shadowOf(network).setActiveNetworkInfo(online);

        Run.server.stop(); // without a reply the loading ends and says so
        // The reset means the toast read below can only come from this open.
        ShadowToast.reset();
        WodeqianbaoActivity offline = open(WodeqianbaoActivity.class, null, 1000);
        // After a failed fetch, the loading view is hidden and the 加载失败 toast is shown.
        assertEquals(View.GONE, offline.findViewById(R.id.llloading).getVisibility());
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }
}
