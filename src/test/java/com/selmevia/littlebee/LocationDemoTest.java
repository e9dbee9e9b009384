/*
 * Robolectric tests that open LocationDemo, let the main looper run so the map's fetch can reply,
 * then count the map's marker children and read the visibility of the loading views after
 * work-type tab taps. Each test first calls Run.useServer(). The tests cover a login before
 * opening, an offline reopen and a latitude system property. tearDown clears that property so it
 * only affects the test that sets it.
 */
package com.selmevia.littlebee;

import static com.selmevia.littlebee.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.mapapi.map.MapView;
import com.selmevia.littlebee.start.Run;
import com.selmevia.littlebee.util.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J1: the main map shows the hotels near the location fix that have tasks of the selected work type. */
@RunWith(RobolectricTestRunner.class)
public class LocationDemoTest {

    @Before
    public void setUp() throws Exception {
        Run.useServer();
    }

    @After
    public void tearDown() {
        // Clearing the latitude override here keeps it out of whichever tests JUnit runs after the
        // one that sets it.
        System.clearProperty("littlebee.lat");
    }

    /**
     * Keeps only map children whose content description starts with "marker". The null check skips
     * children that have no description, so other map children never count.
     */
    private static List<View> markers(LocationDemo demo) {
        List<View> markers = new ArrayList<View>();
        ViewGroup map = (MapView) demo.findViewById(R.id.bmapView);
        for (int i = 0; i < map.getChildCount(); i++) {
            CharSequence description = map.getChildAt(i).getContentDescription();
            if (description != null && description.toString().startsWith("marker")) markers.add(map.getChildAt(i));
        }
        return markers;
    }

    private static void tapTab(LocationDemo demo, int position) {
        // Asserts one tab per JsonUtil.TITLE entry before each tap, so a change in the tab count
        // fails here with a clear count mismatch.
        assertEquals(JsonUtil.TITLE.length, tabs(demo).getChildCount());
        Screens.tapTab(demo, position, 1500);
    }

    @Test
    public void showsTheHotelsOfTheSelectedWorkTypeAndReloadsOnATabChange() {
        // open runs setup and then idles 1500 ms, so the first fetch's markers are on the map
        // before they are counted.
        LocationDemo demo = open(LocationDemo.class, null, 1500);
        // Role 1 (客房清洁): four seeded hotels within 20 km have its tasks; the fifth is 80 km away.
        assertEquals(4, markers(demo).size());
        WebView web = (WebView) demo.findViewById(R.id.webview);
        assertEquals(JsonUtil.BASE + "Wap/?ID=6", shadowOf(web).getLastLoadedUrl());

        tapTab(demo, 1);
        assertEquals(2, markers(demo).size());
        assertEquals(View.GONE, demo.findViewById(R.id.llloading2).getVisibility());

        tapTab(demo, 4);
        assertEquals(View.VISIBLE, demo.findViewById(R.id.llloading2).getVisibility());
        tapTab(demo, 6);
        assertEquals(View.GONE, demo.findViewById(R.id.llloading2).getVisibility());
        assertEquals(View.VISIBLE, demo.findViewById(R.id.llloading3).getVisibility());
    }

    @Test
    public void theMarkersAreTheLastChosenTabsWhicheverReplyComesLast() throws Exception {
        LocationDemo demo = open(LocationDemo.class, null, 1500);
        tapTab(demo, 2);
        // The tab 0 tap runs while the server's lock is held, so its reply waits. The tab 1 tap
        // goes to a second backend that answers at once. The held reply for tab 0 therefore
        // arrives last, and the markers must still follow tab 1.
        answeredInReverse(() -> tabs(demo).getChildAt(0).performClick(), () -> tabs(demo).getChildAt(1).performClick());
        assertEquals(2, markers(demo).size()); // role 2's, not role 1's four
    }

    @Test
    public void offlineTheMapShowsTheHotelsLastFetchedThere() {
        assertEquals(4, markers(open(LocationDemo.class, null, 1500)).size());
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the second open has to draw its markers from what the first
        // open fetched.
        shadowOf(network).setActiveNetworkInfo(null);
        assertEquals(4, markers(open(LocationDemo.class, null, 1500)).size());
    }

    @Test
    public void aLoggedInWorkerSeesTheHotelsOfHisOwnWorkType() {
        // 13800000003 works as role 3 (餐饮服务): that tab is selected and the first fetch asks for role 3.
        Run.login("13800000003", "123456");
        LocationDemo demo = open(LocationDemo.class, null, 1500);
        assertEquals(2, markers(demo).size());
    }

    @Test
    public void farFromEveryHotelNoMarkerShows() {
        // At latitude 40.0, every seeded hotel falls outside the range, so no marker is expected.
        System.setProperty("littlebee.lat", "40.0");
        assertEquals(0, markers(open(LocationDemo.class, null, 1500)).size());
    }
}
