package com.tormevex.cyej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.vo.QuanziVO;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Store;

/** The chamber's circles, one circle's resources and members, and the switch of the chamber. */
public class CirclesTest extends ContactsBase {

	@Test
	public void theCirclesLeadToTheirResourcesMembersCardsAndGroupChat() {
		String me = member("周一", "13800000051", "2", "1", "0");
		String mate = member("周二", "13800000052", "2", "1", "0");
		member("周三", "13800000053", "2", "2", "0");
		label(mate, "云服务器", "2015-07-05 10:00:00");
		label(me, "网站建设", "2015-07-04 10:00:00");
		startSignedIn(me);
		QuanziActivity circles = open(QuanziActivity.class, new Intent());
		ListView list = rows(circles, R.id.quanListview, 5);
		// The loading row sits right after the last circle: tapping it opens nothing.
		list.performItemClick(null, 5, 5);
		assertNull(next());
		assertEquals("我的行业圈", text(list, 0, R.id.title));
		assertEquals("互联网圈 ( 2 )", text(list, 1, R.id.groupName));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.talk).getVisibility());
		assertEquals("其它行业圈", text(list, 2, R.id.title));
		assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.talk).getVisibility());
		assertEquals(".SearchLabelActivity", opened(circles.findViewById(R.id.search)));
		tap(list, 1);
		Intent manage = next();
		assertEquals("1", manage.getStringExtra("type"));

		QuanziManagerActivity circle = open(QuanziManagerActivity.class, manage);
		assertEquals("互联网圈", text(circle, R.id.quanzititle));
		ListView resources = rows(circle, R.id.resouceListview, 2);
		assertEquals("网站建设", text(resources, 0, R.id.groupName));
		assertEquals("产品资源 (2)", text(circle, R.id.resouceLayout));
		tap(resources, 1);
		assertEquals(mate, card(next()));
		circle.findViewById(R.id.userLayout).performClick();
		ListView users = rows(circle, R.id.userListview, 2);
		assertEquals("周二", text(users, 1, R.id.name));
		tap(users, 1);
		assertEquals(mate, card(next()));
		circle.findViewById(R.id.talk).performClick();
		Intent talk = next();
		assertEquals(".MessageTalkActivity", talk.getComponent().getShortClassName());
		assertEquals("501", talk.getStringExtra("groupid"));
		assertEquals(me + "," + mate, talk.getStringExtra("fk"));
	}

	@Test
	public void theCirclesTabShowsACirclesMembersAndSwitchingTheChamberReloadsTheTabs() {
		String me = member("郑一", "13800000061", "2", "3", "0");
		ActivityController<Main> host = Robolectric.buildActivity(Main.class, startSignedIn(me)).setup();
		ContactActivity2Fenlei circles = tab(host.get(), ContactActivity2Fenlei.class);
		ListView list = rows(circles, R.id.quanListview, 5);
		assertEquals("制造业圈 ( 1 )", text(list, 1, R.id.groupName));
		tap(list, 1);
		QuanziManagerActivity circle = open(QuanziManagerActivity.class, next());
		assertEquals("郑一", text(rows(circle, R.id.userListview, 1), 0, R.id.name));

		ContactsActivity contacts = tab(host.get(), ContactsActivity.class);
		assertEquals("创业e家", text(contacts, R.id.renmai_name));
		ShangHuiSwitchActivity chambers = open(ShangHuiSwitchActivity.class, new Intent());
		rows(chambers, R.id.shanghui_list, 2);
		((EditText) chambers.findViewById(R.id.search_name)).setText("青年");
		chambers.findViewById(R.id.search).performClick();
		tap(rows(chambers, R.id.shanghui_list, 1), 0);
		assertEquals("2", CYEJUtils.getCurrentShangHuiId(chambers));
		Main before = host.get();
		waitFor(() -> before.isDestroyed());

		assertEquals("青年创业商会", text(tab(host.get(), ContactsActivity.class), R.id.renmai_name));
		ListView reloaded = rows(tab(host.get(), ContactActivity2Fenlei.class), R.id.quanListview, 3);
		assertEquals("青年商贸圈 ( 0 )", text(reloaded, 2, R.id.groupName));
	}

	@Test
	public void theCirclesTabAddsTheNextPageAtTheEndOfTheList() throws Exception {
		for (int i = 1; i <= 12; i++) {
			server.store.add("circle", new Store.Rec().with("shid", "9").with("name", "圈" + i).with("type", "7"));
		}
		start();
		CYEJUtils.getShared(RuntimeEnvironment.getApplication()).edit().putString("shid", "9").commit();
		ContactActivity2Fenlei circles = open(ContactActivity2Fenlei.class, new Intent());
		ListView list = rows(circles, R.id.quanListview, 11);
		// The user scrolls to the last circle of the first page.
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) listener.get(list);
		scroll.onScroll(list, 1, 11, 12);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		rows(circles, R.id.quanListview, 13);
		assertEquals("圈12", ((QuanziVO) list.getAdapter().getItem(12)).getGroupName());
	}
}
