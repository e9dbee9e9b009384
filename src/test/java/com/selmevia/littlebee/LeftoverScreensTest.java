/*
 * Opens each leftover screen by intent against the server Run.useServer prepares and checks what
 * it loads and does: station search, sorting and refresh, search history, the city list, IC cards
 * with adding, detail, unbinding and records, charging progress, reservation cancelling, the More
 * screen, the bank-card login form, and the older verification form with its map and photo steps.
 * Lists are read with the header at position 0, so data row k sits at position k + 1. Results
 * passed between screens are handed back by hand with receiveResult, and dialogs are read and then
 * confirmed through their btnCancel button.
 */
package com.selmevia.littlebee;

import static com.selmevia.littlebee.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selmevia.littlebee.pojo.Login;
import com.selmevia.littlebee.start.Run;
import com.selmevia.littlebee.util.JsonUtil;
import com.selmevia.littlebee.view.RotateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/** J22–J32: the charging-station leftovers, each opened by intent as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class LeftoverScreensTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the server state Run.useServer sets.
        Run.useServer();
    }

    /** The text of view id in data row k of the activity's list (row 0 of the view is MyListView's header). */
    static String cell(Activity a, int k, int id) {
        // For example cell(a, 0, id) reads list position 1, the first data row.
        return text(row(a, k + 1), id);
    }

    static String titles(Activity a) {
        StringBuilder out = new StringBuilder();
        // Starts at position 1, past the header, and stops before the last adapter position,
        // joining the titles with single spaces.
        for (int k = 1; k < list(a).getAdapter().getCount() - 1; k++) out.append(text(row(a, k), R.id.title)).append(' ');
        return out.toString().trim();
    }

    static String dialogConfirm() {
        Dialog dlg = ShadowDialog.getLatestDialog();
        // The dialog's text is taken before the confirm button is clicked, so callers can check it
        // after the dialog has been acted on.
        String shown = Run.describe(dlg.getWindow().getDecorView());
        dlg.findViewById(com.altavia.ioscontrol.R.id.btnCancel).performClick();
        return shown;
    }

    @Test
    public void j22StationListSearchesFiltersAndRefreshes() {
        Robolectric.buildActivity(LocationDemo.class).setup();
        Run.idle(1000); // the location fix the distances are measured from
        // Opens the list as a keyword search (search set to 1 plus the key) and waits 800 ms for
        // it to load.
        MapListviewActivity list = open(MapListviewActivity.class,
                new Intent().putExtra("search", 1).putExtra("key", "银泰"), 800);
        // Only stations whose names contain the keyword are listed.
        assertEquals("湖滨银泰充电站 城西银泰充电站", titles(list));
        assertEquals("0", cell(list, 0, R.id.freenum));
        assertEquals("充电桩共6个", cell(list, 0, R.id.zongong));
        assertEquals("1.50元/度", cell(list, 0, R.id.jiage));
        assertEquals("杭州市上城区延安路258号", cell(list, 0, R.id.dizhi));
        // The distance is measured from the location fix obtained before the list was opened.
        assertEquals("2.2 km", cell(list, 0, R.id.juli));
        ListView lv = list.findViewById(R.id.listView);
        assertEquals(R.drawable.busy, drawable(((ImageView) row(list, 1).findViewById(R.id.freeimg)).getDrawable()));
        // Item 1 is kept to prove the pull replaced the data objects while the titles stay the
        // same.
        Object before = lv.getAdapter().getItem(1);
        pull(list);
        assertNotSame(before, lv.getAdapter().getItem(1));
        assertEquals("湖滨银泰充电站 城西银泰充电站", titles(list));

        // orders[k] is the title order expected after the k-th sort button is tapped.
        String[] orders = {"西湖文化广场充电站 黄龙体育中心充电站 湖滨银泰充电站 城西银泰充电站 钱江新城市民中心充电站",
                "黄龙体育中心充电站 西湖文化广场充电站 城西银泰充电站 钱江新城市民中心充电站 湖滨银泰充电站",
                "黄龙体育中心充电站 西湖文化广场充电站 钱江新城市民中心充电站 城西银泰充电站 湖滨银泰充电站"};
        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3};
        for (int k = 0; k < 3; k++) {
            list.findViewById(R.id.youhui_title_textView2).performClick();
            // The sort buttons sit in the popup window the title tap opens, so they are found
            // through the application's latest popup, not the activity.
            View button = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(buttons[k]);
            rowsHoldUntilTheLooperRuns(list, button::performClick, 800);
            assertEquals(orders[k], titles(list));
        }
    }

    @Test
    public void j23SearchKeepsTenNewestWordsAndClearingForgetsThem() {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity s = c.get();
        // An empty keyword is refused and nothing is started.
        assertEquals("请输入搜索内容", tap(s, R.id.search_submit_btn, 0));
        assertEquals(null, shadowOf(s).getNextStartedActivity());
        // Eleven searches, each starting MapListviewActivity with search set to 1 and the typed
        // word as key.
        for (int k = 1; k <= 11; k++) {
            type(s, R.id.search_content_et, "站" + k);
            s.findViewById(R.id.search_submit_btn).performClick();
            Intent search = started(s, MapListviewActivity.class);
            assertEquals(1, search.getIntExtra("search", 0));
            assertEquals("站" + k, search.getStringExtra("key"));
        }
        // Pausing and resuming makes the screen show the history stored by the searches.
        c.pause().resume();
        ListView history = s.findViewById(R.id.search_history_listview);
        // Ten words are kept, newest first, plus a clearing row: position 0 is the 11th search,
        // position 9 the 2nd, so the 1st was dropped.
        assertEquals(11, history.getCount());
        assertEquals("站11", history.getItemAtPosition(0));
        assertEquals("站2", history.getItemAtPosition(9));
        assertEquals("清除历史记录", history.getItemAtPosition(10));
        // Tapping a history word searches it again.
        history.performItemClick(null, 1, 1);
        assertEquals("站10", shadowOf(s).getNextStartedActivity().getStringExtra("key"));
        history.performItemClick(null, 10, 10);
        // Clearing empties the list, and a new SearchActivity shows no history either, so the
        // clearing is stored.
        assertEquals(0, history.getCount());
        ListView again = Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.search_history_listview);
        assertEquals(0, again.getCount());
    }

    @Test
    public void j24CityListReturnsTheTappedCity() {
        CityListviewActivity cities = open(CityListviewActivity.class, null, 800);
        rowsHoldUntilTheLooperRuns(cities, () -> pullDown(cities), 800);
        assertEquals("宁波市", cell(cities, 1, R.id.item_search_hot_tv));
        tapRow(cities, 2); // list position 2: data row 1, after the header
        // The chosen city comes back with result code 101 and as JSON under cityjson, parsed here
        // with Gson.
        assertEquals(101, shadowOf(cities).getResultCode());
        assertEquals("宁波市", new com.google.gson.Gson().fromJson(shadowOf(cities).getResultIntent().getStringExtra("cityjson"),
                com.selmevia.littlebee.pojo.DianZhanPojo.class).getCity());
        assertTrue(cities.isFinishing());
    }

    static ICkaListviewActivity cards() {
        // Logs in as the first test user, whose card list the next tests read and change.
        assertTrue(Run.login("13800000001", "123456"));
        return open(ICkaListviewActivity.class, null, 800);
    }

    @Test
    public void j25AddingACardBindsItAndTheListShowsIt() {
        ICkaListviewActivity list = cards();
        // The user starts with two cards bound.
        assertEquals("IC20260001 IC20260002", titles(list));
        assertEquals("类型: 储值卡", cell(list, 1, R.id.kahao));
        assertEquals("余额: ￥ 20.0", cell(list, 1, R.id.yuer));
        list.findViewById(R.id.btnRegister).performClick();
        // The add button starts its form for a result; the form is opened here from that intent.
        IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        IcTianjiaActivity form = open(IcTianjiaActivity.class, add.intent, 800);
        assertEquals("请输入卡号", tap(form, R.id.ic_tianjiabtn, 0));
        type(form, R.id.ic_kahao, "IC20260001");
        // A card already bound is refused by the server.
        assertEquals("您已绑定该卡", tap(form, R.id.ic_tianjiabtn, 3000));
        type(form, R.id.ic_kahao, "IC20260003");
        assertEquals("添加成功", tap(form, R.id.ic_tianjiabtn, 3000));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form's RESULT_OK is handed back to the list by hand and its posted reload is run,
        // after which the third card is listed.
        rowsHoldUntilTheLooperRuns(list, () -> {
            shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null);
            ShadowLooper.idleMainLooper(); // the reload it posts
        }, 1000);
        assertEquals("IC20260001 IC20260002 IC20260003", titles(list));
    }

    static Intent firstCard(ICkaListviewActivity list) {
        // Position 1 is the first data row; its detail screen is started for a result, and the
        // intent is returned so callers can open it and later hand the result back.
        tapRow(list, 1);
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    @Test
    public void j26CardDetailUnbindsAfterConfirmation() {
        ICkaListviewActivity list = cards();
        Intent row = firstCard(list);
        ICInfoActivity info = open(ICInfoActivity.class, row, 800);
        assertEquals("IC20260001", text(info, R.id.kahao));
        assertEquals("128.50", text(info, R.id.yue));
        assertEquals("普通卡", text(info, R.id.leixing));
        assertEquals(R.drawable.state01, drawable(((ImageView) info.findViewById(R.id.freeimg)).getDrawable()));
        tap(info, R.id.jiebangbtn, 0);
        // Unbinding asks for confirmation; only confirming sends the request, after which the
        // toast appears.
        assertTrue(dialogConfirm().contains("确定解除绑定吗?"));
        assertEquals("解绑成功", toast(3000));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertTrue(info.isFinishing());
        // Handing the result back makes the list reload without the unbound card.
        shadowOf(list).receiveResult(row, Activity.RESULT_OK, null);
        Run.idle(1000);
        assertEquals("IC20260002", titles(list));
    }

    @Test
    public void j27RecordRowsOpenTopUpAndChargingRecords() {
        ICInfoActivity info = open(ICInfoActivity.class, firstCard(cards()), 800);
        info.findViewById(R.id.xiaofeijilu).performClick();
        // Top-up and charging records use the same activity; the intent each row starts decides
        // the title and which records load.
        XiaofeijiluListviewActivity topUps = open(XiaofeijiluListviewActivity.class, shadowOf(info).getNextStartedActivity(), 800);
        assertEquals("充值记录", text(topUps, R.id.youhui_title_textView2));
        assertEquals("西湖文化广场充电站 (充值) 黄龙体育中心充电站 (充值)", titles(topUps));
        // The two leading spaces are part of the displayed text.
        assertEquals("  2026-12-01 10:20:00", cell(topUps, 0, R.id.info1));
        assertEquals("￥ 100.00", cell(topUps, 0, R.id.jiage));
        // Pulling down reloads the same two records; the titles must not grow.
        rowsHoldUntilTheLooperRuns(topUps, () -> pullDown(topUps), 800);
        assertEquals("西湖文化广场充电站 (充值) 黄龙体育中心充电站 (充值)", titles(topUps));
        info.findViewById(R.id.jiaoyijilu).performClick();
        XiaofeijiluListviewActivity charges = open(XiaofeijiluListviewActivity.class, shadowOf(info).getNextStartedActivity(), 800);
        assertEquals("充电记录", text(charges, R.id.youhui_title_textView2));
        assertEquals("西湖文化广场充电站 (IC卡) 黄龙体育中心充电站 (IC卡)", titles(charges));
        assertEquals("  2026-12-02 09:10:00", cell(charges, 0, R.id.info2));
        // Row 1 is the second charging record.
        assertEquals("￥ 9.20", cell(charges, 1, R.id.jiage));
    }

    @Test
    public void j28ChargingProgressShowsTheSessionOrNone() {
        assertTrue(Run.login("13800000001", "123456"));
        // The first user has a charging session; the second user, logged in later, has none.
        WodejinduActivity p = open(WodejinduActivity.class, null, 800);
        assertEquals("充电方式 : 按时间", text(p, R.id.chongdianfangshi));
        assertEquals("预充金额 : ￥ 50", text(p, R.id.yuchongjine));
        assertEquals("预充时间 : 60 min", text(p, R.id.yuchongshijian));
        assertEquals("1.20元/度", text(p, R.id.jiage));
        assertEquals("开始时间 : 2026-12-17 08:30:00", text(p, R.id.kaishishijian));
        assertEquals("￥ 20", text(p, R.id.tv_water1));
        assertEquals("30 min", text(p, R.id.tv_water2));
        assertEquals(View.GONE, p.findViewById(R.id.noyuyue).getVisibility());
        RotateView icon = p.findViewById(R.id.shuaxinImg);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the ring fills in 5 ms steps, then the icon stops
        assertFalse(icon.isRotating());
        // Tapping the top area reloads; the icon spins until the reload and the ring animation
        // finish.
        p.findViewById(R.id.top).performClick();
        assertTrue(icon.isRotating());
        Run.idle(800);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(icon.isRotating());

        assertTrue(Run.login("13800000002", "123456"));
        WodejinduActivity none = open(WodejinduActivity.class, null, 800);
        // With no session the empty notice shows and the top area is hidden, leaving nothing to
        // refresh.
        assertEquals(View.VISIBLE, none.findViewById(R.id.noyuyue).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.top).getVisibility());
    }

    @Test
    public void j29ReservationIsCancelledOnTheServer() {
        assertTrue(Run.login("13800000001", "123456"));
        WodeyuyeActivity r = open(WodeyuyeActivity.class, null, 800);
        assertEquals("黄龙体育中心充电站", text(r, R.id.title));
        assertEquals("杭州市西湖区黄龙路1号", text(r, R.id.dizhi));
        assertEquals("   开始时间 : 2026-12-18 09:00:00", text(r, R.id.shijian));
        assertEquals("   结束时间 : 2026-12-18 10:00:00", text(r, R.id.shijian2));
        // Cancelling is done on the server and finishes the screen; opening it again shows the
        // empty view instead of the details.
        assertEquals("取消成功", tap(r, R.id.quxiaoyuyue, 3000));
        assertTrue(r.isFinishing());
        WodeyuyeActivity none = open(WodeyuyeActivity.class, null, 800);
        assertEquals(View.GONE, none.findViewById(R.id.alllin).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.noyuyue).getVisibility());
    }

    @Test
    public void j30MoreOpensItsPagesAndOffersTheNewerVersion() {
        MoreActivity more = open(MoreActivity.class, null, 800);
        // rows and pages are parallel: each row starts SingleWebViewActivity with the title and a
        // URL built from BASEURL, the page name and .aspx.
        int[] rows = {R.id.wodeziliao, R.id.wodeicka, R.id.wodeyuyue, R.id.changjianwenti};
        String[][] pages = {{"关于我们", "contact"}, {"使用说明", "instruction"}, {"协议条款", "protocol"}, {"常见问题", "question"}};
        for (int k = 0; k < 4; k++) {
            more.findViewById(rows[k]).performClick();
            Intent page = started(more, SingleWebViewActivity.class);
            assertEquals(pages[k][0], page.getStringExtra("title"));
            assertEquals(JsonUtil.BASEURL + pages[k][1] + ".aspx", page.getStringExtra("url"));
        }
        // This row runs a version check; the server reports a newer version, so a confirm dialog
        // appears and confirming starts an ACTION_VIEW intent for the download.
        more.findViewById(R.id.chongdianjindu).performClick();
        Run.idle(1000);
        assertTrue(dialogConfirm().contains("发现新版本是否下载更新"));
        Intent download = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(JsonUtil.BASE + "Download/littlebee-2.apk", download.getDataString());
    }

    @Test
    public void j31BankCardScreenChecksItsFieldsThenPostsTheLogin() {
        Bangdingyinhangka_Activity b = open(Bangdingyinhangka_Activity.class, null, 800);
        // Refuses a missing phone, then a missing password, then posts the login, which is stored
        // and finishes the screen.
        assertEquals("请填写手机号", tap(b, R.id.denglubtn, 0));
        type(b, R.id.shoujihao, "13800000001");
        assertEquals("请填写密码", tap(b, R.id.denglubtn, 0));
        type(b, R.id.mima, "123456");
        assertEquals("登陆成功", tap(b, R.id.denglubtn, 3000));
        assertEquals("13800000001", JsonUtil.getLoginPojo1(b).getUsername());
        assertTrue(b.isFinishing());
    }

    /** Takes a photo with the camera for the button's request code, then taps the button again to upload it. */
    static void photo(Shenhe_shangchuanActivity form, int button, int request) {
        // shoot supplies a camera photo under the request code; the second click on the same
        // button uploads it, and until waits for the button label to report the upload.
        shoot(form, button, request);
        form.findViewById(button).performClick();
        until(() -> "已上传".equals(text(form, button)));
    }

    @Test
    public void j32OlderVerificationFormUploadsPhotosAndStoresTheFields() {
        assertTrue(Run.login("13800000002", "123456"));
        Shenhe_shangchuanActivity form = open(Shenhe_shangchuanActivity.class, null, 800);
        // Refusals come in order: height first, then the address location, then the ID photos.
        assertEquals("请填写身高", tap(form, R.id.btnRegister, 0));
        type(form, R.id.shengao, "168");
        type(form, R.id.tizhong, "55");
        // The nianling field takes a bank card number, read back through getBankcardno below.
        type(form, R.id.nianling, "6222020200000000002");
        assertEquals("请定位住址", tap(form, R.id.btnRegister, 0));
        form.findViewById(R.id.dingweibtn).performClick();
        IntentForResult where = shadowOf(form).getNextStartedActivityForResult();
        // The map screen is opened from the form's request and its button sets the result, which
        // is handed back by hand so the form shows the address.
        MapActivity map = open(MapActivity.class, where.intent, 800);
        map.findViewById(R.id.btnRegister3).performClick();
        shadowOf(form).receiveResult(where.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("杭州市西湖区省府路8号", text(form, R.id.jiatingdizhi11));
        assertEquals("请上传身份证信息", tap(form, R.id.btnRegister, 0));
        // Request code 0 is the front photo and 1 the back; the stored image paths carry _1_ and
        // _2_ to match.
        photo(form, R.id.zhengmianbtn, 0);
        photo(form, R.id.fanmianbtn, 1);
        // A successful submit stores the fields in the saved login, which is read back below.
        assertEquals("成功", tap(form, R.id.btnRegister, 3000));
        Login me = JsonUtil.getLoginPojo1(form);
        assertEquals(168, me.getHeight());
        assertEquals(55, me.getWeight());
        assertEquals("6222020200000000002", me.getBankcardno());
        assertEquals("杭州市西湖区省府路8号", me.getAddress());
        assertEquals(30.2741, me.getLat(), 1e-6);
        assertEquals(2, me.getAuthenticated());
        assertTrue(me.getIdcardimgfullpath().contains("_1_") && me.getIdcardimg2fullpath().contains("_2_"));
    }
}
