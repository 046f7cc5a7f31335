/*
 * Shows the stored chat log, one row per one-to-one or group conversation, and fills in each row's
 * user details before listing it. showData reloads the log from the database, then requestUserInfo
 * gathers the user keys not yet in the static sUserMap. If any are missing, it fetches them on a
 * worker thread and mHandler finishes the work on the UI thread; otherwise it finishes at once.
 * Either way, saveUserInfo and then setMessageAdapter run. Unread counters live in shared
 * preferences, one per conversation key plus a "totalCount" sum, and changes are announced by
 * broadcasts that this activity's own receiver answers with showData.
 */
package com.tormevex.cyej;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tormevex.cyej.adapter.MessagelogAdapter;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.connection.PhoneServiceConnect;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.task.UserInfoRunnable;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImageGetterCache;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.MyDialog;
import com.tormevex.cyej.widgets.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class WhisperActivity extends CommonActivity implements View.OnClickListener {
	Button zuye, choice;
	ListView whisperlistview;
	ReceiverHandler rh;
	MessagelogAdapter messageAdapter;
	ArrayList<TransObject> messageloglist;
	TipDialog tipDialog = null;
	ImageGetterCache imageGetter;

	DBLogic dblogic;
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	/**
	 * Users last handed back by the worker, or the keys last requested; saveUserInfo merges them
	 * into sUserMap.
	 */
	private ArrayList<TransObject> mUserList;
	/**
	 * Scratch list of the keys found missing on the current requestUserInfo pass.
	 */
	private ArrayList<TransObject> mUserTempList;
	/**
	 * Maps a user key (fk) to its user. A null value marks a key already requested but not yet
	 * answered. A new map is made in each onCreate.
	 */
	public static HashMap<String, TransObject> sUserMap;

	LayoutInflater mInflater;
	LinearLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whisper);
		intitalComponents();
		initialView();
		initialListener();

		// The cached users must be loaded before showData, so that requestUserInfo does not fetch
		// them again.
		getDataBaseUser();

		showData();
		// Resets only the "totalCount" sum; the per-conversation counters are left as they are.
		clearMessageTips();
		tranRecord();

	}

	private void clearMessageTips() {
		// Only a positive sum triggers a write and a broadcast, so opening the screen with no
		// unread messages sends nothing.
		int totalCount = sp.getInt("totalCount", 0);
		if (totalCount > 0) {
			editor.putInt("totalCount", 0).commit();
			Intent intent = new Intent(CYEJUtils.clearTalkMsgTipsTag);
			sendBroadcast(intent);
		}
	}

	/**
	 * Merges fetched users into sUserMap, persists the map, then resolves a display name for each
	 * log row and drops rows that get none. A one-to-one row also has its name, state, type,
	 * picture, post and company refreshed from its user.
	 */
	protected void saveUserInfo() {

		for (int i = 0; i < mUserList.size(); i++) {
			TransObject transObject = mUserList.get(i);
			// Users with an empty key are skipped, so they never replace a null placeholder.
			if (transObject != null && !TextUtils.isEmpty(transObject.getFk())) {
				sUserMap.put(transObject.getFk(), transObject);
			}
		}

		// The whole map is written as one cache entry, which getDataBaseUser reads back on the
		// next onCreate.
		if (mUserList.size() > 0 && sUserMap.size() > 0) {
			insertUserCache();
		}

		for (int i = 0; i < messageloglist.size(); i++) {
			TransObject transObject = messageloglist.get(i);
			String name = null;
			if (transObject != null && !TextUtils.isEmpty(transObject.getFk())) {
				// For a group key such as "12,34", the name comes from the last key that maps to a
				// non-null user. With {34: user} the name is that user's; with neither key known
				// it stays null.
				if (transObject.getFk().contains(",")) {
					String[] fks = transObject.getFk().trim().split(",");
					for (int j = 0; j < fks.length; j++) {
						if (!TextUtils.isEmpty(fks[j]) && sUserMap.get(fks[j]) != null) {
							name = sUserMap.get(fks[j]).getName();
						}
					}
				} else {
					TransObject user = sUserMap.get(transObject.getFk());
					if (user != null) {
						name = user.getName();
						//check user state change or not after get user from server
						transObject.setName(user.getName());
						transObject.setState(user.getState());
						transObject.setType(user.getType());
						transObject.setPicPath(user.getPicPath());
						transObject.setPost(user.getPost());
						transObject.setCompany(user.getCompany());
					}
				}
			}

			// Rows whose keys are all unknown or still pending (null in the map) are removed from
			// the list the adapter shows.
			if (TextUtils.isEmpty(name)) {
				messageloglist.remove(i);
				// Steps back so the element shifted into slot i after the removal is not skipped.
				i--;
			}
		}

	}

	private void getDataBaseUser() {
		// Only the first map in the result is used, matching the single map that insertUserCache
		// writes.
		ArrayList<HashMap<String, TransObject>> dataList = dblogic.queryCache("message_user");
		if (dataList != null && dataList.size() > 0) {
			HashMap<String, TransObject> map = dataList.get(0);
			if (map != null && map.size() > 0) {
				sUserMap.putAll(map);
			}
		}
	}

	private void insertUserCache() {
		ArrayList<HashMap<String, TransObject>> mHashMapList = new ArrayList<HashMap<String, TransObject>>();
		HashMap<String, TransObject> mHashMap = new HashMap<String, TransObject>();
		mHashMap.putAll(sUserMap);
		mHashMapList.add(mHashMap);
		dblogic.insertCache("message_user", mHashMapList);
		Log.i("WhisperActivity", "insert user cache");
	}

	private void intitalComponents() {
		rh = new ReceiverHandler(this);
		rh.registerAction(CYEJUtils.messagelogTag);
		rh.registerAction(CYEJUtils.sendmessagelogTag);
		messageloglist = new ArrayList<TransObject>();
		imageGetter = new ImageGetterCache();
		dblogic = new DBLogic(this);
		CYEJUtils.MyInfo(this);
		sp = CYEJUtils.getShared(this);
		editor = sp.edit();

		mInflater = LayoutInflater.from(this);
		loadingLayout = (LinearLayout) mInflater.inflate(R.layout.listloading, null);

		mUserList = new ArrayList<TransObject>();
		mUserTempList = new ArrayList<TransObject>();
		sUserMap = new HashMap<String, TransObject>();

	}

	/**
	 * Sends a GET to getTalklist.do with empty parameters through PhoneServiceConnect, with this
	 * activity passed as the task's context.
	 */
	public void tranRecord() {
		Params p = new Params();
		Params[] ps = { p };
		p.setUrl(URLHead.urlhead + "getTalklist.do");
		p.setRequestType("get");
		p.setParams("");
		new PhoneServiceConnect().newConnectTask(ps, WhisperActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// One call removes both action filters registered on rh.
		unregisterReceiver(rh);

		if (tipDialog != null) {
			tipDialog.diss();
		}

	}

	public void initialView() {
		zuye = (Button) findViewById(R.id.zuye);
		choice = (Button) findViewById(R.id.choice);
		whisperlistview = (ListView) findViewById(R.id.whisperlistview);
	}

	/**
	 * Reloads the log in place, so an adapter holding this same list sees the new rows after a
	 * notify.
	 */
	public void showData() {
		messageloglist.clear();
		dblogic.queryMessageLog(messageloglist);
		requestUserInfo();

	}

	/**
	 * Puts a null placeholder into sUserMap for each missing key, so a key shared by several rows,
	 * such as 7 in "5,7" and "7", is requested only once.
	 */
	private void requestUserInfo() {
		mUserTempList.clear();

		for (int i = 0; i < messageloglist.size(); i++) {
			TransObject transObject = messageloglist.get(i);
			if (transObject != null && !TextUtils.isEmpty(transObject.getFk())) {
				if (transObject.getFk().contains(",")) {
					String[] fks = transObject.getFk().trim().split(",");
					for (int j = 0; j < fks.length; j++) {
						if (!TextUtils.isEmpty(fks[j]) && !sUserMap.containsKey(fks[j])) {
							TransObject user = new TransObject();
							user.setFk(fks[j]);
							mUserTempList.add(user);

							sUserMap.put(fks[j], null);
						}
					}
				} else if (!sUserMap.containsKey(transObject.getFk())) {
					TransObject user = new TransObject();
					user.setFk(transObject.getFk());
					mUserTempList.add(user);

					sUserMap.put(transObject.getFk(), null);
				}
			}
		}

		if (mUserTempList.size() > 0) {
			// The adapter already holds the freshly reloaded messageloglist, so it is notified
			// before the wait dialog covers the screen.
			mUserList.clear();
			mUserList.addAll(mUserTempList);
			if (messageAdapter != null) {
				messageAdapter.notifyDataSetChanged();
			}
			MyDialog.showWaittingDailog(WhisperActivity.this);
			Params httpParams = new Params();
			// The worker fills the same users in a list of its own, which its reply hands back.
			httpParams.setList(new ArrayList<TransObject>(mUserList));
			httpParams.setHandler(mHandler);
			new Thread(new UserInfoRunnable(httpParams)).start();
			Log.i("WhisperActivity", "update user info");
		} else {
			// Nothing is missing, so rows are resolved right away from the users already known.
			saveUserInfo();
			setMessageAdapter();
		}

	}

	private void setMessageAdapter() {
		// The adapter is built once around messageloglist; later reloads change that list in place
		// and only need a notify.
		if (messageAdapter == null) {
			messageAdapter = new MessagelogAdapter(WhisperActivity.this, whisperlistview, messageloglist);
			whisperlistview.setAdapter(messageAdapter);
		} else {
			messageAdapter.notifyDataSetChanged();
		}
	}

	public void initialListener() {
		zuye.setOnClickListener(this);
		choice.setOnClickListener(this);
		whisperlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TransObject to = messageloglist.get(position);
				// Type "1" rows are tracked by their fk; every other type is tracked by its
				// groupid, both for marking read and for the counter key.
				if (to.getMessageType().equals("1")) {
					if (!TextUtils.isEmpty(to.getCount()) && !"0".equals(to.getCount())) {
						dblogic.markRead(to.getFk(), to.getMessageType());
						int messageCount = sp.getInt(to.getFk(), 0);
						int totalCount = sp.getInt("totalCount", 0);
						// Example: a "totalCount" of 5 with 2 counted for this key leaves 3. A key
						// count of 7 would give -2, which is clamped to 0.
						totalCount = totalCount - messageCount;
						if (totalCount < 0)
							totalCount = 0;
						editor.putInt(to.getFk(), 0);
						editor.putInt("totalCount", totalCount);
						editor.commit();
						// This broadcast also reaches this activity's own receiver, which reloads
						// the list.
						Intent intent = new Intent(CYEJUtils.messagelogTag);
						sendBroadcast(intent);
					}

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("fk", to.getFk());
					bundle.putString("name", to.getName());
					intent.putExtras(bundle);
					intent.setClass(WhisperActivity.this, MessageTalkActivity.class);
					startActivity(intent);
				} else {
					if (!TextUtils.isEmpty(to.getCount()) && !"0".equals(to.getCount())) {
						dblogic.markRead(to.getGroupid(), to.getMessageType());
						int messageCount = sp.getInt(to.getGroupid(), 0);
						int totalCount = sp.getInt("totalCount", 0);
						totalCount = totalCount - messageCount;
						if (totalCount < 0)
							totalCount = 0;
						editor.putInt(to.getGroupid(), 0);
						editor.putInt("totalCount", totalCount);
						editor.commit();
						Intent intent = new Intent(CYEJUtils.messagelogTag);
						sendBroadcast(intent);
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("fk", to.getFk());
					// The group name travels in the row's isread field and is passed on only when
					// it is set.
					if(!TextUtils.isEmpty(to.getIsread())){//群组名称
						bundle.putString("groupName", to.getIsread());
					}
					// One more than the number of comma-separated keys; "12,34" gives 3.
					int count = 1;
					String[] chat_fk = to.getFk().trim().split(",");
					count = count + chat_fk.length;
					bundle.putString("count", count + "");
					bundle.putString("groupid", to.getGroupid());
					intent.putExtras(bundle);
					intent.setClass(WhisperActivity.this, MessageTalkActivity.class);
					startActivity(intent);
				}
			}
		});
		whisperlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Captured as final so the dialog's button listener can use the pressed row.
				final TransObject to = messageloglist.get(position);
				tipDialog = new TipDialog(WhisperActivity.this);
				tipDialog.setTitle("操作提示：");
				tipDialog.setMessage("删除聊天信息");
				tipDialog.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (tipDialog != null) {
							tipDialog.diss();
						}

						// Same split as a tap: type "1" deletes and clears by fk, any other type
						// by groupid, with the same clamped counter arithmetic.
						if (to.getMessageType().equals("1")) {
							dblogic.deleteMessageLog(to.getFk(), to.getMessageType());
							int messageCount = sp.getInt(to.getFk(), 0);
							int totalCount = sp.getInt("totalCount", 0);
							totalCount = totalCount - messageCount;
							if (totalCount < 0)
								totalCount = 0;
							editor.putInt(to.getFk(), 0);
							editor.putInt("totalCount", totalCount);
							editor.commit();
						} else {
							dblogic.deleteMessageLog(to.getGroupid(), to.getMessageType());
							int messageCount = sp.getInt(to.getGroupid(), 0);
							int totalCount = sp.getInt("totalCount", 0);
							totalCount = totalCount - messageCount;
							if (totalCount < 0)
								totalCount = 0;
							editor.putInt(to.getGroupid(), 0);
							editor.putInt("totalCount", totalCount);
							editor.commit();
						}
						// The list is reloaded here directly, and the broadcast makes this
						// activity's receiver reload it again.
						Intent intent = new Intent(CYEJUtils.messagelogTag);
						sendBroadcast(intent);
						showData();
					}
				});
				tipDialog.setNegativeButton("取消", null);
				tipDialog.show();
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zuye) {
			finish();
		} else if (v.getId() == R.id.choice) {
			// A user id of "1" is sent to the login screen instead of the rights check.
			if (CYEJUtils.userid.equals("1")) {
				Intent intent = new Intent(WhisperActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				// Refreshes CYEJUtils.rights before isAuthorize checks it for right "12".
				CYEJUtils.getUserRights(this);
				// 检查用户权限
				boolean leaguecontrol = ImeUtil.isAuthorize("12", CYEJUtils.rights);
				if (leaguecontrol) {
					Intent intent = new Intent(WhisperActivity.this, TalkChoiceActivity.class);
					startActivity(intent);
				} else {
					ImeUtil.showToast(this, R.string.rightstips, 2000);
				}
			}

		}
	}

	/**
	 * Created on the main thread during activity construction, so its callback runs on the UI
	 * thread. Each reply refreshes from the user list of its own request.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Takes the worker's list, which holds the same users with their details filled in, so
			// that saveUserInfo merges it.
			mUserList = (ArrayList<TransObject>) ((Params) msg.obj).getList();
			messageloglist.clear();
			dblogic.queryMessageLog(messageloglist);
			saveUserInfo();
			setMessageAdapter();
			MyDialog.closeWaittingDialog();
			// Returning false leaves the message open to the Handler's own handleMessage as well.
			return false;
		}
	});

	public class ReceiverHandler extends BroadcastReceiver {
		Context context = null;

		public ReceiverHandler(Context context) {
			this.context = context;
		}

		/**
		 * Each call registers this same receiver with a filter for one action; both actions
		 * handled below lead to showData.
		 */
		public void registerAction(String action) {
			IntentFilter it = new IntentFilter();
			it.addAction(action);
			context.registerReceiver(this, it);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(CYEJUtils.messagelogTag)) {
				showData();
			} else if (intent.getAction().equals(CYEJUtils.sendmessagelogTag)) {
				showData();
			}
		}

	}

}
