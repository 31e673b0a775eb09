/*
 * Drives OrderListActivity under Robolectric against the test platform server. Each test signs in
 * through User, builds the activity, then reads the in-progress and done panels through the
 * fragments it finds by tag. Fetches run on an AsyncTask executor that joins its worker thread, so
 * once execute() returns only the main-looper post is left. TestPlatform.waitFor lets that post
 * run before the assertions. TestPlatform.resetApp runs after every test, so each test signs in
 * anew.
 */
package com.soltevio.xiaoqiaoschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevio.xiaoqiaoschool.database.Order;
import com.soltevio.xiaoqiaoschool.database.Order.OrderState;
import com.soltevio.xiaoqiaoschool.database.PlatformAPI;
import com.soltevio.xiaoqiaoschool.database.ShotTakeInfo;
import com.soltevio.xiaoqiaoschool.database.ShottakeGoods;
import com.soltevio.xiaoqiaoschool.database.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @After
    public void tearDown() throws Exception {
        TestPlatform.resetApp();
    }

    /**
     * Signs in through the app's User. So that a test knows when a list's fetch is done, execute()
     * waits here for its worker; onPostExecute still posts back to the main looper.
     */
    static void signIn(String login, String password) throws Exception {
        // Starts or reaches the platform server before the login request; the server object itself
        // is not needed here.
        TestPlatform.server();
        // Each doInBackground gets a fresh thread that the caller joins, which turns execute()
        // into a blocking call. An interrupt is rethrown unchecked so the lambda fits the
        // executor's signature.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread worker = new Thread(task);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // login gives null on success and an error text otherwise, so a failed sign-in shows its
        // message in the assertion.
        assertNull(User.getInstance(RuntimeEnvironment.getApplication()).login(login, password));
    }

    static OrderListActivity open(String login, String password) throws Exception {
        signIn(login, password);
        // setup() takes the activity through create, start and resume with a first layout, so its
        // fragments exist and have views when the helpers below look them up.
        return Robolectric.buildActivity(OrderListActivity.class).setup().get();
    }

    /**
     * The tags used across these tests are OrderCreate for the in-progress panel, OrderPublish for
     * the done panel and OrderClosed on the closed screen.
     */
    static ListView list(Activity activity, String tag) {
        return (ListView) activity.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listview);
    }

    static String tip(Activity activity, String tag) {
        return ((TextView) activity.getFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.tipMessage)).getText().toString();
    }

    /**
     * Positions count through the ListView's adapter, which also holds the footer row at the end;
     * the footer's position must not be cast to Order.
     */
    static Order row(ListView list, int position) {
        return (Order) list.getAdapter().getItem(position);
    }

    /**
     * Builds the row view with no convertView, so the adapter inflates a fresh one; the title is
     * read from what the row shows, not from Order.
     */
    static String title(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.orderTitle)).getText().toString();
    }

    @Test
    public void tabsTogglePanelsOfTheirStates() throws Exception {
        OrderListActivity activity = open("teacher", "secret1");
        ListView doing = list(activity, "OrderCreate");
        ListView done = list(activity, "OrderPublish");
        // With an always-true condition, waitFor serves to let results already posted to the main
        // looper run before the counts are read.
        TestPlatform.waitFor(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_doing_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_done_layout).getVisibility());
        // One page of ten plus the footer. Every row on the in-progress panel has a state at or
        // before OrderApproval in the enum's order.
        assertEquals(10 + 1, doing.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            assertTrue(row(doing, i).getOrderState().compareTo(OrderState.OrderApproval) <= 0);
        }
        // The done panel holds three orders plus the footer, newest (id 3) first.
        assertEquals(3 + 1, done.getAdapter().getCount());
        assertEquals("3", row(done, 0).getOrderId());
        assertEquals("校园合唱比赛", title(done, 0));
        // A tab tap swaps the two layouts' visibility, and the other tab swaps them back.
        activity.findViewById(R.id.tab_done).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_doing_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_done_layout).getVisibility());
        activity.findViewById(R.id.tab_doing).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_doing_layout).getVisibility());
    }

    @Test
    public void emptyPanelShowsTipsAndRetriesOnTap() throws Exception {
        // This account starts with no orders, so the first fetch ends with the empty tip and the
        // empty view.
        OrderListActivity activity = open("newschool", "secret2");
        TestPlatform.waitFor(() -> tip(activity, "OrderCreate").equals("暂时还没有记录"));
        View empty = activity.findViewById(R.id.fragment_doing_layout).findViewById(R.id.emptyView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Another device of the school orders a shoot; a tap on the empty view loads it.
        ShotTakeInfo info = new ShotTakeInfo("操场", "2026-09-01 00:00:00", "", "秋季运动会", "50人以下", "李老师", "139");
        // The order is created through PlatformAPI, not through the app, so the app's lists learn
        // of it only on their next fetch.
        assertEquals(200, PlatformAPI.createOrder("t", "u2001", "s02", new Order(new ShottakeGoods(info, 0))).getHttpStatus());
        empty.performClick();
        // The loading tip appears at once, before the fetch's result is posted back.
        assertEquals("正在加载, 请稍候！", tip(activity, "OrderCreate"));
        ListView doing = list(activity, "OrderCreate");
        // One order plus the footer.
        TestPlatform.waitFor(() -> doing.getAdapter().getCount() == 2);
        assertEquals("秋季运动会", title(doing, 0));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilOneIsEmpty() throws Exception {
        OrderListActivity activity = open("teacher", "secret1");
        OrderListFragment fragment = (OrderListFragment) activity.getFragmentManager().findFragmentByTag("OrderCreate");
        ListView doing = list(activity, "OrderCreate");
        TestPlatform.waitFor(() -> true);
        // Counts fetches; it starts at 1 for the fetch the activity made on opening.
        int pages = 1;
        String tipBefore;
        do {
            int count = doing.getAdapter().getCount();
            doing.setSelection(count - 1);
            // setSelection takes effect on a later layout, so the test waits until the last row is
            // really on screen before reporting the idle scroll.
            TestPlatform.waitFor(() -> doing.getLastVisiblePosition() == doing.getCount() - 1);
            // Calls the scroll listener directly, as the end of a real scroll would, so the
            // fragment asks for the next page.
            fragment.onScrollStateChanged(doing, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The page is fetched but its result not yet posted back: a layout pass now must see the same rows.
            assertEquals(count, doing.getAdapter().getCount());
            TestPlatform.waitFor(() -> true);
            tipBefore = tip(activity, "OrderCreate");
            pages++;
        } while (!tipBefore.equals("暂时还没有记录") && pages < 10);
        // Ten a page, newest first, ending at the oldest order in progress (id 5 in the seed).
        int count = doing.getAdapter().getCount() - 1;
        // pages ends as the number of fetches, the empty one included. With 25 orders: fetches of
        // 10, 10, 5 and 0 give pages 4 and count 25, and 20 < 25 <= 30.
        assertTrue(count > (pages - 2) * 10 && count <= (pages - 1) * 10);
        for (int i = 1; i < count; i++) {
            // Strictly falling ids mean no page repeated or overlapped another.
            assertTrue(Integer.parseInt(row(doing, i - 1).getOrderId()) > Integer.parseInt(row(doing, i).getOrderId()));
        }
        assertEquals("5", row(doing, count - 1).getOrderId());
        // After the empty page, reaching the end again starts no fetch.
        fragment.onScrollStateChanged(doing, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("暂时还没有记录", tip(activity, "OrderCreate"));
    }

    @Test
    public void footerOpensClosedOrdersWithoutFooter() throws Exception {
        OrderListActivity activity = open("teacher", "secret1");
        TestPlatform.waitFor(() -> true);
        // The show-closed control sits in the in-progress panel. Robolectric only records the
        // start, so the closed screen is built from the recorded intent.
        activity.findViewById(R.id.fragment_doing_layout).findViewById(R.id.showClosedOrder).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClosedOrderListActivity.class.getName(), next.getComponent().getClassName());
        ClosedOrderListActivity closed = Robolectric.buildActivity(ClosedOrderListActivity.class, next).setup().get();
        ListView list = list(closed, "OrderClosed");
        TestPlatform.waitFor(() -> list.getAdapter().getCount() > 0);
        // The closed screen's list has no footer and no show-closed control, so its count is rows
        // only and its last position is an order.
        assertEquals(0, list.getFooterViewsCount());
        assertNull(closed.findViewById(R.id.showClosedOrder));
        assertEquals("4", row(list, list.getAdapter().getCount() - 1).getOrderId());
        assertEquals(OrderState.OrderClosed, row(list, 0).getOrderState());
        // The top bar's left button finishes the screen.
        closed.findViewById(R.id.topbar_left).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheApp() throws Exception {
        OrderListActivity activity = open("teacher", "secret1");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The app's System.exit(0) is turned into an exception here, so the test JVM lives on.
        SecurityManager before = System.getSecurityManager();
        // Every permission check is allowed, so only exit is blocked. The old manager is put back
        // in finally, or later tests in this JVM would run under this one.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) { }
            @Override public void checkPermission(Permission permission, Object context) { }
            @Override public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The first press only toasts.
            activity.dispatchKeyEvent(back);
            assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
            // Real time, not looper time: 2200 ms passes the 2 s window with a margin.
            Thread.sleep(2200);
            // The flag was reset after 2 s, so this press only toasts again.
            ShadowToast.reset();
            activity.dispatchKeyEvent(back);
            assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            // The third press comes within 2 s of the second, so the app reaches System.exit(0),
            // which surfaces here as the SecurityException. isFinishing afterwards shows finish()
            // ran before the exit call.
            try {
                activity.dispatchKeyEvent(back);
                fail("no exit");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
            assertTrue(activity.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
