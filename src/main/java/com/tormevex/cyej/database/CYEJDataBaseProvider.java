/*
 * Stores and reads the app's local SQLite data: industries, adverts, serialized list caches, call
 * logs, user cards, chat messages and a queue of head pictures to download. The constructor calls
 * open, which gets a shared helper and a writable handle into db, and every other method works
 * through that handle. Adverts share one adv table and are told apart by the empty2 marker: null
 * for plain adverts, "micro" for the single micro advert and "scoreshop" for score-shop items.
 * Chat data lives in two tables: messagelog keeps every message, and messagelist keeps one latest
 * row per single chat or group, with an unread count in empty4. Most writes run inside
 * beginTransaction, setTransactionSuccessful and endTransaction, so a thrown statement rolls the
 * whole call back, and the exception is printed rather than rethrown.
 */
package com.tormevex.cyej.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.tormevex.cyej.service.UpdateManager;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.Recommend_ArrayList;
import com.tormevex.cyej.vo.AdvObject;
import com.tormevex.cyej.vo.DownloadNotDownloadpicVO;
import com.tormevex.cyej.vo.ScoreShopObject;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.vo.UserObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class CYEJDataBaseProvider {

	/**
	 * Tag used by every Log call in this class.
	 */
	private static final String TAG = "CYEJDataBaseProvider";
	
	/**
	 * Helper from MyDataBaseHelper.getMyDataBaseHelper, set by open; db is obtained from it.
	 */
	public MyDataBaseHelper msoh = null;
	/**
	 * Writable handle used by every query and write; it is set in the constructor through open, so
	 * it is ready as soon as the object exists.
	 */
	public SQLiteDatabase db;
	protected Context context;

	/**
	 * Schema version passed to the helper on every open.
	 */
	private static final int DB_VERSION = 2;
	/**
	 * Scratch streams shared by the cache methods; each call assigns new instances before it reads
	 * or writes through them.
	 */
	ByteArrayOutputStream baos;
	ByteArrayInputStream bais;
	ObjectInputStream ois;
	ObjectOutputStream oos;


	/**
	 * Opens the database at once, so db is usable when the constructor returns.
	 */
	public CYEJDataBaseProvider(Context context, String dbName) {
		this.context = context;
		open(this.context, dbName);
	}
	
	
	
	/**
	 * Keeps one row per industry type: a new type is inserted, a changed content replaces the row,
	 * and equal content writes nothing. Example: stored ("3","IT") with a call ("3","IT") does
	 * nothing; a call ("3","Software") deletes that row and inserts a new one, which gets a new
	 * _id.
	 */
	public void insertIndustry(String type, String content) {
		Cursor cursor = null;
		try {
		    String query_sql = "type = ?";
		    String[] query_args = new String[]{type};
		    cursor = db.query("industry", null, query_sql, query_args, null, null, null);
		    // Only the first row for this type is compared and replaced; moveToFirst is false only
		    // when the query found no rows.
		    if (cursor.moveToFirst()) {
			    //----------更新行业----------
			    String content_old = cursor.getString(cursor.getColumnIndex("content"));
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
			    // A null stored content counts as different from new content, so the row is replaced.
			    if (!TextUtils.equals(content_old, content)) {
					//delete
					String del_sql = "delete from industry where _id=?";
					String insert_sql = "insert into industry(type,content) values (?,?)";
					// Delete and insert share one transaction, so if the insert throws, the delete
					// is rolled back and the old row stays.
					db.beginTransaction();
					try {
						db.execSQL(del_sql, new String[]{_id});
						db.execSQL(insert_sql, new String[]{type, content});
						db.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						db.endTransaction();
					}
			    }
			} else if (cursor.getCount() == 0) {
			    //----------添加行业----------
			    String insert_sql = "insert into industry(type,content) values (?,?)";
				db.beginTransaction();
				try {
					db.execSQL(insert_sql, new String[]{type, content});
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Removes every industry row in one transaction; a failure leaves the table as it was.
	 */
	public void deleteAllIndustry() {
		String delete_sql = "delete from industry";
		try {
			db.beginTransaction();
			db.execSQL(delete_sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Inserts a plain advert; empty2 is not written here, and queryAllAdv lists only rows whose
	 * empty2 is null.
	 */
	public void insertAdv(String advid, String title, String content) {
	    String sql = "insert into adv(advid,title,content) values (?,?,?)";
			try
			{
			    db.beginTransaction();
			    db.execSQL(sql, new String[]{advid,title,content});
			    db.setTransactionSuccessful();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				 db.endTransaction();
			}
	}
	

	/**
	 * Replaces the cache entry stored under name with the list, saved as a Java-serialized blob.
	 * The table is created if missing, old rows for the name are deleted in one transaction, and
	 * the new row is inserted afterwards outside it. Every element of the list must be
	 * Serializable for writeObject to finish.
	 */
	public void insertCache(String name,ArrayList list) {
		ContentValues initValues = new ContentValues();
		String create_sql = "create table if not exists cache(_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,name VARCHAR(50) NULL,data BLOB NULL)";
		String delete_sql = "delete from cache where name=?";
		db.beginTransaction();
		try
		{
            // The create must run first so that the delete does not fail on a fresh database.
            db.execSQL(create_sql);
		    db.execSQL(delete_sql, new Object[]{name});
		    db.setTransactionSuccessful();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			 db.endTransaction();
		}
		// The whole list becomes one byte array through ObjectOutputStream; queryCache reads it
		// back with ObjectInputStream.
		baos = new ByteArrayOutputStream();
		try
		{
		    oos = new ObjectOutputStream(baos);
		    oos.writeObject(list);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		initValues.put("name",name);
		initValues.put("data", baos.toByteArray());
		try
		{
		    // Stores the name and the serialized bytes as one new row; db.insert reports failure
		    // through its return value, which is not checked here.
		    db.insert("cache", null, initValues);
		    oos.close();
		    baos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	  
	/**
	 * Maps the rows of table LXR, sorted by name, to DownloadNotDownloadpicVO objects by column
	 * position. Any exception ends the loop silently, and the list holds whatever rows were added
	 * before it.
	 */
	public synchronized ArrayList queryCache_v1()
	{
	    String sql = "select _id,name,data from LXR  order by name asc";
	    ArrayList<DownloadNotDownloadpicVO> headpiclist=new ArrayList<DownloadNotDownloadpicVO>();
	    Cursor cursor=null;
	    try{
	        cursor = db.rawQuery(sql, null);
	        if(cursor.moveToFirst())
	        {
	            do{
	                DownloadNotDownloadpicVO dndv=new DownloadNotDownloadpicVO();
	                String picid=cursor.getString(0);
	                
	                String url=cursor.getString(1);
	                
	                String imagepath=cursor.getString(2);
	                
	                String name=cursor.getString(3);
	                dndv.setPicid(picid);
	                dndv.setUrl(url);
	                dndv.setImagepath(imagepath);
	                dndv.setName(name);
	                headpiclist.add(dndv);
	            }while(cursor.moveToNext());
	        }
	    }catch(Exception e){
	        
	    }finally{
	    	if(cursor!=null) cursor.close();
	    }
	    return headpiclist;
	}

	/**
	 * Loads the list cached under name by insertCache. With no row, the result is a new empty
	 * list; with several rows, each blob is read in turn and the last one read wins, because list
	 * is reassigned. A null blob leaves list unchanged.
	 */
	public synchronized ArrayList queryCache(String name)
	{
		 Cursor cursor=null;
		 ArrayList list = new ArrayList();
		 try
		 {
		     cursor = db.query("cache", new String[]{"_id","name","data"},
		         "name=?", new String[]{name}, null, null,"");
             if(cursor.moveToFirst())
             {
                 do
                 {
                     try
                     {
                    	 byte[] test = cursor.getBlob(2);
                    	 
                    	 if(test != null){
                    		 bais = new ByteArrayInputStream(test);
                    		 ois = new ObjectInputStream(bais);
                    		 list = (ArrayList)ois.readObject();
                    	 }
                     }
                     catch(Exception e)
                     {
                    	 // A failed read is rethrown as NullPointerException; the inner finally
                    	 // closes the streams, then the outer catch prints it, and the method
                    	 // returns list as it was before that row.
                    	 throw new NullPointerException("查询缓冲内容为空.CYEJDataBaseProvider中方法名:queryCache(String name)");
                     }
                     finally
                     {
                         try
                         {
                             if(bais != null)
                             bais.close();
                             if(ois != null)
                             ois.close();
                          }
                          catch (IOException e)
                          {
                              
                              e.printStackTrace();
                          } 
                     }
                 	}while(cursor.moveToNext());
                 }
		             
		    }
            catch (Exception e)
            {
            	e.printStackTrace();
            }finally{
	    		if(cursor!=null) cursor.close();
			}
  	      return list;
	   }
	/**
	 * Same lookup as queryCache, but it casts the stored object to Recommend_ArrayList and is not
	 * synchronized. A row that fails to read is printed and skipped, so list keeps the value from
	 * an earlier row, or stays a new empty Recommend_ArrayList.
	 */
	public Recommend_ArrayList queryCacheRecommond(String name)
	{
		 Cursor cursor=null;
		 Recommend_ArrayList list = new Recommend_ArrayList();
		 
		 try
		 {

		     cursor = db.query("cache", new String[]{"_id","name","data"},
		         "name=?", new String[]{name}, null, null,"");
             if(cursor.moveToFirst())
             {
                 do
                 {
                     try
                     {
                            bais = new ByteArrayInputStream(cursor.getBlob(2));
                            ois = new ObjectInputStream(bais);
                               
                            // The cast throws ClassCastException when the blob holds another type;
                            // that is caught just below like any other read failure.
                            list = (Recommend_ArrayList)ois.readObject();
                            
                     }
                     catch(Exception e)
                     {
                            e.printStackTrace();
                     }
                     finally
                     {
                         try
                         {
                             if(bais != null)
                             bais.close();
                             if(ois != null)
                             ois.close();
                             
                          }
                          catch (IOException e)
                          {
                              e.printStackTrace();
                          } 
                     }
                      
                     
                         }while(cursor.moveToNext()); 
               }
		             
		    }
                    catch (Exception e)
                    {       
                      e.printStackTrace();
                    }finally{
			    		if(cursor!=null) cursor.close();
					}
  	      return list;
	   }
	
	/**
	 * Rewrites one advert by its _id; the image path goes into the empty0 column, the same column
	 * queryAllAdv reads as the image path.
	 */
	public void updateAdv(int id, String advid, String path, String title, String imgpath) {
	    String sql = "update adv set advid=?,path=?,title=?,empty0=? where _id=?";
	   db.beginTransaction();
		try
		{
		    db.execSQL(sql, new Object[]{advid,path,title,imgpath,id});
		    db.setTransactionSuccessful();
		    System.out.println("update adv ok!!!");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			 db.endTransaction();	
		}
	}
	
	
	/**
	 * Keeps a single micro advert: if any row is marked empty2 = "micro", the first one is
	 * updated; otherwise a new row is inserted. No transaction is used, and errors are only
	 * printed.
	 */
	public void updateMicroAdv(String advId, String url, String imgUrl, String typeValue) {
		Cursor cursor = null;
		try {
			ContentValues values = new ContentValues();
			values.put("advid", advId);
			values.put("path", url);
			values.put("empty0", imgUrl);
			values.put("empty1", typeValue);
			values.put("empty2", "micro");
			// Only _id is needed, to target the update at the row that was found.
			cursor = db.query("adv", new String[] { "_id" }, " empty2 = ?", new String[] { "micro" }, null, null, null);
			
			// On a new cursor moveToNext moves to the first row, so it works here as a check for
			// "any row exists".
			if(cursor.moveToNext()) {
				String _id = cursor.getString(0);
				db.update("adv", values, "_id = ?", new String[] { _id });
			} else {
				db.insert("adv", null, values);
			}
			System.out.println("update micoAdv ok!!!");
		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			try {
				if(cursor!=null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
	}
	
	/**
	 * Stores a score-shop item in adv: the score goes into the content column, the image URL into
	 * empty0, and the "scoreshop" marker into empty2, which queryScoreShopAdv and
	 * deleteScoreShopAdv filter on.
	 */
	public void insertScoreShopAdv (String advId, String url, String title, String score, String imgUrl) {
		String sql = "insert into adv(advid,path,title,content,empty0,empty2) values (?,?,?,?,?,?)";
		db.beginTransaction();
		try {
			db.execSQL(sql, new String[] { advId, url, title, score, imgUrl, "scoreshop" });
			Log.v(TAG, "insert scoreshop from adv ok");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG, "insert scoreshop from adv fail");
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Removes every score-shop row at once; plain and micro adverts are kept because of the empty2
	 * filter.
	 */
	public void deleteScoreShopAdv () {
		String sql = "delete from adv where empty2='scoreshop'";
		db.beginTransaction();
		try {
			db.execSQL(sql);
			Log.v(TAG, "delete scoreshop from adv ok");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG, "delete scoreshop from adv fail");
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Returns the micro advert as {image URL, path, type, advid}, matching what updateMicroAdv
	 * wrote into empty0, path, empty1 and advid. It returns null when no micro row exists or the
	 * query throws.
	 */
	public String[] queryMicroAdv() {
		String[] adv_str = null;
		Cursor cursor = null;
		try {
			cursor = db.query("adv", new String[] { "empty0", "path", "empty1", "advid" }, " empty2 = ?", new String[] { "micro" }, null, null, null);
			
			if(cursor.moveToNext()) {
				adv_str = new String[4];
				adv_str[0] = cursor.getString(0);
				adv_str[1] = cursor.getString(1);
				adv_str[2] = cursor.getString(2);
				adv_str[3] = cursor.getString(3);
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			try {
				if(cursor!=null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
		
		return adv_str;
	}
	
	/**
	 * Joins the advid of every adv row, of any kind, into a comma list sorted by advid descending.
	 * Example: advids "3" and "5" give "5,3"; an empty table gives "".
	 */
	public synchronized String queryAllAdvid(){
	    Cursor cursor=null;
	    String id="";
	    try{
	        cursor = db.query("adv", new String[]{"advid"},
	                null, null, null, null, "advid desc");
	        if(cursor.moveToFirst()){
	            do{
	            	// The first value is added without a separator, so the result never starts
	            	// with a comma.
	            	if(!"".equals(id)){
	                    id+=","+cursor.getString(0);
	                }else{
	                    id+=cursor.getString(0);
	                }
	            }while(cursor.moveToNext());
	        }
	    }catch(Exception e){
	    }finally{
	    	if(cursor!=null) cursor.close();
	    }
	    return id;
	}
	
	
	/**
	 * Lists plain adverts only: rows with empty2 null, so micro and score-shop rows are left out.
	 * Columns are read by position, so this depends on the adv table's column order; the image
	 * path comes from position 5.
	 */
	public synchronized ArrayList<AdvObject> queryAllAdv()
	{
	    ArrayList<AdvObject> advolist=new ArrayList<AdvObject>();
	    Cursor cursor=null;
	    AdvObject advo;
	    try
	    {
	        cursor = db.query("adv", null,
	            "empty2 is null", null, null, null, null);
	        if(cursor.moveToFirst())
	        {
	            do
	            {
	                advo=new AdvObject();
	                // Integer.parseInt on _id throws on a null value; the empty catch then stops
	                // the loop and returns the adverts collected so far.
	                advo.setId(Integer.parseInt(cursor.getString(0)));
	                advo.setAdvid(cursor.getString(1));
	                advo.setUrl(cursor.getString(2));
	                advo.setTitle(cursor.getString(3));
	                advo.setImagepath(cursor.getString(5));
	                advolist.add(advo);
	            }while(cursor.moveToNext());
	        }
	    }catch(Exception e){
	        
	    }finally{
	    	if(cursor!=null) cursor.close();
	    }
	    return advolist;
	}
	
	
	/**
	 * Lists score-shop rows. Position 1 (advid) fills both advid and goods id, and position 4
	 * (content) gives the score stored by insertScoreShopAdv.
	 */
	public synchronized ArrayList<ScoreShopObject> queryScoreShopAdv() {
		ArrayList<ScoreShopObject> advolist = new ArrayList<ScoreShopObject>();
		Cursor cursor = null;
		ScoreShopObject advo;
		try {
			cursor = db.query("adv", null, "empty2 = ?", new String[]{"scoreshop"}, null, null, null);
			if(cursor.moveToFirst()) {
				do {
					advo = new ScoreShopObject();
					advo.setAdvid(cursor.getString(1));
					advo.setGoodsId(cursor.getString(1));
					advo.setUrl(cursor.getString(2));
					advo.setTitle(cursor.getString(3));
					advo.setScore(cursor.getString(4));
					advo.setImagepath(cursor.getString(5));
					advolist.add(advo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {			
		} finally {
			if(cursor!=null) {
				cursor.close();
			}
		}
		return advolist;
	}
	
	/**
	 * Looks up one advert by _id and never returns null: when nothing matches, the result is a
	 * new, empty AdvObject.
	 */
	public synchronized AdvObject queryAdvById(String id){
	    Cursor cursor=null;
	    AdvObject advo=new AdvObject();
	    try{
	        cursor = db.query("adv", null,
	                "_id=?", new String[]{id}, null, null, null);
	        if(cursor.moveToFirst()){
                advo.setId(Integer.parseInt(cursor.getString(0)));
                advo.setAdvid(cursor.getString(1));
                advo.setUrl(cursor.getString(2));
                advo.setTitle(cursor.getString(3));
	        }
	    }catch(Exception e){
	        
	    }finally{
	    	if(cursor!=null) cursor.close();
	    }
	    return advo;
	}
	
	/**
	 * Deletes the user rows with this fk. It returns true whenever the statement ran without an
	 * exception, even if no row matched.
	 */
	public boolean deleteUserByFK(String fk){
	    String sql="delete from userinfo where fk=?";
	    boolean tag = false;
	    try{
	        db.beginTransaction();
	        db.execSQL(sql, new Object[]{fk});
	        Log.v(TAG, "delete user from userinfo ok");
	        db.setTransactionSuccessful();
	        tag=true;
	    }catch(Exception e){
	        e.printStackTrace();
	        Log.v(TAG, "delete user from userinfo fail");
	    }finally{
	        db.endTransaction();
	    }
	    return tag;
	}
	
	/**
	 * Type "1" is a single chat: it deletes rows where fk is in empty2 or in askid; any other type
	 * deletes by groupid. Both tables are cleared in one transaction, so either both change or
	 * neither does. type must not be null, because equals is called before the try.
	 */
	public void deleteMessageLog(String fk,String type){
	    String sql="";
	    String sql1="";
	    Object[] args;
	    if(type.equals("1")){
	        sql="delete from messagelog where empty2=? or askid=?";
	        sql1="delete from messagelist where empty2=? or askid=?";
	        // The "1" statements have two placeholders, so fk is bound twice; the group statements
	        // take one argument.
	        args=new Object[]{fk,fk};
	    }else{
	        sql="delete from messagelog where groupid=?";
	        sql1="delete from messagelist where groupid=?";
	        args=new Object[]{fk};
	    }
	    db.beginTransaction();
	    try{
	        db.execSQL(sql, args);
	        db.execSQL(sql1, args);
	        Log.v(TAG, "delete messagelog ok");
	        db.setTransactionSuccessful();
	    }catch(Exception e){
	        e.printStackTrace();
	        Log.v(TAG, "delete messagelog fail");
	    }finally{
	        db.endTransaction();
	    }
	}
	
	/**
	 * Resets the unread count that insertMessageOne keeps in messagelist.empty4 to '0'. For type
	 * "1", messageid is matched against the peer fk in empty2; otherwise it is matched against
	 * groupid.
	 */
	public synchronized void markRead(String messageid,String type){
	    String sql="";
	    if(type.equals("1")){
            sql="update messagelist set empty4='0' where empty2=?";
        }else{
            sql="update messagelist set empty4='0' where groupid=?";
        }

	    db.beginTransaction();
	    try{
	        db.execSQL(sql, new Object[]{messageid});
	        Log.v(TAG, "delete messagelog ok");
	        db.setTransactionSuccessful();
	    }catch(Exception e){
	        e.printStackTrace();
	        Log.v(TAG, "delete messagelog fail");
	    }finally{
	        db.endTransaction();
	    }
	}
	
	/**
	 * Sets acceptorrefused to state on every messagelog row whose time column equals time.
	 */
	public synchronized void markDownState(String time,String state){
	    String sql="";
	        sql="update messagelog set acceptorrefused=? where time=?";
	      

	    db.beginTransaction();
	    try{
	        db.execSQL(sql, new Object[]{state, time});
	        db.setTransactionSuccessful();
	    }catch(Exception e){
	        e.printStackTrace();
	    }finally{
	        db.endTransaction();
	    }
	
	}
	
	/**
	 * Marks one messagelog row, chosen by _id, with the text 'true' in acceptorrefused.
	 */
	public synchronized void markAcceptedOrRefused(String messageid){
	    String sql="";
        sql="update messagelog set acceptorrefused='true' where _id=?";
      

        db.beginTransaction();
        try{
            db.execSQL(sql, new Object[]{messageid});
            Log.v(TAG, "delete messagelog ok");
            db.setTransactionSuccessful();
        }catch(Exception e){
            e.printStackTrace();
            Log.v(TAG, "delete messagelog fail");
        }finally{
            db.endTransaction();
        }
	}
	
	/**
	 * Adds one call log row with fk stored in empty0. The type goes into empty1 only when it is
	 * neither null nor empty, and queryAllServiceCallLogs selects the rows whose empty1 is '1'.
	 */
	public synchronized void insertCalllog(String phoneNumber,String name,String company,String callstate,String time,String fk,String type){
	    String sql="";
	    db.beginTransaction();
	    try{
	        if(type==null||"".equals(type))
	        {
	            sql="insert into calllog (phonenumber,name,company,callstate,time,empty0) values(?,?,?,?,?,?)";
			    db.execSQL(sql,new Object[]{phoneNumber,name,company,callstate,time,fk});
	        }
	        else
	        {
	            sql="insert into calllog (phonenumber,name,company,callstate,time,empty0,empty1) values(?,?,?,?,?,?,?)";
	            db.execSQL(sql,new Object[]{phoneNumber,name,company,callstate,time,fk,type});
	        }
	        Log.v(TAG, "insert calllog ok");
	        db.setTransactionSuccessful();
	    }catch(Exception e){
	        e.printStackTrace();
	        Log.v(TAG, "insert calllog fail");
	    }finally{
	        db.endTransaction();
	    }
	}
	
	
	/**
	 * id is an int, so only digits are placed into the statement text.
	 */
	public void deleteCallLog(int id){
	    String sql="delete from calllog where _id='"+id+"'";
	    db.beginTransaction();
	    try{
	        db.execSQL(sql);
	        Log.v(TAG, "delete calllog ok");
	        db.setTransactionSuccessful();
	    }catch(Exception e){
	        e.printStackTrace();
	        Log.v(TAG, "delete calllog fail");
	    }finally{
	        db.endTransaction();
	    }
	}
	
	/**
	 * Returns an open cursor over call logs with empty1 = '1', in ascending _id order; the caller
	 * must close it.
	 */
	public synchronized Cursor queryAllServiceCallLogs(){
	    String sql = "select _id,phonenumber,name,callstate,time,empty0,empty1 from calllog where empty1='1' order by _id";
	    Cursor cursor=null;
	        cursor = db.rawQuery(sql, null);
	    return cursor;
	}
	
	/**
	 * Pages call logs from newest to oldest. Tag "3" limits the rows to callstate 3; any other tag
	 * returns every call. position is the row offset and CYEJUtils.userCount is the page size, so
	 * position "20" skips the 20 newest rows. The caller closes the cursor.
	 */
	public synchronized Cursor queryUserBycallState(String position, String tag){
	    String sql = "select _id,phonenumber,name,company,callstate,time,empty0 from calllog";
	    Cursor cursor=null;
	    if(tag.equals("3")){
	        sql+=" where callstate="+tag;
	    }
	    sql+=" order by _id desc limit "+position+","+CYEJUtils.userCount;
	    cursor = db.rawQuery(sql, null);
	    return cursor;
	}



	/**
	 * Inserts a full user row; getTwo is stored in empty3, and queryUserAndIndustryByFk and
	 * queryUserAndIndustryByFk1 read it back as two. String.valueOf turns a null object field into
	 * the text "null" rather than SQL NULL; industrytype is passed without that conversion.
	 */
	public synchronized boolean insertUserInfo(UserObject uo){
	    String sql = "insert into userinfo(name,password,post,industrytype,company,cornet,pic,abbreviation,tj,state,vtime,city,fk,empty3)"+
	        "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	    Object[] args = new Object[]{String.valueOf(uo.getName()),String.valueOf(uo.getPassword()),String.valueOf(uo.getPost()),uo.getIndustrytype(),
	        String.valueOf(uo.getCompany()),String.valueOf(uo.getCornet()),String.valueOf(uo.getPic()),String.valueOf(uo.getAbbreviation()),
	        String.valueOf(uo.getTj()),String.valueOf(uo.getState()),String.valueOf(uo.getVtime()),String.valueOf(uo.getCity()),
	        String.valueOf(uo.getFk()),String.valueOf(uo.getTwo())};
	    boolean tag = false;
	    try
	    {
	    	db.beginTransaction();
		    db.execSQL(sql, args);
		    Log.d(TAG, "insert ok");
		    db.setTransactionSuccessful();
		    tag=true;
	    }catch (Exception e) {
			e.printStackTrace();
		}finally{
		    db.endTransaction();
		}
	    return tag;
	}
	
	/**
	 * Updates post, industry, company and city for the row with this fk. If industrytype is text
	 * that is not an integer, Integer.valueOf throws inside the try, so nothing is written and
	 * false is returned.
	 */
	public synchronized boolean updateUserInfo(UserObject uo){
	    String sql = "update userinfo set post=?,industrytype=?,company=?,city=? where fk=?";
	    boolean tag=false;
	    db.beginTransaction();
	    try{
	        db.execSQL(sql, new Object[]{uo.getPost(),Integer.valueOf(uo.getIndustrytype()),uo.getCompany(),uo.getCity(),uo.getFk()});
	        Log.d(TAG, "update user info ok");
	    db.setTransactionSuccessful();
	    
	    tag=true;
	    }catch(Exception e){
	        e.printStackTrace();
	    }finally{
	        db.endTransaction();
	    }
	    return tag;
	}
	
	/**
	 * Updates name, post and company by fk. It returns true when the statement ran, even if no row
	 * matched.
	 */
	public synchronized boolean updateUserInfo(String name, String post, String company, String fk){
        String sql = "update userinfo set name=?,post=?,company=? where fk=?";
        boolean tag=false;
        db.beginTransaction();
        try{
            db.execSQL(sql, new Object[]{name,post,company,fk});
            Log.d(TAG, "update ok");
        db.setTransactionSuccessful();
        tag = true;
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            db.endTransaction();
        }
        return tag;
    }
	
	/**
	 * Stores the picture path for the user with this fk; true means the statement ran, not that a
	 * row changed.
	 */
	public synchronized boolean updateUserProfilePhoto(String picPath, String fk){
        String sql = "update userinfo set pic=? where fk=?";
        boolean tag=false;
        db.beginTransaction();
        try{
            db.execSQL(sql, new Object[]{picPath,fk});
            Log.d(TAG, "update ok");
        db.setTransactionSuccessful();
        tag = true;
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            db.endTransaction();
        }
        return tag;
    }
	
	
	
	 /**
	  * Adds one message to the full history only; messagelist is not touched, and the sender fk is
	  * stored in empty2.
	  */
	 public synchronized void insertMessagelog(TransObject to){
	        String sql="insert into messagelog(cornet,askid,name,messagetype,messagecontent,time,actiontype,isread,groupid,acceptorrefused,empty2,empty3)"
	            +" values (?,?,?,?,?,?,?,?,?,?,?,?)";
	        db.beginTransaction();
	        try
	        {
	            db.execSQL(sql,new Object[]{to.getCornet(),to.getAskid(),to.getName(),to.getType(),to.getContent(),to.getTime(),to.getActiontype(),to.getIsread(),
	                    to.getGroupid(),to.getAcceptorrefused(),to.getFromfk(),to.getEmpty3()});
	            db.setTransactionSuccessful();
	        }catch(Exception e){
	            e.printStackTrace();
	        }finally{
	            db.endTransaction();
	        }

	        
	    }
	 
	 

	 
	 /**
	  * Records an incoming message in both tables in one transaction: the message is appended to
	  * messagelog, and messagelist is left with only this newest row for its conversation, with
	  * the count in empty4. Example: two type "1" messages from fk "A" leave two messagelog rows
	  * and one messagelist row, the later one. Other types only create the table. A null type
	  * throws inside the try, which rolls everything back.
	  */
	 public synchronized void insertMessageOne(TransObject to){
		 String sql_message = "create table if not exists messagelist (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,askid VARCHAR(50)  NULL,"
	        		+ "cornet VARCHAR(50)  NOT NULL,name VARCHAR(50)  NOT NULL,messagetype VARCHAR(50)  NOT NULL,messagecontent VARCHAR(100)  NOT NULL," +
	        		"time VARCHAR(50)  NOT NULL,actiontype VARCHAR(50)  NULL,isread VARCHAR(50)  NOT NULL,groupid VARCHAR(50)   NULL,acceptorrefused VARCHAR(50)   NULL,"+
	        		"empty2 VARCHAR(50)   NULL,empty3 VARCHAR(50)   NULL,empty4 VARCHAR(50)   NULL,empty5 VARCHAR(50)   NULL,empty6 VARCHAR(50)   NULL,"+
	        		"empty7 VARCHAR(50)   NULL,empty8 VARCHAR(50)   NULL,empty9 VARCHAR(50)   NULL)";
	       
	        db.beginTransaction();
	        try
	        {
	            // The messagelist table is created on demand, so it is always there before the
	            // delete and insert below.
	            db.execSQL(sql_message);
	            Log.v(TAG, "Create Table messagelog ok");
	            if(to.getType().equals("1")){
	                //消息type为1（单聊）时，删除该用户最后一条聊天记录，然后插入新的一条记录
	            	
	                String sql = "delete from messagelist where messagetype=1 and empty2=?";
	                // Single chats are keyed by the sender fk held in empty2.
	                db.execSQL(sql, new Object[]{to.getFromfk()});
	                //插入messagelog
	    	        String sql1="insert into messagelog(cornet,askid,name,messagetype,messagecontent,time,actiontype,isread,groupid,acceptorrefused,empty2,empty3)"
	    	            +" values (?,?,?,?,?,?,?,?,?,?,?,?)";
	    	        db.execSQL(sql1,new Object[]{to.getCornet(),to.getAskid(),to.getName(),to.getType(),to.getContent(),to.getTime(),to.getActiontype(),to.getIsread(),
	    	                to.getGroupid(),to.getAcceptorrefused(),to.getFromfk(),to.getEmpty3()});
	                //插入messagelist
	    	        String sql2="insert into messagelist(cornet,askid,name,messagetype,messagecontent,time,actiontype,isread,groupid,acceptorrefused,empty2,empty3,empty4)"
		    	            +" values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
		    	        db.execSQL(sql2,new Object[]{to.getCornet(),to.getAskid(),to.getName(),to.getType(),to.getContent(),to.getTime(),to.getActiontype(),to.getIsread(),
		    	                to.getGroupid(),to.getAcceptorrefused(),to.getFromfk(),to.getEmpty3(),to.getCount()});
	            }else if(to.getType().equals("101") || to.getType().equals("102") || to.getType().equals("103") || to.getType().equals("104") || 
	                    to.getType().equals("105") || to.getType().equals("106")){
	              //消息type为群聊时，删除该群最后一条聊天记录，然后插入新的一条记录
	            	
	            	String sql = "delete from messagelist where messagetype!=1 and groupid=?";
	                // Group chats, types 101 to 106, are keyed by groupid, and the delete covers
	                // every non-single row of that group.
	                db.execSQL(sql, new Object[]{to.getGroupid()});
	                //插入messagelog
	    	        String sql1="insert into messagelog(cornet,askid,name,messagetype,messagecontent,time,actiontype,isread,groupid,acceptorrefused,empty2,empty3)"
	    	            +" values (?,?,?,?,?,?,?,?,?,?,?,?)";
	    	        db.execSQL(sql1,new Object[]{to.getCornet(),to.getAskid(),to.getName(),to.getType(),to.getContent(),to.getTime(),to.getActiontype(),to.getIsread(),
	    	                to.getGroupid(),to.getAcceptorrefused(),to.getFromfk(),to.getEmpty3()});
	                //插入messagelist
	    	        String sql2="insert into messagelist(cornet,askid,name,messagetype,messagecontent,time,actiontype,isread,groupid,acceptorrefused,empty2,empty3,empty4)"
		    	            +" values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
		    	        db.execSQL(sql2,new Object[]{to.getCornet(),to.getAskid(),to.getName(),to.getType(),to.getContent(),to.getTime(),to.getActiontype(),to.getIsread(),
		    	                to.getGroupid(),to.getAcceptorrefused(),to.getFromfk(),to.getEmpty3(),to.getCount()});
	            }

	            db.setTransactionSuccessful();
	        }catch(Exception e){
	        	Log.v(TAG, "insertMessageOne error..." + e.getMessage());
	        }finally{
	            db.endTransaction();
	        }
	 }

	
	 //添加聊天人
	 public void addChat(TransObject to){
	     // Replaces, rather than appends to, the member list in empty2 of every row of the group
	     // in both tables, using the received id list.
	     String sql="update messagelog set empty2=? where groupid=?";
	     String sql1="update messagelist set empty2=? where groupid=?";
	     Object[] args=new Object[]{to.getReceivedid(),to.getGroupid()};
	     db.beginTransaction();
	        try
	        {
	            db.execSQL(sql, args);
	            db.execSQL(sql1, args);
	            db.setTransactionSuccessful();
	        }catch(Exception e){
	            e.printStackTrace();
	        }finally{
	            db.endTransaction();
	        }
	 }
	 
	 //添加圈子人
     public void addQuanzi(TransObject to){
         // Same update as addChat: the group's empty2 in both tables is set to the received id
         // list.
         String sql="update messagelog set empty2=? where groupid=?";
         String sql1="update messagelist set empty2=? where groupid=?";
         Object[] args=new Object[]{to.getReceivedid(),to.getGroupid()};
         db.beginTransaction();
            try
            {
                db.execSQL(sql, args);
                db.execSQL(sql1, args);
                db.setTransactionSuccessful();
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                db.endTransaction();
            }
     }
	 
	 //退出聊天
	 public void exitChat(TransObject to){
	     String sql="";
	     String sql1="";
	     // Wrapping the list in commas makes the pattern match whole ids only. Example: receivedid
	     // "11,2,21" and fk "2" give ",11,2,21," and then ",11,21,", which the trim below turns
	     // into "11,21". Without the commas, "2" would also match inside "21".
	     String fk = ","+to.getReceivedid()+",";
	     fk = fk.replaceAll(","+to.getFk()+",", ",");
	     
	     db.beginTransaction();
	        try
	        {
	            // Strips the wrapping commas. If fk was the only id, the string is just ",", and
	            // the member list becomes empty.
	            fk=fk.length()>1?fk.substring(1,fk.length()-1):"";
	            sql="update messagelog set empty2=? where groupid=?";
	            sql1="update messagelist set empty2=? where groupid=?";
	            Object[] args=new Object[]{fk,to.getGroupid()};
	            
	            db.execSQL(sql, args);
	            db.execSQL(sql1, args);
	            db.setTransactionSuccessful();
	        }catch(Exception e){
	            e.printStackTrace();
	        }finally{
	            db.endTransaction();
	        }
	 }
	 //退出圈子
	 public void exitQuanzi(TransObject to){
         String sql="";
         String sql1="";
         // Removes fk from the member list in the same way as exitChat.
         String fk = ","+to.getReceivedid()+",";
         fk = fk.replaceAll(","+to.getFk()+",", ",");
         
         db.beginTransaction();
            try
            {
                // There is no length check here: if fk was the only member, the string is "," and
                // substring(1,0) throws. The catch prints it and the transaction rolls back, so
                // the stored lists stay unchanged.
                fk=fk.substring(1,fk.length()-1);
                sql="update messagelog set empty2=? where groupid=?";
                sql1="update messagelist set empty2=? where groupid=?";
                Object[] args=new Object[]{fk,to.getGroupid()};
                
                db.execSQL(sql, args);
                db.execSQL(sql1, args);
                db.setTransactionSuccessful();
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                db.endTransaction();
            }
     }
	 
	 //修改消息列表下载状态
	 public void updateMessagelog(String str,String time){
	    // The time argument is matched against messagelog.empty3, which insertMessagelog and
	    // insertMessageOne fill from getEmpty3.
	    String sql = "update messagelog set acceptorrefused=? where empty3=?";
         db.beginTransaction();
         try{
             db.execSQL(sql, new Object[]{str, time});
             db.setTransactionSuccessful();
         }catch(Exception e){
             e.printStackTrace();
         }finally{
             db.endTransaction();
         }
	 }
	 
	 /**
	  * Matches key anywhere in the city name, for example "an" matches any city containing "an"; %
	  * and _ in key act as LIKE wildcards. The caller must close the returned cursor.
	  */
	 public Cursor getAllCity(String key){
	    String sql = "select * from city where city like ? order by abbreviation";
	    return db.rawQuery(sql, new String[]{"%"+key+"%"});
	}
	
	public synchronized TransObject queryUserAndIndustry(String cornet){
		TransObject to = new TransObject();
		Cursor cursor = null;
		try {
			// An implicit join of userinfo with industry on the type code. It excludes users with
			// tj 0 or 2, and a user whose industry type has no industry row is not found.
			cursor = db.query("userinfo,industry", new String[] { "userinfo._id", "name", "post", "industrytype",
			"company", "cornet", "pic", "abbreviation", "tj", "state", "city", "content", "fk" }, "userinfo.tj!=0 and userinfo.tj!=2 and userinfo.industrytype=industry.type and cornet=?"
			+ " ", new String[] { cornet }, null, null, null);
			if(cursor.moveToFirst()) {
				// If several rows match, each one overwrites the same object, so the last row
				// wins. With no match, an empty TransObject is returned.
				do {
					String id = cursor.getString(0);
					String name = cursor.getString(1);
					String post = cursor.getString(2);
					String industrytype = cursor.getString(3);
					String company = cursor.getString(4);
					String phoneNumber = cursor.getString(5);
					String pic = cursor.getString(6);
					String abbreviation = cursor.getString(7);
					String tj = cursor.getString(8);
					String state = cursor.getString(9);
					String city = cursor.getString(10);
					String content = cursor.getString(11);
					String fk = cursor.getString(12);
					
					to.setId(Integer.parseInt(id));
					to.setName(name);
					to.setPost(post);
					to.setType(industrytype);
					to.setIndustry(industrytype);
					to.setCompany(company);
					to.setPhoneNumber(phoneNumber);
					to.setCornet(phoneNumber);
					to.setPicPath(pic);
					to.setTj(tj);
					to.setState(state);
					to.setCity(city);
					to.setFk(fk);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return to;
	}

	public synchronized TransObject queryUserAndIndustryByFk(String fk){
		TransObject to = new TransObject();
		Cursor cursor = null;
		try {
			// Looks a user up by fk in the same join, excluding state 2. The password column is
			// read but not used, and userinfo.empty3 becomes two.
			cursor = db.query("userinfo,industry", new String[] { "userinfo._id", "name", "password",
			"post", "industrytype", "company", "cornet", "pic", "abbreviation", "tj", "state", "city", "fk", "userinfo.empty3" }, 
			"userinfo.state!=2 and userinfo.industrytype=industry.type and userinfo.fk=?", new String[] { fk }, null, null, null);
			if(cursor.moveToFirst()) {
				do {
					String id = cursor.getString(0);
					String name = cursor.getString(1);
					@SuppressWarnings("unused")
					String newTwo = cursor.getString(2);
					String post = cursor.getString(3);
					String industrytype = cursor.getString(4);
					String company = cursor.getString(5);
					String phoneNumber = cursor.getString(6);
					String pic = cursor.getString(7);
					String abbreviation = cursor.getString(8);
					String tj = cursor.getString(9);
					String state = cursor.getString(10);
					String city = cursor.getString(11);
					String two = cursor.getString(13);
					to.setId(Integer.parseInt(id));
					to.setName(name);
					to.setPost(post);
					to.setType(industrytype);
					to.setIndustry(industrytype);
					to.setCompany(company);
					to.setPhoneNumber(phoneNumber);
					to.setCornet(phoneNumber);
					to.setPicPath(pic);
					to.setTj(tj);
					to.setState(state);
					to.setCity(city);
					to.setTwo(two);
					to.setFk(fk);
					to.setAbbreviation(abbreviation);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return to;
	}
	
	/**
	 * 名片夹－根据fk查询userinfo...
	 * @param fk
	 * @return 
	 */
	public synchronized TransObject queryUserAndIndustryByFk1(String fk){
		TransObject to = new TransObject();
		Cursor cursor = null;
		try {
			// This lookup has no industry join, so it finds users whose industry type has no
			// industry row; queryUserIndustryContent gives the industry text separately.
			cursor =  db.query("userinfo", null, "fk = ?", new String[] { fk }, null, null, null);
			if (cursor.moveToFirst()) {
				String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
				String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				String post = cursor.getString(cursor.getColumnIndexOrThrow("post"));
				String industrytype = cursor.getString(cursor.getColumnIndexOrThrow("industrytype"));
				String company = cursor.getString(cursor.getColumnIndexOrThrow("company"));
				String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("cornet"));
				String pic = cursor.getString(cursor.getColumnIndexOrThrow("pic"));
				String abbreviation = cursor.getString(cursor.getColumnIndexOrThrow("abbreviation"));
				String tj = cursor.getString(cursor.getColumnIndexOrThrow("tj"));
				String state = cursor.getString(cursor.getColumnIndexOrThrow("state"));
				String city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
				String two = cursor.getString(cursor.getColumnIndexOrThrow("empty3"));
				
				to.setId(Integer.parseInt(id));
				to.setName(name);
				to.setPost(post);
				to.setType(industrytype);
				to.setCompany(company);
				to.setPhoneNumber(phoneNumber);
				to.setCornet(phoneNumber);
				// ".png" is appended only when a picture name is stored, for example "u12" becomes
				// "u12.png"; an empty value leaves the picture path unset.
				if (!TextUtils.isEmpty(pic)) {
					pic += ".png";
					to.setPicPath(pic);
				}
				to.setTj(tj);
				to.setState(state);
				to.setCity(city);
				to.setTwo(two);
				to.setFk(fk);
				to.setAbbreviation(abbreviation);
			}
		} catch (Exception e) {}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return to;
	}
	
	/**
	 * 名片夹－根据type查询industry...
	 * @return content
	 */
	public synchronized String queryUserIndustryContent(String type){
		String content = null;
		// A null or empty type returns null without running a query.
		if (!TextUtils.isEmpty(type)) {
			Cursor cursor = null;
			try {
				cursor = db.query("industry", null, "type = ?", new String[] { type }, null, null, null);
				if(cursor.moveToFirst()) {
					content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
				}
			} catch (Exception e) {}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return content;
	}
	
	
	
	public synchronized ArrayList<DownloadNotDownloadpicVO> queryUndownloadpic(){
	    // acount is only a table alias here. limit 0,100 returns at most the first 100 queued
	    // pictures.
	    String sql = "select * from downloadheadlist acount limit 0,100";
	    ArrayList<DownloadNotDownloadpicVO> headpiclist=new ArrayList<DownloadNotDownloadpicVO>();
	    Cursor cursor=null;
	    try{
	        cursor = db.rawQuery(sql, null);
	        if(cursor.moveToFirst())
	        {
	            do{
	                DownloadNotDownloadpicVO dndv=new DownloadNotDownloadpicVO();
	                // Position 0 is the row id, which deleteUnDownloadHeadpicByid expects once a
	                // picture has been handled.
	                String picid=cursor.getString(0);
	                
	                String url=cursor.getString(1);
	                
	                String imagepath=cursor.getString(2);
	                
	                String name=cursor.getString(3);
	                dndv.setPicid(picid);
	                dndv.setUrl(url);
	                dndv.setImagepath(imagepath);
	                dndv.setName(name);
	                headpiclist.add(dndv);
	            }while(cursor.moveToNext());
	        }
	    }catch(Exception e){
	    }
	    finally{
	    	if(cursor!=null) cursor.close();
	    }
	    return headpiclist;
   }

   public void deleteUnDownloadHeadpicByid(String picid)
   {
	   // Removes one queued picture by its _id, the picid read by queryUndownloadpic.
	   String sql="delete from downloadheadlist where _id=?";
	   
	   db.beginTransaction();
	   try
	   {
           db.execSQL(sql, new Object[]{picid});
           db.setTransactionSuccessful();
	   }catch(Exception e)
	   {
		   
		   e.printStackTrace();
	   }finally
	   {
		   db.endTransaction();
	   }
   }
   
   /**
    * Queues a picture for download; _id is assigned by the database, and true means the insert
    * committed.
    */
   public boolean insertUnDownloadHeadpicByid(DownloadNotDownloadpicVO dndv)
   {
	   boolean tag = false;
	   String sql="insert into downloadheadlist (url,imagepath,name) values(?,?,?)";
	   try
	   {
           db.beginTransaction();
           db.execSQL(sql,new Object[]{dndv.getUrl(),dndv.getImagepath(),dndv.getName()});
           db.setTransactionSuccessful();
           tag  = true;
	   }catch(Exception e)
	   {

		   e.printStackTrace();
	   }finally
	   {
		   db.endTransaction();
	   }

	   return tag;
	   
   }
	
	/**
	 * Returns true when the table has at least one row. Any exception, such as a missing table,
	 * sets the static UpdateManager.tag to false and returns false.
	 */
	public boolean hasData(String table){
	    boolean tag = false;
	    try{
	        Cursor cursor = db.query(table, null, null, null, null, null, null);
	        if(cursor.moveToFirst()){
	            tag = true;
	        }
	        cursor.close();
	    }catch(Exception e){
	        UpdateManager.tag=false;
	    }
	    return tag;
	}
	
	public boolean hasUserInDatabase(TransObject to) {
		boolean tag = false;
		// A user counts as present when some row has both the same name and the same company.
		String sql = "select * from userinfo where name=? and company=?";
		Cursor cursor=null;
		try{
	        cursor = db.rawQuery(sql, new String[]{String.valueOf(to.getName()), String.valueOf(to.getCompany())});
	        if(cursor.moveToFirst()){
	            tag=true;
	        }
	    }catch(Exception e){
	        
	    }finally{
	    	if(cursor!=null){
	    		cursor.close();
	    	}
	    }
	    return tag;
	}
	
	/**
	 * Returns true only when the table exists and has at least one row, so an existing empty table
	 * also gives false.
	 */
	public boolean hasTableInDatabase(String tableName) {
		boolean tag=false;
		String sql = "select * from " + tableName;
		Cursor cursor=null;
		try{
	        cursor = db.rawQuery(sql, null);
	        if(cursor.moveToFirst()) tag=true;
	    }catch(Exception e){
	    	tag=false;
	    }finally{
	    	if(cursor!=null){
	    		cursor.close();
	    	}
	    }
	    return tag;
	}
	
	public Cursor queryFkByMessage() {
		// Every messagelist row, newest first; the caller closes the cursor.
		String sql = "select * from messagelist order by _id desc";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}
	
	 /**
     * 查询与fk单聊的消息记录，按position分页
     * @return  Cursor
     */  
    public Cursor queryFkByOneMessage(String fk,String position) {
    	// Matches fk in either askid or empty2 among single-chat rows, pages back from the newest
    	// by offset position, and uses CYEJUtils.userCount rows per page.
    	String sql = "select * from messagelog where (messagelog.askid= ? or messagelog.empty2= ?"+
    			") and messagelog.messagetype=1 order by _id desc limit "+
    			position+","+CYEJUtils.userCount;
    	Cursor cursor = db.rawQuery(sql, new String[]{fk, fk});
    	return cursor;
	}
    
    /**
     * 查询群groupid的聊天消息记录，按position分页
     * @return  Cursor
     */
    public Cursor queryGroupChatMessage(String groupid, String position) {
    	// Messages for groupid with any type but 1, paged newest first like queryFkByOneMessage.
    	String sql = "select * from messagelog where groupid=?"
    			+" and messagelog.messagetype <> 1 order by _id desc limit "+
    			position+","+CYEJUtils.userCount;
    	Cursor cursor = db.rawQuery(sql, new String[]{groupid});
    	return cursor;
    }
    
	/**
	 * 打开数据库
	 */
	public synchronized void open(Context c, String name) {
		context = c;
		// The helper is always asked for "cyej.db" at DB_VERSION.
		msoh = MyDataBaseHelper.getMyDataBaseHelper(context, "cyej.db", null, DB_VERSION);
		db = msoh.getWritableDatabase();
	}

	/**
	 * 数据库关闭
	 */
	public void close() {
		// Only the SQLiteDatabase is closed, and only if it is open; the helper in msoh is not
		// touched.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
