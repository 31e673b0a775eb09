/*
 * Tests NewOrderActivity as the order list's right top-bar button opens it. In one test a date, a
 * head count and text fields are filled in and the order is created. In the other, the form is
 * sent with no date and the platform refuses it. Each test checks the toast, the result code,
 * whether the form finishes and, on success, the record the test server stored. tearDown resets
 * app state between tests.
 */
package com.soltevio.xiaoqiaoschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltevio.xiaoqiaoschool.database.DataProvider;
import com.soltevio.xiaoqiaoschool.database.Order;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewOrderActivityTest {

    @After
    public void tearDown() throws Exception {
        TestPlatform.resetApp();
    }

    /** The form as the order list's top bar opens it. */
    private NewOrderActivity openForm() throws Exception {
        // Signs in as the teacher and opens the order list through the list's own test helper.
        OrderListActivity list = OrderListActivityTest.open("teacher", "secret1");
        TestPlatform.waitFor(() -> true);
        list.findViewById(R.id.topbar_right).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NewOrderActivity.class.getName(), next.getComponent().getClassName());
        // Passing the captured intent gives the form the same extras it would get when started
        // from the list.
        return Robolectric.buildActivity(NewOrderActivity.class, next).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void pickedDateAndAttendeesCreateTheOrder() throws Exception {
        NewOrderActivity form = openForm();
        form.findViewById(R.id.date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dialog_datepicker_datepicker)).updateDate(2026, 5, 1);
        dialog.findViewById(R.id.dialog_datepicker_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("2026年6月1日", ((TextView) form.findViewById(R.id.date)).getText().toString());
        ((Spinner) form.findViewById(R.id.count)).setSelection(2);
        type(form, R.id.address, "报告厅");
        type(form, R.id.contacts, "赵老师");
        type(form, R.id.phone, "13700000000");
        type(form, R.id.description, "儿童节汇演");
        form.findViewById(R.id.submit).performClick();
        TestPlatform.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
        // The first entry in the local created-order list must be the order this form just made.
        Order created = DataProvider.getInstance().getOrderManager().getCreateOrderList().get(0);
        JSONObject stored = TestPlatform.server().orders.order(created.getOrderId());
        assertEquals("2026-06-01 00:00:00", stored.getString("planshottime"));
        assertEquals("100~150人", stored.getString("persons"));
        assertEquals("儿童节汇演", stored.getString("content"));
        // customerid must match the SchoolId "s01" saved when signing in.
        assertEquals("s01", stored.getString("customerid"));
    }

    @Test
    public void refusedOrderToastsAndKeepsTheForm() throws Exception {
        NewOrderActivity form = openForm();
        // No date picked: the date text is empty and the platform refuses the order.
        type(form, R.id.description, "没有日期");
        form.findViewById(R.id.submit).performClick();
        TestPlatform.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("创建失败", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Without a successful submit the result stays RESULT_CANCELED, and the left top-bar
        // button then closes the form.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        form.findViewById(R.id.topbar_left).performClick();
        assertTrue(form.isFinishing());
    }
}
