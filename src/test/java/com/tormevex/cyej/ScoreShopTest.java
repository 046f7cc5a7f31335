package com.tormevex.cyej;

import static com.tormevex.cyej.ServicesTest.confirm;
import static com.tormevex.cyej.ServicesTest.givePoints;
import static com.tormevex.cyej.ServicesTest.next;
import static com.tormevex.cyej.ServicesTest.openServicesTab;
import static com.tormevex.cyej.ServicesTest.scrollToEnd;
import static com.tormevex.cyej.ServicesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.selfview.MyGallery;
import com.tormevex.cyej.utils.ImageLoader;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.ScoreShopObject;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Store;

public class ScoreShopTest extends ServerTest {

	/** The shop as the services tab opens it; the banner's moving on by itself is stopped. */
	static ScoreShopActivity openShop(Intent opensMain) {
		FuwuActivity fuwu = openServicesTab(opensMain);
		ScoreShopActivity shop = Robolectric.buildActivity(ScoreShopActivity.class,
				tap(fuwu.findViewById(R.id.score_shop), ScoreShopActivity.class)).setup().get();
		((MyGallery) ReflectionHelpers.getField(shop, "mBannerGallery")).destroy();
		return shop;
	}

	static ListView goods(ScoreShopActivity shop) {
		ListView list = (ListView) shop.findViewById(R.id.lv_goods);
		waitFor(() -> list.getCount() > 2);
		return list;
	}

	/** Taps the row of the goods and answers the page of the goods. */
	static ScoreShopGoodsInfoActivity openGoods(ListView list, int row) {
		list.performItemClick(null, row, 0);
		return Robolectric.buildActivity(ScoreShopGoodsInfoActivity.class, next()).setup().get();
	}

	static <T extends Activity> T open(View v, Class<T> screen) {
		return Robolectric.buildActivity(screen, tap(v, screen)).setup().get();
	}

	static int balance(String id) {
		int sum = 0;
		for (Store.Rec p : server.store.all("points", "userid", id)) {
			sum += Integer.parseInt(p.s("jifen"));
		}
		return sum;
	}

	static void waitForScore(ScoreShopActivity shop, int points) {
		waitFor(() -> ((TextView) shop.findViewById(R.id.my_score)).getText().toString().contains("我的积分: " + points));
	}

	static String goodsId(Intent info) {
		return ((ScoreShopObject) info.getSerializableExtra("goods")).getGoodsId();
	}

	@Test
	public void theShopShowsMyPointsTheBannerAndTheGoodsPageByPage() {
		for (int i = 1; i <= 9; i++) {
			server.store.add("goods", new Store.Rec().with("shid", "1").with("title", "礼品" + i).with("jifen", "100")
					.with("img", "scoreshop/201.png"));
		}
		String id = signUp("孙八", "13800000021", "abc123");
		givePoints(id, 1000);
		ScoreShopActivity shop = openShop(startSignedIn(id));
		waitForScore(shop, 1000);
		ListView list = goods(shop);
		waitFor(() -> list.getCount() == 12);
		scrollToEnd(list);
		waitFor(() -> list.getCount() == 14);

		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 13, 0);
		assertNull(next());
		list.performItemClick(null, 1, 0);
		assertEquals("201", goodsId(next()));

		MyGallery banner = (MyGallery) ReflectionHelpers.getField(shop, "mBannerGallery");
		Intent[] info = new Intent[1];
		waitFor(() -> banner.performItemClick(null, 1, 0) && (info[0] = next()) != null);
		assertEquals(ScoreShopGoodsInfoActivity.class.getName(), info[0].getComponent().getClassName());
		assertEquals("202", goodsId(info[0]));
	}

	@Test
	public void aPictureFromAServerThatStallsIsGivenUp() throws Exception {
		try (ServerSocket stalls = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication(), "/cyej/images/scoreshop");
			Thread load = new Thread(() -> loader.downloadImage("stalled.png",
					"http://127.0.0.1:" + stalls.getLocalPort() + "/stalled.png", 0, 0));
			load.start();
			try (Socket held = stalls.accept()) {
				load.join(30000);
				assertFalse(load.isAlive());
			}
		}
	}

	@Test
	public void exchangingGoodsTakesItsPointsAndTheShopShowsTheBalanceLeft() {
		String id = signUp("周九", "13800000022", "abc123");
		givePoints(id, 1000);
		ScoreShopActivity shop = openShop(startSignedIn(id));
		waitForScore(shop, 1000);
		ScoreShopGoodsInfoActivity info = openGoods(goods(shop), 1);
		assertEquals(URLHead.imagepathhead + "file/goods201.html", shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl());
		info.findViewById(R.id.exchange).performClick();
		confirm();
		waitFor(() -> "兑换成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(700, balance(id));
		assertEquals("201", server.store.find("exchanges", "userid", id).s("goodsid"));
		waitForScore(shop, 700);
	}

	@Test
	public void anExchangeBeyondTheBalanceIsRefusedAndTheBalanceStays() {
		String id = signUp("吴十", "13800000023", "abc123");
		givePoints(id, 500);
		ScoreShopActivity shop = openShop(startSignedIn(id));
		waitForScore(shop, 500);
		ListView list = goods(shop);
		openGoods(list, 2).findViewById(R.id.exchange).performClick();
		waitFor(() -> "您的积分不够！".equals(ShadowToast.getTextOfLatestToast()));

		// Points spent elsewhere since: the stand-in refuses what the shop still allows.
		givePoints(id, -400);
		openGoods(list, 1).findViewById(R.id.exchange).performClick();
		confirm();
		waitFor(() -> "兑换失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100, balance(id));
		assertTrue(server.store.all("exchanges", "userid", id).isEmpty());
	}

	@Test
	public void aGuestWhoTapsExchangeIsSentToLogIn() {
		start();
		ScoreShopActivity shop = openShop(new Intent(RuntimeEnvironment.getApplication(), Main.class));
		ListView list = goods(shop);
		list.getAdapter().getView(1, null, list).findViewById(R.id.ibtn_exchange).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		tap(openGoods(list, 1).findViewById(R.id.exchange), LoginActivity.class);
	}

	@Test
	public void theGoodsIExchangedAreListedAndOpenTheirPage() {
		String id = signUp("郑一", "13800000024", "abc123");
		server.store.add("exchanges", new Store.Rec().with("userid", id).with("goodsid", "202").with("jifen", "800")
				.with("time", "2015-07-22 10:00:00"));
		ScoreShopActivity shop = openShop(startSignedIn(id));
		ScoreShopExchangedGoodsActivity done = open(shop.findViewById(R.id.exchaned_goods), ScoreShopExchangedGoodsActivity.class);
		ListView list = (ListView) done.findViewById(R.id.exchanged_goods);
		waitFor(() -> list.getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("保温杯", ((TextView) row.findViewById(R.id.tv_goods)).getText().toString());
		assertEquals("800", ((TextView) row.findViewById(R.id.consumed_score)).getText().toString());
		assertEquals("2015-07-22 10:00:00", ((TextView) row.findViewById(R.id.exchanged_time)).getText().toString());
		list.performItemClick(null, 1, 0);
		assertNull(next());
		list.performItemClick(null, 0, 0);
		assertEquals("202", goodsId(next()));
	}

	@Test
	public void theRulesPageLoadsAndItsButtonCallsTheHotline() {
		ScoreShopActivity shop = openShop(startSignedIn(signUp("王二", "13800000025", "abc123")));
		ScoreShopRuleActivity rules = open(shop.findViewById(R.id.rule), ScoreShopRuleActivity.class);
		assertEquals(URLHead.urlhead + "jifen.jsp", shadowOf((WebView) rules.findViewById(R.id.webView)).getLastLoadedUrl());
		rules.findViewById(R.id.recharge).performClick();
		confirm();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
	}
}
