package com.tormevex.cyej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.adapter.CalllogInfoAdapter;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.Store;

public class CardTest extends ServerTest {

	/** The phone's contacts: none. */
	public static class NoContacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return new MatrixCursor(new String[] { "display_name", "data1" });
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private String me;
	private String other;

	/** Two members, the other with a card, signed in as the first. */
	private void twoMembers(String tel) {
		me = signUp("张三", tel + "1", "abc123");
		other = signUp("李四", tel + "2", "abc123");
		server.store.user(other).with("post", "总经理").with("company", "四海贸易").with("birthday", "03-5")
				.with("sign", "诚信为本").with("cardtel", "0571-1234567").with("isapp", URLHead.imagepathhead + "app/li.html");
		server.store.add("labels", new Store.Rec().with("userid", other).with("groupid", "9").with("name", "外贸"));
		server.store.add("relations", new Store.Rec().with("userid", other).with("aid", me).with("name", "同事"));
		server.store.add("posts", new Store.Rec().with("aid", other).with("content", "今天开业"));
		startSignedIn(me);
	}

	/** Opens the other's card as the contact lists do, with the member as "selectvo". */
	private BusinessCardActivity card() {
		TransObject to = new DBLogic(RuntimeEnvironment.getApplication()).queryUserAndIndustryByFk1(other);
		Bundle b = new Bundle();
		b.putSerializable("selectvo", to);
		BusinessCardActivity card = Robolectric.buildActivity(BusinessCardActivity.class, new Intent().putExtras(b))
				.setup().get();
		waitFor(() -> text(card, R.id.birthday).length() > 0);
		return card;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aCardShowsTheMembersProfileLabelsRelationsPhotoPostsAndApp() throws Exception {
		twoMembers("1380001000");
		BusinessCardActivity card = card();
		assertEquals("李四", text(card, R.id.name));
		assertEquals("总经理", text(card, R.id.post));
		assertEquals("03-5", text(card, R.id.birthday));
		assertEquals("0571-1234567", text(card, R.id.companytel));
		assertEquals("暂未填写", text(card, R.id.hobby));
		android.widget.GridView labels = card.findViewById(R.id.labelgridview);
		assertEquals(View.VISIBLE, labels.getVisibility());
		assertEquals("外贸", ((com.tormevex.cyej.vo.CardNodeVO) labels.getAdapter().getItem(0)).getName());

		card.findViewById(R.id.gxr).performClick();
		Dialog relations = ShadowDialog.getLatestDialog();
		TextView relation = relations.findViewById(R.id.relation);
		assertEquals("关系:李四的同事", relation.getText().toString());
		relations.findViewById(R.id.close).performClick();

		// The showcase photo: none yet, then the member's profile photo.
		card.findViewById(R.id.fcz).performClick();
		Intent fcz = shadowOf(card).getNextStartedActivity();
		ShowFencaiPicActivity none = Robolectric.buildActivity(ShowFencaiPicActivity.class, fcz).setup().get();
		waitFor(none::isFinishing);
		assertEquals("该用户暂时没有风采照", ShadowToast.getTextOfLatestToast());
		java.nio.file.Path pic = server.files.resolve("touxiang/li.png");
		java.nio.file.Files.createDirectories(pic.getParent());
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "png", pic.toFile());
		server.store.user(other).with("pic", "li.png");
		ShowFencaiPicActivity photo = Robolectric.buildActivity(ShowFencaiPicActivity.class, fcz).setup().get();
		ImageView image = photo.findViewById(R.id.fencaipic);
		waitFor(() -> image.getDrawable() != null);

		card.findViewById(R.id.download).performClick();
		Intent app = shadowOf(card).getNextStartedActivity();
		AppActivity web = Robolectric.buildActivity(AppActivity.class, app).setup().get();
		WebView view = web.findViewById(R.id.webView);
		assertEquals(URLHead.imagepathhead + "app/li.html", shadowOf(view).getLastLoadedUrl());

		card.findViewById(R.id.microLayout).performClick();
		Intent posts = shadowOf(card).getNextStartedActivity();
		assertEquals(SpecialBlogActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals(2, posts.getIntExtra("type", 0));
		assertEquals(other, posts.getStringExtra("fk"));
	}

	@Test
	public void aGreetingGoesOverTheSocketToTheMember() {
		twoMembers("1380002000");
		Robolectric.buildService(CYEJService.class).create().startCommand(0, 1);
		waitFor(() -> server.online(me));
		BusinessCardActivity card = card();
		card.findViewById(R.id.card_sayhello).performClick();
		waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> !server.store.all("messages", "to", other).isEmpty());
		Store.Rec msg = server.store.all("messages", "to", other).get(0);
		assertEquals(me, msg.s("from"));
		assertTrue(msg.s("xml"), msg.s("xml").contains("李四 总经理，"));
	}

	@Test
	public void aCollectedCardShowsInMyContactsAndLeavesWhenDropped() {
		twoMembers("1380003000");
		Robolectric.setupContentProvider(NoContacts.class, "com.android.contacts");
		MyContactsActivity contacts = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
		ListView list = contacts.findViewById(R.id.mycollect_list);
		waitFor(() -> contacts.getSharedPreferences("info", 0).contains("netrenmai"));
		BusinessCardActivity card = card();
		View collect = card.findViewById(R.id.collcet);
		collect.performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("李四", ((TransObject) list.getAdapter().getItem(1)).getName());
		assertEquals(R.drawable.yishoucang_sel, shadowOf(collect.getBackground()).getCreatedFromResId());

		collect.performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(server.store.table("shoucang").isEmpty());
		assertEquals(R.drawable.shoucang_sel, shadowOf(collect.getBackground()).getCreatedFromResId());
	}

	@Test
	public void callingAMemberDialsKeepsTheCallAndSendsIt() {
		twoMembers("1380004000");
		BusinessCardActivity card = card();
		View call = card.findViewById(R.id.card_call);
		assertEquals(View.VISIBLE, call.getVisibility());
		call.performClick();
		Intent dial = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800040002", dial.getDataString());

		// The floating card while the call runs.
		WindowManager wm = (WindowManager) card.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl windows = Shadow.extract(wm);
		waitFor(() -> windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.profile_photo) != null));

		waitFor(() -> !server.store.all("calls", "to", "13800040002").isEmpty());
		assertEquals(me, server.store.all("calls", "to", "13800040002").get(0).s("userid"));
		ArrayList<TransObject> calls = new ArrayList<TransObject>();
		waitFor(() -> {
			new DBLogic(card).queryUserBycallState(null, calls, "0", "1");
			return !calls.isEmpty();
		});
		ListView listView = new ListView(card);
		View row = new CalllogInfoAdapter(card, listView, calls).getView(0, null, listView);
		assertEquals("李四", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.callsateimg)).getBackground());
	}
}
