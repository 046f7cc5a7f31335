package com.tormevex.cyej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

public class EditCardTest extends ServerTest {

	/** The phone's pictures: one, c.png. */
	public static class Pictures extends CardTest.NoContacts {
		static File file;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "c.png", file.getPath() });
			return c;
		}
	}

	private Main main;

	/** Opens my card from Main's menu, once it has loaded. */
	private EditorCardActivity myCard(int labels) {
		main.onItemClick(null, null, 0, 0);
		EditorCardActivity editor = Robolectric.buildActivity(EditorCardActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		GridView grid = editor.findViewById(R.id.labelgridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == labels + 1);
		return editor;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tapLabel(EditorCardActivity editor, int position) {
		GridView grid = editor.findViewById(R.id.labelgridview);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.label_iv).performClick();
	}

	private void signIn(String id) {
		main = Robolectric.buildActivity(Main.class, startSignedIn(id)).setup().get();
	}

	@Test
	public void aSavedCardIsWhatTheNextLoadShows() {
		String me = signUp("张三", "13800005001", "abc123");
		// The seed's circles of my industry (1), in the seed's order.
		String a = "501";
		String b = "504";
		Store.Rec invest = server.store.add("labels", new Store.Rec().with("userid", me).with("groupid", b).with("name", "投资"));
		signIn(me);
		EditorCardActivity editor = myCard(1);

		type(editor, R.id.name_et, "张三丰");
		type(editor, R.id.post_et, "总经理");
		type(editor, R.id.company_et, "三丰实业");
		type(editor, R.id.hobby, "钓鱼");
		type(editor, R.id.telText, "0571-7654321");
		editor.findViewById(R.id.birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1990, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "03-5".equals(text(editor, R.id.birthday)));
		assertEquals("双鱼", text(editor, R.id.xingzuo));
		editor.findViewById(R.id.industry).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("信息技术", text(editor, R.id.industry));

		// Renaming a label keeps its own circle; a new one goes to the circle picked for it.
		tapLabel(editor, 0);
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.labelEdit)).setText("天使投资");
		rename.findViewById(R.id.ok).performClick();
		tapLabel(editor, 1);
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.industry).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((EditText) add.findViewById(R.id.labelEdit)).setText("电商");
		add.findViewById(R.id.add).performClick();

		editor.findViewById(R.id.commit).performClick();
		waitFor(editor::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		Store.Rec u = server.store.user(me);
		assertEquals("张三丰|总经理|三丰实业|4|03-5|钓鱼", String.join("|", u.s("name"), u.s("post"), u.s("company"),
				u.s("type"), u.s("birthday"), u.s("love")));
		assertEquals("天使投资", invest.s("name"));
		assertEquals(b, invest.s("groupid"));
		assertEquals(a, server.store.find("labels", "name", "电商").s("groupid"));

		EditorCardActivity again = myCard(2);
		assertEquals("张三丰", text(again, R.id.name_et));
		assertEquals("三丰实业", text(again, R.id.company_et));
		assertEquals("钓鱼", text(again, R.id.hobby));
		assertEquals("0571-7654321", text(again, R.id.telText));
		assertEquals("03-5", text(again, R.id.birthday));
		assertEquals("信息技术", text(again, R.id.industry));
	}

	@Test
	public void deletedLabelsAreGoneAndAMarkedUpNameIsSaved() {
		String me = signUp("赵六", "13800007001", "abc123");
		server.store.add("labels", new Store.Rec().with("userid", me).with("groupid", "504").with("name", "投资"));
		signIn(me);
		EditorCardActivity editor = myCard(1);
		type(editor, R.id.post_et, "总经理");
		type(editor, R.id.company_et, "六合实业");

		// An older label is deleted; a new one is added, edited and deleted again; another is kept.
		tapLabel(editor, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
		tapLabel(editor, 0);
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.labelEdit)).setText("电商");
		add.findViewById(R.id.add).performClick();
		tapLabel(editor, 0);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.labelEdit)).setText("跨境电商");
		edit.findViewById(R.id.ok).performClick();
		tapLabel(editor, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
		tapLabel(editor, 0);
		Dialog keep = ShadowDialog.getLatestDialog();
		((EditText) keep.findViewById(R.id.labelEdit)).setText("研发&设计");
		keep.findViewById(R.id.add).performClick();

		editor.findViewById(R.id.commit).performClick();
		waitFor(editor::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		java.util.List<String> names = new java.util.ArrayList<>();
		for (Store.Rec l : server.store.table("labels")) {
			if (l.s("userid").equals(me)) {
				names.add(l.s("name"));
			}
		}
		assertEquals(java.util.List.of("研发&设计"), names);
	}

	@Test
	public void myPhotosAreUploadedAndLogOutMakesMeAGuest() throws Exception {
		String me = signUp("王五", "13800006001", "abc123");
		signIn(me);
		EditorCardActivity editor = myCard(0);

		editor.findViewById(R.id.headpic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		waitFor(() -> !server.store.user(me).s("pic").isEmpty());
		String pic = server.store.user(me).s("pic");
		assertTrue(Files.exists(server.files.resolve("touxiang/" + pic)));
		waitFor(() -> pic.replace(".jpg", ".png").equals(new DBLogic(editor).queryUserAndIndustryByFk1(me).getPicPath()));

		Pictures.file = File.createTempFile("pic", ".png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, 1), "png", Pictures.file);
		Robolectric.setupContentProvider(Pictures.class, "media");
		android.widget.ImageView preview = editor.findViewById(R.id.morenpic);
		Object before = preview.getDrawable();
		editor.findViewById(R.id.upload).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		waitFor(() -> preview.getDrawable() != before);
		String image = server.store.table("photos").get(1).s("file");
		assertTrue(Files.exists(server.files.resolve(image)));

		// Post and company are required before the card is saved.
		editor.findViewById(R.id.commit).performClick();
		waitFor(() -> "职务和公司不能为空".equals(ShadowToast.getTextOfLatestToast()));
		type(editor, R.id.post_et, "设计师");
		type(editor, R.id.company_et, "五行设计");
		editor.findViewById(R.id.commit).performClick();
		waitFor(editor::isFinishing);
		String name = image.substring("weibo/".length());
		assertEquals(name + "," + name, server.store.user(me).s("imagepath"));

		EditorCardActivity again = myCard(0);
		again.findViewById(R.id.exit_user).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok_exit_btn)
				.performClick();
		assertTrue(again.isFinishing());
		assertEquals("1", CYEJUtils.userid);
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).getString("userid", ""));
		main.onItemClick(null, null, 0, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Robolectric.buildActivity(newEditCardActivity.class).setup();
	}
}
