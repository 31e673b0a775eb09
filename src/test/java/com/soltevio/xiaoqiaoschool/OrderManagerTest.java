/*
 * Tests OrderManager's static paging and order-change calls straight against the platform, with no
 * screen. setUp signs in as the seeded teacher, using the blocking executor from
 * OrderListActivityTest, and takes the manager from DataProvider. Its list getters return live
 * lists that fetch, createOrder and modifyOrder change in place, so a list taken before a call
 * shows that call's effect. fetch returns the number of orders it added, -1 when the platform
 * refuses and -2 when the lists are missing.
 */
package com.soltevio.xiaoqiaoschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.soltevio.myshare.utils.FetchResult.FETCH_TYPE;
import com.soltevio.xiaoqiaoschool.database.DataProvider;
import com.soltevio.xiaoqiaoschool.database.Order;
import com.soltevio.xiaoqiaoschool.database.Order.OrderState;
import com.soltevio.xiaoqiaoschool.database.OrderManager;
import com.soltevio.xiaoqiaoschool.database.PlatformAPI;
import com.soltevio.xiaoqiaoschool.database.ShotTakeInfo;
import com.soltevio.xiaoqiaoschool.database.ShottakeGoods;
import com.soltevio.xiaoqiaoschool.database.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {
    private OrderManager mManager;

    @Before
    public void setUp() throws Exception {
        OrderListActivityTest.signIn("teacher", "secret1");
        mManager = DataProvider.getInstance().getOrderManager();
    }

    @After
    public void tearDown() throws Exception {
        TestPlatform.resetApp();
    }

    /**
     * A new order with the given description and fixed place, time and contact; the trailing 0
     * goes to ShottakeGoods as is.
     */
    private static Order newOrder(String content) {
        return new Order(new ShottakeGoods(new ShotTakeInfo("操场", "2026-11-01 00:00:00", "", content,
                "50人以下", "赵老师", "137"), 0));
    }

    /**
     * Ids are numeric strings; parsing them lets the tests check newest-first order.
     */
    private static int id(List<Order> list, int position) {
        return Integer.parseInt(list.get(position).getOrderId());
    }

    @Test
    public void pagesMergeAtTheFrontOrTheBackNewestFirst() throws Exception {
        // Kept as a reference: later fetches add to this same list object.
        List<Order> created = mManager.getCreateOrderList();
        // The first backward fetch fills one page of ten.
        assertEquals(10, OrderManager.fetch(FETCH_TYPE.BACKWARD, OrderState.OrderCreate));
        int tail = id(created, 9);
        // The second backward fetch appends older orders after the tail; how many depends on what
        // remains on the server.
        int older = OrderManager.fetch(FETCH_TYPE.BACKWARD, OrderState.OrderCreate);
        assertTrue(older > 0);
        assertEquals(10 + older, created.size());
        assertTrue(id(created, 10) < tail);
        // An order placed elsewhere comes in at the front on a forward fetch.
        assertEquals(200, PlatformAPI.createOrder("t", "u1001", "s01", newOrder("另一台手机的订单")).getHttpStatus());
        int head = id(created, 0);
        // A forward fetch asks above the newest loaded order, so it adds only the one just
        // created; a second forward fetch finds nothing.
        assertEquals(1, OrderManager.fetch(FETCH_TYPE.FORWARD, OrderState.OrderCreate));
        assertEquals(11 + older, created.size());
        assertTrue(id(created, 0) > head);
        assertEquals(0, OrderManager.fetch(FETCH_TYPE.FORWARD, OrderState.OrderCreate));
        for (int i = 1; i < created.size(); i++) {
            assertTrue(id(created, i - 1) > id(created, i));
        }
    }

    @Test
    public void approvalOrdersKeepTheirStateInTheCreatedList() throws Exception {
        // The two approval orders go into the created list and keep their own state; there is no
        // separate approval list.
        assertEquals(2, OrderManager.fetch(FETCH_TYPE.FORWARD, OrderState.OrderApproval));
        for (Order order : mManager.getCreateOrderList()) {
            assertEquals(OrderState.OrderApproval, order.getOrderState());
        }
        // Pages the created list to its end so every order in progress is loaded for getOrderById.
        while (OrderManager.fetch(FETCH_TYPE.BACKWARD, OrderState.OrderCreate) > 0) {
        }
        // Ids 14 and 9 came in through the approval fetch and 8 through the create pages; each
        // kept its own state.
        assertEquals(OrderState.OrderApproval, OrderManager.getOrderById("14").getOrderState());
        assertEquals(OrderState.OrderApproval, OrderManager.getOrderById("9").getOrderState());
        assertEquals(OrderState.OrderCreate, OrderManager.getOrderById("8").getOrderState());
        // getAllItem(OrderCreate) returns the very list the getter gives, and getAllItem gives
        // null for OrderApproval.
        assertSame(mManager.getCreateOrderList(), mManager.getAllItem(OrderState.OrderCreate));
        assertNull(mManager.getAllItem(OrderState.OrderApproval));
    }

    @Test
    public void backwardProductFetchAsksBelowTheOldestLoaded() throws Exception {
        // Loads the published orders so that order 1 is known to getOrderById.
        OrderManager.fetch(FETCH_TYPE.BACKWARD, OrderState.OrderPublish);
        // fetchOrderProduct returns the count it added as a string. The forward fetch loads two
        // products; the backward one asks below the oldest and gets none.
        assertEquals("2", OrderManager.fetchOrderProduct("1", FETCH_TYPE.FORWARD));
        assertEquals("0", OrderManager.fetchOrderProduct("1", FETCH_TYPE.BACKWARD));
        assertEquals(2, OrderManager.getOrderById("1").getProductInfoList().size());
    }

    @Test
    public void closingMovesTheOrderToTheClosedListOnceItIsLoaded() throws Exception {
        Order first = newOrder("先关闭的订单");
        // createOrder puts the caller's own object at the head of the created list and returns the
        // new id.
        String firstId = OrderManager.createOrder(first);
        assertSame(first, mManager.getCreateOrderList().get(0));
        // The change is sent on a copy, yet the listed object itself ends up closed and out of the
        // created list.
        Order closing = new Order(first);
        closing.setOrderState(OrderState.OrderClosed);
        assertEquals(firstId, OrderManager.modifyOrder("status", closing));
        assertFalse(mManager.getCreateOrderList().contains(first));
        assertEquals(OrderState.OrderClosed, first.getOrderState());
        // Not loaded yet: the closed list stays empty, and its first fetch brings the order.
        assertTrue(mManager.getClosedOrderList().isEmpty());
        // A positive count with the new id on top shows that the closed order came from the
        // server.
        assertTrue(OrderManager.fetch(FETCH_TYPE.BACKWARD, OrderState.OrderClosed) > 0);
        assertEquals(firstId, mManager.getClosedOrderList().get(0).getOrderId());
        Order second = newOrder("后关闭的订单");
        OrderManager.createOrder(second);
        closing = new Order(second);
        closing.setOrderState(OrderState.OrderClosed);
        OrderManager.modifyOrder("status", closing);
        List<Order> closed = mManager.getClosedOrderList();
        // Once the closed list has rows, closing puts the listed object itself at its head.
        assertSame(second, closed.get(0));
        // Paging on from the last row brings no order twice.
        while (OrderManager.fetch(FETCH_TYPE.BACKWARD, OrderState.OrderClosed) > 0) {
        }
        // A repeat of either closed order would break the strict fall of ids.
        for (int i = 1; i < closed.size(); i++) {
            assertTrue(id(closed, i - 1) > id(closed, i));
        }
    }

    @Test
    public void failuresGiveMinusOneMinusTwoAndNull() throws Exception {
        // Id 9999 is not on the platform; modifyOrder and listOrderHistory give null for it.
        Order unknown = new Order("9999", newOrder("").getGoods());
        assertNull(OrderManager.modifyOrder("info", unknown));
        assertNull(OrderManager.listOrderHistory("9999", "asc", "createtime,description"));
        // A user without a school: the platform refuses the list, modifyOrder sends nothing.
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so initUser reads back a signed-in user without a school.
        app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().remove("SchoolId").commit();
        User.getInstance(app).initUser();
        // -1 means the platform refused the request; the publish list stays empty.
        assertEquals(-1, OrderManager.fetch(FETCH_TYPE.BACKWARD, OrderState.OrderPublish));
        assertTrue(mManager.getPublishOrderList().isEmpty());
        assertNull(OrderManager.modifyOrder("status", unknown));
        // Before any OrderManager exists the lists are missing.
        TestPlatform.clear(OrderManager.class, "mClosedOrderList");
        assertEquals(-2, OrderManager.fetch(FETCH_TYPE.BACKWARD, OrderState.OrderClosed));
    }
}
