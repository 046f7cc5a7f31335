/*
 * Builds the app's SQLite schema and hands out one shared SQLiteOpenHelper for it. The first call
 * to getMyDataBaseHelper creates the single instance, and later calls return that same object. The
 * framework calls onCreate the first time the database file is opened, and it creates nine tables:
 * user profiles, call and message logs, supply entries, ads, industry types, a head-image download
 * list and a blob cache. Each CREATE runs in its own try block, so one failing table does not stop
 * the rest. onUpgrade is empty, so a version bump leaves existing tables as they are.
 */
package com.tormevex.cyej.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 创建应用所需数据表的数据库帮助类（单例）
 */
public class MyDataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Used only by the two-argument private constructor; callers of getMyDataBaseHelper pass their
	 * own version, which is the one the helper actually uses.
	 */
	private static final int DB_VERSION = 1;	// 数据库版本

	/**
	 * close() closes this reference only when it is non-null, before the helper's own database is
	 * closed.
	 */
	private SQLiteDatabase myDataBase = null;	// 用于查询的数据库引用
	/**
	 * Process-wide instance shared by every caller; it stays null until the first
	 * getMyDataBaseHelper call creates it.
	 */
	private static MyDataBaseHelper mdbhelp ;
	Context context ;

	//数据库TAG	
	private static final String TAG = "MyDataBaseHelper";
	/**
	 * 构造函数,静态加载必须设置成私有
	 * 
	 * @param context
	 *            上下文
	 * @param name
	 *            数据库文件名称
	 * @param factory
	 *            游标
	 * @param version
	 *            版本号
	 */
	private MyDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// SQLiteOpenHelper only stores the name and version here; the file is opened, and onCreate
		// or onUpgrade runs, on the first getReadableDatabase or getWritableDatabase call.
		super(context, name, factory, version);
		this.context = context;
	}

	private MyDataBaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	private MyDataBaseHelper(Context context, String name) {
		this(context, name, DB_VERSION);
	}

	/**
	 * 获取单例MyDataBaseHelper对象，首次调用时创建
	 * @param context
	 * @return
	 */
	public static MyDataBaseHelper getMyDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		// Only the first call's context, name, factory and version take effect; later calls get
		// the existing helper no matter what arguments they pass.
		if(mdbhelp == null)
			mdbhelp = new MyDataBaseHelper(context, name, factory, version);
		return mdbhelp;
	}
	/**
	 * Closes the extra reference first and then lets SQLiteOpenHelper close the database it
	 * opened, so both handles are released together.
	 */
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	/**
	 * 第一次使用时创建应用所需要的所有数据表
	 */
	// 当数据库文件不存在时候 生成数据库文件
	@Override
	public void onCreate(SQLiteDatabase db) {

		String sql;// 创建表的SQL串
		
		// userinfo is the table the search queries read; they join its industrytype column to
		// industry.type, filter on tj, state and fk, and sort by abbreviation.
		sql = "CREATE TABLE if not exists userinfo (_id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "name VARCHAR(50)  NOT NULL,"
				+ "password VARCHAR(50)  NOT NULL,"
				+ "post VARCHAR(50)  NULL,"
				+ "industrytype INTEGER  NOT NULL,"
				+ "company VARCHAR(100)  NULL,"
				+ "cornet VARCHAR(50) NOT NULL,"
				+ "pic VARCHAR(50)  NULL,"
				+ "abbreviation VARCHAR(50)  NULL,"
				+ "tj VARCHAR(50)  NULL,"
				+ "state VARCHAR(50)  NULL,"
				+ "vtime VARCHAR(50)  NULL,"
				+ "city VARCHAR(50)  NULL,"
				+ "fk VARCHAR(50)  NULL,"
				+ "empty3 VARCHAR(50)  NULL,"
				+ "empty4 VARCHAR(50)  NULL,"
				+ "empty5 VARCHAR(50)  NULL,"
				+ "empty6 VARCHAR(50)  NULL,"
				+ "empty7 VARCHAR(50)  NULL,"
				+ "empty8 VARCHAR(50)  NULL,"
				+ "empty9 VARCHAR(50)  NULL,"
				+ "empty10 VARCHAR(50)  NULL)";
		// An exception is printed and logged rather than rethrown, so onCreate goes on to the next
		// table, and the open still succeeds without this table.
		try {
			 db.execSQL(sql);
			 Log.v(TAG,"Create Table userinfo ok");
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG,"Create Table userinfo fail");
		} finally {
			// Runs after either the success or the failure log, so every onCreate pass logs this
			// line once.
			Log.v(TAG,"Create Table userinfo");
		}
		
		// With "if not exists", running these statements against a database that already has the
		// table changes nothing.
		sql = "create table if not exists calllog (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "phonenumber VARCHAR(50)  NOT NULL,"
				+ "name VARCHAR(50)  NOT NULL,"
				+ "company VARCHAR(100)  NULL,"
				+ "callstate VARCHAR(50)  NOT NULL,"
				+ "time VARCHAR(50)  NOT NULL,"
				+ "empty0 VARCHAR(50)   NULL,"
				+ "empty1 VARCHAR(50)   NULL,"
				+ "empty2 VARCHAR(50)   NULL,"
				+ "empty3 VARCHAR(50)   NULL,"
				+ "empty4 VARCHAR(50)   NULL,"
				+ "empty5 VARCHAR(50)   NULL,"
				+ "empty6 VARCHAR(50)   NULL,"
				+ "empty7 VARCHAR(50)   NULL,"
				+ "empty8 VARCHAR(50)   NULL,"
				+ "empty9 VARCHAR(50)   NULL)";
		try {
			 db.execSQL(sql);
			 Log.v(TAG,"Create Table calllog ok");
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG,"Create Table calllog fail");
		}
		
		// messagelog and messagelist are declared with identical columns; only the table name
		// differs.
		sql = "create table if not exists messagelog (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "askid VARCHAR(50)  NULL,"
				+ "cornet VARCHAR(50)  NOT NULL,"
				+ "name VARCHAR(50)  NOT NULL,"
				+ "messagetype VARCHAR(50)  NOT NULL,"
				+ "messagecontent VARCHAR(100)  NOT NULL,"
				+ "time VARCHAR(50)  NOT NULL,"
				+ "actiontype VARCHAR(50)  NULL,"
				+ "isread VARCHAR(50)  NOT NULL,"
				+ "groupid VARCHAR(50)   NULL,"
				+ "acceptorrefused VARCHAR(50)   NULL,"
				+ "empty2 VARCHAR(50)   NULL,"
				+ "empty3 VARCHAR(50)   NULL,"
				+ "empty4 VARCHAR(50)   NULL,"
				+ "empty5 VARCHAR(50)   NULL,"
				+ "empty6 VARCHAR(50)   NULL,"
				+ "empty7 VARCHAR(50)   NULL,"
				+ "empty8 VARCHAR(50)   NULL,"
				+ "empty9 VARCHAR(50)   NULL)";
		try {
			 db.execSQL(sql);
			 Log.v(TAG,"Create Table messagelog ok");
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG,"Create Table messagelog fail");
		}
		
		// Same column layout as messagelog, so a row can be copied between the two tables column
		// for column.
		sql = "create table if not exists messagelist (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "askid VARCHAR(50)  NULL,"
				+ "cornet VARCHAR(50)  NOT NULL,"
				+ "name VARCHAR(50)  NOT NULL,"
				+ "messagetype VARCHAR(50)  NOT NULL,"
				+ "messagecontent VARCHAR(100)  NOT NULL,"
				+ "time VARCHAR(50)  NOT NULL,"
				+ "actiontype VARCHAR(50)  NULL,"
				+ "isread VARCHAR(50)  NOT NULL,"
				+ "groupid VARCHAR(50)   NULL,"
				+ "acceptorrefused VARCHAR(50)   NULL,"
				+ "empty2 VARCHAR(50)   NULL,"
				+ "empty3 VARCHAR(50)   NULL,"
				+ "empty4 VARCHAR(50)   NULL,"
				+ "empty5 VARCHAR(50)   NULL,"
				+ "empty6 VARCHAR(50)   NULL,"
				+ "empty7 VARCHAR(50)   NULL,"
				+ "empty8 VARCHAR(50)   NULL,"
				+ "empty9 VARCHAR(50)   NULL)";
		try {
			 db.execSQL(sql);
			 Log.v(TAG,"Create Table messagelist ok");
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG,"Create Table messagelist fail");
		}
		
		//供应信息列表
		sql = "create table if not exists gongying (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "fk VARCHAR(50)  NOT NULL,"
				+ "cornet VARCHAR(50)  NULL,"
				+ "type VARCHAR(50)  NOT NULL,"
				+ "name VARCHAR(50)  NULL,"
				+ "content VARCHAR(50)  NOT NULL,"
				+ "time VARCHAR(50)   NULL,"
				+ "askid VARCHAR(50)   NULL,"
				+ "evaluate VARCHAR(50)   NULL,"
				+ "empty0 VARCHAR(50)   NULL,"
				+ "empty1 VARCHAR(50)   NULL,"
				+ "empty2 VARCHAR(50)   NULL,"
				+ "empty3 VARCHAR(50)   NULL,"
				+ "empty4 VARCHAR(50)   NULL,"
				+ "empty5 VARCHAR(50)   NULL,"
				+ "empty6 VARCHAR(50)   NULL,"
				+ "empty7 VARCHAR(50)   NULL,"
				+ "empty8 VARCHAR(50)   NULL,"
				+ "empty9 VARCHAR(50)   NULL)";
		// This block and all the blocks below catch and print failures without logging a message
		// under TAG.
		try {
			 db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//广告信息列表
		sql = "create table if not exists adv (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "advid VARCHAR(50)  NOT NULL,"
				+ "path VARCHAR(50)   NULL,"
				+ "title VARCHAR(50)   NULL,"
				+ "content VARCHAR(50)   NULL,"
				+ "empty0 VARCHAR(50)   NULL,"
				+ "empty1 VARCHAR(50)   NULL,"
				+ "empty2 VARCHAR(50)   NULL,"
				+ "empty3 VARCHAR(50)   NULL,"
				+ "empty4 VARCHAR(50)   NULL,"
				+ "empty5 VARCHAR(50)   NULL,"
				+ "empty6 VARCHAR(50)   NULL,"
				+ "empty7 VARCHAR(50)   NULL,"
				+ "empty8 VARCHAR(50)   NULL,"
				+ "empty9 VARCHAR(50)   NULL)";
		// Ad rows are keyed by the advid text column; _id is only the local autoincrement key.
		try {
			 db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		//行业数据
		sql = "create table if not exists industry (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "type VARCHAR(50)  NOT NULL,"
				+ "content VARCHAR(50) NOT  NULL,"
				+ "empty1 VARCHAR(50) NULL,"
				+ "empty2 VARCHAR(50) NULL,"
				+ "empty3 VARCHAR(50) NULL,"
				+ "empty4 VARCHAR(50) NULL,"
				+ "empty5 VARCHAR(50) NULL,"
				+ "empty6 VARCHAR(50) NULL,"
				+ "empty7 VARCHAR(50) NULL,"
				+ "empty8 VARCHAR(50) NULL,"
				+ "empty9 VARCHAR(50) NULL,"
				+ "empty0 VARCHAR(50) NULL)";
		// The search queries read content as the display text for each user's industry, matching
		// industry.type against userinfo.industrytype.
		try {
			 db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		//download head list
		sql = "create table if not exists downloadheadlist (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "url VARCHAR(50) NULL,"
				+ "imagepath VARCHAR(50) NULL,"
				+ "name VARCHAR(50) NULL,"
				+ "empty1 VARCHAR(50) NULL,"
				+ "empty2 VARCHAR(50) NULL)";
		// None of the columns has a NOT NULL constraint, so a row can hold any subset of url,
		// imagepath and name.
		try {
			 db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		//cache	
		sql = "create table if not exists cache(_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "name VARCHAR(50) NULL,"
				+ "data BLOB NULL)";
		// data is declared BLOB, so this table holds raw bytes looked up by name rather than the
		// VARCHAR text the other tables use.
		try {
			 db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	// 如果数据库版本升级 则执行
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
