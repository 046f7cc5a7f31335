package com.tormevex.cyej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormevex.cyej.selfview.ContactsGradeListView;
import com.tormevex.cyej.vo.TransObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Store;

public class FundingTest extends ServerTest {

	/**
	 * The Funding tab for a member signed in, started with the intent Main gives it (Robolectric's
	 * LocalActivityManager starts no tabs).
	 */
	static Funding openTab(String id) {
		Main main = Robolectric.buildActivity(Main.class, startSignedIn(id)).setup().get();
		Intent tab = new Intent(main, Funding.class).putExtra("istry_use", main.getIntent().getBooleanExtra("istry_use", false));
		return Robolectric.buildActivity(Funding.class, tab).setup().get();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The rows of a list, its headers and footers left out. */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The row of the list's data at index, as the list shows it. */
	static View row(ListView list, int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	/** Scrolls a list to its end and lets go, as a user does to load the next page. */
	static void scrollToEnd(ListView view) {
		AbsListView.OnScrollListener list = (AbsListView.OnScrollListener) view;
		list.onScroll(view, 0, view.getCount(), view.getCount());
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The intent of the screen a tap on the view opens. */
	static Intent tap(View view) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		view.performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Intent tap(Activity screen, int id) {
		return tap(screen.findViewById(id));
	}

	/** A tap on the list's row at index. */
	static Intent tapRow(ListView list, int index) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		int position = list.getHeaderViewsCount() + index;
		list.performItemClick(row(list, index), position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String screen(Intent intent) {
		return intent.getComponent().getShortClassName();
	}

	/** Each test starts from the seed's projects, with no investments. */
	@Before
	public void resetProjects() {
		server.store.table("tenders").clear();
		server.store.table("projects").removeIf(p -> Integer.parseInt(p.s("id")) > 303);
		server.store.table("projects").forEach(p -> p.remove("userid"));
	}

	@Test
	public void theTabShowsTotalsMyFundsAndPagesTheProjectsToTheLastPage() {
		String id = signUp("张三", "13800000001", "abc123");
		server.store.user(id).with("balance", "300");
		for (int i = 1; i <= 9; i++) {
			server.store.add("projects", new Store.Rec().with("name", "项目" + i).with("money", "1000000").with("end", "2030-01-01"));
		}
		server.store.add("tenders", new Store.Rec().with("userid", id).with("xmid", "301").with("tzje", "25"));
		Funding funding = openTab(id);
		ListView list = funding.findViewById(R.id.project_list);
		waitFor(() -> rows(list) == 10 && "300".equals(text(funding, R.id.money)) && text(funding.headLayout, R.id.hys).length() > 0);
		assertEquals("25.0", text(funding.headLayout, R.id.rzzs));
		assertEquals(String.valueOf(server.store.table("users").size()), text(funding.headLayout, R.id.hys));
		Gallery ads = funding.headLayout.findViewById(R.id.banner_gallery);
		waitFor(() -> "创业沙龙报名开始".equals(text(funding.headLayout, R.id.tab)) || "积分商城上新".equals(text(funding.headLayout, R.id.tab)));
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		ads.performItemClick(ads.getSelectedView(), 0, 0);
		Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(".WebViewActivity", screen(ad));
		assertTrue(ad.getStringExtra("url").endsWith("business_test/xieyi.do"));
		assertEquals("项目9", text(row(list, 0), R.id.name));

		scrollToEnd(list);
		waitFor(() -> rows(list) == 12);
		assertEquals(View.GONE, list.findViewWithTag("footview").getVisibility());
		scrollToEnd(list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(12, rows(list));
		assertEquals("社区生鲜连锁", text(row(list, 11), R.id.name));
		assertEquals("50%", text(row(list, 11), R.id.tv_progress));
		assertEquals(ProjectDetails.class.getName(), tapRow(list, 11).getComponent().getClassName());

		View menu = funding.findViewById(R.id.menu_frame);
		funding.findViewById(R.id.holoin).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		int[] entries = { R.id.investor, R.id.foundprom, R.id.myProg, R.id.hasinvestPro, R.id.investGuide, R.id.guanli,
				R.id.arrow1, R.id.reCharge, R.id.withDraw, R.id.fundnewPro };
		List<String> opened = new ArrayList<String>();
		for (int entry : entries) {
			opened.add(screen(tap(funding, entry)));
		}
		assertEquals(List.of(".Investor", ".FoundNewProject", ".MyProjects", ".HasInvestPro", ".InvestGuide", ".ZijinGuanli",
				".ZijinGuanli", ".Recharge", ".Withdraw", ".FoundNewProject"), opened);
		funding.findViewById(R.id.progr).performClick();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void aProjectShowsTheSameDetailsFromEachOfItsCallersAndLeadsToInvestingQuestionsAndInvestors() {
		String id = signUp("李四", "13800000002", "abc123");
		server.store.find("projects", "id", "301").with("userid", id);
		server.store.add("tenders", new Store.Rec().with("userid", id).with("xmid", "301").with("tzje", "10"));
		Funding funding = openTab(id);
		ListView fundList = funding.findViewById(R.id.project_list);
		waitFor(() -> rows(fundList) == 3);
		MyProjects mine = open(MyProjects.class, tap(funding, R.id.myProg));
		ListView myList = mine.findViewById(R.id.listview);
		HasInvestPro invested = open(HasInvestPro.class, tap(funding, R.id.hasinvestPro));
		ListView investedList = invested.findViewById(R.id.listview);
		waitFor(() -> rows(myList) == 1 && rows(investedList) == 1);

		List<String> shown = new ArrayList<String>();
		for (Intent intent : new Intent[] { tapRow(fundList, 2), tapRow(myList, 0), tapRow(investedList, 0) }) {
			ProjectDetails details = open(ProjectDetails.class, intent);
			StringBuilder b = new StringBuilder();
			for (int view : new int[] { R.id.name, R.id.describe, R.id.tv_progress, R.id.money, R.id.sellshare, R.id.time, R.id.state, R.id.state1 }) {
				b.append(text(details, view)).append('|');
			}
			shown.add(b.toString());
		}
		assertTrue(shown.get(0), shown.get(0).startsWith("社区生鲜连锁|社区生鲜门店扩张|20%|￥10万|￥50万/占比10%|"));
		assertTrue(shown.get(0).endsWith("|已签约|融资中|"));
		assertEquals(shown.get(0), shown.get(1));
		assertEquals(shown.get(0), shown.get(2));

		ProjectDetails details = open(ProjectDetails.class, tapRow(fundList, 2));
		Intent lead = tap(details, R.id.anshsgh);
		assertEquals(".Invest_purpose", screen(lead));
		assertEquals("社区生鲜连锁|主投|5万|301", lead.getStringExtra("proname") + "|" + lead.getStringExtra("way") + "|"
				+ lead.getStringExtra("floor") + "|" + lead.getStringExtra("pro_id"));
		assertEquals("跟投|1万", tap(details, R.id.anshsgh1).getStringExtra("way") + "|" + tap(details, R.id.anshsgh1).getStringExtra("floor"));
		assertEquals(".Project_answer", screen(tap(details, R.id.answer)));
		assertEquals(".FundCondition", screen(tap(details, R.id.minor)));
	}

	@Test
	public void myProjectsAndTheProjectsIInvestedInShowMyPart() {
		String id = signUp("王五", "13800000003", "abc123");
		server.store.find("projects", "id", "302").with("userid", id);
		server.store.add("tenders", new Store.Rec().with("userid", id).with("xmid", "303").with("tzje", "0.5").with("paid", "1"));
		server.store.add("tenders", new Store.Rec().with("userid", "999").with("xmid", "303").with("tzje", "1"));
		startSignedIn(id);
		MyProjects mine = open(MyProjects.class, new Intent());
		ListView myList = mine.findViewById(R.id.listview);
		HasInvestPro invested = open(HasInvestPro.class, new Intent());
		ListView investedList = invested.findViewById(R.id.listview);
		waitFor(() -> rows(myList) == 1 && rows(investedList) == 1);
		assertEquals("智能家居研发|0.0%|￥0万", text(row(myList, 0), R.id.name) + "|" + text(row(myList, 0), R.id.textprogress)
				+ "|" + text(row(myList, 0), R.id.money));
		View row = row(investedList, 0);
		assertEquals("体验项目|￥1.5万|0.5万|已缴保证金", text(row, R.id.name) + "|" + text(row, R.id.money) + "|"
				+ text(row, R.id.investcount) + "|" + text(row, R.id.state));

		FoundNewProject found = open(FoundNewProject.class, tap(mine, R.id.add_projects));
		found.findViewById(R.id.back).performClick();
		assertTrue(found.isFinishing());
		InvestGuide guide = open(InvestGuide.class, new Intent());
		guide.findViewById(R.id.back).performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void investorsAreRankedByGradeAndOpenTheirCardsAndAnEmptyGradeShowsNoOne() {
		String id = signUp("赵六", "13800000004", "abc123");
		String low = signUp("钱七", "13800000005", "abc123");
		String high = signUp("孙八", "13800000006", "abc123");
		String grade2 = signUp("周九", "13800000007", "abc123");
		server.store.user(low).with("state", "1").with("jifen", "10");
		server.store.user(high).with("state", "1").with("jifen", "90");
		server.store.user(grade2).with("state", "3");
		Funding funding = openTab(id);
		Investor investor = open(Investor.class, tap(funding, R.id.investor));
		ContactsGradeListView list = investor.findViewById(R.id.contacts_list);
		waitFor(() -> list.getCount() == 2);
		assertEquals("孙八", text(row(list, 0), R.id.name));
		assertEquals("钱七", text(row(list, 1), R.id.name));
		Intent card = tapRow(list, 0);
		assertEquals(".BusinessCardActivity", screen(card));
		assertEquals(high, ((TransObject) card.getSerializableExtra("selectvo")).getFk());

		investor.findViewById(R.id.type).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.qiyezhu).performClick();
		waitFor(() -> list.getCount() == 1);
		assertEquals("周九", text(row(list, 0), R.id.name));
		assertEquals("企业主", text(investor, R.id.type));

		// A grade nobody is in any more shows no one, not the rows shown before.
		server.store.user(grade2).with("state", "2");
		investor.findViewById(R.id.type).performClick();
		menu.getContentView().findViewById(R.id.qiyezhu).performClick();
		waitFor(() -> list.getCount() == 0);
	}
}
