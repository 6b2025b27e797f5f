/*
 * Tests the payment screen that an expired account reaches by clicking an album. The tests cover
 * the prices on the plan buttons and the order details for the chosen plan. They follow an unpaid,
 * a paid and a refused order, and try codes that are accepted, blank or refused. The outcome of
 * the payment step is set through UPPayAssistEx.payResult, and the backend records paid orders and
 * callbacks.
 */
package com.elmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elmenia.ui.activity.AlbumActivity;
import com.elmenia.ui.activity.PayActivity;
import com.unionpay.UPPayAssistEx;

import java.lang.reflect.Field;

import org.junit.Test;

/** Jobs 7 and 8: buying a plan through UnionPay, and try codes. */
public class PayTest extends AppTestCase {

	private static final String EXPIRED = "02:00:00:00:00:01";

	/**
	 * The expired account's album click opens PayActivity, as AlbumTest.anExpiredUserGoesToPay
	 * checks.
	 */
	private void openPay() {
		host.mac(EXPIRED);
		host.start();
		run("enter", "click myGridView 0");
	}

	private String text(int id) {
		return ((TextView) top().findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePricesAndOrdersTheChosenPlan() {
		openPay();
		assertEquals("包月:30元", text(R.id.month_button));
		assertEquals("包半年:150元", text(R.id.half_year));
		assertEquals("包年:260元", text(R.id.year_botton));
		run("click half_year");
		assertEquals("包半年", text(R.id.pay_order_info_product_number));
		assertEquals("150元", text(R.id.pay_order_info_product_price));
		// The order number follows the order title and starts with UP.
		assertTrue(text(R.id.indent_number_text_title).startsWith(host.app.getString(R.string.order_title) + "UP"));
		// Once an order exists, the same button pays instead of asking for a try code.
		assertEquals(host.app.getString(R.string.order_pay), text(R.id.use_test_code));
	}

	@Test
	public void anUnpaidOrderEndsCancelledAfterTheBillCheck() {
		openPay();
		// Pays without the backend marking the order as paid, with payResult still at its default
		// of cancel.
		run("click month_button", "click use_test_code");
		assertEquals("订单尚未支付", dialogMessage());
		// After the not-paid message, the cancel message follows, and then the screen closes back
		// to the grid.
		run("ok");
		assertEquals(host.app.getString(R.string.pay_cancel), dialogMessage());
		run("ok");
		assertTrue(top() instanceof AlbumActivity);
	}

	@Test
	public void aPaidOrderSavesTheNewEndDateAndCallsBack() throws Exception {
		openPay();
		run("click year_botton");
		// orderNumber is private, so it is read by reflection to tell the backend that exactly
		// this order is paid.
		Field order = PayActivity.class.getDeclaredField("orderNumber");
		order.setAccessible(true);
		backend.markPaid((String) order.get(top()));
		UPPayAssistEx.payResult = "success";
		run("click use_test_code");
		// The saved end date must equal the one the backend now holds for this account.
		assertEquals(backend.endOf(EXPIRED), login().getLong("UserEndDate", 0));
		assertTrue(backend.reports.contains("pay callback"));
		assertEquals(host.app.getString(R.string.pay_success), dialogMessage());
	}

	@Test
	public void aRefusedOrderShowsTheBackendsMessage() {
		openPay();
		// Changing the address after the screen has opened makes the backend refuse the order for
		// an account it does not know.
		GlobalConstant.MAC_ADDRESS = "02:00:00:00:00:09";
		run("click month_button");
		assertEquals("订单创建失败: 产品或用户不存在", dialogMessage());
		// A refused order leaves the plan buttons as they were.
		assertEquals("包月:30元", text(R.id.month_button));
	}

	@Test
	public void aTryCodeSavesTheNewEndDateAndCloses() {
		openPay();
		// The first click shows the code field; after typing, the second click sends the code.
		run("click use_test_code", "type TRYONE", "click use_test_code");
		assertTrue(top() instanceof AlbumActivity);
		assertEquals("李四", login().getString("Username", null));
		assertEquals(backend.endOf(EXPIRED), login().getLong("UserEndDate", 0));
	}

	@Test
	public void aBlankTryCodeSendsNothing() {
		openPay();
		// Only spaces are typed, which count as blank, so no request is made and no dialog
		// appears.
		run("click use_test_code", "type   ", "click use_test_code");
		assertTrue(top() instanceof PayActivity);
		assertNull(host.dialog());
	}

	@Test
	public void aRefusedTryCodeShowsTheBackendsMessage() {
		openPay();
		run("click use_test_code", "type NOSUCHCODE", "click use_test_code");
		assertEquals("激活码无效", dialogMessage());
		assertTrue(top() instanceof PayActivity);
	}
}
