package com.tormevex.cyej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.DES.DesUtils;
import com.tormevex.cyej.database.MyDataBaseHelper;
import com.tormevex.cyej.utils.CYEJUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

public class AccountTest extends ServerTest {

	@Test
	public void aGuestRegistersWithTheSmsCode() {
		TweenActivity tween = guide();
		RegisterActivity reg = (RegisterActivity) open(tween, R.id.regist);
		type(reg, R.id.phone, "13900000002");
		type(reg, R.id.et_password, "abc123");
		type(reg, R.id.et_again_password, "abc123");
		click(reg, R.id.validate_btn);
		waitForToast("请填写真实姓名，只能为中文");
		type(reg, R.id.name, "李四");
		click(reg, R.id.validate_btn);
		waitForToast("验证码发送中...");
		type(reg, R.id.et_yazm, "x");
		click(reg, R.id.register);
		waitForToast("验证码输入有误,请重新检查一下.");
		type(reg, R.id.et_yazm, server.store.find("cords", "tel", "13900000002").s("vcode"));
		click(reg, R.id.register);
		Intent next = nextStarted(reg);
		assertEquals(CompleteRegisterActivity.class.getName(), next.getComponent().getClassName());
		Store.Rec u = server.store.find("users", "tel", "13900000002");
		assertEquals("李四", u.s("name"));
		assertEquals("abc123", u.s("password"));
		assertEquals(u.s("id"), CYEJUtils.userid);
		assertEquals(u.s("id"), CYEJUtils.getShared(reg).getString("userid", ""));
		assertEquals(DesUtils.getDesUtils().encrypt("13900000002"), local("cornet", u.s("id")));

		RegisterActivity again = (RegisterActivity) open(tween, R.id.regist);
		type(again, R.id.name, "李四");
		type(again, R.id.phone, "13900000002");
		type(again, R.id.et_password, "abc123");
		type(again, R.id.et_again_password, "abc123");
		click(again, R.id.validate_btn);
		waitForToast("该号码已经注册,请直接登陆");
	}

	@Test
	public void aNewMemberCompletesTheCardWithACityFromTheList() {
		String id = signUp("孙七", "13900000005", "abc123");
		startSignedIn(id);
		CompleteRegisterActivity c = Robolectric.buildActivity(CompleteRegisterActivity.class).setup().get();
		click(c, R.id.finish);
		waitForToast("您还有未填项，请填写完整后再提交");
		type(c, R.id.company, "华东实业");
		type(c, R.id.post, "总经理");
		click(c, R.id.industry);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("制造业", text(c, R.id.industry));

		click(c, R.id.city);
		Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
		CityChoiceActivity city = Robolectric.buildActivity(CityChoiceActivity.class, pick).setup().get();
		type(city, R.id.searchKey, "杭");
		ListView list = (ListView) city.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("杭州", text(c, R.id.city));

		click(c, R.id.finish);
		waitFor(() -> dialogText().contains("cyej" + id));
		Store.Rec u = server.store.user(id);
		assertEquals("华东实业|总经理|3|杭州", u.s("company") + "|" + u.s("post") + "|" + u.s("type") + "|" + u.s("city"));
		assertEquals("华东实业", local("company", id));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(c.isFinishing());
		assertTrue(broadcast(CYEJUtils.loginTag));
	}

	@Test
	public void aMemberLogsInWithPhoneAndPasswordAndAWrongOneIsRefused() {
		String id = signUp("王五", "13900000003", "abc123");
		TweenActivity tween = guide();
		LoginActivity login = (LoginActivity) open(tween, R.id.login);
		click(login, R.id.service_call);
		assertEquals("即将拨打客服热线，确认吗?", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent call = nextStarted(login);
		assertEquals(Intent.ACTION_CALL + " tel:4000000000", call.getAction() + " " + call.getDataString());
		type(login, R.id.phone, "13900000009");
		type(login, R.id.validate_et, "abc123");
		click(login, R.id.login);
		waitFor(() -> dialogText().equals("该手机号码尚未注册，是否立即注册？"));
		type(login, R.id.phone, "13900000003");
		type(login, R.id.validate_et, "abc999");
		click(login, R.id.login);
		waitForToast("手机号或密码不正确,请重试登陆");
		assertFalse(login.isFinishing());

		type(login, R.id.validate_et, "abc123");
		click(login, R.id.login);
		waitFor(login::isFinishing);
		assertEquals(id, CYEJUtils.userid);
		assertEquals(id, CYEJUtils.getShared(login).getString("userid", ""));
		assertEquals("13900000003", CYEJUtils.getShared(login).getString("phonenumber_1", ""));
		assertEquals("13900000003", local("cornet", id));
		assertEquals(Main.class.getName(), nextStarted(tween).getComponent().getClassName());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() {
		String id = signUp("赵六", "13900000004", "abc123");
		LoginActivity login = (LoginActivity) open(guide(), R.id.login);
		ChangePasswordActivity unknown = (ChangePasswordActivity) open(login, R.id.czmmbtn);
		fillReset(unknown, "13900000099");
		waitForToast("该号码未注册");

		ChangePasswordActivity reset = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		fillReset(reset, "13900000004");
		waitForToast("验证码发送中...");
		click(reset, R.id.register);
		waitForToast("验证码输入有误,请重新检查一下.");
		type(reset, R.id.et_yazm, server.store.find("pwdcords", "tel", "13900000004").s("vcode"));
		click(reset, R.id.register);
		Intent back = nextStarted(reset);
		assertEquals("new456", server.store.user(id).s("password"));

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		type(again, R.id.phone, "13900000004");
		type(again, R.id.validate_et, "new456");
		click(again, R.id.login);
		waitFor(again::isFinishing);
		assertEquals(id, CYEJUtils.userid);
	}

	private static void fillReset(ChangePasswordActivity a, String phone) {
		type(a, R.id.phone, phone);
		type(a, R.id.et_password, "new456");
		type(a, R.id.et_again_password, "new456");
		click(a, R.id.validate_btn);
	}

	/** The guide of a guest's first start. */
	private static TweenActivity guide() {
		return Robolectric.buildActivity(TweenActivity.class, start()).setup().get();
	}

	/** Taps a view of the screen and opens the screen it starts. */
	private static Activity open(Activity from, int id) {
		click(from, id);
		Intent next = nextStarted(from);
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Intent nextStarted(Activity a) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The message of the TipDialog shown last; "" when none. */
	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView content = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.content);
		return content == null ? "" : content.getText().toString();
	}

	private static boolean broadcast(String action) {
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
	}

	/** A column of the member's row in the app's database, opened as the app opens it. */
	private static String local(String column, String fk) {
		SQLiteDatabase db = MyDataBaseHelper.getMyDataBaseHelper(RuntimeEnvironment.getApplication(),
				ShowFrontActivity.DB_NAME, null, 2).getReadableDatabase();
		try (Cursor c = db.rawQuery("select " + column + " from userinfo where fk=? order by _id desc", new String[] { fk })) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}
}
