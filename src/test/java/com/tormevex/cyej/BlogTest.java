package com.tormevex.cyej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.os.Environment;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.MainBlogListView;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.TransObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** The micro-blog tab and the screens it opens, against the stand-in. */
@Config(shadows = ShadowLocalActivityManager.class)
public class BlogTest extends ServerTest {

	/** The stand-in lives as long as the class: each test starts with no posts. */
	@Before
	public void noPosts() {
		for (String table : new String[] { "posts", "likes", "comments", "visits" }) {
			server.store.table(table).clear();
		}
	}

	static String member(String name, int n) {
		return signUp(name, "1380000000" + n, "abc123");
	}

	static Store.Rec post(String aid, String content) {
		return server.store.add("posts", new Store.Rec().with("aid", aid).with("shid", "1").with("content", content)
				.with("imagestatus", "2").with("time", Store.now()));
	}

	static Main sMain;

	/** The tab as Main holds it (Robolectric's TabHost starts no tab activities). */
	static MicroBlogActivity openTab(Intent main) {
		sMain = Robolectric.buildActivity(Main.class, main).setup().get();
		return tab().setup().get();
	}

	static ActivityController<MicroBlogActivity> tab() {
		ActivityController<MicroBlogActivity> c = Robolectric.buildActivity(MicroBlogActivity.class);
		shadowOf(c.get()).setParent(sMain);
		return c;
	}

	/** Builds the screen the activity just started, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A row as the list shows it; its views act on the adapter's data. */
	static View row(Adapter adapter, int position) {
		return adapter.getView(position, null, null);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void click(View row, int id) {
		row.findViewById(id).performClick();
	}

	static void scrollToEnd(MainBlogListView list) {
		list.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void theTabShowsTheCachedPostsFirstAndPagesToTheLast() {
		String me = member("张三", 1);
		String other = member("李四", 2);
		for (int i = 0; i < 12; i++) {
			post(other, "帖子" + i);
		}
		MicroBlogActivity tab = openTab(startSignedIn(me));
		waitFor(() -> shown(tab) == 10 && "帖子11".equals(text(row(tab.blog_mainlistItemAdapter, 0), R.id.blog_content)));
		Adapter posts = tab.blog_mainlistItemAdapter;
		assertEquals("李四", text(row(posts, 0), R.id.name));

		MainBlogListView list = (MainBlogListView) tab.findViewById(R.id.blogmainlist);
		View more = list.findViewWithTag("footview");
		assertEquals(View.VISIBLE, more.getVisibility());
		scrollToEnd(list);
		waitFor(() -> posts.getCount() == 12);
		assertEquals("帖子0", text(row(posts, 11), R.id.blog_content));
		assertEquals(View.GONE, more.getVisibility());

		// The next time the tab opens, the first page comes from the cache before any reply.
		assertEquals(10, new DBLogic(tab).queryCache("micro").size());
		post(other, "新帖");
		ActivityController<MicroBlogActivity> c = tab();
		MicroBlogActivity again = c.create().get();
		assertEquals("帖子11", text(row(again.blog_mainlistItemAdapter, 0), R.id.blog_content));
		c.start().resume().visible();
		waitFor(() -> "新帖".equals(text(row(again.blog_mainlistItemAdapter, 0), R.id.blog_content)));
	}

	@Test
	public void aLikeCountsOnceCommentsRepliesAndDeletesReachTheStandIn() {
		String me = member("张三", 1);
		String other = member("李四", 2);
		String theirs = post(other, "他的帖子").s("id");
		String mine = post(me, "我的帖子").s("id");
		MicroBlogActivity tab = openTab(startSignedIn(me));
		waitFor(() -> shown(tab) == 2);
		Adapter posts = tab.blog_mainlistItemAdapter;

		// row 0 is my newer post, row 1 theirs
		click(row(posts, 1), R.id.good);
		waitFor(() -> "已赞".equals(text(row(posts, 1), R.id.good)));
		click(row(posts, 1), R.id.good);
		waitFor(() -> true);
		assertEquals(1, server.store.all("likes", "rid", theirs).size());
		assertTrue(text(row(likes(posts, 1), 0), R.id.content).contains("张三"));

		click(row(posts, 1), R.id.comment);
		assertEquals(View.VISIBLE, sMain.findViewById(R.id.send_llyt).getVisibility());
		((TextView) sMain.findViewById(R.id.content)).setText("写得好");
		sMain.findViewById(R.id.send_commtent).performClick();
		waitFor(() -> count(posts, 1) == 2);
		assertEquals("张三: 写得好", text(row(likes(posts, 1), 1), R.id.content));

		// Their comment on my post, which I answer from its row.
		server.store.add("comments", new Store.Rec().with("rid", mine).with("aid", other).with("content", "沙发"));
		click(row(posts, 0), R.id.good);
		waitFor(() -> count(posts, 0) == 2);
		row(likes(posts, 0), 1).performClick();
		assertEquals("回复李四:", ((TextView) sMain.findViewById(R.id.content)).getHint().toString());
		((TextView) sMain.findViewById(R.id.content)).setText("谢谢");
		sMain.findViewById(R.id.send_commtent).performClick();
		waitFor(() -> count(posts, 0) == 3);
		assertEquals("张三 回复 李四: 谢谢", text(row(likes(posts, 0), 2), R.id.content));
		assertEquals(other, server.store.find("comments", "content", "谢谢").s("relaid"));

		// My own comment offers copy and delete.
		row(likes(posts, 1), 1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> count(posts, 1) == 1);
		assertEquals(null, server.store.find("comments", "content", "写得好"));

		// Only my own post can be deleted; once deleted it leaves the list.
		assertEquals(View.GONE, row(posts, 1).findViewById(R.id.delete).getVisibility());
		click(row(posts, 0), R.id.delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> posts.getCount() == 1);
		assertEquals("他的帖子", text(row(posts, 0), R.id.blog_content));
		assertEquals(null, server.store.find("posts", "id", mine));
	}

	/** A choice of the menu the tab's holo button opens. */
	static void menu(MicroBlogActivity tab, int id) {
		// BadgeView wraps the button in a frame under the button's id.
		((ViewGroup) tab.findViewById(R.id.holo)).getChildAt(0).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	static Adapter list(Activity screen, int id) {
		Adapter a = ((ListView) screen.findViewById(id)).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int size(Activity screen, int id) {
		return n(list(screen, id));
	}

	@Test
	public void mySentPostsAndAMembersPostsOpenInTheirOwnList() {
		String me = member("张三", 1);
		String other = member("李四", 2);
		post(me, "我的一");
		post(other, "他的一");
		post(me, "我的二");
		MicroBlogActivity tab = openTab(startSignedIn(me));
		waitFor(() -> shown(tab) == 3);
		menu(tab, R.id.sended_blog_llyt);
		SpecialBlogActivity sent = next(tab, SpecialBlogActivity.class);
		waitFor(() -> size(sent, R.id.blog_list) == 2);
		assertEquals("已发送的", text(sent.getWindow().getDecorView(), R.id.title));
		assertEquals("我的二", text(row(list(sent, R.id.blog_list), 0), R.id.blog_content));

		// A member's posts, from the 最近动态 row of the card their post opens.
		click(row(tab.blog_mainlistItemAdapter, 1), R.id.name);
		BusinessCardActivity card = next(tab, BusinessCardActivity.class);
		waitFor(() -> "个人相册".equals(text(card.getWindow().getDecorView(), R.id.recentmicro)));
		card.findViewById(R.id.microLayout).performClick();
		SpecialBlogActivity theirs = next(card, SpecialBlogActivity.class);
		waitFor(() -> size(theirs, R.id.blog_list) == 1);
		assertEquals("李四发送的", text(theirs.getWindow().getDecorView(), R.id.title));
		View row = row(list(theirs, R.id.blog_list), 0);
		assertEquals("他的一", text(row, R.id.blog_content));
		assertEquals(View.GONE, row.findViewById(R.id.delete).getVisibility());
	}

	@Test
	public void myMessagesClearTheBadgeAndOpenThePostToAnswer() {
		String me = member("张三", 1);
		String other = member("李四", 2);
		String mine = post(me, "我的帖子").s("id");
		server.store.add("likes", new Store.Rec().with("rid", mine).with("aid", other).with("ms", "1500000000000"));
		server.store.add("comments", new Store.Rec().with("rid", mine).with("aid", other).with("content", "不错").with("ms", "1500000000001"));
		Intent main = startSignedIn(me);
		// The service asks the stand-in how many likes and comments I haven't read.
		Robolectric.buildService(CYEJService.class).create().startCommand(0, 1);
		waitFor(() -> "2".equals(CYEJUtils.getShared(RuntimeEnvironment.getApplication()).getString("comment", "")));
		MicroBlogActivity tab = openTab(main);
		waitFor(() -> shown(tab) == 1);
		TextView badge = (TextView) tab.findViewById(R.id.msg_count);
		assertEquals("2条新消息", badge.getText().toString());
		// and the dot of the holo button, which BadgeView adds beside it
		assertEquals(View.VISIBLE, ((ViewGroup) tab.findViewById(R.id.holo)).getChildAt(1).getVisibility());

		badge.performClick();
		BlogMessageActivity messages = next(tab, BlogMessageActivity.class);
		waitFor(() -> size(messages, R.id.message_list) == 2);
		assertEquals("不错", text(row(list(messages, R.id.message_list), 0), R.id.message_content));
		assertEquals("我的帖子", text(row(list(messages, R.id.message_list), 1), R.id.blog_content));
		waitFor(() -> badge.getVisibility() == View.GONE);
		assertEquals("0", CYEJUtils.getShared(tab).getString("comment", ""));

		ListView rows = (ListView) messages.findViewById(R.id.message_list);
		rows.performItemClick(row(rows.getAdapter(), 0), 0, 0);
		SpecialBlogActivity post = next(messages, SpecialBlogActivity.class);
		waitFor(() -> size(post, R.id.blog_list) == 1);
		assertEquals("消息详情", text(post.getWindow().getDecorView(), R.id.title));
		TextView box = (TextView) post.findViewById(R.id.send_comment_llyt).findViewById(R.id.content);
		assertEquals("回复李四:", box.getHint().toString());
		box.setText("谢谢");
		post.findViewById(R.id.send).performClick();
		waitFor(() -> server.store.find("comments", "content", "谢谢") != null);
		assertEquals(other, server.store.find("comments", "content", "谢谢").s("relaid"));
	}

	@Test
	public void whoViewedMeListsTheVisitorsByDay() throws Exception {
		String me = member("张三", 1);
		String other = member("李四", 2);
		String third = member("王五", 3);
		// Members open cards as BusinessCardActivity asks for them: mine twice, one of mine once.
		for (String[] v : new String[][] { { other, me }, { third, me }, { me, other } }) {
			new URL(URLHead.urlhead + "findCard_v1.do?fk=" + v[0] + "&cardaid=" + v[1]).openStream().close();
		}
		MicroBlogActivity tab = openTab(startSignedIn(me));
		menu(tab, R.id.browseMy);
		BrowseMyInfoActivity browse = next(tab, BrowseMyInfoActivity.class);
		waitFor(() -> size(browse, R.id.lv_content) == 3);
		Adapter rows = list(browse, R.id.lv_content);
		assertEquals(Store.now().substring(0, 10), text(row(rows, 0), R.id.date));
		assertEquals("王五", text(row(rows, 1), R.id.name));
		assertEquals("李四", text(row(rows, 2), R.id.name));

		((ListView) browse.findViewById(R.id.lv_content)).performItemClick(null, 1, 1);
		Intent card = shadowOf(browse).getNextStartedActivity();
		assertEquals(BusinessCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(third, ((TransObject) card.getSerializableExtra("selectvo")).getFk());
	}

	@Test
	public void aPostsPicturesOpenFullSizeAndOneIsSaved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
		Path weibo = Files.createDirectories(server.files.resolve("weibo"));
		for (String name : new String[] { "a", "a_s", "b", "b_s" }) {
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", weibo.resolve(name + ".jpg").toFile());
		}
		String me = member("张三", 1);
		post(me, "两张图").with("imagestatus", "1").with("imagepath", "a_s.jpg,a.jpgabcb_s.jpg,b.jpg");
		MicroBlogActivity tab = openTab(startSignedIn(me));
		waitFor(() -> shown(tab) == 1);
		Adapter pictures = ((GridView) row(tab.blog_mainlistItemAdapter, 0).findViewById(R.id.images)).getAdapter();
		row(pictures, 1).performClick();
		BlogImagePagerActivity pager = next(tab, BlogImagePagerActivity.class);
		assertEquals("2/2", text(pager.getWindow().getDecorView(), R.id.indicator));
		waitFor(() -> pager.publicPagerBitmap.containsKey("1"));
		pager.findViewById(R.id.save).performClick();
		waitFor(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "cyej/down/images/b.jpg").exists());
	}

	static int n(Adapter a) {
		return a == null ? 0 : a.getCount();
	}

	static int shown(MicroBlogActivity tab) {
		return n(tab.blog_mainlistItemAdapter);
	}

	static int count(Adapter posts, int position) {
		return n(likes(posts, position));
	}

	/** The likes row and comments under a post. */
	static Adapter likes(Adapter posts, int position) {
		return ((ListView) row(posts, position).findViewById(R.id.comment_lv)).getAdapter();
	}
}
