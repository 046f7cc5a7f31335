package com.tormevex.cyej;

import static com.tormevex.cyej.BlogTest.list;
import static com.tormevex.cyej.BlogTest.member;
import static com.tormevex.cyej.BlogTest.next;
import static com.tormevex.cyej.BlogTest.row;
import static com.tormevex.cyej.BlogTest.size;
import static com.tormevex.cyej.BlogTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.tormevex.cyej.service.SendBlogService;
import com.tormevex.cyej.utils.AlbumHelper;
import com.tormevex.cyej.wxapi.PublishMicroBlogActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Writing a post with text, emoji, mentions and pictures, and sending it to the stand-in. */
@Config(shadows = ShadowLocalActivityManager.class)
public class PublishTest extends ServerTest {

	@Before
	public void aPhoneWithACard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
	}

	/** Sends the post as the started SendBlogService does; answers the post the stand-in keeps. */
	static Store.Rec send(Activity publish) {
		int before = server.store.table("posts").size();
		publish.findViewById(R.id.send).performClick();
		Intent service = sendService();
		Robolectric.buildService(SendBlogService.class, service).create().startCommand(0, 1);
		waitFor(() -> server.store.table("posts").size() > before);
		return server.store.table("posts").get(before);
	}

	/** The SendBlogService started, past the app's other services; null when none. */
	static Intent sendService() {
		Intent i;
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (i != null && !SendBlogService.class.getName().equals(i.getComponent().getClassName()));
		return i;
	}

	static GridView pictures(Activity publish) {
		return (GridView) publish.findViewById(R.id.img_gv);
	}

	static MicroBlogActivity sTab;

	/** The publish screen, as the tab's write button opens it for the member. */
	static PublishMicroBlogActivity write(String member) {
		MicroBlogActivity tab = sTab = BlogTest.openTab(startSignedIn(member));
		waitFor(() -> tab.blog_mainlistItemAdapter != null);
		tab.findViewById(R.id.write).performClick();
		return next(tab, PublishMicroBlogActivity.class);
	}

	@Test
	public void aPostWithTextAndEmojiGoesToTheTopOfTheTabAndItsDraftIsKept() {
		PublishMicroBlogActivity publish = write(member("张三", 1));
		MicroBlogActivity tab = sTab;

		// Neither text nor picture: nothing is sent.
		publish.findViewById(R.id.send).performClick();
		waitFor(() -> "请输入内容或选择图片".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(sendService());

		EditText content = (EditText) publish.findViewById(R.id.blog_content);
		content.setText("你好");
		content.setSelection(2);
		publish.findViewById(R.id.expression).performClick();
		waitFor(() -> publish.findViewById(R.id.expression_llyt).getVisibility() == View.VISIBLE);
		GridView emoji = (GridView) ((ViewGroup) publish.findViewById(R.id.viewpager)).getChildAt(0);
		emoji.performItemClick(null, 0, 0);
		assertEquals("你好/爱心", content.getText().toString());
		publish.findViewById(R.id.back).performClick();

		PublishMicroBlogActivity again = Robolectric.buildActivity(PublishMicroBlogActivity.class).setup().get();
		assertEquals("你好/爱心", text(again.getWindow().getDecorView(), R.id.blog_content));
		Store.Rec post = send(again);
		assertEquals("你好/爱心", post.s("content"));
		// First shown as being sent, then as sent once the reply names its rid.
		waitFor(() -> row(tab.blog_mainlistItemAdapter, 0).findViewById(R.id.good).getVisibility() == View.VISIBLE);
		assertEquals("你好/爱心", text(row(tab.blog_mainlistItemAdapter, 0), R.id.blog_content));
		assertEquals(post.s("id"), RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).getString("rid", ""));
	}

	@Test
	public void aMentionedMemberIsNamedInThePost() {
		String me = member("张三", 1);
		String other = member("赵六", 2);
		member("王五", 3);
		PublishMicroBlogActivity publish = write(me);
		((EditText) publish.findViewById(R.id.blog_content)).setText("看这个");
		publish.findViewById(R.id.mention).performClick();
		IntentForResult asked = shadowOf(publish).getNextStartedActivityForResult();
		MentionActivity mention = Robolectric.buildActivity(MentionActivity.class, asked.intent).setup().get();
		int members = server.store.table("users").size();
		waitFor(() -> size(mention, R.id.listview) == Math.min(members, 10));

		((EditText) mention.findViewById(R.id.search_name)).setText("赵六");
		mention.findViewById(R.id.search).performClick();
		waitFor(() -> size(mention, R.id.listview) == 1);
		assertEquals("赵六", text(row(list(mention, R.id.listview), 0), R.id.name));
		((RadioButton) row(list(mention, R.id.listview), 0).findViewById(R.id.radiobutton)).setChecked(true);
		shadowOf(publish).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(mention).getResultIntent());

		assertEquals("看这个@赵六 ", text(publish.getWindow().getDecorView(), R.id.blog_content));
		assertEquals(other, send(publish).s("atid"));
	}

	@Test
	public void atMostNinePicturesAndOneDroppedInTheReviewIsNotSent() throws Exception {
		String me = member("张三", 1);
		PhoneMedia phone = PhoneMedia.install();
		for (int i = 0; i < 10; i++) {
			phone.addPicture("Camera", i);
		}
		PublishMicroBlogActivity publish = write(me);
		pictures(publish).performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlbumGroupActivity albums = next(publish, AlbumGroupActivity.class);
		assertEquals("Camera", text(row(list(albums, R.id.image_lv), 0), R.id.name));
		((android.widget.ListView) albums.findViewById(R.id.image_lv)).performItemClick(null, 0, 0);
		AlbumChildActivity album = next(albums, AlbumChildActivity.class);
		GridView cells = (GridView) album.findViewById(R.id.gridview);
		for (int i = 0; i < 10; i++) {
			cells.performItemClick(cells.getAdapter().getView(i, null, cells), i, i);
		}
		waitFor(() -> "最多只能选择9张图片".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("预览(9)", text(album.getWindow().getDecorView(), R.id.preview));

		album.findViewById(R.id.preview).performClick();
		AlbumImagePagerActivity preview = next(album, AlbumImagePagerActivity.class);
		preview.findViewById(R.id.del).performClick();
		assertEquals("1/8", text(preview.getWindow().getDecorView(), R.id.indicator));
		preview.findViewById(R.id.confirm).performClick();
		waitFor(() -> pictures(publish).getAdapter().getCount() == 9);
		assertTrue(album.isFinishing() && albums.isFinishing());

		// The review drops the first picture from the post.
		pictures(publish).performItemClick(null, 0, 0);
		CheckedImagePagerActivity review = next(publish, CheckedImagePagerActivity.class);
		review.findViewById(R.id.del).performClick();
		waitFor(() -> pictures(publish).getAdapter().getCount() == 8);

		// A picture from the camera, which writes it where the phone's index says.
		pictures(publish).performItemClick(null, 7, 7);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		PhoneMedia.draw(new File(AlbumHelper.getInstance().getPathByUri((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
		shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(9, pictures(publish).getAdapter().getCount());

		Store.Rec post = send(publish);
		String[] sent = post.s("imagepath").split("abc");
		assertEquals(8, sent.length);
		assertTrue(Files.exists(server.files.resolve("weibo/" + sent[0].split(",")[1])));
	}
}
