/*
 * Robolectric tests that drive the worker's screens end to end against the server Run.useServer
 * points the app at. The screens covered are the map markers and their popup, the hotel task list
 * and the nearby one-tap list with their work-type tabs, the task detail with its room dial,
 * taking an order, stepping it through its progress states, and the order history. Helpers open
 * screens, tap, pull to refresh and read the app's stored login. post() calls the API with the
 * worker's own token, acting as another device. Run.server.hotel acts as the hotel side, so orders
 * can move on between screen refreshes.
 */
package com.selmevia.littlebee;

import static com.selmevia.littlebee.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.selmevia.littlebee.start.Run;
import com.selmevia.littlebee.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** J2–J7: hotel tasks, one-tap list, task detail, take an order, work it, my orders. */
@RunWith(RobolectricTestRunner.class)
public class WorkerFlowTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test reads the server's seeded hotels, tasks and users,
        // such as marker 0 and task ids 1, 2, 5, 10 and 16.
        Run.useServer();
    }

    private static Intent task(String id) {
        // The id travels as a String extra, the same form j3 checks in the intent the one-tap list
        // sends.
        return new Intent(RuntimeEnvironment.getApplication(), StationInfoActivity.class).putExtra("id", id);
    }

    private static int rows(Activity a) {
        // Counts the wrapped data adapter rather than the ListView's HeaderViewListAdapter, so
        // header and footer views are not counted. If the list has no such wrapper, the cast
        // throws ClassCastException.
        return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Markers and the info window are told apart only by content description. When nothing
     * matches, null comes back and the caller's performClick fails with a NullPointerException.
     */
    private static View child(ViewGroup map, String description) {
        for (int i = 0; i < map.getChildCount(); i++)
            if (description.equals(map.getChildAt(i).getContentDescription())) return map.getChildAt(i);
        return null;
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Gives the asynchronous reply set off by the click time to reach the screen before
        // callers assert on it.
        Run.idle(1000);
    }

    /** Pulls the list down past its threshold and lets go. */
    private static void pull(Activity a) {
        ListView lv = list(a);
        // 200 dp converted to pixels, so the drag passes the refresh threshold at any density; at
        // density 1.5 it is 300 px.
        float far = 200 * a.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t, with event times 50 ms apart. x stays at 50 while y
        // goes from 10 to 10 + far, so the gesture is a straight downward drag released at its far
        // end.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 10 + far, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 10 + far, 0));
        // Lets the reload started on release finish before the caller checks rows.
        Run.idle(1000);
    }

    private static int workStatus() {
        // Read from the app's locally stored login, not from the server. It therefore shows what
        // the app recorded from its last reply: 2 while an order is open and 1 once it is
        // confirmed.
        return JsonUtil.getLoginPojo1(RuntimeEnvironment.getApplication()).getWorkstatus();
    }

    /** What another device of the logged-in worker sends: a call of the worker's API with its token. */
    private static String post(String path, String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("AccessToken", JsonUtil.getLoginPojo1(RuntimeEnvironment.getApplication()).getAccesstoken());
        // keyValues is read in pairs, key then value. For example ("ID", "1", "Status", "3") gives
        // ID=1 and Status=3. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        // The reply text is ignored by every caller, so a refused call only shows up in later
        // assertions.
        return new JsonUtil().getServerPostResult(JsonUtil.BASEURL + path, map);
    }

    @Test
    public void j2_hotelMarkerPopupOpensThatHotelsTasksByWorkType() {
        LocationDemo demo = open(LocationDemo.class, new Intent(), 1500);
        ViewGroup map = (MapView) demo.findViewById(R.id.bmapView);
        child(map, "marker 0").performClick(); // 湖滨花园酒店, one task of 客房清洁
        View popup = child(map, "info window");
        assertEquals("湖滨花园酒店", text(popup, R.id.dianzhanname));
        assertEquals("1 个任务", text(popup, R.id.dushu));

        // Clicking the popup starts the hotel's task list, which next() then opens after waiting
        // 1500 ms.
        popup.performClick();
        MainList_Hotel_Activity hotel = next(demo, MainList_Hotel_Activity.class, 1500);
        assertEquals("湖滨花园酒店", text(hotel, R.id.youhui_title_textView2));
        assertEquals(1, rows(hotel));
        View row = row(hotel, 1);
        assertEquals("客房清洁 20间", text(row, R.id.title));
        // The two leading spaces and the spacing around the dash are part of the expected text.
        assertEquals("  2026-12-20 09:00:00  -  2026-12-20 17:00:00", text(row, R.id.info1));
        assertEquals("  杭州市上城区湖滨路28号   1.88km", text(row, R.id.info2));
        assertEquals("￥ 200", text(row, R.id.jiage));

        // Child 1 of the tab strip is the second work type. Its rows replace the first tab's only
        // after the looper runs.
        rowsHoldUntilTheLooperRuns(hotel, () -> tabs(hotel).getChildAt(1).performClick(), 1000); // 公区保洁
        assertEquals("大堂保洁", text(row(hotel, 1), R.id.title));
        // A one-element array lets the anonymous observer change a counter that the enclosing
        // method can read, since captured locals must be effectively final.
        final int[] reloads = {0};
        ((HeaderViewListAdapter) list(hotel).getAdapter()).getWrappedAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        pull(hotel); // reloads the selected tab, not the one it opened on
        // Exactly one onChanged, so the pull reloads once, and it reloads the second tab's data.
        assertEquals(1, reloads[0]);
        assertEquals(1, rows(hotel));
        assertEquals("大堂保洁", text(row(hotel, 1), R.id.title));
    }

    @Test
    public void j3_oneTapListShowsNearbyTasksWithSoldOutBadge() {
        LocationDemo demo = open(LocationDemo.class, new Intent(), 1500);
        demo.findViewById(R.id.button12).performClick();
        MainList_yijianjiedan_Activity nearby = next(demo, MainList_yijianjiedan_Activity.class, 1500);
        assertEquals("一键接单", text(nearby, R.id.youhui_title_textView2));
        assertEquals(4, rows(nearby)); // 客房清洁 within 20 km, nearest first
        assertEquals("客房清洁 12间", text(row(nearby, 1), R.id.title));
        assertEquals("  杭州市拱墅区武林路66号   1.16 km", text(row(nearby, 1), R.id.info2));
        // The jindu badge stays hidden on a task that still has places left.
        assertEquals(View.GONE, row(nearby, 1).findViewById(R.id.jindu).getVisibility());

        rowsHoldUntilTheLooperRuns(nearby, () -> tabs(nearby).getChildAt(2).performClick(), 1000); // 餐饮服务: 宴会厅传菜 has 5 of 5 taken
        assertEquals(2, rows(nearby));
        View soldOut = row(nearby, 1);
        assertEquals("宴会厅传菜", text(soldOut, R.id.title));
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.jindu).getVisibility());
        assertEquals("已抢光", text(soldOut, R.id.jindu));
        assertEquals(View.GONE, row(nearby, 2).findViewById(R.id.jindu).getVisibility());

        // Row 2 is the second data row of the second tab's list, task 10. The detail intent
        // carries its id as a String and its latitude as a double.
        tapRow(nearby, 2);
        Intent detail = started(nearby, StationInfoActivity.class);
        assertEquals("10", detail.getStringExtra("id"));
        assertEquals(30.2741, detail.getDoubleExtra("lat", 0), 1e-9);
    }

    @Test
    public void j4_taskDetailShowsTheTaskCountsRoomsDialsAndNavigates() {
        // Set directly because no location update runs here; the navigation origin is built from
        // these two values.
        DemoApplication.sX = 30.2741; // the location fix, as LocationDemo stores it
        DemoApplication.sY = 120.1551;
        StationInfoActivity detail = open(StationInfoActivity.class, task("1"), 1500);
        assertEquals("客房清洁 20间", text(detail, R.id.mingcheng));
        assertEquals("  2026-12-20 09:00:00  -  2026-12-20 17:00:00", text(detail, R.id.time));
        assertEquals("￥200", text(detail, R.id.dushu));
        assertEquals("  杭州市上城区湖滨路28号-8-12层", text(detail, R.id.dizhi));
        assertEquals("  0571-81000001", text(detail, R.id.dianhua));
        assertEquals("  退房整理，按酒店标准铺床 提供工作餐  提供工装 ", text(detail, R.id.remarks));
        // The seeded task has 18 rooms left, and the dial below starts at 8.
        assertEquals(" 计划完成数 （剩余：18间)", text(detail, R.id.jihuawanchengshu));
        assertEquals("8", text(detail, R.id.fangjiantv));
        // Nine presses from 8 would reach -1; the dial stops at 1, so 1 is its lower bound.
        for (int i = 0; i < 9; i++) detail.findViewById(R.id.downbtn).performClick();
        assertEquals("1", text(detail, R.id.fangjiantv));
        // Twenty presses from 1 would reach 21; the dial stops at 18, the remaining count shown
        // above, so that count is its upper bound.
        for (int i = 0; i < 20; i++) detail.findViewById(R.id.upbtn).performClick();
        assertEquals("18", text(detail, R.id.fangjiantv));

        detail.findViewById(R.id.dianhualin).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-81000001", dial.getDataString());

        detail.findViewById(R.id.daohang).performClick();
        Intent route = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The URI is passed as the failure message. The origin comes from sX,sY and the
        // destination from the task's point.
        assertTrue(route.getDataString(), route.getDataString().contains("origin=30.2741,120.1551&destination=30.259,120.164"));

        // A task of another work type has no room count.
        StationInfoActivity other = open(StationInfoActivity.class, task("2"), 1500);
        // The room row is hidden for a task whose work type counts no rooms.
        assertEquals(View.GONE, other.findViewById(R.id.fangjianlin).getVisibility());

        Run.server.stop(); // a refresh that fails keeps the task shown
        Screens.pull(detail);
        detail.findViewById(R.id.dianhualin).performClick();
        // The dial intent still carries the number from the first successful load after the failed
        // refresh.
        assertEquals("tel:0571-81000001", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void theTasksShownAreTheLastChosenTabsWhicheverReplyComesLast() throws Exception {
        LocationDemo demo = open(LocationDemo.class, new Intent(), 1500);
        ViewGroup map = (MapView) demo.findViewById(R.id.bmapView);
        child(map, "marker 0").performClick();
        child(map, "info window").performClick();
        // The intents are captured so both lists can be built again inside answeredInReverse.
        Intent hotelTasks = started(demo, MainList_Hotel_Activity.class);
        demo.findViewById(R.id.button12).performClick();
        Intent nearbyTasks = started(demo, MainList_yijianjiedan_Activity.class);

        // The first load's reply comes after the reply for the tab chosen meanwhile.
        Activity[] shown = new Activity[2];
        answeredInReverse(() -> shown[0] = Robolectric.buildActivity(MainList_Hotel_Activity.class, hotelTasks).setup().get(),
                () -> tabs(shown[0]).getChildAt(1).performClick());
        // Once both replies have arrived, the rows are those of the tab chosen last, not those of
        // the load that answered last.
        assertEquals(1, rows(shown[0]));
        assertEquals("大堂保洁", text(row(shown[0], 1), R.id.title));
        answeredInReverse(() -> shown[1] = Robolectric.buildActivity(MainList_yijianjiedan_Activity.class, nearbyTasks).setup().get(),
                () -> tabs(shown[1]).getChildAt(2).performClick());
        assertEquals(2, rows(shown[1]));
        assertEquals("宴会厅传菜", text(row(shown[1], 1), R.id.title));
    }

    @Test
    public void j5_aVerifiedWorkerTakesAnOrderForTheRoomsChosen() {
        // This user is verified and has the work type of task 1, so the take passes every check.
        assertTrue(Run.login("13800000001", "123456"));
        StationInfoActivity detail = open(StationInfoActivity.class, task("1"), 1500);
        // One press takes the dial from 8 down to 7.
        detail.findViewById(R.id.downbtn).performClick(); // 7 rooms
        tap(detail, R.id.denglubtn);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals("您已接单，查看订单状态", text(detail, R.id.denglubtn));
        // The app now records the worker as busy with an open order.
        assertEquals(2, workStatus());
        // The server now has 18 - 7 rooms left.
        assertEquals(" 计划完成数 （剩余：11间)", text(open(StationInfoActivity.class, task("1"), 1500), R.id.jihuawanchengshu));

        // The server's refusal is shown as it words it: one open order at a time.
        StationInfoActivity second = open(StationInfoActivity.class, task("5"), 1500);
        // The worker still has the open order from task 1, so this take is refused.
        tap(second, R.id.denglubtn);
        assertEquals("您还有未完成的订单", ShadowToast.getTextOfLatestToast());
        // A refused take leaves the button label unchanged.
        assertEquals("接单", text(second, R.id.denglubtn));
    }

    @Test
    public void takingAnOrderIsRefusedInTheCodesOrder() {
        StationInfoActivity room = open(StationInfoActivity.class, task("1"), 1500);
        // With no one logged in, the take button opens the login screen.
        room.findViewById(R.id.denglubtn).performClick();
        started(room, DengluActivity.class);

        Run.login("13800000002", "123456"); // no work type yet
        room.findViewById(R.id.denglubtn).performClick();
        started(room, GerenzhongxinActivity_info.class);
        assertEquals("请完善您的个人资料", ShadowToast.getTextOfLatestToast());

        Run.login("13800000003", "123456"); // 餐饮服务, under review: verification is asked before the work type
        room.findViewById(R.id.denglubtn).performClick();
        started(room, GerenzhongxinActivity_info.class);
        assertEquals("您还没有完善实名认证", ShadowToast.getTextOfLatestToast());

        Run.login("13800000004", "123456"); // verified 客房清洁 worker, resting: the work type is checked first
        StationInfoActivity lobby = open(StationInfoActivity.class, task("2"), 1500);
        lobby.findViewById(R.id.denglubtn).performClick();
        // Task 2 is of another work type, so the type refusal appears even though this worker is
        // resting.
        assertEquals("您的工种不符合该订单性质", ShadowToast.getTextOfLatestToast());
        room.findViewById(R.id.denglubtn).performClick();
        // Task 1 matches this worker's type, so the check reaches the resting state.
        assertEquals("您处于休息中，不能接单", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a screen.
        assertNull(shadowOf(room).getNextStartedActivity());
    }

    @Test
    public void j6_theWorkerStartsFinishesAndConfirmsTheOrder() {
        Run.login("13800000001", "123456");
        StationInfoActivity detail = open(StationInfoActivity.class, task("5"), 1500);
        // The first tap takes the order.
        tap(detail, R.id.denglubtn);
        // The second tap, on the relabelled button, opens the order view.
        tap(detail, R.id.denglubtn); // the order taken: its order view
        StationInfo_dingdan_Activity order = next(detail, StationInfo_dingdan_Activity.class, 1500);
        assertEquals("客房清洁 12间", text(order, R.id.mingcheng));
        assertEquals("8", text(order, R.id.fangjiantv));
        assertEquals("已接单，待确认到达", text(order, R.id.denglubtn));
        assertEquals(30.28, order.dingdan.getInfo().getLat(), 1e-9); // the hotel's point, fraction kept
        // Until the hotel confirms arrival, tapping only shows the waiting toast.
        tap(order, R.id.denglubtn);
        assertEquals("待酒店确认到达才可进行下一步", ShadowToast.getTextOfLatestToast());

        // assertNull requires that the hotel-side arrival is not refused.
        assertNull(Run.server.hotel("arrive", 1));
        // The app sees the hotel's change only after a pull refresh.
        pull(order);
        assertEquals("开始工作", text(order, R.id.denglubtn));
        tap(order, R.id.denglubtn);
        assertEquals("完成工作，等待验收", text(order, R.id.denglubtn));
        tap(order, R.id.denglubtn);
        assertEquals("工作已完成，等待验收确认", text(order, R.id.denglubtn));
        tap(order, R.id.denglubtn);
        assertEquals("待酒店确认验收合格，才可进行下一步", ShadowToast.getTextOfLatestToast());

        assertNull(Run.server.hotel("accept", 1));
        pull(order);
        assertEquals("确认完成，如果对订单有疑问请拨打电话", text(order, R.id.denglubtn));
        // The worker stays busy until the worker's own confirmation.
        assertEquals(2, workStatus());
        tap(order, R.id.denglubtn);
        assertEquals("订单已完成", text(order, R.id.denglubtn));
        assertEquals(1, workStatus());
    }

    @Test
    public void aStepTheServerNoLongerAllowsIsRefusedWithItsText() {
        Run.login("13800000001", "123456");
        // Takes task 16 through the API, so the open order shown below exists before the screen
        // opens.
        post("Order/Handler.ashx", "TaskID", "16");
        Run.server.hotel("arrive", 1);
        StationInfo_dingdan_Activity order = open(StationInfo_dingdan_Activity.class,
                new Intent().putExtra("orderid", 1), 1500);
        assertEquals("开始工作", text(order, R.id.denglubtn));
        post("Order/ProgressStatus.ashx", "ID", "1", "Status", "3"); // started on another device
        tap(order, R.id.denglubtn);
        // The server's refusal text is shown word for word.
        assertEquals("订单当前状态为「工作中」，不能进行此操作", ShadowToast.getTextOfLatestToast());
        // After the refusal the button keeps the step it showed before.
        assertEquals("开始工作", text(order, R.id.denglubtn));
    }

    @Test
    public void j7_myOrdersShowTheirStatusOpenTheirDetailAndReloadOnReturn() {
        Run.login("13800000001", "123456");
        // Orders 1–4, each taken and moved on by the worker's API and the hotel side.
        post("Order/Handler.ashx", "TaskID", "1");
        Run.server.hotel("arrive", 1);
        for (String step : new String[] {"3", "4"}) post("Order/ProgressStatus.ashx", "ID", "1", "Status", step);
        Run.server.hotel("accept", 1);
        post("Order/ProgressStatus.ashx", "ID", "1", "Status", "6");
        // Order 1 is confirmed first, which frees the worker to take task 5.
        post("Order/Handler.ashx", "TaskID", "5");
        post("Order/ProgressStatus.ashx", "ID", "2", "Status", "7");
        // Taken after order 2 is cancelled, which frees the worker again.
        post("Order/Handler.ashx", "TaskID", "8");
        Run.server.hotel("noshow", 3);
        // Taken after the no-show on order 3; this is the order left open.
        post("Order/Handler.ashx", "TaskID", "16");

        LocationDemo demo = open(LocationDemo.class, new Intent(), 1500);
        demo.findViewById(R.id.button13).performClick();
        MainList_lishijilu_Activity mine = next(demo, MainList_lishijilu_Activity.class, 1500);
        assertEquals("我的工作", text(mine, R.id.youhui_title_textView2));
        // Rows are newest first: orders 4, 3, 2 and 1, matching the badges below.
        assertEquals(4, rows(mine));
        String[] badges = {"进行中", "未到岗", "已取消", "已完成"};
        for (int i = 0; i < 4; i++) assertEquals(badges[i], text(row(mine, i + 1), R.id.jindu));
        assertEquals("客房清洁 15间", text(row(mine, 1), R.id.title));
        assertEquals("￥ 210", text(row(mine, 1), R.id.jiage));

        // Row 3 is order 2, the cancelled one. It is opened for a result, so the list can reload
        // when the order screen returns.
        tapRow(mine, 3);
        ShadowActivity.IntentForResult opened = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(2, opened.intent.getIntExtra("orderid", 0));
        StationInfo_dingdan_Activity cancelled = open(StationInfo_dingdan_Activity.class, opened.intent, 1500);
        assertEquals("订单已取消", text(cancelled, R.id.denglubtn));
        tap(cancelled, R.id.denglubtn);
        assertEquals("订单已被取消", ShadowToast.getTextOfLatestToast());

        Run.server.hotel("noshow", 4); // meanwhile the hotel marks the open order
        cancelled.findViewById(R.id.btnReturn).performClick();
        // Returning with RESULT_CANCELED still reloads the list, so row 1 now shows the hotel's
        // no-show mark.
        rowsHoldUntilTheLooperRuns(mine, () -> shadowOf(mine).receiveResult(opened.intent, Activity.RESULT_CANCELED, null), 1500);
        assertEquals("未到岗", text(row(mine, 1), R.id.jindu));

        tapRow(mine, 1);
        StationInfo_dingdan_Activity noShow = open(StationInfo_dingdan_Activity.class,
                shadowOf(mine).getNextStartedActivityForResult().intent, 1500);
        assertEquals("您没有按时到岗", text(noShow, R.id.denglubtn));
        tap(noShow, R.id.denglubtn);
        assertEquals("您没有按时到岗，订单已被取消", ShadowToast.getTextOfLatestToast());

        Run.server.stop(); // a refresh that fails keeps the order shown
        pull(noShow);
        tap(noShow, R.id.denglubtn);
        // The toast still uses the status loaded before the server stopped.
        assertEquals("您没有按时到岗，订单已被取消", ShadowToast.getTextOfLatestToast());
    }
}
