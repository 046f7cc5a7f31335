// Stands in for the app's server: the calls of the crowdfunding tab, of investing and of the
// member's account (balance, deposits).
package standin;

import com.tormevex.cyej.DES.DesUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * A project of the seed holds name, intro, money (the sum sought, in yuan), share (the share
 * offered), pic, end (the last day of raising, yyyy-MM-dd), sign (its signing state), main and
 * minor (the least lead and follow investment, in units of 10000 yuan), percent (the part of the
 * sum open to investors, 100 by default), trial ("true" for a trial project) and userid (the
 * member who put it up). An investment is a "tenders" record; a member's balance, in yuan, is the
 * user's "balance" field, and the ranking's points its "jifen" field.
 */
public class FundingCalls {

	/**
	 * Rows of one page of a list.
	 */
	static final int PAGE = 10;

	static void register(StandIn s) {
		Store st = s.store;

		// The platform's totals: <zonge> all that was invested, in yuan, and <huiyuanshu> the
		// number of members.
		s.on("getappdata.do", r -> "<Page>" + Xml.tag("zonge", num(invested(st, null, null) * 10000))
				+ Xml.tag("huiyuanshu", st.table("users").size()) + "</Page>");

		// A member's account: <userid>, <zhanghuyue> the balance, <shifoukaihu>, <shifourenzheng>;
		// "" for no such member.
		s.on("userinfo.do", r -> {
			Store.Rec u = st.user(r.get("userid"));
			return u == null ? "" : "<Page>" + Xml.tag("userid", u.s("id")) + Xml.tag("zhanghuyue", num(balance(u)))
					+ Xml.tag("shifoukaihu", "1".equals(u.s("kaihu")) ? "1" : "0")
					+ Xml.tag("shifourenzheng", "1".equals(u.s("checkstatus")) ? "1" : "0") + "</Page>";
		});

		// The pull-to-refresh of a project's questions: a plain reply, whose body the app ignores.
		s.on("test123.do", r -> "");

		// The projects, the member's own and those the member invested in, a page at a time.
		s.on("xiangmulist.do", r -> projectPage(r, st, st.table("projects"), null));
		s.on("myxiangmulist.do", r -> projectPage(r, st, st.all("projects", "userid", r.get("userid")), null));
		s.on("touzixiangmulist.do", r -> projectPage(r, st, st.all("projects",
				p -> !st.all("tenders", t -> t.s("xmid").equals(p.s("id")) && t.s("userid").equals(r.get("userid"))).isEmpty()),
				r.get("userid")));

		// Before an investment: "balance,total,invested,percent,allowed,trial", the sums of the
		// project in units of 10000 yuan; "" for no such member or project.
		s.on("showyue.do", r -> {
			Store.Rec u = st.user(r.get("user_id"));
			Store.Rec p = st.find("projects", "id", r.get("xm_id"));
			if (u == null || p == null) {
				return "";
			}
			return num(balance(u)) + "," + num(total(p)) + "," + num(invested(st, p.s("id"), null)) + ","
					+ (p.s("percent").isEmpty() ? "100" : p.s("percent")) + "," + (open(st, p) ? "1" : "0") + ","
					+ "true".equals(p.s("trial"));
		});

		// An investment, the form field key holding <Page> with userid, xmid, tzje (in units of
		// 10000 yuan), tzf, tel, typevalue (1 lead, 0 follow), email, tjm and sfnm: "true,<tender id>",
		// else "false".
		s.on("addtouzisave.do", r -> {
			Element page = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(r.get("key").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			Store.Rec t = new Store.Rec();
			for (String f : new String[] { "userid", "xmid", "tzje", "tzf", "tel", "typevalue", "email", "tjm", "sfnm" }) {
				t.with(f, page.getElementsByTagName(f).getLength() == 0 ? "" : page.getElementsByTagName(f).item(0).getTextContent());
			}
			synchronized (st) {
				Store.Rec p = st.find("projects", "id", t.s("xmid"));
				if (st.user(t.s("userid")) == null || p == null || !open(st, p) || parse(t.s("tzje")) <= 0 || t.s("tel").isEmpty()) {
					return "false";
				}
				return "true," + st.add("tenders", t.with("paid", "0").with("time", Store.now())).s("id");
			}
		});

		// The deposit of an investment, for the member whose phone is tel: the sum due, 25 yuan for
		// each 10000 invested (1 yuan in a trial project), and with pay=1 its payment out of the
		// balance.
		s.on("addbaozhengjin.do", r -> {
			synchronized (st) {
				Store.Rec t = st.find("tenders", "id", r.get("tender_id"));
				Store.Rec u = st.find("users", "tel", r.get("tel"));
				if (t == null || u == null || !u.s("id").equals(t.s("userid"))) {
					return html("缴纳保证金", "没有这笔投资");
				}
				Store.Rec p = st.find("projects", "id", t.s("xmid"));
				double deposit = "true".equals(p.s("trial")) ? 1 : 25 * parse(t.s("tzje"));
				String link = "addbaozhengjin.do?tel=" + r.get("tel") + "&tender_id=" + t.s("id") + "&pay=1";
				if ("1".equals(r.get("pay")) && !"1".equals(t.s("paid")) && balance(u) >= deposit) {
					u.with("balance", num(balance(u) - deposit));
					t.with("paid", "1");
				}
				return html("缴纳保证金", Xml.esc(p.s("name")) + "：投资" + num(parse(t.s("tzje"))) + "万元，保证金" + num(deposit)
						+ "元。<p>" + ("1".equals(t.s("paid")) ? "保证金已缴纳。"
								: balance(u) >= deposit ? "<a href=\"" + link + "\">缴纳保证金</a>" : "余额不足，请先充值。")
						+ "<p>账户余额：" + num(balance(u)) + "元");
			}
		});

		// The member's account page: the balance and each investment with its deposit.
		s.on("doaccount_info.do", r -> {
			Store.Rec u = st.user(r.get("userid"));
			if (u == null || !u.s("tel").equals(r.get("tel"))) {
				return html("资金管理", "账户信息不符");
			}
			StringBuilder b = new StringBuilder("账户余额：" + num(balance(u)) + "元<p>已投资："
					+ num(invested(st, null, u.s("id"))) + "万元<ul>");
			for (Store.Rec t : st.all("tenders", "userid", u.s("id"))) {
				Store.Rec p = st.find("projects", "id", t.s("xmid"));
				b.append("<li>").append(Xml.esc(p == null ? "" : p.s("name"))).append(" ").append(num(parse(t.s("tzje"))))
						.append("万元 ").append("1".equals(t.s("paid")) ? "保证金已缴纳" : "保证金未缴纳");
			}
			return html("资金管理", b.append("</ul>").toString());
		});
	}

	/**
	 * One page (mainPage) of projects, newest first: a root with &lt;next&gt; ("-1" after the last
	 * page) and an &lt;outPage&gt; each. For an investor, investcount and investstate tell the
	 * member's own part.
	 */
	static String projectPage(StandIn.Req r, Store st, List<Store.Rec> projects, String investor) {
		projects = new ArrayList<Store.Rec>(projects);
		projects.sort(Comparator.comparingDouble((Store.Rec p) -> -parse(p.s("id"))));
		int page = Math.max(1, (int) parse(r.get("mainPage")));
		StringBuilder b = new StringBuilder("<Page>");
		b.append(Xml.tag("next", projects.size() > page * PAGE ? String.valueOf(page + 1) : "-1"));
		for (Store.Rec p : projects.subList(Math.min(projects.size(), (page - 1) * PAGE), Math.min(projects.size(), page * PAGE))) {
			double has = invested(st, p.s("id"), null);
			b.append("<outPage>").append(Xml.tags(p, "nid=id", "name"))
					.append(Xml.tag("picurl", p.s("pic").isEmpty() ? "" : r.base + p.s("pic")))
					.append(Xml.tag("describe", p.s("intro"))).append(Xml.tag("progress", num(Math.round(has * 1000 / total(p)) / 10.0)))
					.append(Xml.tag("hasAmount", num(has))).append(Xml.tag("allAmount", num(total(p))))
					.append(Xml.tags(p, "sharePercent=share")).append(Xml.tag("time", daysLeft(p)))
					.append(Xml.tags(p, "signState=sign"))
					.append(Xml.tag("fundState", has >= total(p) ? "融资成功" : open(st, p) ? "融资中" : "已结束"))
					.append(Xml.tags(p, "mainInvest=main", "minorInvest=minor"));
			if (investor != null) {
				boolean unpaid = !st.all("tenders", t -> t.s("xmid").equals(p.s("id")) && t.s("userid").equals(investor)
						&& !"1".equals(t.s("paid"))).isEmpty();
				b.append(Xml.tag("investcount", num(invested(st, p.s("id"), investor))))
						.append(Xml.tag("investstate", unpaid ? "待缴保证金" : "已缴保证金"));
			}
			b.append("</outPage>");
		}
		return b.append("</Page>").toString();
	}

	/**
	 * The sum invested, in units of 10000 yuan, in one project or all (project null), by one
	 * member or all (user null).
	 */
	static double invested(Store st, String project, String user) {
		double sum = 0;
		for (Store.Rec t : st.all("tenders", t -> (project == null || t.s("xmid").equals(project))
				&& (user == null || t.s("userid").equals(user)))) {
			sum += parse(t.s("tzje"));
		}
		return sum;
	}

	/**
	 * The sum a project seeks, in units of 10000 yuan.
	 */
	static double total(Store.Rec p) {
		return parse(p.s("money")) / 10000;
	}

	/**
	 * A project takes investments until its sum is reached or its last day is over.
	 */
	static boolean open(Store st, Store.Rec p) {
		return invested(st, p.s("id"), null) < total(p) && daysLeft(p) > 0;
	}

	/**
	 * The days left to the end of the project's last day; 0 after it, and without an end.
	 */
	static long daysLeft(Store.Rec p) {
		try {
			Date end = new SimpleDateFormat("yyyy-MM-dd").parse(p.s("end"));
			long left = end.getTime() + TimeUnit.DAYS.toMillis(1) - System.currentTimeMillis();
			return left <= 0 ? 0 : (left + TimeUnit.DAYS.toMillis(1) - 1) / TimeUnit.DAYS.toMillis(1);
		} catch (Exception e) {
			return 0;
		}
	}

	static double balance(Store.Rec u) {
		return parse(u.s("balance"));
	}

	static double parse(String number) {
		try {
			return Double.parseDouble(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A number as the app shows it: "25" for a whole number, else "12.5".
	 */
	static String num(double n) {
		return n == Math.rint(n) ? String.valueOf((long) n) : String.valueOf(n);
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>" + body
				+ "</body></html>";
	}
}
