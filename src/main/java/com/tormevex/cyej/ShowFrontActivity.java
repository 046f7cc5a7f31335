/*
 * Runs the startup splash screen: it prepares local storage, the database and network settings,
 * sends background requests, and then opens either the tutorial or the main screen. onCreate calls
 * its steps in a fixed order. Fields and preferences come first, then handler setup and the copy
 * of the bundled encrypted database, then table seeding, APN adjustment, the network check and
 * requests on a two-thread pool. Replies come back through handlers: rights are stored,
 * acknowledged call logs are deleted, and the decrypted user update leads into idRequest. Most
 * paths end in delayFinish, whose delayed DELAY_CODE message picks the next screen and finishes
 * this one.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tormevex.cyej.DES.DES;
import com.tormevex.cyej.DES.DesUtils;
import com.tormevex.cyej.connection.CommonHTTPConnect;
import com.tormevex.cyej.connection.FuwuHTTPConnect;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.MyDataBaseHelper;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.service.DownloadApkService;
import com.tormevex.cyej.service.UpdateManager;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ImageUtil;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.ApkObject;
import com.tormevex.cyej.vo.BlogVO;
import com.tormevex.cyej.vo.CallLogVO;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.vo.UserAndIndustryObject;
import com.tormevex.cyej.widgets.TipDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.Key;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 起始界面.
 * 
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class ShowFrontActivity extends CommonActivity {// 手机系统导入和创建数据库

	public static final String DB_NAME = "cyej.db"; // 保存的数据库文件名
	public static final String PACKAGE_NAME = "com.tormevex.cyej/databases/"; // 引用的数据库文件的所在路径
	// Environment.getDataDirectory() is "/data", so this resolves to
	// "/data/data/com.tormevex.cyej/databases/", with a trailing slash. Both DB_PATH + "cyej.db"
	// and DB_PATH + "/" + DB_NAME therefore name the same file.
	public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;

	// 优先apn的命令值
	static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/current");

	LinearLayout check_layout;
	String[] id_info;
	String operateTag;

	LinearLayout frontpic;
	LinearLayout error;
	TextView loading;
	Button codeButton;
	Button ok;

	public String loadingTag;
	SharedPreferences sp;
	SharedPreferences.Editor editor; // 文件编辑器
	MyDataBaseHelper dbHelper; // 数据库操作工具类
	DBLogic dblogic; // 数据库处理层
	MyApplication myapplication;

	LinearLayout phonelayout;
	EditText phone;
	EditText uId;

	LinearLayout phone_layout;

	UpdateManager um = null;
	String native_phone;

	int mPositiveCount;// 正确个数
	// databaseOver is set by initialDatabase, softwareOver by softwareUpdateHandler and userOver
	// by userUpdateHandler.
	boolean databaseOver = false;// 初始化数据是否完成
	boolean softwareOver = false;// 软件更新是否完成
	boolean userOver = false;// 用户更新是否完成
	boolean advdirOver = false;// 广告文件夹是否已经建立完成
	boolean headpicdirOver = false;// 头像文件夹是否已经建立完成
	boolean pastcharmOver = false;// 随风有范儿是否已经建立完成
	boolean tag1 = true;
	
	/**
	 * SIM 卡是否已经改变
	 */
	boolean isSimCardChange = false;
	/**
	 * 当前卡是否是电信
	 */
	boolean isct = true;

	private final int BUFFER_SIZE = 1024;
	String AUDIO_PATH = Environment.getExternalStorageDirectory() + "/cyej" + "/audio";

	String VIDEO_PATH = Environment.getExternalStorageDirectory() + "/cyej" + "/video/";

	String HEADPIC_PATH = Environment.getExternalStorageDirectory() + "/cyej" + "/headpic/";

	String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/cyej" + "/down/images/";

	// Filled by getCurrentApnInUse from the preferred APN row; judgeAPN switches the "#777" APN
	// only when this is non-empty.
	String proxy = "";// 是否存在代理
	// Set to "two" by getCurrentApnInUse when the active connection's APN differs from the
	// preferred APN row; setNetAPN then writes the second preferred-APN slot instead of the first.
	String netType = "";// 上网类型
	String id = "";
	String imsi = "";

	LayoutInflater mInflater = null;
	TipDialog tipDialog = null;
	int count = 60;

	// Every request this screen makes (call-log resend, rights, software update, statistics) runs
	// here, at most two at a time; onDestroy shuts it down.
	ExecutorService loadLogpool = Executors.newFixedThreadPool(2);

	public void onCreate(Bundle savedInstanceState) {// 初始化Create
		super.onCreate(savedInstanceState);
		// 设置全屏窗口
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Resizes the layout when the keyboard opens and keeps the keyboard hidden when the screen
		// first appears.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.frontpic);
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		Intent intent = new Intent(ShowFrontActivity.this, CYEJService.class);
		startService(intent);
		// Must come first, because initial() and every later step use sp, editor and dblogic,
		// which are created here. initial() must in turn precede the request steps, because it
		// assigns the handlers they pass to their Params.
		intitalComponents();// 初始化组件
		initial();
		initialDatabase(this);// 初始化数据库
		judgeAPN(); // 判断代理
		judgeNetAndSimcard();	// 判断网络和移动卡
		updateUserInfo();
		loadTel();
		showSplashPic();
		checkSoftwareUpdate();
	}

	/**
	 * 检查是否有新版本
	 */
	private void checkSoftwareUpdate() {
		Params pm = new Params();
		pm.setRequestType("get");
		pm.setCommonActivity(this);
		// The reply goes to softwareUpdateHandler, which starts a background APK download only
		// when the parsed hasupdate value is "true".
		pm.setUrl(URLHead.urlhead + URLHead.softwareupdatehead + "?version=" + URLHead.version);
		pm.setHandler(softwareUpdateHandler);
		pm.setShowBusy(false);
		pm.setShowExceptionTip(false);
		loadLogpool.execute(new CommonHTTPConnect(pm));
	}

	/**
	 * 显示启动页
	 */
	private void showSplashPic() {
		ImageView pic = (ImageView) findViewById(R.id.pic);
		String picName = sp.getString("splash_pic", "");
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(picName)) {
			// Drops the extension, e.g. "splash.png" becomes "splash"; the cached image is stored
			// without it, so the stored name must contain a dot.
			String key = picName.substring(0, picName.lastIndexOf("."));
			String path = Environment.getExternalStorageDirectory() + "/cyej/adv/" + key;
			File file = new File(path);
			if (file.exists()) {
				bitmap = ImageUtil.readBitmapFromFile(path);
			}
		}
		if (bitmap != null) {
			bitmap = zoomBitmap(bitmap);
		}
		// A null bitmap leaves the view empty, which happens when no name is stored or the file is
		// missing.
		pic.setImageBitmap(bitmap);
	}

	/**
	 * 按当前分辨率缩放图片
	 * 
	 * @param bitmap
	 * @return
	 */
	private Bitmap zoomBitmap(Bitmap bitmap) {
		Bitmap output = bitmap;
		Matrix matrix = new Matrix();
		try {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;

			// Fits the image to the screen width while keeping its aspect ratio. For example, a
			// 1080-pixel screen and a 540-pixel image give 2.0, which doubles both dimensions.
			float scale = ((float) screenWidth) / (float) bitmap.getWidth();
			if (scale != 1) {
				matrix.postScale(scale, scale);
				output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				if (output != null) {
					// The input is recycled only after a scaled copy exists, so callers must use
					// only the returned bitmap. On any exception or OutOfMemoryError the original
					// comes back unscaled.
					bitmap.recycle();
					return output;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 重传未上传的记录
	 */
	public void loadTel() {
		// Each stored call-log row is sent again as its own request. The row id goes into Params
		// so the reply can identify which row to delete.
		ArrayList<CallLogVO> list = dblogic.queryCalllog();
		Iterator<CallLogVO> iter = list.iterator();
		while (iter.hasNext()) {
			CallLogVO vo = (CallLogVO) iter.next();
			Params param = new Params();
			param.setRequestType("get");
			param.setCommonActivity(this);
			// With userid "1" and fk 42, the query becomes "2d1d42d0".
			param.setUrl(URLHead.urlhead + "calllog.do?q=2d" + CYEJUtils.userid + "d" + vo.getFk() + "d" + 0);
			param.setHandler(handler);
			param.setShowBusy(true);
			param.setId(vo.getId());
			param.setShowExceptionTip(true);
			loadLogpool.execute(new FuwuHTTPConnect(param));
		}
	}

	/**
	 * 更新权限
	 */
	private void updateUserInfo() {
		// Refreshes CYEJUtils.userid before it is placed in the URL.
		CYEJUtils.MyInfo(this);
		Params pm = new Params();
		pm.setRequestType("get");
		pm.setCommonActivity(this);
		pm.setUrl(URLHead.urlhead + "getQuanxian.do?userid=" + CYEJUtils.userid);
		pm.setHandler(cardRequestHandler);
		pm.setShowBusy(false);
		pm.setShowExceptionTip(false);
		loadLogpool.execute(new CommonHTTPConnect(pm));
	}

	private final int DELAY_CODE = 111;
	private Handler mHandler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// DELAY_CODE is only posted by delayFinish, one second after it is called.
			if (msg.what == DELAY_CODE) {
				boolean yd = sp.getBoolean("yd", true);// 没有点击教程
				// The tutorial opens only for a default user ("1") who has not yet finished it;
				// everyone else goes to Main.
				if (yd && CYEJUtils.userid.equals("1")) {
					Intent intent = new Intent();
					intent.setClass(ShowFrontActivity.this, TweenActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(ShowFrontActivity.this, Main.class);
					startActivity(intent);
				}
				finish();
			}

			// Replies to the statistics requests in idRequest also arrive here. Any reply other
			// than empty, "hasNet" or "false" is kept as the invite code. DELAY_CODE messages
			// carry no obj and skip this block.
			if (msg.obj != null) {
				String info = msg.obj.toString();
				if (!TextUtils.isEmpty(info) && !"hasNet".equals(info) && !"false".equals(info)) {
					editor.putString("invite_code", info).commit();
				}
			}

			return false;
		}
	});

	public void intitalComponents() {
		myapplication = (MyApplication) MyApplication.getInstance();
		mInflater = LayoutInflater.from(this);

		// Version 2 is passed to the database helper along with the file name.
		dbHelper = MyDataBaseHelper.getMyDataBaseHelper(this, DB_NAME, null, 2);// 获得数据库操作类对象
		dblogic = new DBLogic(ShowFrontActivity.this);// 数据库处理层对象

		// 初始化组员变量
		CYEJUtils.MyInfo(this);

		sp = CYEJUtils.getShared(this);
		editor = sp.edit();
		// Reading the subscriber id can throw without phone-state permission or return null; imsi
		// then stays "" or becomes null, and idRequest checks for both.
		try {
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
		}
	}

	public void judgeAPN() {
		try {
			// Besides returning the APN name, this call sets proxy and netType, which the branches
			// below and setNetAPN read.
			String apnName = getCurrentApnInUse();
			// Each WAP APN is switched to its matching NET APN of the same carrier, using netType
			// to choose the preferred-APN slot.
			if (apnName.equals("cmwap")) {
				setNetAPN("cmnet", netType);
			} else if (apnName.equals("ctwap")) {
				setNetAPN("ctnet", netType);
			} else if (apnName.equals("uniwap")) { // 联通设置apn
				setNetAPN("uninet", netType);
			} else if (apnName.equals("3gwap")) { // 联通设置apn
				setNetAPN("3gnet", netType);
			} else if (apnName.equals("#777") && !"".equals(proxy)) {// 电信双apn设置
				setNetAPN("#777", "cdma");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createDatabase(String dbfile) {
		// The flag defaults to "true", so on first run any existing database file is deleted. It
		// is set to "false" below after a successful copy or check, so later launches keep the
		// file.
		String desTag = sp.getString("android35", "true");
		if (desTag.equals("true")) {
			try {
				final File file = new File(DB_PATH + "/" + DB_NAME);
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			File file = new File(AUDIO_PATH);
			file.mkdirs();
			File file1 = new File(VIDEO_PATH);
			file1.mkdirs();
			File file2 = new File(HEADPIC_PATH);
			file2.mkdirs();
			File file3 = new File(IMAGE_PATH);
			file3.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}

		DES DES1 = new DES();// 实例化加密类
		byte[] cyejByte = null;
		try {
			// The bundled database is read whole into memory, then decrypted with a Key object
			// deserialized from the second raw resource.
			InputStream cyejis = getResources().openRawResource(R.raw.cyej);// cyej数据库文件的源文件
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while (true) {
				int number = cyejis.read(buffer, 0, buffer.length);
				if (number > 0) {
					baos.write(buffer, 0, number);
				} else {
					break;
				}
			}
			cyejByte = baos.toByteArray();
			cyejis.close();
			baos.close();

			InputStream keyis = getResources().openRawResource(R.raw.cyj);// 密钥的源文件
			ObjectInputStream ois = new ObjectInputStream(keyis);
			Key k = (Key) ois.readObject();
			ois.close();
			cyejByte = DES1.decrypt(cyejByte, k);// 对cyej数据库解密
		} catch (Exception e) {
			e.printStackTrace();
		}

		new File(DB_PATH).mkdir();// 在特定路径下创建数据库对应的 路径
		String dstname = "";
		try {
			dstname = dbfile;
			// Copies only when no database file exists. On a write error the partial file is
			// deleted, so the next launch tries again.
			if (!(new File(dstname)).exists()) {
				InputStream is = new ByteArrayInputStream(cyejByte); // 将源cyej.db读入输入流
				FileOutputStream fos = new FileOutputStream(dstname);
				byte[] buffer1 = new byte[1024]; // 创建1Kb的缓冲区
				int count = 0; // 用来记录每次读到的字节长度
				try {
					while ((count = is.read(buffer1)) > 0) { // 将输入输出流相互关联以达到读写的目的
						fos.write(buffer1, 0, count);
					}
				} catch (IOException e) {
					new File(dstname).delete();
					throw e;
				} finally {
					fos.close(); // 记得关闭输入输出流，释放系统资源
				}
				is.close();
				// Sets the starting server-update timestamp that goes with a freshly copied
				// database.
				editor.putString("usertime", "2015-07-23 01:15:00"); // 设置初始的服务器更新时间
				editor.commit();// 在SharedPreferences的编辑器，写入值，并提交
			} else {
				// 数据库已存在但缺少userinfo表时重新创建
				DBLogic db = new DBLogic(ShowFrontActivity.this);
				// An existing file without the userinfo table is replaced from the bundled copy,
				// and any rows in it are lost.
				boolean bool = db.checkTableExist("userinfo");
				if (!bool) {
					createDatabaseTwo(DB_PATH + "cyej.db"); // 进行数据库创建操作
				}
			}
			editor.putString("android35", "false");
			editor.commit();
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
	}

	// 如果数据库中没有userinfo表 则创建数据库（但是数据丢失）
	private void createDatabaseTwo(String dbfile) {
		try {
			// Unlike createDatabase, this always deletes and rewrites the file without checking
			// whether it exists.
			final File file = new File(DB_PATH + "/" + DB_NAME);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		DES DES1 = new DES();// 实例化加密类
		byte[] cyejByte = null;
		try {
			InputStream cyejis = getResources().openRawResource(R.raw.cyej);// cyej数据库文件的源文件
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while (true) {
				int number = cyejis.read(buffer, 0, buffer.length);
				if (number > 0) {
					baos.write(buffer, 0, number);
				} else {
					break;
				}
			}
			cyejByte = baos.toByteArray();
			cyejis.close();
			baos.close();

			InputStream keyis = getResources().openRawResource(R.raw.cyj);// 密钥的源文件
			ObjectInputStream ois = new ObjectInputStream(keyis);
			Key k = (Key) ois.readObject();
			ois.close();
			cyejByte = DES1.decrypt(cyejByte, k);// 对cyej数据库解密
		} catch (Exception e) {
			e.printStackTrace();
		}

		new File(DB_PATH).mkdir();// 在特定路径下创建数据库对应的 路径
		String dstname = "";
		try {
			dstname = dbfile;
			InputStream is = new ByteArrayInputStream(cyejByte); // 将源cyej.db读入输入流
			FileOutputStream fos = new FileOutputStream(dstname);
			byte[] buffer1 = new byte[1024]; // 创建1Kb的缓冲区
			int count = 0; // 用来记录每次读到的字节长度
			try {
				while ((count = is.read(buffer1)) > 0) { // 将输入输出流相互关联以达到读写的目的
					fos.write(buffer1, 0, count);
				}
			} finally {
				fos.close(); // 记得关闭输入输出流，释放系统资源
			}
			is.close();
			// Resets the update timestamp together with the rewritten database, the same as a
			// first copy.
			editor.putString("usertime", "2015-07-23 01:15:00"); // 设置初始的服务器更新时间
			editor.commit();// 在SharedPreferences的编辑器，写入值，并提交
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tipDialog != null) {
			tipDialog.diss();
		}
		// Stops new submissions; requests already running keep going.
		loadLogpool.shutdown();
	}

	/**
	 * id获取
	 */
	public void idRequest() {
		// Three cases follow. An empty id means first launch and a new default user "1"; "1" means
		// an existing default user; anything else is a registered user who gets the SIM check.
		id = sp.getString("userid", ""); // 获得用户id
		if ("".equals(id)) { // 未分配id的默认散户
			editor.putString("userid", "1");
			editor.putString("subscriberId", imsi);

			editor.commit();

			boolean yd = sp.getBoolean("yd", true);// 没有点击教程
			if (yd) {// 是否启用统计
				Params pm = new Params();
				pm.setRequestType("get");
				pm.setHandler(mHandler);
				pm.setCommonActivity(this);
				// A new UUID is made once for the statistics request and stored. The "1" branch
				// reuses this stored value.
				UUID uuid = UUID.randomUUID();
				String uid = uuid.toString();// uuid
				editor.putString("uuid", uid);
				editor.commit();
				pm.setUrl(String.format(ConstantData.TONGJI_DOWNLOAD_URL, uid));
				pm.setShowBusy(false);
				pm.setShowExceptionTip(false);
				loadLogpool.execute(new CommonHTTPConnect(pm));
			}

			delayFinish();
		} else if ("1".equals(id)) { // 已分配散户
			// A stored version string that differs from the fixed one turns the tutorial flag back
			// on. This method never writes that preference itself.
			String version = sp.getString("version", "andro:5.5.3.16");
			if (!version.equals("andro:5.5.3.16")) {
				editor.putBoolean("yd", true);
				editor.commit();
			}
			boolean yd = sp.getBoolean("yd", true);
			if (yd) {// 是否启用统计
				Params pm = new Params();
				pm.setRequestType("get");
				pm.setHandler(mHandler);
				pm.setCommonActivity(this);
				String uid = sp.getString("uuid", "");
				pm.setUrl(String.format(ConstantData.TONGJI_DOWNLOAD_URL, uid));
				pm.setShowBusy(false);
				pm.setShowExceptionTip(false);
				loadLogpool.execute(new CommonHTTPConnect(pm));
			}
			delayFinish();
		} else {// 匹配
			String tempimsi = sp.getString("subscriberId", "");
			// A SIM change is reported only when the current IMSI is known and differs from the
			// stored one. Confirming the dialog logs the user out to "1" and stores the new IMSI.
			if (imsi != null && !"".equals(imsi) && !imsi.equals(tempimsi)) {
				tipDialog = new TipDialog(this);
				tipDialog.setTitle("温馨提示");
				tipDialog.setMessage("由于程序检测到您的SIM发生改变，系统将注销您当前的登录状态，如果您需要更换号码，请拨打4001234567");
				tipDialog.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (tipDialog != null) {
							tipDialog.diss();
						}
						CYEJUtils.userid = "1";
						editor.putString("userid", "1");
						editor.putString("subscriberId", imsi);
						editor.commit();
						boolean yd = sp.getBoolean("yd", true);
						if (!yd) {
							Intent intent = new Intent();
							intent.setClass(ShowFrontActivity.this, Main.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent();
							intent.setClass(ShowFrontActivity.this, TweenActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});
				tipDialog.show();
			} else {
				TransObject to = dblogic.queryUserAndIndustryByFk1(id);
				// A registered user whose local record has no name or cornet is demoted to the
				// default user "1".
				if (to.getName() == null || to.getName().equals("") || to.getCornet() == null || to.getCornet().equals("")) { // 散户
					editor.putString("userid", "1");
					editor.commit();
					String version = sp.getString("version", "andro:5.5.3.16");
					if (!version.equals("andro:5.5.3.16")) {
						editor.putBoolean("yd", true);
						editor.commit();
					}
					delayFinish();
				} else {
					String version = sp.getString("version", "andro:5.5.3.16");
					if (!version.equals("andro:5.5.3.16")) {
						editor.putBoolean("yd", true);
						editor.commit();
					}
					delayFinish();
				}
			}
		}
	}

	public void setNetAPN(String apnName, String tag) {
		Cursor cursor = null;
		try {
			if (tag.equals("cdma")) {// cdma双apn
				// The CDMA search takes the row with this APN name and an empty proxy; other
				// searches take the row marked current.
				cursor = this.getContentResolver().query(Uri.parse("content://telephony/carriers"), null, " apn = ? and proxy=''", new String[] { apnName }, null);
			} else {
				cursor = this.getContentResolver().query(Uri.parse("content://telephony/carriers"), null, " apn = ? and current=1", new String[] { apnName }, null);
			}
			String apnId = "";
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					apnId = cursor.getString(cursor.getColumnIndex("_id"));
				}
				cursor.close();
			}

			// The preference is updated only when a matching row was found. netType "two" writes
			// apn2_id to preferapn2, and otherwise apn_id is written to preferapn.
			if (!"".equals(apnId)) {
				ContentValues cv = new ContentValues();
				if (netType.equals("two")) {
					cv.put("apn2_id", apnId);
					this.getContentResolver().update(Uri.parse("content://telephony/carriers/preferapn2"), cv, null, null);
				} else {
					cv.put("apn_id", apnId);
					this.getContentResolver().update(Uri.parse("content://telephony/carriers/preferapn"), cv, null, null);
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

	public String getCurrentApnInUse() {
		String currentApn = "";
		try {
			ConnectivityManager conManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo ni = conManager.getActiveNetworkInfo();
			if (ni != null) {
				// The active network's extra info holds the APN name; only the part before the
				// first colon is kept, so "a:b" becomes "a". With no active network, "" is
				// returned.
				currentApn = ni.getExtraInfo();
			}
			if (currentApn == null || currentApn.equals("")) {
				currentApn = "";
			} else {
				currentApn = currentApn.split(":")[0];

				String lastApn = "";
				Cursor cursor = this.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
				if (cursor != null && cursor.isAfterLast()) {
					if (cursor != null) {
						cursor.close();
					}
					return null;
				}
				// When there are several rows, the last row's lowercased apn and proxy win. The
				// other column reads only fetch values that are not kept.
				while (cursor != null && cursor.moveToNext()) {
					cursor.getString(cursor.getColumnIndex("_id"));
					cursor.getString(cursor.getColumnIndex("name"));
					lastApn = cursor.getString(cursor.getColumnIndex("apn")).toLowerCase();
					proxy = cursor.getString(cursor.getColumnIndex("proxy"));// 代理
					cursor.getString(cursor.getColumnIndex("port")); // 端口
					cursor.getString(cursor.getColumnIndex("mcc")); // mcc
					cursor.getString(cursor.getColumnIndex("mnc")); // mnc
					cursor.getString(cursor.getColumnIndex("numeric"));// 数字号码
				}
				if (cursor != null) {
					cursor.close();
				}

				// 上网类型
				if (!currentApn.trim().equals(lastApn.trim())) {
					netType = "two";
				} else {
					netType = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentApn;
	}

	public void initial() {
		// Handlers must exist before the database step and before onCreate's later requests use
		// them.
		initialHandler();
		createDatabase(DB_PATH + "cyej.db"); // 进行数据库创建操作
	}

	/**
	 * 判断网络环境，如果网络不通，则退出界面
	 */
	public void judgeNetAndSimcard() {
		boolean hasnet = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Only the presence of an active network is checked. With none, a toast is shown and
			// the screen still moves on after one second.
			if (info == null) {
				hasnet = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!hasnet) {
			ImeUtil.showToast(ShowFrontActivity.this, "当前无网络信号！", 2000);
			delayFinish();
		} else {
			// updateHandler creates the UpdateManager stored in um, which userUpdateHandler later
			// uses to apply the user update.
			updateHandler.sendEmptyMessage(0); // 更新用户, 然后获取用户id
		}
	}

	public void initialDatabase(Context context) {
		// The six placeholder ad rows are inserted only when the adv table has no data.
		if (!dblogic.hasData("adv")) {
			for (int i = 1; i <= 6; i++) {
				dblogic.insertAdv("0", "广告位" + i, "广告位" + i);
			}
		}
		databaseOver = true;

		String types[] = getResources().getStringArray(R.array.industry_type);
		String contents[] = getResources().getStringArray(R.array.industry_content);
		// The two string arrays are paired by index, so industry_content must have at least as
		// many entries as industry_type.
		for (int i = 0; i < types.length; i++) {
			dblogic.insertIndusty(types[i], contents[i]);
		}

		String fuwu_1770 = sp.getString("fuwu_1770", "");
		if (!"andro:5.5.3.16".equals(fuwu_1770)) {
			// The marker preference is written only when the delete succeeds, so this check
			// repeats on each launch until the file has been found and removed.
			if (deleteSdCardFile("/cyej/adv/1770.png")) {
				editor.putString("fuwu_1770", "andro:5.5.3.16").commit();// 只执行一次
			}
		}

		boolean tag = false;
		ArrayList<BlogVO> cache = dblogic.queryCache("blog_sending");
		for (int i = 0; i < cache.size(); i++) {
			BlogVO vo = (BlogVO) cache.get(i);
			if (vo != null) {
				// Cached blogs still marked as sending are set to state 2, and the cache is
				// rewritten once, only if at least one changed.
				if (vo.getSendState() != 2) {
					vo.setSendState(2);
					tag = true;
				}
			}
		}
		if (tag) {
			dblogic.insertCache("blog_sending", cache);
		}

		deleteSdCardFile("/cyej/cyej.db");
	}

	private boolean deleteSdCardFile(String fileName) {

		boolean result = false;
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			try {
				File file = new File(Environment.getExternalStorageDirectory() + fileName); // 获取根目录
				// The result depends only on the storage being mounted and the file existing and
				// being writable; the return value of delete() is not checked.
				if (file.exists() && file.canWrite()) {
					file.delete();
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public void initialHandler() {
		cardRequestHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					String info = msg.obj.toString();
					// "hasNet" is the reply value that this screen treats as a connection failure;
					// any other reply is stored as the rights XML.
					if (!"hasNet".equals(info)) {
						String xml = msg.obj.toString();
						editor.putString("rights", xml);
						editor.commit();
						Log.d("rights===", "权限更新成功");
					}
				}
			}
		};

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					String info = msg.obj.toString();
					if (!"hasNet".equals(info)) {
						// A reply of the form "success,<id>" deletes the call-log row with that
						// id.
						String str[] = msg.obj.toString().split(",");
						if (str[0].equals("success")) {
							dblogic.deleteCallLogById(Integer.parseInt(str[1]));
						}
					}
				}
			}
		};

		userUpdateHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					String info = (String) msg.obj;
					// "hasNet" or an empty reply counts as a timeout. A user who finished the
					// tutorial still continues; otherwise the dialog's confirm button closes the
					// app.
					if ("hasNet".equals(info) || "".equals(info)) { // 网络连接超时
						boolean yd = sp.getBoolean("yd", true);
						if (!yd) {
							delayFinish();
						} else {
							tipDialog = new TipDialog(ShowFrontActivity.this);
							tipDialog.setTitle(R.string.exceptiontip);
							tipDialog.setMessage("网络连接超时,请稍后再试！");
							tipDialog.setPositiveButton("确定", new OnClickListener() {

								@Override
								public void onClick(View v) {
									finish();
								}
							});
							tipDialog.setNegativeButton("取消", null);
							tipDialog.show();
						}

					} else {
						String tempXML = "";
						try {
							DesUtils des = new DesUtils("DES_KEY_PLACEHOLDER");
							// If decryption fails, tempXML stays "" and is still passed to the
							// parser.
							tempXML = des.decrypt(info);
						} catch (Exception e) {
							Log.i("Des", e.toString());
						}
						String hasUpdate = ParserXML.hasupdate(tempXML);
						if (hasUpdate.equals("true")) {
							UserAndIndustryObject uio = ParserXML.checkUserObject(tempXML);
							// um is the UpdateManager that updateHandler created before the user
							// update was requested.
							userOver = um.updateUserAndIndustry(uio); // 获取用户信息，保存在数据库中
						} else {
							userOver = true;
						}
						// Check status "2" stops startup with a dialog that finishes the activity;
						// every other status continues into idRequest.
						if ("2".equals(CYEJUtils.checkstatus)) {
							tipDialog = new TipDialog(ShowFrontActivity.this);
							tipDialog.setTitle(R.string.exceptiontip);
							tipDialog.setMessage("对不起，经创业e家官方审核后，您的资料不能彰显您尊贵的身份，所以您的状态将暂时关闭，如需详细了解创业e家，请拨打e家客服4001234567，感谢您使用创业e家！");
							tipDialog.setPositiveButton("确定", new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (tipDialog != null) {
										tipDialog.diss();
									}
									finish();
								}
							});
							tipDialog.setNegativeButton("取消", null);
							tipDialog.show();
						} else {
							idRequest();
						}
					}
				}
			}
		};

		softwareUpdateHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null && "true".equals(ParserXML.hasupdate(msg.obj.toString()))) {
					// 有新版本, 后台下载 (断点续传)
					Intent intent = new Intent(ShowFrontActivity.this, DownloadApkService.class);
					intent.putExtra("apk", new ApkObject(URLHead.appUrl, Environment.getExternalStorageDirectory() + "/cyej/cyej.apk"));
					startService(intent);
				}
				// Set whether or not an update was found.
				softwareOver = true;
			}
		};

		updateHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A new UpdateManager is created for each message and replaces any earlier one in
				// um.
				um = new UpdateManager(null, ShowFrontActivity.this);
				um.checkUserUpdate();
			}
		};
	}

	private void delayFinish() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The thread only posts the message. mHandler was created on the main thread, so
				// the screen switch runs there one second later.
				mHandler.sendEmptyMessageDelayed(DELAY_CODE, 1000);
			}
		}).start();
	}
}
