package com.tormevex.cyej;

import static com.tormevex.cyej.FundingTest.open;
import static com.tormevex.cyej.FundingTest.screen;
import static com.tormevex.cyej.FundingTest.tap;
import static com.tormevex.cyej.FundingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.tormevex.cyej.alipay.PayDemoActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

public class MoneyTest extends ServerTest {

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The intention form as ProjectDetails opens it for a follow investment in project 301. */
	static Invest_purpose intention() {
		return open(Invest_purpose.class, new Intent().putExtra("proname", "社区生鲜连锁").putExtra("way", "跟投")
				.putExtra("floor", "1万").putExtra("pro_id", "301"));
	}

	/** The page a web view of the app loads, fetched from the stand-in as the web view would. */
	static String page(Activity screen) throws Exception {
		String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return url + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void anIntentionOverTheBalanceIsRefusedAndOneWithinItOpensItsDepositPage() throws Exception {
		String id = signUp("张三", "13900000001", "abc123");
		server.store.user(id).with("balance", "100");
		startSignedIn(id);
		server.store.table("tenders").clear();

		Invest_purpose form = intention();
		assertEquals("13900000001", text(form, R.id.phone));
		type(form, R.id.amount, "10");
		form.findViewById(R.id.post).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前可用余额不足,点击确认充值", text(tip.getWindow().getDecorView(), R.id.content));
		assertEquals(".ZijinGuanli", screen(tap(tip.findViewById(R.id.ok))));
		assertTrue(server.store.table("tenders").isEmpty());

		form = intention();
		type(form, R.id.amount, "2");
		type(form, R.id.phone, "13911112222");
		form.findViewById(R.id.mCheckSwithcButton).performClick();
		Intent[] next = new Intent[1];
		form.findViewById(R.id.post).performClick();
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Store.Rec tender = server.store.table("tenders").get(0);
		assertEquals(id + "|301|2|13911112222|0|1", tender.s("userid") + "|" + tender.s("xmid") + "|" + tender.s("tzje") + "|"
				+ tender.s("tel") + "|" + tender.s("typevalue") + "|" + tender.s("sfnm"));
		assertEquals(".investSuccess", screen(next[0]));
		assertEquals(tender.s("id") + "|0", next[0].getStringExtra("tender_id") + "|" + next[0].getStringExtra("istestxm"));

		String deposit = page(open(investSuccess.class, next[0]));
		assertTrue(deposit, deposit.contains("addbaozhengjin.do?tel=13900000001&tender_id=" + tender.s("id") + "&iscesi=0"));
		assertTrue(deposit, deposit.contains("保证金50元") && deposit.contains("缴纳保证金</a>"));
	}

	@Test
	public void theAccountPageIsTheMembersByPhone() throws Exception {
		String id = signUp("李四", "13900000002", "abc123");
		server.store.user(id).with("balance", "88");
		startSignedIn(id);
		String account = page(open(ZijinGuanli.class, new Intent()));
		assertTrue(account, account.contains("doaccount_info.do?tel=13900000002&userid=" + id));
		assertTrue(account, account.contains("账户余额：88元"));
	}

	@Test
	public void aRechargeGoesToPaymentWhichReportsItUnpaid() {
		String id = signUp("王五", "13900000003", "abc123");
		server.store.user(id).with("balance", "10");
		startSignedIn(id);
		Recharge recharge = open(Recharge.class, new Intent());
		type(recharge, R.id.inputmoney, "十元");
		assertNull(tap(recharge, R.id.recharge));
		assertEquals("您输入的金额有误,请重新输入", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.content));

		type(recharge, R.id.inputmoney, "100");
		Intent order = tap(recharge, R.id.recharge);
		assertEquals(PayDemoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("王五|充值|100", order.getStringExtra("subject") + "|" + order.getStringExtra("body") + "|" + order.getStringExtra("price"));
		PayDemoActivity pay = open(PayDemoActivity.class, order);
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertEquals("10", server.store.user(id).s("balance"));

		RechargeCords records = open(RechargeCords.class, tap(recharge, R.id.record));
		records.findViewById(R.id.back).performClick();
		assertTrue(records.isFinishing());
	}

	@Test
	public void aBankCardAddedShowsOnTheWithdrawalScreen() {
		String id = signUp("赵六", "13900000004", "abc123");
		startSignedIn(id);
		Withdraw withdraw = open(Withdraw.class, new Intent());
		assertEquals("未添加银行卡", text(withdraw, R.id.bank));
		AddCards add = open(AddCards.class, tap(withdraw, R.id.addcard));
		type(add, R.id.cardowner, "赵六");
		type(add, R.id.cardname, "招商银行");
		type(add, R.id.cardnum, "6225880000000001");
		type(add, R.id.bank, "深圳分行");
		assertNull(tap(add, R.id.save));
		type(add, R.id.yanzhengma, "1234");
		Intent shown = tap(add, R.id.save);
		assertTrue(add.isFinishing());
		withdraw = open(Withdraw.class, shown);
		assertEquals("招商银行|6225880000000001", text(withdraw, R.id.bank) + "|" + text(withdraw, R.id.cardnum));
		assertEquals(".WithdrawRecord", screen(tap(withdraw, R.id.record)));
		open(BillDetails.class, new Intent());
	}
}
