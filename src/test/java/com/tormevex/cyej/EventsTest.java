package com.tormevex.cyej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.StatFs;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.selfview.FlowView;
import com.tormevex.cyej.utils.HuoDongImageLoader;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.HuoDVO;
import com.tormevex.cyej.vo.LocationVO;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Store;

@Config(shadows = ShadowLocalActivityManager.class)
public class EventsTest extends ServerTest {

	/** Each test starts from the seed's events; the photo wall keeps its pictures on the card. */
	@Before
	public void seedEventsAndRoomOnTheCard() {
		server.store.table("events").removeIf(e -> !e.s("purl").startsWith("hd"));
		server.store.table("signups").clear();
		String card = Environment.getExternalStorageDirectory().getPath();
		ShadowStatFs.registerStats(card, 100000, 100000, 100000);
		ReflectionHelpers.setStaticField(HuoDongImageLoader.class, "sExternalStatFs", new StatFs(card));
	}

	@Test
	public void browseRecentAndPastEventsAndThePhotoWall() {
		String by = signUp("李四", "13800000002", "abc123");
		event(by, "创投对接会", 10);
		member("13800000003", "2");
		FirstActivity first = (FirstActivity) events().getLocalActivityManager().getCurrentActivity();
		waitFor(() -> first.listview.getAdapter() != null && first.list.size() == 1);
		// Next time the cached row shows first; the reply then replaces it under the same adapter.
		event(by, "路演日", 5);
		HuoDongActivity hd = events();
		FirstActivity again = (FirstActivity) hd.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> again.adapter.getCount() == 2);
		assertEquals("路演日", row(again.listview, 1).getZhuti());
		again.listview.performItemClick(null, 2, 0);
		assertEquals("创投对接会", ((HuoDVO) next().getSerializableExtra("hdvo")).getZhuti());

		hd.findViewById(R.id.tab2).performClick();
		SecondActivity second = (SecondActivity) hd.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> second.adapter != null && second.adapter.getCount() == 2);
		assertEquals("商会年会", row(second.listview, 1).getZhuti());
		second.listview.performItemClick(null, 1, 0);
		assertEquals(URLHead.urlhead + "activityPage.do?aid=502", next().getStringExtra("url"));
		second.listview.performItemClick(null, 3, 0);
		assertNull(shadowOf(hd).getNextStartedActivity());

		hd.findViewById(R.id.tab3).performClick();
		LinearLayout columns = (LinearLayout) hd.findViewById(R.id.waterfall_container);
		waitFor(() -> ((LinearLayout) columns.getChildAt(0)).getChildCount() + ((LinearLayout) columns.getChildAt(1)).getChildCount() == 2);
		((FlowView) columns.findViewById(1)).performClick();
		assertEquals(URLHead.urlhead + "activityPage.do?aid=502", next().getStringExtra("url"));
	}

	@Test
	public void openAnEventSignUpAndCallItsOrganiser() {
		String by = signUp("李四", "13800000002", "abc123");
		String aid = event(by, "创投对接会", 3);
		String me = member("13800000003", "2");
		FirstActivity first = (FirstActivity) events().getLocalActivityManager().getCurrentActivity();
		waitFor(() -> first.adapter != null && first.adapter.getCount() == 1);
		first.listview.performItemClick(null, 1, 0);
		HuoDongContentActivity content = Robolectric.buildActivity(HuoDongContentActivity.class, next()).setup().get();
		waitFor(() -> "创投对接会".equals(text(content, R.id.title)));
		assertEquals("未开始", text(content, R.id.state));

		content.findViewById(R.id.faqihuod).performClick();
		waitFor(() -> !server.store.all("signups", "aid", aid).isEmpty());
		waitFor(() -> !content.faqihuod.isEnabled());
		assertEquals(me, server.store.all("signups", "aid", aid).get(0).s("userid"));
		assertEquals("报名成功", dialogText());

		content.findViewById(R.id.phone).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000009", call.getDataString());
	}

	@Test
	public void publishAnEventThenEditIt() {
		String me = member("13800000003", "2");
		HuoDongActivity hd = events();
		FirstActivity first = (FirstActivity) hd.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> first.adapter != null);
		hd.findViewById(R.id.faqihuodong).performClick();
		PublishHuoDongActivity publish = Robolectric.buildActivity(PublishHuoDongActivity.class, next()).setup().get();
		LocalDate day = LocalDate.now().plusDays(30);
		fill(publish, "创投对接会", day);
		publish.findViewById(R.id.share).performClick();
		waitFor(publish::isFinishing);
		assertEquals("活动提交成功", ShadowToast.getTextOfLatestToast());
		Store.Rec e = server.store.find("events", "zhuti", "创投对接会");
		assertEquals(me, e.s("userid"));
		assertEquals(day + " 09:05:00", e.s("shijian"));
		waitFor(() -> first.adapter.getCount() == 1);

		first.listview.performItemClick(null, 1, 0);
		HuoDongContentActivity content = Robolectric.buildActivity(HuoDongContentActivity.class, next()).setup().get();
		waitFor(() -> "创投对接会".equals(text(content, R.id.title)));
		content.findViewById(R.id.faqihuod).performClick();
		UpdateHuoDongActivity update = Robolectric.buildActivity(UpdateHuoDongActivity.class, next()).setup().get();
		((EditText) update.findViewById(R.id.zuti)).setText("创投对接会（第二场）");
		update.findViewById(R.id.share).performClick();
		waitFor(update::isFinishing);
		assertEquals("创投对接会（第二场）", e.s("zhuti"));
		waitFor(() -> "创投对接会（第二场）".equals(text(content, R.id.title)));
		waitFor(() -> "创投对接会（第二场）".equals(row(first.listview, 1).getZhuti()));
	}

	@Test
	public void anEventOnTodayIsRefusedAndAMemberWithoutTheRightCannotPublish() {
		member("13800000003", "2");
		PublishHuoDongActivity publish = Robolectric.buildActivity(PublishHuoDongActivity.class).setup().get();
		fill(publish, "今天的活动", LocalDate.now());
		publish.findViewById(R.id.share).performClick();
		waitFor(() -> "不能发起当天或当天以前的活动!".equals(dialogText()));
		assertTrue(server.store.table("events").stream().noneMatch(e -> e.s("zhuti").equals("今天的活动")));

		member("13800000004", "9");
		events().findViewById(R.id.faqihuodong).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("您没有此权限", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void pickAPlaceNearMeForTheEventsAddress() {
		member("13800000003", "2");
		PublishHuoDongActivity publish = Robolectric.buildActivity(PublishHuoDongActivity.class).setup().get();
		publish.findViewById(R.id.positionTv).performClick();
		Intent pick = next();
		// A search before the first fix finds nothing; the places found at the fix then show.
		LocationActivity early = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
		early.searchKey.setText("大");
		early.sousuo.performClick();
		waitFor(() -> early.adapter != null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9090);
		here.setLongitude(116.4590);
		LocationManager lm = (LocationManager) publish.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		early.mLocationClient.requestLocation();
		waitFor(() -> early.adapter.getCount() == 3);

		LocationActivity places = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
		waitFor(() -> places.adapter != null && places.adapter.getCount() == 3);
		assertEquals("创业大厦", ((LocationVO) places.adapter.getItem(0)).getName());
		places.listview.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, shadowOf(places).getResultIntent());
		assertEquals("会展中心 建国路9号", text(publish, R.id.address));

		// The place picked is listed first the next time.
		LocationActivity again = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
		waitFor(() -> again.adapter != null && again.adapter.getCount() == 4);
		assertEquals("会展中心", ((LocationVO) again.adapter.getItem(0)).getName());
	}

	/** A signed-in member of the given state, once the start has kept the state's rights. */
	private static String member(String tel, String state) {
		String id = signUp("王五", tel, "abc123");
		server.store.user(id).with("state", state);
		RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit().remove("rights").commit();
		startSignedIn(id);
		waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).contains("rights"));
		return id;
	}

	private static String event(String userid, String title, int inDays) {
		return server.store.add("events", new Store.Rec().with("userid", userid).with("shid", "1").with("zhuti", title)
				.with("zhubanfang", "青年创业商会").with("dianhua", "13900000009").with("dizhi", "创业大厦")
				.with("shijian", LocalDate.now().plusDays(inDays) + " 14:00:00").with("zhaiyao", "项目路演").with("purl", "")).s("id");
	}

	private static HuoDongActivity events() {
		return Robolectric.buildActivity(HuoDongActivity.class).setup().get();
	}

	private static void fill(Activity form, String title, LocalDate day) {
		((EditText) form.findViewById(R.id.zuti)).setText(title);
		((EditText) form.findViewById(R.id.zubanf)).setText("青年创业商会");
		((EditText) form.findViewById(R.id.phone)).setText("13900000009");
		((EditText) form.findViewById(R.id.address)).setText("创业大厦");
		((EditText) form.findViewById(R.id.content)).setText("项目路演");
		form.findViewById(R.id.date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		form.findViewById(R.id.time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static HuoDVO row(ListView list, int position) {
		return (HuoDVO) list.getAdapter().getItem(position);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.content);
		return t == null ? null : t.getText().toString();
	}

	private static Intent next() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertFalse(i == null);
		return i;
	}
}
