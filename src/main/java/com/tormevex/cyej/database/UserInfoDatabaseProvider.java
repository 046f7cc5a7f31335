/*
 * Runs the contact searches over the userinfo table joined with industry and turns each row into a
 * TransObject that is appended to a caller-supplied list. The constructor opens a writable
 * database through the shared MyDataBaseHelper. Each search method ends by closing that database,
 * so open must run again before the same instance can query a second time. The grouped searches
 * share lastInitial across calls: they insert a header item whenever the first letter of
 * abbreviation changes, and the paged search carries that letter from one page to the next. Filter
 * values travel as bound "?" arguments collected in an args list, whose order must match the
 * placeholders in the SQL text.
 */
package com.tormevex.cyej.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImageGetterCache;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

/**
 * The search methods are synchronized on this instance, because they share db and lastInitial.
 */
public class UserInfoDatabaseProvider {

	protected Context context;
	/**
	 * Holds the process-wide singleton helper, so every provider instance works on the same
	 * database object.
	 */
	public MyDataBaseHelper msoh = null;
	/**
	 * Set by open and closed at the end of each search; until open runs again, queries on this
	 * handle do not work.
	 */
	public SQLiteDatabase db;
	/**
	 * Reset at the start of each grouped search (the first page of a paged one), so the first
	 * group of every search gets a header.
	 */
	String lastInitial = "";

	/**
	 * Opens the database right away, so a new provider can search without calling open first.
	 */
	public UserInfoDatabaseProvider(Context context,String dbname) {
		this.context = context;
		open(this.context,dbname);

	}

	public synchronized ArrayList<TransObject> searchAllUsers(ArrayList<TransObject> alist,String key,String position) {
		// 搜索所有人的信息
		
		String sql = "SELECT userinfo._id, userinfo.name, userinfo.post, userinfo.industrytype, "
				+ "userinfo.company, userinfo.cornet, userinfo.pic, userinfo.abbreviation, userinfo.tj, userinfo.state, userinfo.vtime," 
				+ "userinfo.city, industry.content, userinfo.fk, userinfo.empty3 FROM userinfo,industry WHERE " ;
		// Rows whose tj is 0 or 2 or whose state is 3 are left out, and the result is sorted by
		// abbreviation.
		sql += "userinfo.industrytype=industry.type and userinfo.tj!=0 and userinfo.tj!=2 and userinfo.state!=3 and name like ? ORDER BY abbreviation ";
		// The key is wrapped in % signs, so it matches anywhere in the name; for example, key "li"
		// becomes the pattern "%li%". An empty key matches every name.
		Cursor cur = db.rawQuery(sql, new String[] { "%"+key+"%" });
		if (cur.moveToFirst()) {
			do {
				TransObject to = new TransObject();
				String id = cur.getString(0);
				String name = cur.getString(1);
				String post = cur.getString(2);
				String industrytype = cur.getString(3);
				String company = cur.getString(4);
				String cornet = cur.getString(5);
				String pic = cur.getString(6);
				String tj = cur.getString(8);
				String state = cur.getString(9);
				String newcity = cur.getString(11);
				String fk = cur.getString(13);
				String empty3 = cur.getString(14);
				
				to.setName(name);
				to.setId(Integer.parseInt(id));
				to.setPost(post);
				to.setType(industrytype);
				to.setIndustry(industrytype);
				to.setCompany(company);
				to.setPhoneNumber(cornet);
				to.setCornet(cornet);
				// A ".png" suffix is added only to a non-empty pic value; a null or empty pic
				// leaves the path unset on the object.
				if(!TextUtils.isEmpty(pic))
				{
					pic+=".png";
					to.setPicPath(pic);
				}
				to.setTj(tj);
				to.setState(state);					
				to.setCity(newcity);
				to.setFk(fk);
				to.setTwo(empty3);
				alist.add(to);

			} while (cur.moveToNext());
		}
		
		// The cursor is released before the database is closed, and the list is returned with the
		// new rows appended after the caller's existing items.
		cur.close();
		
		// After this call, db is closed; open must run before this provider runs another search.
		close();
		
		return alist;
	}
	
	public synchronized ArrayList<TransObject> searchPersonByNameOrCompany(String key,String position,ArrayList<TransObject> alist,
			ImageGetterCache imgCache, Context activityContext,String all_fk,String tag,String status,int order,String order_str) {
		Cursor cur  = null;
		// Every call starts a new grouping, so the first row always gets its own initial header.
		lastInitial = "";
		
		String sql = "SELECT userinfo._id,userinfo.name, userinfo.post, userinfo.industrytype, userinfo.company, " 
				+ "userinfo.cornet, userinfo.pic, userinfo.abbreviation, userinfo.tj, userinfo.state, userinfo.vtime,userinfo.city, industry.content, " 
				+ "userinfo.fk,userinfo.empty3 FROM userinfo,industry where userinfo.industrytype=industry.type and userinfo.tj!=0 and userinfo.tj!=2 " ;
		ArrayList<String> args = new ArrayList<String>();
		// Each id in all_fk becomes one "?" and is added to args first, so these values come
		// before the three LIKE values in the bound order.
		sql+= "and userinfo.fk not in("+appendInArgs(all_fk, args)+") and ";
		sql+= "(name like ? or ";
		sql+= "company like ? or ";
		sql+= "userinfo.abbreviation like ?)";
		// The same %key% pattern is bound three times, once each for name, company and
		// abbreviation, so a hit in any one of them selects the row.
		String likeKey = "%"+key+"%";
		args.add(likeKey);
		args.add(likeKey);
		args.add(likeKey);
		// The extra state filters apply only when tag is "3"; any other tag leaves state
		// unfiltered apart from the tj checks already in the query.
		if(tag.equals("3"))
		{
			if(status.equals("2"))
			{
				// Status "2" keeps only rows with that exact state, and the current user's id from
				// CYEJUtils.userid is written into the SQL to exclude the user's own row.
				sql+= " and userinfo.state=? and userinfo.tj!=0 and userinfo.tj!=2 and userinfo.fk!="+CYEJUtils.userid; //此处过滤掉自己
				args.add(status);
			}
			else
			{			
				// Here tag is known to be "3", so this excludes state 3 while still leaving out
				// the user's own row.
				sql+= " and userinfo.state!="+tag + " and userinfo.fk!="+CYEJUtils.userid ; //此处过滤掉自己
			}
		}
		
		// Order 3 groups rows by industry type before abbreviation; every other order sorts by
		// abbreviation alone.
		switch(order)
		{
		case 3:
			sql+=" ORDER BY industrytype,abbreviation asc";
			break;
		default:
			sql+= " ORDER BY abbreviation";
			break;
		}

		try{
			// The args array is built in the same order the placeholders appear: fk ids, then the
			// three LIKE patterns, then status when it was added.
			cur = db.rawQuery(sql, args.toArray(new String[args.size()]));
			if (cur.moveToFirst()) {
				
				// For any order other than 0, one header item carrying order_str (list item type
				// 0) is placed before the rows, but only when at least one row matched.
				if(order!=0)
				{
					TransObject to = new TransObject();
					to.setName(order_str);
					to.setListItemType(0);
					alist.add(to);
				}
						
				do {
					TransObject to = new TransObject();
					TransObject to1 = new TransObject();
					String id = cur.getString(0);
					String name = cur.getString(1);
					String post = cur.getString(2);
					String industrytype = cur.getString(3);
					String company = cur.getString(4);
					String cornet = cur.getString(5);
					String pic = cur.getString(6);
					String abbreviation = cur.getString(7);
					String tj = cur.getString(8);
					String state = cur.getString(9);
					String newcity = cur.getString(11);
					String content = cur.getString(12);
					String fk = cur.getString(13);
					String empty3 = cur.getString(14);

					to.setAbbreviation(abbreviation);
					to.setName(name);
					to.setId(Integer.parseInt(id));
					to.setPost(post);
					to.setType(industrytype);
					to.setIndustry(content);
					to.setCompany(company);
					to.setPhoneNumber(cornet);
					to.setCornet(cornet);
					to.setPicPath(pic);
					to.setTj(tj);
					to.setState(state);					
					to.setCity(newcity);
					to.setFk(fk);
					to.setTwo(empty3);
					to.setListItemType(1);
					to.setSortType(order);
					
									
					// In initial mode, each row shows its city under the "区域：" label. A new header
					// is added each time the first letter changes; for abbreviations "an", "ao",
					// "bo", headers go in before "an" and before "bo".
					if(order==0)
					{
						//按首字母分组，首字母变化时插入分组标题
						String initial = abbreviation.substring(0, 1);
						// A null or empty abbreviation throws at the substring call above; the
						// catch then ends the loop and keeps the items already added.
						if (initial.equals(lastInitial)) 
						{	}
						else 
						{
							to1.setName(initial);
							to1.setAbbreviation(abbreviation);
							lastInitial = initial;
							to1.setListItemType(0);
							alist.add(to1);
						}
						// These label and value pairs are what the row shows as its extra line in
						// initial mode.
						to.setVariableKey("区域：");  //显示区域
						to.setVariableValue(newcity);
					}
					else if(order==3)
					{
						// In industry order, the extra value is the industry display text read
						// from industry.content.
						to.setVariableValue(content);
					}
					alist.add(to);					
				} while (cur.moveToNext());
			}
		}
		catch (Exception e) {	
		}
				
		finally {
			// The cursor is closed on both the normal path and the exception path; the exception
			// itself is dropped, and the partial list is returned.
			if(cur!=null)
			{
				cur.close();
			}
		}
		
		// Closes the shared handle, as the other searches do.
		close();
		
		return alist;
	}
	
	public synchronized ArrayList<TransObject> searchPersonInfoByKey(String key,String key2,String key3,
			String city,String industrytype,String location,String position,ArrayList<TransObject> alist,
			ImageGetterCache imgCache, Context activityContext) {

		String sql;
		ArrayList<String> args = new ArrayList<String>();
		// Only the first page starts a new search; later pages go on from the last initial.
		if ("0".equals(position)) {
			// Any other position is a later page, so lastInitial is kept and a page that starts
			// with the same letter the previous page ended on gets no second header.
			lastInitial = "";
		}
		
		// Both branches add the same filters and differ only in the order in which the filter
		// clauses and their args are added.
		if(industrytype.equals("0")){
			sql = "SELECT userinfo._id, userinfo.name, userinfo.post, userinfo.industrytype,"
				+ "userinfo.company, userinfo.cornet, userinfo.pic, userinfo.abbreviation"
				+ ", userinfo.tj,userinfo.state, userinfo.vtime,userinfo.city, industry.content"
				+ ", userinfo.fk,userinfo.empty3  FROM userinfo,industry where userinfo.industrytype=industry.type";
			// Each filter is added only when its value is non-empty. The value appended to args
			// lines up with the "?" just added, so the bound order follows the order of these
			// checks.
			if (! "".equals(city)) {
				sql+= " and city=?";
				args.add(String.valueOf(city));
			}
			if (! "".equals(key)) {
				sql+=" and name like ?";
				args.add("%"+key+"%");
			}
			if (! "".equals(key2)) {
				sql+=" and company like ?";
				args.add("%"+key2+"%");
			}
			if (! "".equals(key3)) {
				sql+=" and post like ?";
				args.add("%"+key3+"%");
			}
			if (! "0".equals(industrytype)) {
				sql+=" and industrytype=?";
				args.add(industrytype);
			}
			// Location filters on userinfo.empty3; both "" and "0" mean no location filter.
			if (! "".equals(location)) {
				if(!"0".equals(location)){
					sql+=" and userinfo.empty3=?";
					args.add(String.valueOf(location));
				}
			}
			
			// "group by name" keeps one row per name, rows with state 2 are dropped, and LIMIT
			// takes position as a bound offset with CYEJUtils.userCount rows per page. For
			// example, position "20" with userCount 20 returns the third page.
			sql+= " and userinfo.state!=2 group by name ORDER BY abbreviation limit ?,"+CYEJUtils.userCount;
			// The offset must be the last arg because its "?" is the last placeholder in the SQL.
			args.add(position);
		}
		else{
			// In this branch the industrytype filter comes right after city, so its value is bound
			// before the name, company and post patterns.
			sql = "SELECT userinfo._id, userinfo.name, userinfo.post, userinfo.industrytype,"
				+ "userinfo.company, userinfo.cornet, userinfo.pic, userinfo.abbreviation"
				+ ", userinfo.tj,userinfo.state, userinfo.vtime,userinfo.city, industry.content"
				+ ", userinfo.fk,userinfo.empty3  FROM userinfo,industry where userinfo.industrytype=industry.type";
			if (! "".equals(city)) {
				sql+= " and city=?";
				args.add(String.valueOf(city));
			}
			if (! "0".equals(industrytype)) {
				sql+=" and industrytype=?";
				args.add(industrytype);
			}				
			if (! "".equals(key)) {
				sql+=" and name like ?";
				args.add("%"+key+"%");
			}
			if (! "".equals(key2)) {
				sql+=" and company like ?";
				args.add("%"+key2+"%");
			}
			if (! "".equals(key3)) {
				sql+=" and post like ?";
				args.add("%"+key3+"%");
			}
			if (! "".equals(location)) {
				if(!"0".equals(location)){
					sql+=" and userinfo.empty3=?";
					args.add(String.valueOf(location));
				}
			}				
			sql+= " and userinfo.state!=2 group by name ORDER BY abbreviation limit ?,"+CYEJUtils.userCount;
			args.add(position);
		}
		// Runs the built query; the rows are then read in order and turned into list items.
		Cursor cur = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (cur.moveToFirst()) {
			do {
				TransObject to1 = new TransObject();
				String id = cur.getString(0);
				String name = cur.getString(1);
				String post = cur.getString(2);
				String industrytype1 = cur.getString(3);
				String company = cur.getString(4);
				String cornet = cur.getString(5);
				String pic = cur.getString(6);
				String abbreviation = cur.getString(7);
				String tj = cur.getString(8);
				String state = cur.getString(9);
				String newcity = cur.getString(11);
				String fk = cur.getString(13);
				String empty3 = cur.getString(14);


				//sort by initial
				TransObject to = new TransObject();
				// An empty abbreviation yields the initial "", so such rows share one header whose
				// name is empty instead of throwing.
				String initial = TextUtils.isEmpty(abbreviation) ? "" : abbreviation.substring(0, 1);
				// On the same initial, only the row item is added; on a change, the header item
				// to1 holding just the letter goes in first.
				if (initial.equals(lastInitial)) {		
					to.setName(name);	
				}
				else {
					to1.setName(initial);
					to.setName(name);
					lastInitial = initial;
					alist.add(to1);
				}
				
				to.setId(Integer.parseInt(id));
				to.setPost(post);
				to.setType(industrytype1);
				to.setIndustry(industrytype1);
				to.setCompany(company);
				to.setPhoneNumber(cornet);
				to.setCornet(cornet);
				to.setPicPath(pic);
				to.setTj(tj);
				to.setState(state);					
				to.setCity(newcity);
				to.setFk(fk);
				to.setTwo(empty3);
				alist.add(to);					
			} while (cur.moveToNext());
		}
		cur.close();
		// Closes the database like the other searches; the next page needs open to run again
		// first.
		close();
		return alist;
	}

	private static String appendInArgs(String list, ArrayList<String> args) {
		// A null list becomes the literal text null inside the NOT IN parentheses, and no args are
		// added for it.
		if (list == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		// Splits on commas, trims each item, strips one pair of surrounding single quotes and
		// skips items left empty. For example, "'12', 15,,''" gives "?,?" with args 12 and 15.
		for (String item : list.split(",")) {
			String v = item.trim();
			// The length check means a lone "'" is kept as it is, while "''" is reduced to empty
			// and skipped.
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1);
			}
			if (v.length() == 0) {
				continue;
			}
			// Commas go only between placeholders, so the returned text never starts or ends with
			// one.
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append('?');
			args.add(v);
		}
		return sb.toString();
	}

	/*
	 * open database for write
	 */
	public void open(Context c,String databaseName) {
		context = c;
		// The helper is always requested for cyej.db at version 2. Because it is a singleton,
		// these arguments only count if this is the first request in the process.
		msoh = MyDataBaseHelper.getMyDataBaseHelper(context, "cyej.db", null, 2);
		db = msoh.getWritableDatabase();

	}
	
	/*
	 * close database
	 */
	public void close() {
		// Closes the handle that every search shares; the helper itself stays alive as the
		// singleton.
		db.close();
	}

}
