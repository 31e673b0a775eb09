/*
 * Drives the video list screen the way a user reaches it: sign in, fetch published orders, open an
 * order's detail screen, tap its video button and build the list from the intent that tap started.
 * The helpers read rows straight from the adapter and tell status marks apart by the drawable
 * resource each mark came from. Tests wait for the tip text to change before asserting, since
 * loading runs in the background and posts back to the main looper.
 */
package com.soltevio.xiaoqiaoschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevio.myshare.utils.FetchResult.FETCH_TYPE;
import com.soltevio.xiaoqiaoschool.database.Order;
import com.soltevio.xiaoqiaoschool.database.Order.OrderState;
import com.soltevio.xiaoqiaoschool.database.OrderManager;
import com.soltevio.xiaoqiaoschool.database.ShotTakeInfo;
import com.soltevio.xiaoqiaoschool.database.ShottakeGoods;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @After
    public void tearDown() throws Exception {
        // Clears the user and order-cache singletons so the next test starts signed out, as a new
        // process would.
        TestPlatform.resetApp();
    }

    /** The video list as the order's detail opens it, for an order of the done list. */
    static VideoListActivity open(String orderId) throws Exception {
        OrderListActivityTest.signIn("teacher", "secret1");
        // Fetched before the detail screen opens, so the order ids these tests pass are in the
        // cache it reads.
        OrderManager.fetch(FETCH_TYPE.BACKWARD, OrderState.OrderPublish);
        return fromDetail(orderId);
    }

    static VideoListActivity fromDetail(String orderId) {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        detail.findViewById(R.id.showVideoList).performClick();
        // Takes the intent the tap started, so the video list gets exactly the extras the detail
        // screen put in it.
        Intent next = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(VideoListActivity.class, next).setup().get();
    }

    static ListView list(VideoListActivity activity) {
        return activity.findViewById(R.id.listview);
    }

    static View row(VideoListActivity activity, int position) {
        // A null convertView makes the adapter inflate a new row on each call, so a row read after
        // an update shows the current data.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int mark(View row) {
        // Robolectric records which resource a drawable was made from; the tests compare that id
        // with R.drawable.publish or R.drawable.unpublish.
        return shadowOf(((ImageView) row.findViewById(R.id.status)).getDrawable()).getCreatedFromResId();
    }

    static String tip(VideoListActivity activity) {
        return ((TextView) activity.findViewById(R.id.tipMessage)).getText().toString();
    }

    @Test
    public void listsProductsWithTitlesDatesAndMarks() throws Exception {
        VideoListActivity activity = open("1");
        // The tip gets this text once loading ends, even when rows were found, so it serves as the
        // finished signal before the rows are counted.
        TestPlatform.waitFor(() -> tip(activity).equals("暂时还没有记录"));
        assertEquals(2, list(activity).getAdapter().getCount());
        View newest = row(activity, 0);
        assertEquals("春季运动会 接力赛", text(newest, R.id.videoTitle));
        assertEquals("2026-02-04 09:30:00", text(newest, R.id.videoDate));
        // Row 0 has the newer date and is still unpublished; row 1 below it was published already.
        assertEquals(R.drawable.unpublish, mark(newest));
        View older = row(activity, 1);
        assertEquals("春季运动会 开幕式", text(older, R.id.videoTitle));
        assertEquals(R.drawable.publish, mark(older));
        // The top bar's left button closes the screen.
        activity.findViewById(R.id.topbar_left).performClick();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void publishAsksFirstAndPublishedRowsOnlyToast() throws Exception {
        VideoListActivity activity = open("2");
        TestPlatform.waitFor(() -> tip(activity).equals("暂时还没有记录"));
        row(activity, 1).findViewById(R.id.publish).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling must close the dialog and, as the status checks further down show, leave
        // product 103 untouched on the platform.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        row(activity, 0).findViewById(R.id.publish).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The confirm text quotes the title of the row's video.
        assertEquals("将“毕业典礼 花絮”发布到全校？", text(dialog.getWindow().getDecorView(), R.id.dialog_info));
        dialog.findViewById(R.id.dialog_ok).performClick();
        // The mark changes only after the platform has answered, so the test waits for it instead
        // of asserting at once.
        TestPlatform.waitFor(() -> mark(row(activity, 0)) == R.drawable.publish);
        assertEquals("publish", TestPlatform.server().products.product("104").getString("status"));
        assertEquals("create", TestPlatform.server().products.product("103").getString("status"));
        row(activity, 0).findViewById(R.id.publish).performClick();
        // A row that is already published only gets this toast; the count below shows that no
        // third dialog opened.
        assertEquals("已发布", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void failuresAndNoVideosShowTheirTips() throws Exception {
        // Order 3's only video points at a link the content platform no longer has.
        VideoListActivity activity = open("3");
        // A failed fetch shows a toast first and then puts the network tip where the list would
        // be.
        TestPlatform.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
        assertEquals("网络不给力，请稍后再试！", tip(activity));
        // An order just created has no videos yet.
        ShotTakeInfo info = new ShotTakeInfo("操场", "2026-12-01 00:00:00", "", "冬季长跑", "50人以下", "赵老师", "137");
        // Made while the session from open is still signed in; opening it through fromDetail needs
        // no second fetch.
        String id = OrderManager.createOrder(new Order(new ShottakeGoods(info, 0)));
        VideoListActivity empty = fromDetail(id);
        TestPlatform.waitFor(() -> tip(empty).equals("暂时还没有记录"));
        // With no videos, the empty view is shown along with the no-records tip.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyView).getVisibility());
    }
}
