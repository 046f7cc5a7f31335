package com.tormevex.cyej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.MyGallery;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.AdvObject;
import com.tormevex.cyej.vo.CallLogVO;
import com.tormevex.cyej.vo.ServiceVO;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.Store;

public class ServicesTest extends ServerTest {

	/**
	 * The services tab as Main, opened by the given intent, hosts it (Robolectric starts no activities
	 * inside a LocalActivityManager, so the tab is built here with Main as its parent).
	 */
	static FuwuActivity openServicesTab(Intent opensMain) {
		// A new process has no tiles of an earlier test's tab in the service yet.
		CYEJService.bjfwlist = null;
		CYEJService.ptfwlist = null;
		Main main = Robolectric.buildActivity(Main.class, opensMain).setup().get();
		ActivityController<FuwuActivity> tab = Robolectric.buildActivity(FuwuActivity.class, new Intent(main, FuwuActivity.class));
		shadowOf(tab.get()).setParent(main);
		return tab.setup().get();
	}

	static void givePoints(String id, int points) {
		server.store.add("points", new Store.Rec().with("userid", id).with("jifen", String.valueOf(points)).with("time", Store.now()));
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps the view and answers the screen it opens. */
	static Intent tap(View v, Class<? extends Activity> opens) {
		v.performClick();
		Intent intent = next();
		assertEquals(opens.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits for the tile the stand-in named. */
	static ImageView tile(FuwuActivity fuwu, String name) {
		ViewGroup group = (ViewGroup) fuwu.findViewById(R.id.service_group);
		ImageView[] found = new ImageView[1];
		waitFor(() -> {
			for (int i = 0; i < group.getChildCount(); i++) {
				ViewGroup row = (ViewGroup) group.getChildAt(i);
				for (int j = 0; j < row.getChildCount(); j++) {
					Object vo = row.getChildAt(j).getTag();
					if (vo instanceof ServiceVO && name.equals(((ServiceVO) vo).getName())) {
						found[0] = (ImageView) row.getChildAt(j);
						return true;
					}
				}
			}
			return false;
		});
		return found[0];
	}

	/** The user scrolls the list to its loading row and stops there. */
	static void scrollToEnd(ListView list) {
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScroll(list, 0, list.getCount(), list.getCount());
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Opens the news from the services tab. The banner's moving on by itself is stopped: a
	 * gallery's scroll runs until the clock moves, and the test's looper holds the clock still.
	 */
	static ZixunActivity openNews(FuwuActivity fuwu) {
		ZixunActivity news = Robolectric.buildActivity(ZixunActivity.class,
				tap(fuwu.findViewById(R.id.activities_platform), ZixunActivity.class)).setup().get();
		((MyGallery) news.findViewById(R.id.banner_gallery)).destroy();
		return news;
	}

	static void settle() {
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
	}

	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
	}

	@Test
	public void theServicesTabShowsMyPointsTilesThatOpenTheirWebAppsAndItsLinks() {
		String id = signUp("李四", "13800000011", "abc123");
		givePoints(id, 120);
		FuwuActivity fuwu = openServicesTab(startSignedIn(id));
		assertEquals("李四", ((TextView) fuwu.findViewById(R.id.name)).getText().toString());
		waitFor(() -> "120".equals(((TextView) fuwu.findViewById(R.id.score)).getText().toString()));

		Intent app = tap(tile(fuwu, "法律咨询"), AppActivity.class);
		assertEquals(URLHead.urlhead + "getLable.do?aid=1770", app.getStringExtra("url"));
		AppActivity web = Robolectric.buildActivity(AppActivity.class, app).setup().get();
		assertEquals(URLHead.urlhead + "getLable.do?aid=1770", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		web.findViewById(R.id.call).performClick();
		confirm();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		tap(fuwu.findViewById(R.id.activities_platform), ZixunActivity.class);
		tap(fuwu.findViewById(R.id.resource_center), HuoDongActivity.class);
		tap(fuwu.findViewById(R.id.score_shop), ScoreShopActivity.class);
		tap(fuwu.findViewById(R.id.fuwu_switch), ShangHuiSwitchActivity.class);
		tap(fuwu.findViewById(R.id.rlyt_task), EditorCardActivity.class);
	}

	@Test
	public void aDownloadNoAppCanOpenLeavesTheWebAppOpen() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent app = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
				.putExtra("url", URLHead.urlhead + "getLable.do?aid=1770");
		AppActivity web = Robolectric.buildActivity(AppActivity.class, app).setup().get();
		shadowOf((WebView) web.findViewById(R.id.webView)).getDownloadListener().onDownloadStart(
				URLHead.urlhead + "file/app.apk", "", "", "application/vnd.android.package-archive", 1024);
		assertFalse(web.isFinishing());
	}

	@Test
	public void newsShowTheBannerFlashAndBrokerageNewsAndOpenTheArticle() {
		FuwuActivity fuwu = openServicesTab(startSignedIn(signUp("王五", "13800000012", "abc123")));
		ZixunActivity news = openNews(fuwu);
		ListView list = (ListView) news.findViewById(R.id.newsListView);
		waitFor(() -> list.getCount() >= 4);
		assertEquals("商会年会圆满落幕", ((AdvObject) list.getItemAtPosition(1)).getTitle());
		list.performItemClick(null, list.getCount() - 1, 0);
		assertNull(next());
		list.performItemClick(null, 1, 0);
		Intent article = next();
		assertEquals(URLHead.imagepathhead + "file/news1.html", article.getStringExtra("url"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, article).setup().get();
		assertEquals(URLHead.imagepathhead + "file/news1.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		news.findViewById(R.id.lyt_news).performClick();
		waitFor(() -> list.getItemAtPosition(1) instanceof AdvObject
				&& "本周六创业沙龙开放报名".equals(((AdvObject) list.getItemAtPosition(1)).getTitle()));
		list.performItemClick(null, 2, 0);
		assertEquals(URLHead.imagepathhead + "file/flash2.html", next().getStringExtra("url"));

		// The banner shows the chamber's ads once init.do answers; a tap opens the ad's page.
		MyGallery banner = (MyGallery) news.findViewById(R.id.banner_gallery);
		Intent[] ad = new Intent[1];
		waitFor(() -> banner.performItemClick(null, 0, 0) && "创业沙龙报名开始".equals((ad[0] = next()).getStringExtra("description")));
		assertEquals(URLHead.urlhead + "xieyi.do", ad[0].getStringExtra("url"));
	}

	@Test
	public void newsPagingStopsAtTheLastPage() {
		for (int i = 1; i <= 12; i++) {
			server.store.add("news", new Store.Rec().with("shid", "1").with("title", "旧闻" + i).with("time", "2015-06-" + (10 + i)));
		}
		FuwuActivity fuwu = openServicesTab(startSignedIn(signUp("赵六", "13800000013", "abc123")));
		ZixunActivity news = openNews(fuwu);
		ListView list = (ListView) news.findViewById(R.id.newsListView);
		waitFor(() -> list.getCount() == 12);
		scrollToEnd(list);
		waitFor(() -> list.getCount() == 16);
		scrollToEnd(list);
		settle();
		assertEquals(16, list.getCount());
	}

	@Test
	public void callingAConvenienceTileIsLoggedAndSentAtTheNextStart() {
		String id = signUp("钱七", "13800000014", "abc123");
		FuwuActivity fuwu = openServicesTab(startSignedIn(id));
		tile(fuwu, "快递").performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000003", call.getDataString());
		DBLogic db = new DBLogic(RuntimeEnvironment.getApplication());
		List<CallLogVO> kept = db.queryCalllog();
		assertEquals(1, kept.size());
		assertEquals("1768", kept.get(0).getFk());

		startSignedIn(id);
		waitFor(() -> !server.store.all("calls", c -> c.s("kind").equals("2") && c.s("userid").equals(id) && c.s("to").equals("1768")).isEmpty());
		waitFor(() -> db.queryCalllog().isEmpty());
	}
}
