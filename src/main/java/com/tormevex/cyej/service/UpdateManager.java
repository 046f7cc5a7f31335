/*
 * Synchronises local data with the server: it builds GET requests for user updates, banner ads,
 * micro ads, the splash picture and shop recommendations, and sends each response to a handler on
 * whichever CYEJService or CommonActivity owns this instance. The save methods and
 * updateUserAndIndustry then take parsed responses and write them into the database through
 * DBLogic and into the "info" SharedPreferences. checkUserUpdate sends the stored "usertime"
 * timestamp, and updateUserAndIndustry moves that timestamp forward only after every write
 * succeeds, so each request picks up from the last change that was fully applied. Which owner
 * supplies the context, handler and preferences depends on which one is non-null, and the order of
 * checks differs between methods.
 */
package com.tormevex.cyej.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.Main;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ParserBlogXML;
import com.tormevex.cyej.utils.ParserScoreShopXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.AdvObject;
import com.tormevex.cyej.vo.DownloadNotDownloadpicVO;
import com.tormevex.cyej.vo.PicObject;
import com.tormevex.cyej.vo.ScoreShopObject;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.vo.UserAndIndustryObject;
import com.tormevex.cyej.vo.UserObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 功能:更新管理类
 * 
 */
public class UpdateManager {
	private static int bound = 20;
	
	ArrayList<PicObject> poollist = new ArrayList<PicObject>();
	
	/**
	 * CYEJ后台服务
	 */
	CYEJService service;
	
	/**
	 * An alternative owner to service; it supplies the context, the response handlers and the
	 * preferences.
	 */
	CommonActivity commonActivity;
	
	/**
	 * 更新用户信息的服务
	 */
	private UpdateUserDataService mUpdateUserDataService;

	/**
	 * 数据库逻辑类
	 */
	DBLogic dblogic;
	
	public static final String userAndIndustryupdate = "userAndIndustryupdate";
	
	/**
	 * A static field shared by all instances; it holds the result of the latest database write in
	 * updateUserAndIndustry and is reset to true at the start of each call.
	 */
	public static boolean tag = true;
	
	/**
	 * Either argument may be null; service takes priority for the DBLogic context, and if both are
	 * null dblogic is not created.
	 */
	public UpdateManager(CYEJService service, CommonActivity commonActivity) {
		this.service = service;
		this.commonActivity = commonActivity;
		
		if(service != null) {
			dblogic = new DBLogic(service);
		} else if(commonActivity != null) {
			dblogic = new DBLogic(commonActivity);
		}
	}
	
	/**
	 * service and commonActivity stay null here, so the request methods attach no handler or owner
	 * to their Params.
	 */
	public UpdateManager(UpdateUserDataService updateUserDataService) {
		mUpdateUserDataService = updateUserDataService;
		dblogic = new DBLogic(updateUserDataService);
	}
	
	/**
	 * 功能:检查用户更新
	 * 
	 */
	public void checkUserUpdate() {
		// 进行联系人更新
		SharedPreferences sp = null;
		
		if(service != null) {
			sp = service.getSharedPreferences("info", Context.MODE_PRIVATE);
		} else if(commonActivity != null) {
			sp = commonActivity.getSharedPreferences("info", Context.MODE_PRIVATE);
		} else if(mUpdateUserDataService != null) {
			sp = mUpdateUserDataService.getSharedPreferences("info", Context.MODE_PRIVATE);
		}
		
		// Missing keys fall back to built-in defaults; the user id is trimmed before it goes into
		// the URL.
		String usertime = sp.getString("usertime", "2015-07-23 01:15:00");
		String userId = sp.getString("userid", "1").trim();
		CYEJUtils.checkUserId = userId;
		Params httpParams = new Params();
		try {
			// The timestamp contains a space and colons, so it is URL-encoded; for example, "a
			// b:c" becomes "a+b%3Ac".
			httpParams.setUrl(URLHead.urlhead + "users_v2.do?time="
					+ URLEncoder.encode(usertime, "utf-8") + "&userid=" + userId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpParams.setRequestType("get");
		if(service != null) {
			httpParams.setService(service);
			httpParams.setHandler(service.userUpdateHandler);
		} else if(commonActivity != null) {
			httpParams.setCommonActivity(commonActivity);
			httpParams.setHandler(commonActivity.userUpdateHandler);
		}
		httpParams.setShowBusy(false);
		httpParams.setShowExceptionTip(false);
		// Only this request sets a timeout, of 3 seconds.
		httpParams.setTimeout(3 * 1000);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
	}

	/**
	 * 更新广告
	 */
	public void updateAdvInfo() {
		Params httpParams = new Params();
		// shid and userid are read from the static fields in CYEJUtils at the moment of the call.
		httpParams.setUrl(URLHead.urlhead + "init.do?shid=" + CYEJUtils.shid
				+ "&fk=" + CYEJUtils.userid);
		httpParams.setRequestType("get");
		// Unlike checkUserUpdate, this method prefers the activity over the service.
		if(commonActivity != null) {
			httpParams.setCommonActivity(commonActivity);
			httpParams.setHandler(commonActivity.advUpdateHandler);
		} else if(service != null) {
			httpParams.setService(service);
			httpParams.setHandler(service.updateAdvHandler);
		}
		httpParams.setShowBusy(false);
		httpParams.setShowExceptionTip(false);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
	}
	
	/*
	 * 功能：更新广告。
	 */
	public void updateMicroAdvInfo() {
		Params httpParams = new Params();
		// The format placeholder in SPLASH_URL is filled with "1"; the request gets a handler only
		// when a service exists.
		httpParams.setUrl(String.format(ConstantData.SPLASH_URL, "1"));
		httpParams.setRequestType("get");
		if(service != null) {
			httpParams.setService(service);
			httpParams.setHandler(service.updateMicroAdvHandler);
		}
		httpParams.setShowBusy(false);
		httpParams.setShowExceptionTip(false);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
	}
	
	public void updateScoreShopAdvInfo() {
		Params httpParams = new Params();
		httpParams.setUrl(URLHead.urlhead + "shangchengtuijian.do?shid=" + CYEJUtils.shid
				+ "&fk=" + CYEJUtils.userid);
		httpParams.setRequestType("get");
		if(service != null) {
			httpParams.setService(service);
			httpParams.setHandler(service.updateScoreShopAdvHandler);
		}
		httpParams.setShowBusy(false);
		httpParams.setShowExceptionTip(false);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();
	}
	
	/**
	 * 功能:保存广告
	 */
	public boolean saveAdvInfo(ArrayList<AdvObject> advlist) {
		// Joins the ad ids with commas in list order; for example, ids 7, 9 and 12 give "7,9,12",
		// and an empty list gives "".
		String _str = "";
		for (AdvObject advobj : advlist) {
			if ("".equals(_str)) {
				_str = _str + advobj.getAdvid();
			} else {
				_str = _str + "," + advobj.getAdvid();
			}
		}
		// Main.advids holds the ids from the last save, so the database is rewritten only when the
		// set or the order changes.
		if (!Main.advids.equals(_str)) {
			// 广告id有变化时，更新数据库中的广告
			Main.advids.split(",", 5);
			// Rows are overwritten starting at id 2, one per ad; three ads update rows 2, 3 and 4,
			// and any later rows are left unchanged.
			int _id = 2;
			for (AdvObject advobj : advlist) {
				dblogic.updateAdv(_id, advobj.getAdvid(), advobj.getUrl(),
						advobj.getTitle(), advobj.getImagepath());
				_id++;
			}
			// Records the new id string so that an identical response next time skips the writes.
			Main.advids = _str;
		}
		return true;
	}

	/*
	 * 功能：接收并保存广播返回的微博图片信息。
	 */
	public void saveAdvMicroInfo(String xml) {
		// The parser fills the slots as follows: [0] image file name, [1] link url, [2] type
		// value.
		String adv_str[] = new String[3];
		ParserBlogXML.parserBlogAdvXML(xml, adv_str);
		// The ad is stored only when its type value contains the current CYEJUtils.userstate.
		if(adv_str == null || TextUtils.isEmpty(adv_str[2]) || 
				!adv_str[2].contains(CYEJUtils.userstate)) {
			return;
		}
		String url = adv_str[1];
		String imgUrl = URLHead.imagepathhead + "weibo/" + adv_str[0];
		// The id is the image file name without its extension; for example, ".../weibo/ab12.jpg"
		// gives "ab12".
		String advId = imgUrl.substring(imgUrl.lastIndexOf("/")+1, 
				imgUrl.lastIndexOf("."));
		String typeValue = adv_str[2];
		dblogic.updateMicroAdv(advId, url, imgUrl, typeValue); 
	}
	
	/*
	 * 功能：保存接收到的开机图片的信息。
	 */
	public void saveSplashInfo(String xml){
		try{
			// A null result leaves the stored name and the cache unchanged.
			String newName = ParserBlogXML.parserSplashXml(xml);
			if(newName == null) {
				return;
			}
			// Cached splash files are named by the key, which is the file name without its
			// extension.
			String picPath = Environment.getExternalStorageDirectory() + "/cyej/adv/";
			SharedPreferences sp = service.getSharedPreferences("info", Context.MODE_PRIVATE);
			String oldName = sp.getString("splash_pic", "");
			// A new name is saved first; an empty name is stored but starts no download, while a
			// non-empty one such as "s5.png" downloads as key "s5" if that file is missing.
			if(!newName.equals(oldName)){
				sp.edit().putString("splash_pic", newName).commit();
				if(!"".equals(newName)){
					String newKey = newName.substring(0, newName.lastIndexOf("."));
					File file = new File(picPath + newKey);
					if(file != null && !file.exists()){
						CYEJService.downloadSplashImage(newKey, newName);
					}
				}
			} else {
				// When the name has not changed, the image is downloaded again only if its cached
				// file has gone.
				if(!TextUtils.isEmpty(oldName)){
					String oldKey = oldName.substring(0, oldName.lastIndexOf("."));
					File file = new File(picPath + oldKey);
					if(file != null && !file.exists()){
						CYEJService.downloadSplashImage(oldKey, oldName);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveScoreShopAdvInfo(String xml) {
		ArrayList<ScoreShopObject> advList = new ArrayList<ScoreShopObject>();
		ParserScoreShopXML.parserScoreShopAdvXML(xml, advList);
		// Existing rows are replaced only when at least one item was parsed, so an empty response
		// keeps the current rows.
		if(advList.size() > 0) {
			dblogic.deleteScoreShopAdv();
			for(ScoreShopObject advobj : advList) {
				dblogic.insertScoreShopAdv(advobj.getAdvid(), advobj.getUrl(), advobj.getTitle(), advobj.getScore(), advobj.getImagepath());
			}
		}
	}
	
	/**
	 * 
	 * 功能：用户和行业信息更新
	 * 
	 */
	@SuppressLint("SdCardPath")
	public boolean updateUserAndIndustry(UserAndIndustryObject uao) {
		tag = true;
		int i = 0;
		
		Context context = null;
		
		// The context order here is activity, then service, then the update service, which differs
		// from the constructor.
		if(commonActivity != null) {
			context = commonActivity;
		} else if(service != null){
			context = service;
		} else if(mUpdateUserDataService != null) {
			context = mUpdateUserDataService;
		}
		
		// A non-empty industry list replaces the whole industry table.
		if (uao.getIndustrylist().size() != 0) {
			dblogic.deleteAllIndustry();
			int size = uao.getIndustrylist().size();
			for (i = 0; i < size; i++) {
				TransObject to = uao.getIndustrylist().get(i);
				dblogic.insertIndusty(to.getType(), to.getContent());
			}
		}
		if (uao.getUserlist().size() != 0) {
			String pic;
			TransObject newto;
			for (i = 0; i < uao.getUserlist().size(); i++) {
				// 首先取出表中原来存的图像，和服务器传下来的比较，
				// 只有当两个名称不同，而且服务器上传下来的不为空时才删除
				UserObject uo = uao.getUserlist().get(i);
				String fk = uo.getFk();
				String tempPic = "";
				String isDelete = uo.getIsDelete();
				// Only records marked "0" get picture handling here; other records are removed in
				// the table update below.
				if (isDelete.equals("0")) {
					if (!uo.getPic().equals("")) {
						try {
							// Keeps the part of the picture URL between its last "/" and its last
							// "."; for example, ".../u88.jpg" gives "u88". If the URL has no "."
							// after its last "/", substring throws and the method returns false.
							tempPic = uo.getPic().substring(
									uo.getPic().lastIndexOf("/") + 1,
									uo.getPic().lastIndexOf("."));
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
					}
					newto = dblogic.queryUserAndIndustryByFk(fk);
					pic = "";
					
					// A non-empty name means the user already exists locally, so the stored
					// picture key can be compared with the new one.
					if (newto.getName() != null && !"".equals(newto.getName())) {
						pic = newto.getPicPath();
						if (!pic.equals(tempPic)) {
							if (uo.getPic() != null && !uo.getPic().equals("")) {
								// When the picture has changed, the old cached file is deleted and
								// the new URL is queued under its key in the table of pictures not
								// yet downloaded.
								File delFile = new File("/sdcard/cyej/headpic/"
										+ pic);
								try {
									delFile.delete();
								} catch (Exception e) {
									
								}
								DownloadNotDownloadpicVO dndv = new DownloadNotDownloadpicVO();
								dndv.setImagepath("headpic");
								dndv.setName(tempPic);
								dndv.setUrl(uo.getPic());
								tag = dblogic.insertUnDownloadHeadpicByid(dndv);
								if(!tag){
									return false;
								}
							}
						}
						// From here on the record carries the bare key instead of the URL, and
						// this key is what gets inserted into userinfo.
						uo.setPic(tempPic);
					} else {
						if (tempPic != null && !"".equals(tempPic)) {
							if (uo.getPic() != null && !uo.getPic().equals("")) {
								DownloadNotDownloadpicVO dndv = new DownloadNotDownloadpicVO();
								dndv.setImagepath("headpic");
								dndv.setName(tempPic);
								dndv.setUrl(uo.getPic());
								// A user not yet stored locally has the picture queued only when
								// the server sent one.
								DBLogic dblogic = new DBLogic(context);
								tag = dblogic.insertUnDownloadHeadpicByid(dndv);
								if(!tag){
									return false;
								}
							}
						}
						uo.setPic(tempPic);
					}
				}
			}

			int size = uao.getUserlist().size();

			// 判断表里是不是有数据，有则进行撤单修改，没有直接添加进表
			boolean hasData = dblogic.hasData("userinfo");
			if(!tag){
				return false;
			}
			// When the table already has rows, each user's row is deleted by fk and re-inserted if
			// the user is marked "0", so any other mark leaves the user removed. The first failure
			// returns false, and the changes made before it stay in place.
			if (hasData) {
				for (i = 0; i < size; i++) {
					UserObject uo = uao.getUserlist().get(i);
					tag = dblogic.deleteUserByFK(uo.getFk());
					if(!tag){
						return false;
					}else{
						if (uo.getIsDelete().equals("0")) {
							tag = dblogic.insertUserInfo(uo);
							if(!tag){
								return false;
							}
						}
					}
				}
			} else {
				for (i = 0; i < size; i++) {
					UserObject uo = uao.getUserlist().get(i);
					if (uo.getIsDelete().equals("0")) {
						tag = dblogic.insertUserInfo(uo);
						if(!tag){
							return false;
						}
					}
				}
			}
			//修改存储在配置文件中的时间戳，以便下次调用数据接口时使用
			if(uao.getUserlist().size()!=0){
				SharedPreferences sp = context.getSharedPreferences("info",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				if(!uao.getUsertime().equals("")&& !"".equals(uao.getUsertime())){
					editor.putString("usertime", uao.getUsertime());
				}
				editor.commit();
			}
		}
		return true;
	}
}
