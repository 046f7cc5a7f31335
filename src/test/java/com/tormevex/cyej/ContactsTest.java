package com.tormevex.cyej;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The contacts tab, the members by grade, and the member and label searches. */
public class ContactsTest extends ContactsBase {

	@Test
	public void theContactsTabShowsItsBadgesAndOpensItsScreens() {
		String me = signUp("李雷", "13800000011", "abc123");
		Intent intent = startSignedIn(me);
		CYEJUtils.getShared(RuntimeEnvironment.getApplication()).edit().putInt("totalCount", 2)
				.putString("newrenmaicount", "1").putString(ConstantData.MSG_COUNT_SP, "3").commit();
		Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		ContactsActivity tab = tab(main, ContactsActivity.class);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tishi_liaotian).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.newrenmaitixing).getVisibility());
		// The badge's frame took the holo button's place and id.
		ViewGroup holo = (ViewGroup) tab.findViewById(R.id.holo);
		assertEquals(View.VISIBLE, holo.getChildAt(1).getVisibility());

		CYEJUtils.getShared(tab).edit().putInt("totalCount", 0).commit();
		tab.sendBroadcast(new Intent(CYEJUtils.clearTalkMsgTipsTag));
		waitFor(() -> tab.findViewById(R.id.tishi_liaotian).getVisibility() == View.GONE);

		assertEquals(".ContactsGradeListActivity", opened(tab.findViewById(R.id.ptrm)));
		assertEquals(".ContactsSearchActivity", opened(tab.findViewById(R.id.search)));
		assertEquals(".QuanziActivity", opened(tab.findViewById(R.id.qzzy)));
		assertEquals(".InviteFriendActivity", opened(tab.findViewById(R.id.invite)));
		assertEquals(".ShangHuiSwitchActivity", opened(tab.findViewById(R.id.renmai_swtich)));
		assertEquals(".WhisperActivity", opened(tab.findViewById(R.id.zjlt)));
		holo.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.flyt_myinfo).getVisibility());
		assertEquals(".MyContactsActivity", opened(tab.findViewById(R.id.myrenmai)));
		assertEquals("0", CYEJUtils.getShared(tab).getString("newrenmaicount", ""));
	}

	@Test
	public void membersAreRankedByGradeAndOpenTheirCards() {
		String me = member("王一", "13800000021", "1", "1", "10");
		String top = member("王二", "13800000022", "1", "1", "90");
		String other = member("王三", "13800000023", "3", "1", "50");
		startSignedIn(me);
		ContactsGradeListActivity grades = open(ContactsGradeListActivity.class, new Intent());
		ListView list = rows(grades, R.id.contacts_list, 2);
		assertEquals("王二", text(list, 0, R.id.name));
		assertEquals("王一", text(list, 1, R.id.name));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.msg).getVisibility());
		tap(list, 0);
		assertEquals(top, card(next()));
		tap(list, 1);
		assertEquals(".EditorCardActivity", next().getComponent().getShortClassName());

		grades.findViewById(R.id.type).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qiyezhu).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("企业主", text(grades, R.id.type));
		tap(rows(grades, R.id.contacts_list, 1), 0);
		assertEquals(other, card(next()));
	}

	@Test
	public void aSearchFindsMembersByNameAndOffersTheHotKeysAndSaysWhenNoneMatch() {
		String zw = member("张伟", "13800000031", "2", "1", "0");
		member("张强", "13800000032", "2", "2", "0");
		member("李娜", "13800000033", "2", "3", "0");
		start();
		ContactsSearchActivity search = open(ContactsSearchActivity.class, new Intent());
		assertEquals(View.GONE, search.findViewById(R.id.hot_key_llyt).getVisibility());
		((EditText) search.findViewById(R.id.search_name)).setText("张");
		search.findViewById(R.id.search).performClick();
		ListView list = rows(search, R.id.contacts_list, 2);
		assertEquals("共找到2人", text(search, R.id.result_count));
		assertEquals("张伟", text(list, 0, R.id.name));
		tap(list, 0);
		assertEquals(zw, card(next()));

		((EditText) search.findViewById(R.id.search_name)).setText("孙");
		search.findViewById(R.id.search).performClick();
		rows(search, R.id.contacts_list, 0);
		waitFor(() -> search.findViewById(R.id.empty_result).getVisibility() == View.VISIBLE);
		assertEquals("没有找到相关人脉", text(search, R.id.empty_result));

		// The key that found someone is now the chamber's hot key; a tap searches it again.
		ContactsSearchActivity again = open(ContactsSearchActivity.class, new Intent());
		ViewGroup hot = (ViewGroup) again.findViewById(R.id.hot_key_llyt);
		waitFor(() -> hot.getChildCount() == 1);
		assertEquals("张", ((TextView) hot.getChildAt(0)).getText().toString());
		hot.getChildAt(0).performClick();
		rows(again, R.id.contacts_list, 2);
		assertEquals("张", text(again, R.id.search_name));
	}

	@Test
	public void aLabelSearchFindsMembersResourcesAndOpensTheirOwnersCards() {
		String owner = member("赵六", "13800000041", "2", "1", "0");
		label(owner, "软件开发外包", "2015-07-01 10:00:00");
		label(owner, "茶叶批发", "2015-07-02 10:00:00");
		label(member("钱七", "13800000042", "2", "2", "0"), "软件测试", "2015-07-03 10:00:00");
		startSignedIn(owner);
		SearchLabelActivity search = open(SearchLabelActivity.class, new Intent());
		((EditText) search.findViewById(R.id.searchKey)).setText("软件");
		search.findViewById(R.id.sousuo).performClick();
		ListView list = rows(search, R.id.resouceListview, 2);
		assertEquals("软件测试", text(list, 0, R.id.groupName));
		assertEquals("2015-07-01", text(list, 1, R.id.createdate));
		tap(list, 1);
		assertEquals(owner, card(next()));
	}
}
