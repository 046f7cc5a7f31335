/*
 * Wraps the "cyej.db" database behind CYEJDataBaseProvider for the rest of the app. Most methods
 * open a fresh provider on the shared static application context, run one provider call, release
 * it through close(cp) and return the provider's result. The query methods that read cursors
 * themselves turn each row into a TransObject or CallLogVO. Some return a new list; others append
 * to a list the caller passes in. At least one DBLogic must have been constructed before any
 * method runs, because that constructor is the only place the static context is set. queryCity
 * also keeps per-instance state in str.
 */
package com.tormevex.cyej.database.dblogic;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.database.CYEJDataBaseProvider;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImageGetterCache;
import com.tormevex.cyej.utils.Recommend_ArrayList;
import com.tormevex.cyej.vo.AdvObject;
import com.tormevex.cyej.vo.CallLogVO;
import com.tormevex.cyej.vo.DownloadNotDownloadpicVO;
import com.tormevex.cyej.vo.ScoreShopObject;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.vo.UserObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Holds no connection between calls. Every operation builds its own CYEJDataBaseProvider and
 * closes it before returning, so calls do not share an open database handle.
 */
public class DBLogic {

	/**
	 * Static, so every DBLogic instance shares the application context of the context passed to
	 * the most recent constructor.
	 */
	static Context context;
	/**
	 * Last initial letter seen by queryCity. It is reset at the start of each call.
	 */
	String str = "";

	public DBLogic(Context context) {
		// The static field is written through an instance, so every new DBLogic overwrites the
		// context that all existing instances use.
		this.context = context.getApplicationContext();
	}

	public void markAcceptedOrRefused(TransObject to) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		// The provider takes the message id as a string, so the int id from the TransObject is
		// converted with String.valueOf first.
		cp.markAcceptedOrRefused(String.valueOf(to.getId()));
		close(cp);
	}

	public TransObject queryUserInfoAndIndustry(String cornet) {
		TransObject newto = new TransObject();
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		// Returns whatever the provider yields for this cornet, including null if the provider
		// returns null.
		newto = cp.queryUserAndIndustry(cornet);
		close(cp);
		return newto;
	}

	public TransObject queryUserAndIndustryByFk(String fk) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		TransObject newto = cp.queryUserAndIndustryByFk(fk);
		close(cp);
		return newto;
	}
	
	public TransObject queryUserAndIndustryByFk1(String fk) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		TransObject newto = cp.queryUserAndIndustryByFk1(fk);
		close(cp);
		return newto;
	}

	public String queryUserIndustryContent(String industry) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		String content = cp.queryUserIndustryContent(industry);
		close(cp);
		return content;
	}

	public AdvObject queryAdvById(String id) {
		AdvObject ao = new AdvObject();
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		ao = cp.queryAdvById(id);
		close(cp);
		return ao;
	}

	/**
	 * Appends one TransObject per call-log row to alist and returns nothing. Cursor columns are
	 * read by position: 0 id, 1 phone number, 2 name, 3 company, 4 call state, 5 time, 6 fk. Each
	 * row is looked up again by fk. A row is kept only when that lookup gives a non-null object
	 * with a non-empty name. Any exception stops the loop silently, and rows added before it stay
	 * in alist.
	 */
	public void queryUserBycallState(ImageGetterCache imageGetter,
			ArrayList<TransObject> alist, String position, String tag) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		Cursor calllogcursor = null;
		try {
			calllogcursor = cp.queryUserBycallState(position, tag);
			if (calllogcursor.moveToFirst()) {
				do {
					TransObject to = new TransObject();
					String fk = calllogcursor.getString(6);
					// Runs a second query on the same provider while the call-log cursor is still
					// open. It is the reason the provider is closed only after the finally block.
					to = cp.queryUserAndIndustryByFk1(fk);
					if (to != null && to.getName() != null
							&& !"".equals(to.getName())) {
						to.setFk(fk);
						String calllogid = calllogcursor.getString(0);
						to.setId(Integer.parseInt(calllogid));
						String phoneNumber = calllogcursor.getString(1);
						to.setPhoneNumber(phoneNumber);
						// These call-log values overwrite the matching fields that the fk lookup
						// had filled in. Any other fields from the lookup are kept.
						String name = calllogcursor.getString(2);
						to.setName(name);
						String company = calllogcursor.getString(3);
						to.setCompany(company);
						String callstate = calllogcursor.getString(4);
						to.setCallstate(callstate);
						String time = calllogcursor.getString(5);
						to.setTime(time);
						alist.add(to);
					}
				} while (calllogcursor.moveToNext());
			}
		} catch (Exception e) {

		} finally {
			if (calllogcursor != null) {
				calllogcursor.close();
			}
		}

		close(cp);
	}

	/**
	 * Deletes a call-log entry by id through the provider's deleteCallLog.
	 */
	public void deleteCalllogById(int id) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.deleteCallLog(id);
		close(cp);
	}

	public boolean deleteUserByFK(String fk) {
		boolean tag;
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		tag = cp.deleteUserByFK(fk);
		close(cp);
		return tag;
	}

	public boolean insertUserInfo(UserObject uo) {
		boolean tag;
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		tag = cp.insertUserInfo(uo);
		close(cp);
		return tag;
	}

	public boolean updateUserInfo(UserObject registerUO) {
		boolean tag;
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		tag = cp.updateUserInfo(registerUO);
		close(cp);
		return tag;
	}

	public boolean updateUserInfo(String name, String post, String company,
			String fk) {
		boolean tag;
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		tag = cp.updateUserInfo(name, post, company, fk);
		close(cp);
		return tag;
	}

	public boolean updateUserProfilePhoto(String picPath, String fk) {
		boolean tag;
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		tag = cp.updateUserProfilePhoto(picPath, fk);
		close(cp);
		return tag;
	}

	/**
	 * Reads every row of the provider's queryFkByMessage cursor into messageloglist, appending
	 * after any existing entries. Columns are found by name, so getColumnIndexOrThrow throws if
	 * the cursor lacks any of them.
	 */
	public void queryMessageLog(ArrayList<TransObject> messageloglist) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		Cursor cursor = cp.queryFkByMessage();
		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				String askid = cursor
						.getString(cursor.getColumnIndexOrThrow("askid"));
				String messagetype = cursor.getString(cursor
						.getColumnIndexOrThrow("messagetype"));
				String cornet = cursor.getString(cursor
						.getColumnIndexOrThrow("cornet"));
				String messagecontent = cursor.getString(cursor
						.getColumnIndexOrThrow("messagecontent"));
				String time = cursor.getString(cursor
						.getColumnIndexOrThrow("time"));
				String actiontype = cursor.getString(cursor
						.getColumnIndexOrThrow("actiontype"));
				String isread = cursor.getString(cursor
						.getColumnIndexOrThrow("isread"));
				String groupid = cursor.getString(cursor
						.getColumnIndexOrThrow("groupid"));
				String acceptorrefused = cursor.getString(cursor
						.getColumnIndexOrThrow("acceptorrefused"));
				String empty2 = cursor.getString(cursor
						.getColumnIndexOrThrow("empty2"));
				String empty3 = cursor.getString(cursor
						.getColumnIndexOrThrow("empty3"));
				String empty4 = cursor.getString(cursor
						.getColumnIndexOrThrow("empty4"));
				TransObject to = new TransObject();
				to.setId(id);
				to.setContent(messagecontent);
				to.setPhoneNumber(cornet);
				to.setMessageType(messagetype);
				to.setTime(time);
				to.setActiontype(actiontype);
				to.setIsread(isread);
				to.setGroupid(groupid);
				to.setAcceptorrefused(acceptorrefused);
				to.setEmpty3(empty3);
				// The empty4 column is stored as the object's count.
				to.setCount(empty4);
				// Chooses the fk. For message type "1" with a non-empty askid, fk and askid both
				// take askid. Otherwise fk takes empty2. For example, type "1" with askid "" gives
				// fk = empty2, and only type "1" rows get the "messagelog" tag.
				if (messagetype.equals("1")) {
					to.setTag("messagelog");
					if (!TextUtils.isEmpty(askid)) {
						to.setFk(askid);
						to.setAskid(askid);
					} else {
						to.setFk(empty2);
					}
				} else {
					to.setFk(empty2);
				}
				messageloglist.add(to);
			} while (cursor.moveToNext());
		}
		cursor.close();
		close(cp);
	}

	/**
	 * The context parameter hides the static field, so the provider here is opened on the passed
	 * activity rather than the shared application context.
	 */
	public void queryOneMessage(CommonActivity context, ArrayList<TransObject> list,
			String fk, String position) {
		// Constructing a DBLogic here also replaces the shared static context with this activity's
		// application context.
		DBLogic vDBLogic = new DBLogic(context);
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		Cursor cursor = cp.queryFkByOneMessage(fk, position);
		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				String askid = cursor.getString(cursor.getColumnIndexOrThrow("askid"));
				String cornet = cursor.getString(cursor.getColumnIndexOrThrow("cornet"));
				String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				String messagetype = cursor.getString(cursor.getColumnIndexOrThrow("messagetype"));
				String messagecontent = cursor.getString(cursor.getColumnIndexOrThrow("messagecontent"));
				String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
				String actiontype = cursor.getString(cursor.getColumnIndexOrThrow("actiontype"));
				String isread = cursor.getString(cursor.getColumnIndexOrThrow("isread"));
				String groupid = cursor.getString(cursor.getColumnIndexOrThrow("groupid"));
				String aid = cursor.getString(cursor.getColumnIndexOrThrow("empty2"));
				String acceptorrefused = cursor.getString(cursor.getColumnIndexOrThrow("acceptorrefused"));
				String empty3 = cursor.getString(cursor.getColumnIndexOrThrow("empty3"));
				TransObject to = new TransObject();
				to.setTag("messagelog");
				to.setId(id);
				to.setAskid(askid);
				to.setCornet(cornet);
				to.setName(name);
				to.setMessageType(messagetype);
				to.setContent(messagecontent);
				to.setTime(time);
				to.setActiontype(actiontype);
				to.setIsread(isread);
				to.setGroupid(groupid);
				// A non-empty askid sets fk to the current user id held in CYEJUtils. Otherwise fk
				// is the empty2 value. queryGroupChat uses askid itself instead.
				if (!TextUtils.isEmpty(askid)) {
					to.setFk(CYEJUtils.userid);
				} else {
					to.setFk(aid);
				}
				to.setAcceptorrefused(acceptorrefused);
				to.setEmpty3(empty3);
				list.add(to);
			} while (cursor.moveToNext());
		}
		// Reverses the whole list, including entries that were already in it before the call. For
		// example, an incoming [a] with rows r1 and r2 becomes [a, r1, r2] and then [r2, r1, a].
		Collections.reverse(list);
		cursor.close();
		close(cp);
	}

	public void queryGroupChat(CommonActivity context, ArrayList<TransObject> list,
			String groupid, String position) {
		// Constructing a DBLogic here also replaces the shared static context with this activity's
		// application context.
		DBLogic vDBLogic = new DBLogic(context);
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		// Same row mapping as queryOneMessage, limited to one group id and position.
		Cursor cursor = cp.queryGroupChatMessage(groupid, position);
		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				String askid = cursor.getString(cursor.getColumnIndexOrThrow("askid"));
				String cornet = cursor.getString(cursor.getColumnIndexOrThrow("cornet"));
				String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				String messagetype = cursor.getString(cursor.getColumnIndexOrThrow("messagetype"));
				String messagecontent = cursor.getString(cursor.getColumnIndexOrThrow("messagecontent"));
				String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
				String actiontype = cursor.getString(cursor.getColumnIndexOrThrow("actiontype"));
				String isread = cursor.getString(cursor.getColumnIndexOrThrow("isread"));
				String groupId = cursor.getString(cursor.getColumnIndexOrThrow("groupid"));
				String aid = cursor.getString(cursor.getColumnIndexOrThrow("empty2"));
				String acceptorrefused = cursor.getString(cursor.getColumnIndexOrThrow("acceptorrefused"));
				String empty3 = cursor.getString(cursor.getColumnIndexOrThrow("empty3"));
				TransObject to = new TransObject();
				to.setTag("messagelog");
				to.setId(id);
				to.setAskid(askid);
				to.setCornet(cornet);
				to.setName(name);
				to.setMessageType(messagetype);
				to.setContent(messagecontent);
				to.setTime(time);
				to.setActiontype(actiontype);
				to.setIsread(isread);
				to.setGroupid(groupId);
				// When askid is non-empty it becomes the fk directly. Otherwise the empty2 column
				// is used.
				if (!TextUtils.isEmpty(askid)) {
					to.setFk(askid);
				} else {
					to.setFk(aid);
				}
				to.setAcceptorrefused(acceptorrefused);
				to.setEmpty3(empty3);
				list.add(to);
			} while (cursor.moveToNext());
		}
		// As in queryOneMessage, this reverses any prior contents of the list together with the
		// new rows.
		Collections.reverse(list);
		cursor.close();
		close(cp);
	}

	public void markRead(String messageid, String type) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.markRead(messageid, type);
		close(cp);
	}

	public void markDownTag(String time, String state) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.markDownState(time, state);
		close(cp);
	}

	public void deleteMessageLog(String fk, String type) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.deleteMessageLog(fk, type);
		close(cp);
	}

	/**
	 * Returns the provider's answer on whether the named table holds rows. checkTableExist asks
	 * instead whether the table exists at all.
	 */
	public boolean hasData(String tableName) {
		boolean hasDataTag;
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		hasDataTag = cp.hasData(tableName);
		close(cp);
		return hasDataTag;
	}

	public void insertAdv(String advid, String title, String content) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.insertAdv(advid, title, content);
		close(cp);
	}

	/**
	 * 公共缓存插入
	 */
	public void insertCache(String name, ArrayList list) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.insertCache(name, list);
		close(cp);
	}

	/**
	 * 公共缓存查询
	 */
	public ArrayList queryCache(String name) {
		// The empty list created here is replaced by the provider's result, so the caller gets
		// exactly what queryCache returns.
		ArrayList list = new ArrayList();
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		list = cp.queryCache(name);
		close(cp);
		return list;
	}

	public Recommend_ArrayList queryCacheRecommond(String name) {
		Recommend_ArrayList list = new Recommend_ArrayList();
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		list = cp.queryCacheRecommond(name);
		close(cp);
		return list;
	}

	/**
	 * Passes all seven values through to the provider unchanged, with type stored alongside the
	 * call details.
	 */
	public void insertCalllog(String phoneNumber, String name, String company,
			String callstate, String time, String fk, String type) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.insertCalllog(phoneNumber, name, company, callstate, time, fk, type);
		close(cp);

	}

	/**
	 * Has the same effect as deleteCalllogById. Both call the provider's deleteCallLog.
	 */
	public void deleteCallLogById(int id) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.deleteCallLog(id);
		close(cp);
	}

	/**
	 * Column positions differ from queryUserBycallState: 0 id, 1 phone number, 2 name, 3 call
	 * state, 4 time, 5 fk, 6 type. Any exception, such as a non-numeric id in parseInt, ends the
	 * read. The method still returns a non-null list holding the rows read so far.
	 */
	public ArrayList<CallLogVO> queryCalllog() {
		Cursor cursor = null;
		ArrayList<CallLogVO> list = new ArrayList<CallLogVO>();
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		try {
			cursor = cp.queryAllServiceCallLogs();
			if (cursor.moveToFirst()) {
				do {
					CallLogVO to = new CallLogVO();
					to.setId(Integer.parseInt(cursor.getString(0)));
					to.setPhonenumber(cursor.getString(1));
					to.setName(cursor.getString(2));
					to.setCallstate(cursor.getString(3));
					to.setTime(cursor.getString(4));
					to.setFk(cursor.getString(5));
					to.setType(cursor.getString(6));
					list.add(to);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		close(cp);
		return list;
	}

	public void insertMessagelog(TransObject to) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.insertMessagelog(to);
		close(cp);

	}

	public void insertMessageOne(TransObject to) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.insertMessageOne(to);
		close(cp);

	}

	public void addChat(TransObject to) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.addChat(to);
		close(cp);

	}

	public void addQuanzi(TransObject to) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.addQuanzi(to);
		close(cp);
	}

	public void exitChat(TransObject to) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.exitChat(to);
		close(cp);
	}

	public void exitQuanzi(TransObject to) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.exitQuanzi(to);
		close(cp);
	}

	/**
	 * The parameter str hides the field str used by queryCity. The field is not touched here.
	 */
	public void updateMessagelog(String str, String time) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.updateMessagelog(str, time);
		close(cp);
	}

	public ArrayList<AdvObject> queryAllAdv() {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		ArrayList<AdvObject> aalist = cp.queryAllAdv();
		close(cp);
		return aalist;
	}

	/**
	 * Returns the provider's combined string of ad ids as is.
	 */
	public String queryAllAdvid() {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		String TempString = cp.queryAllAdvid();
		close(cp);
		return TempString;
	}

	/**
	 * Hands back the provider's array directly. Its length and order come from the provider.
	 */
	public String[] queryMicroAdv() {
		String[] adv_str;
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		adv_str = cp.queryMicroAdv();
		close(cp);
		return adv_str;
	}

	public ArrayList<ScoreShopObject> queryScoreShopAdv() {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		ArrayList<ScoreShopObject> aalist = cp.queryScoreShopAdv();
		close(cp);
		return aalist;
	}

	public void updateAdv(int id, String advid, String path, String title,
			String imgpath) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.updateAdv(id, advid, path, title, imgpath);
		close(cp);

	}

	public void updateMicroAdv(String advId, String url, String imgUrl, String typeValue) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.updateMicroAdv(advId, url, imgUrl, typeValue);
		close(cp);

	}

	public void insertScoreShopAdv(String advId, String url, String title, String score,
			String imgUrl) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.insertScoreShopAdv(advId, url, title, score, imgUrl);
		close(cp);
	}

	/**
	 * Clears the score-shop ads through the provider, typically before insertScoreShopAdv adds new
	 * ones.
	 */
	public void deleteScoreShopAdv() {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.deleteScoreShopAdv();
		close(cp);
	}

	public void deleteAllIndustry() {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.deleteAllIndustry();
		close(cp);
	}
	
	/**
	 * Stores one industry entry through the provider's insertIndustry, which deleteAllIndustry
	 * clears as a whole.
	 */
	public void insertIndusty(String type, String content) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.insertIndustry(type, content);
		close(cp);
	}
	
	public ArrayList<DownloadNotDownloadpicVO> queryUndownloadpic() {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		ArrayList<DownloadNotDownloadpicVO> dndvlist = cp.queryUndownloadpic();
		close(cp);
		return dndvlist;
	}

	public void deleteUnDownloadHeadpicByid(String picid) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.deleteUnDownloadHeadpicByid(picid);
		close(cp);
	}

	/**
	 * Returns the provider's success flag for recording the picture as not yet downloaded.
	 */
	public boolean insertUnDownloadHeadpicByid(DownloadNotDownloadpicVO dndv) {
		boolean tag;
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		tag = cp.insertUnDownloadHeadpicByid(dndv);
		close(cp);
		return tag;
	}
	
	public boolean hasUserInDatabase(TransObject to) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		boolean tag = cp.hasUserInDatabase(to);
		close(cp);
		return tag;
	}
	
	/**
	 * 查询城市，按首字母插入分组标题
	 */
	public ArrayList<TransObject> queryCity(String key) {
		ArrayList<TransObject> alist = new ArrayList<TransObject>();
		str = "";
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		Cursor cursor = cp.getAllCity(key);
		if (cursor.moveToFirst()) {
			do {
				TransObject to = new TransObject();
				TransObject to1 = new TransObject();
				String id = cursor.getString(0);
				String city = cursor.getString(1);
				String abbreviation = cursor.getString(2);
				// Takes the first character of the abbreviation, so every abbreviation must have
				// at least one character.
				String ch = abbreviation.substring(0, 1);
				to.setId(Integer.parseInt(id));
				// str is reset at the start of each call, so the first initial of every call gets
				// a header.
				if (ch.equals(str)) {
					to.setCity(city);
				} else {
					to1.setCity(ch);
					to.setCity(city);
					str = ch;
					// The header is added before its city, and it keeps TransObject's default id
					// because only its city is set. For example, "bj", "bd", "sh" give [b,
					// bj-city, bd-city, s, sh-city].
					alist.add(to1);
				}
				alist.add(to);
			} while (cursor.moveToNext());
		}
		cursor.close();
		close(cp);
		return alist;
	}
	
	public boolean checkTableExist(String tableName) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		boolean tag = cp.hasTableInDatabase(tableName);
		close(cp);
		return tag;
	}

	/**
	 * Unlike closeDataBase, this has no null check. Every caller in this class passes a provider
	 * it has just constructed.
	 */
	public void close(CYEJDataBaseProvider cp) {
		cp.close();
	}

	public void closeDataBase(CYEJDataBaseProvider cp) {
		if (cp != null) {
			cp.close();
		}
	}
	
	/**
	 * Reads from the same cache store and keys that queryCache uses. Contacts are just a named
	 * cache entry.
	 */
	public ArrayList queryContacts(String name) {
		ArrayList list = new ArrayList();
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		list = cp.queryCache(name);
		close(cp);
		return list;
	}
	
	/**
	 * Writes contacts through insertCache, so a name shared with another cache entry refers to the
	 * same stored data.
	 */
	public void insertContacts(String name,ArrayList<HashMap<String, String>> list) {
		CYEJDataBaseProvider cp = new CYEJDataBaseProvider(context, "cyej.db");
		cp.insertCache(name, list);
		close(cp);
	}

	/**
	 * 删除数据库
	 * 
	 * @param context
	 * @return true : 删除成功 false : 删除失败
	 */
	public boolean deleteDatabase(Context context){
		// Uses the context passed in rather than the static one. It returns the result of
		// Context.deleteDatabase, which is true only when the file was removed.
		return context.deleteDatabase("cyej.db");
	}
}
