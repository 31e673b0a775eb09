/*
 * Tests OrderDetailActivity in four cases: an order opened from the done tab, ids that are unknown
 * or missing, and the edit and delete actions in its top-bar menu. The helpers read a text view,
 * join the timeline's descriptions, create a fresh order through OrderManager and open its detail
 * screen, and open the menu dialog. A newly created order shows the menu, while the finished order
 * from the list hides it and offers its videos instead. tearDown resets app state between tests.
 */
package com.soltevio.xiaoqiaoschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltevio.xiaoqiaoschool.database.DataProvider;
import com.soltevio.xiaoqiaoschool.database.Order;
import com.soltevio.xiaoqiaoschool.database.OrderManager;
import com.soltevio.xiaoqiaoschool.database.ShotTakeInfo;
import com.soltevio.xiaoqiaoschool.database.ShottakeGoods;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @After
    public void tearDown() throws Exception {
        TestPlatform.resetApp();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The timeline's descriptions, oldest first. */
    private static String history(Activity activity) {
        // Reads the timeline's child views directly, so only rows already added count. Each
        // description is followed by ";", so three entries give "a;b;c;".
        ViewGroup timeline = activity.findViewById(R.id.listview);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < timeline.getChildCount(); i++) {
            texts.append(((TextView) timeline.getChildAt(i).findViewById(R.id.description)).getText()).append(";");
        }
        return texts.toString();
    }

    /** A new order of the signed-in school, created through OrderManager, and its detail screen. */
    private static ActivityController<OrderDetailActivity> newOrderDetail(String content) throws Exception {
        OrderListActivityTest.signIn("teacher", "secret1");
        // The edit test's checks show that the fourth argument becomes the description, the second
        // the planned date and the sixth the contact.
        ShotTakeInfo info = new ShotTakeInfo("操场", "2026-10-01 00:00:00", "", content, "50人以下", "赵老师", "137");
        // createOrder returns the new order's id, which becomes the detail screen's "orderId"
        // extra.
        String id = OrderManager.createOrder(new Order(new ShottakeGoods(info, 0)));
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", id)).setup();
        // Waits for at least one history entry, so the detail has loaded its record before the
        // caller uses it.
        TestPlatform.waitFor(() -> history(detail.get()).length() > 0);
        return detail;
    }

    private static Dialog menu(OrderDetailActivity detail) {
        // performClick still fires on a view that is not visible, so visibility is checked first
        // to prove the menu is really offered.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.topbar_right).getVisibility());
        detail.findViewById(R.id.topbar_right).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappedOrderShowsFieldsAndHistory() throws Exception {
        OrderListActivity list = OrderListActivityTest.open("teacher", "secret1");
        list.findViewById(R.id.tab_done).performClick();
        ListView done = OrderListActivityTest.list(list, "OrderPublish");
        // Waits for three orders plus one further adapter row before clicking position 2.
        TestPlatform.waitFor(() -> done.getAdapter().getCount() == 3 + 1);
        done.performItemClick(done.getChildAt(2), 2, 2);
        Intent next = shadowOf(list).getNextStartedActivity();
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, next).setup();
        OrderDetailActivity detail = controller.get();
        assertEquals("春季运动会", text(detail, R.id.content));
        assertEquals("2026-03-02 09:00:00", text(detail, R.id.plottime));
        assertEquals("操场", text(detail, R.id.address));
        assertEquals("50~100人", text(detail, R.id.persons));
        assertEquals("王老师", text(detail, R.id.contact));
        // For this order the menu button is hidden and the video list button is shown.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.topbar_right).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.showVideoList).getVisibility());
        TestPlatform.waitFor(() -> history(detail).length() > 0);
        // Three status entries, oldest first.
        assertEquals("订单已提交;订单已确认;视频已交付;", history(detail));
    }

    @Test
    public void unknownOrMissingOrderOpensAndTellsTheHistoryFailed() throws Exception {
        OrderListActivityTest.signIn("teacher", "secret1");
        // Tries an unknown id, "9999", and an intent with no id at all; both must end in the same
        // failure toast.
        for (Intent intent : new Intent[] {new Intent().putExtra("orderId", "9999"), new Intent()}) {
            // Reset on each pass, so the wait sees this intent's toast and not the one from the
            // previous pass.
            ShadowToast.reset();
            OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
            TestPlatform.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
            // The view states are checked only for the intent that carries an id.
            if (intent.hasExtra("orderId")) {
                assertEquals(View.INVISIBLE, detail.findViewById(R.id.topbar_right).getVisibility());
                assertEquals(View.GONE, detail.findViewById(R.id.showVideoList).getVisibility());
            }
        }
    }

    @Test
    public void editFromTheMenuSendsTheChangeAndShowsIt() throws Exception {
        ActivityController<OrderDetailActivity> controller = newOrderDetail("合唱排练");
        OrderDetailActivity detail = controller.get();
        menu(detail).findViewById(R.id.dialog_edit).performClick();
        Intent request = shadowOf(detail).getNextStartedActivity();
        // Pausing the detail before the form runs, then handing back the result and resuming,
        // follows the lifecycle of leaving a screen and coming back.
        controller.pause();
        // The form is opened with the detail's edit intent, so its fields must come filled in from
        // the order.
        NewOrderActivity form = Robolectric.buildActivity(NewOrderActivity.class, request).setup().get();
        assertEquals("合唱排练", text(form, R.id.description));
        assertEquals("2026-10-01 00:00:00", text(form, R.id.date));
        assertEquals("赵老师", text(form, R.id.contacts));
        ((EditText) form.findViewById(R.id.description)).setText("合唱正式演出");
        ((Spinner) form.findViewById(R.id.count)).setSelection(3);
        form.findViewById(R.id.submit).performClick();
        TestPlatform.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // Delivers the form's RESULT_OK to the detail, as the system would after the form
        // finishes.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, null);
        controller.resume();
        assertEquals("合唱正式演出", text(detail, R.id.content));
        // Spinner position 3 set on the form comes back as "150人以上".
        assertEquals("150人以上", text(detail, R.id.persons));
        // The resume reloads the history with the platform's record of the change.
        TestPlatform.waitFor(() -> history(detail).endsWith("订单信息已修改;"));
        // mOrder is read directly to get the id of the order the detail is showing.
        JSONObject stored = TestPlatform.server().orders.order(detail.mOrder.getOrderId());
        assertEquals("合唱正式演出", stored.getString("content"));
        // The edit leaves the order in "create" status, which is why reopening it below still
        // shows the menu.
        assertEquals("create", stored.getString("status"));
        // Opened again, the edited order still offers its menu.
        OrderDetailActivity again = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", detail.mOrder.getOrderId())).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.topbar_right).getVisibility());
    }

    @Test
    public void deleteFromTheMenuMovesTheOrderToClosed() throws Exception {
        OrderDetailActivity detail = newOrderDetail("取消的拍摄").get();
        String id = detail.mOrder.getOrderId();
        menu(detail).findViewById(R.id.dialog_delete).performClick();
        TestPlatform.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // Deleting marks the order "close" on the server rather than removing it.
        assertEquals("close", TestPlatform.server().orders.order(id).getString("status"));
        // The deleted order must also be gone from the local created-order list.
        for (Order order : DataProvider.getInstance().getOrderManager().getCreateOrderList()) {
            assertFalse(id.equals(order.getOrderId()));
        }
        ClosedOrderListActivity closed = Robolectric.buildActivity(ClosedOrderListActivity.class).setup().get();
        ListView list = OrderListActivityTest.list(closed, "OrderClosed");
        // A count above one means at least one closed order besides the further row the adapter
        // holds.
        TestPlatform.waitFor(() -> list.getAdapter().getCount() > 1);
        // The deleted order must be row 0 of the closed list, with its content as the title.
        assertEquals(id, OrderListActivityTest.row(list, 0).getOrderId());
        assertEquals("取消的拍摄", OrderListActivityTest.title(list, 0));
    }
}
