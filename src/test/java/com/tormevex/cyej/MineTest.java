package com.tormevex.cyej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.URLHead;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.ShareContentBase;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

public class MineTest extends ServerTest {

	@Test
	public void theMineTabShowsMeAndLeadsToMyPages() {
		String id = member("13800000011");
		server.store.user(id).with("yue", "12.5");
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		waitFor(() -> "12.5(元)".equals(text(mine, R.id.tv_yue)));
		assertEquals("张三", text(mine, R.id.textView1));
		assertEquals("未认证", text(mine, R.id.authentication_iv));
		assertEquals(HasInvestPro.class.getName(), tap(mine, R.id.guide).getComponent().getClassName());
		assertEquals(AuthenticationActivity.class.getName(), tap(mine, R.id.authentication_iv).getComponent().getClassName());
		assertEquals(EditorCardActivity.class.getName(), tap(mine, R.id.editcard).getComponent().getClassName());
		assertEquals(ZijinGuanli.class.getName(), tap(mine, R.id.activities_platform).getComponent().getClassName());
		assertEquals(MyFavoriteActivity.class.getName(), tap(mine, R.id.myFavorite).getComponent().getClassName());
		assertEquals(MyProjects.class.getName(), tap(mine, R.id.technological_ll).getComponent().getClassName());
		assertEquals(aboutFunding.class.getName(), tap(mine, R.id.company_guide_ll).getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(), tap(mine, R.id.settingImg).getComponent().getClassName());
		// The help and feedback rows open the pages of the menu the stand-in answers.
		waitFor(() -> {
			mine.findViewById(R.id.help_ll).performClick();
			return shadowOf(mine).peekNextStartedActivity() != null;
		});
		assertEquals(URLHead.imagepathhead + "file/about/2462.html", next().getStringExtra("url"));
		assertEquals(URLHead.imagepathhead + "file/about/2465.html", tap(mine, R.id.opinion_ll).getStringExtra("url"));
	}

	@Test
	public void aGuestIsAskedToLogIn() {
		start();
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals("请登录", text(mine, R.id.textView1));
		assertEquals(LoginActivity.class.getName(), tap(mine, R.id.name_pic).getComponent().getClassName());
	}

	@Test
	public void checkMyIdentityWithBothIdPhotos() throws Exception {
		String id = member("13800000012");
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
		String xieyi = shadowOf((WebView) agreement.findViewById(R.id.web)).getLastLoadedUrl();
		assertEquals(URLHead.urlhead + "xieyi.do", xieyi);
		assertTrue(new String(new URL(xieyi).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("实名认证协议"));
		agreement.findViewById(R.id.ok_tv).performClick();
		assertTrue(!agreement.isShowing());
		auth.findViewById(R.id.iv1).performClick();
		assertEquals("亲,个人姓名填写错误", ShadowToast.getTextOfLatestToast());
		((EditText) auth.findViewById(R.id.proName)).setText("张三");
		auth.findViewById(R.id.iv1).performClick();
		assertEquals("亲,身份证号填写错误", ShadowToast.getTextOfLatestToast());
		assertEquals(agreement, ShadowAlertDialog.getLatestAlertDialog());

		((EditText) auth.findViewById(R.id.number_et)).setText("110101199001011234");
		photo(auth, R.id.iv1, "身份证正面以及其他信息,上传成功");
		photo(auth, R.id.iv2, "身份证反面以及其他信息,上传成功");
		Store.Rec check = server.store.find("realname", "userid", id);
		assertEquals("110101199001011234", check.s("number"));
		assertTrue(server.files.resolve(check.s("photo1")).toFile().length() > 0);
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		waitFor(() -> "审核中".equals(text(mine, R.id.authentication_iv)));
	}

	@Test
	public void aNewMessageIsNoticedAsTheSettingsSay() {
		String id = member("13800000013");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((CheckBox) setting.findViewById(R.id.msg_notify)).isChecked());
		setting.findViewById(R.id.msg_sound).performClick();
		setting.findViewById(R.id.msg_vibrate).performClick();
		server.store.add("messages", new Store.Rec().with("to", id).with("delivered", "")
				.with("xml", "<?xml version='1.0' encoding='UTF-8' ?><Page><type>18</type><content>年会报名开始</content></Page>"));
		ServiceController<CYEJService> service = Robolectric.buildService(CYEJService.class,
				new Intent(RuntimeEnvironment.getApplication(), CYEJService.class)).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("年会报名开始", shadowOf(n).getContentText());
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		service.destroy();

		setting.findViewById(R.id.msg_notify).performClick();
		assertEquals(View.GONE, setting.findViewById(R.id.sound_rlyt).getVisibility());
		assertTrue(!RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).getBoolean("msg_notify", true));
	}

	@Test
	public void aPageKeptAsFavouriteIsListedAndGoneAfterDelete() {
		member("13800000016");
		favourites();
		String id = member("13800000014");
		String url = URLHead.imagepathhead + "file/about/2463.html";
		WebViewActivity web = page(url, "公司简介", "");
		WebView view = (WebView) web.findViewById(R.id.webView);
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "创业e家简介");
		menu(web, 0);
		waitFor(() -> server.store.all("urlsaves", "userid", id).size() == 1);
		assertEquals(url, server.store.all("urlsaves", "userid", id).get(0).s("url"));
		// Without a description, WeChat is sent the page's title.
		WXAPIFactory.SENT.clear();
		menu(web, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> WXAPIFactory.SENT.size() == 1);
		assertEquals("公司简介", WXAPIFactory.SENT.get(0).message.title);

		ListView list = favourites();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("创业e家简介", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		list.performItemClick(row, 0, 0);
		assertEquals(url, next().getStringExtra("url"));
		row.findViewById(R.id.btn_detele).performClick();
		waitFor(() -> server.store.all("urlsaves", "userid", id).isEmpty());

		assertEquals(0, favourites().getAdapter().getCount());
	}

	@Test
	public void shareAPage() throws Exception {
		member("13800000015");
		UMSocialService.SHARED.clear();
		WXAPIFactory.SENT.clear();
		String url = URLHead.urlhead + "activityPage.do?aid=501";
		WebViewActivity web = page(url, "活动详情", "创业沙龙第一期");
		menu(web, 1);
		assertEquals(4, UMSocialService.SHARED.size());
		for (ShareContentBase shared : UMSocialService.SHARED) {
			assertEquals(url, shared.getTargetUrl());
		}
		menu(web, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> WXAPIFactory.SENT.size() == 1);
		SendMessageToWX.Req req = WXAPIFactory.SENT.get(0);
		assertEquals(0, req.scene);
		assertEquals(url, req.message.mediaObject.webpageUrl);
		assertEquals("创业沙龙第一期", req.message.title);

		menu(web, 3);
		ShareViewActivity weibo = Robolectric.buildActivity(ShareViewActivity.class, next()).setup().get();
		assertEquals("腾讯微博分享", text(weibo, R.id.title));
		String loaded = shadowOf((WebView) weibo.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(loaded.contains("msg=" + URLEncoder.encode("创业沙龙第一期 " + url, "utf-8")));

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		ShadowLooper.idleMainLooper();
		assertTrue(WXAPIFactory.REGISTERED.contains("YOUR_WECHAT_APP_ID"));
	}

	@Test
	public void theAboutMenuOpensEachPage() throws Exception {
		aboutFunding about = Robolectric.buildActivity(aboutFunding.class).setup().get();
		ListView list = (ListView) about.findViewById(R.id.lv);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		list.performItemClick(null, 2, 2);
		Intent help = next();
		assertEquals("帮助中心", help.getStringExtra("title"));
		String page = new String(new URL(help.getStringExtra("url")).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("如何认证"));
		list.performItemClick(null, 5, 5);
		assertEquals(URLHead.imagepathhead + "file/about/2465.html", next().getStringExtra("url"));
	}

	private static String member(String tel) {
		String id = signUp("张三", tel, "abc123");
		startSignedIn(id);
		return id;
	}

	/** My favourites, once they are listed. */
	private static ListView favourites() {
		ListView list = (ListView) Robolectric.buildActivity(MyFavoriteActivity.class).setup().get().findViewById(R.id.lv);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Picks a picture from the album for the ID photo, crops it, and waits for the upload. */
	private static void photo(AuthenticationActivity auth, int side, String done) {
		auth.findViewById(side).performClick();
		AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(source).clickOnItem(1);
		Intent pick = next();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = next();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		shadowOf(auth).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static WebViewActivity page(String url, String title, String description) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url)
				.putExtra("title", title).putExtra("description", description);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static void menu(WebViewActivity web, int item) {
		web.findViewById(R.id.share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return next();
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
