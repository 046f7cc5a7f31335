/*
 * Runs one chat screen that works either as a one-to-one conversation, when name is non-empty, or
 * as a group chat keyed by groupid. History is read from DBLogic in pages into messageloglist,
 * which backs MessageTalkAdapter; the paging offset is kept in positionItem. Text, file links and
 * name cards are sent as XML pages over CommonSocketCommunication. Voice clips are recorded with
 * SpeexRecorder and posted Base64-encoded through UploadAudioTask, and several Handlers bring
 * background results back to the UI thread. Incoming messages arrive through broadcasts that read
 * the shared CYEJService.transObject, and the draft text is cached in MyApplication under
 * userid+fk.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.cyej.adapter.BiaoQingAdapter;
import com.tormevex.cyej.adapter.MessageTalkAdapter;
import com.tormevex.cyej.connection.CommonSocketCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.speex.media.SpeexPlayer;
import com.tormevex.cyej.speex.media.SpeexRecorder;
import com.tormevex.cyej.task.UploadAudioTask;
import com.tormevex.cyej.task.UploadFileTask;
import com.tormevex.cyej.utils.Base64;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.FileService;
import com.tormevex.cyej.utils.FlushedInputStream;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.SmileyParser;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.utils.UriToUrlUtil;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.TipDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * 消息会话
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class MessageTalkActivity extends CommonActivity implements OnClickListener,OnTouchListener{
	private static final int PHOTOZOOM = 0; // 拍照
	String TAG="MessageTalkActivity";
	Button back,group_chat;
	TextView talkname;
	ListView messagetalklist;
	Button messagetalkbiaoqing,messagetalkbutton,sendfile;
	EditText messagetalkcontent;
	LinearLayout messagebiaoqing;
	GridView messagetalkgridview;
	DBLogic dblogic;
	MessageTalkAdapter messageAdapter;
	ReceiverHandler rh;
	ReceiverHandler1 rh1;
	private static final int  MESSAGEWHICHONEPEOPLE= 0;
	// Peer user id in a one-to-one chat; in a group chat, a comma-separated member id list that
	// ReceiverHandler1 rewrites as members leave or join. It also forms the draft cache key
	// together with CYEJUtils.userid.
	String fk;
	
	// Request code for the image picker. The camera and contacts screens are also started with 0,
	// so onActivityResult tells the results apart by resultCode, never by requestCode.
	private static final int FILE_SELECT_CODE = 0;  
	// File name, uploaded URL and size in KB of the file being shared; sendContent puts them into
	// the outgoing text and then resets all three.
	String sendfile_name="";
	String file_server_url="";
	float filesize=0f;
	
	// The calls run in a fixed order: intitalComponents must run before initialView, because
	// initialView writes into sUserMap and uses mSmileyParser. showMessage needs the DBLogic and
	// views that initialView creates.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.messagetalk);
		intitalComponents();
		initialHandler();
		// 初始化视图
		initialView();
		// 加载聊天记录
		showMessage();
		// 初始化事件
		initialListener();
	}
	
	// Reuses this activity for another conversation. The identity fields and paging offset are
	// reset first so that extras missing from the new intent do not carry over, but fk is not
	// reset and keeps its old value if "fk" is absent.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		name = "";
		count = "1";
		groupName = "";
		groupid = "";
		positionItem = 0;
		//判断是消息跳转还是用户列表里面跳转
		Bundle bundle=null;
		if (intent != null) {
			bundle = getIntent().getExtras();
			if (bundle != null) {
				if (bundle.getString("fk") != null) {
					fk = bundle.getString("fk");
				}
				// Later extras overwrite the title: with both name and count present the title
				// shows the member count, and groupName, if present, wins over both.
				if (bundle.getString("name") != null) {
					name = bundle.getString("name");
					talkname.setText("与 "+name+"  聊天中...");
				}

				if (bundle.getString("count") != null) {
					count = bundle.getString("count");
					talkname.setText("群聊 ( " + count + "人 )");
				}
				if (bundle.getString("groupName") != null) {
					groupName = bundle.getString("groupName");
					talkname.setText(groupName);
				}
				if (bundle.getString("groupid") != null) {
					groupid = bundle.getString("groupid");
				}
				
				// A profile passed with the intent is cached by its fk so that setUserInfo can
				// decorate that sender's messages.
				TransObject user = (TransObject)bundle.getSerializable("user");
				if (user != null && !TextUtils.isEmpty(user.getFk())){
					sUserMap.put(user.getFk(), user);
				}
			}
		}
		// Reloads from offset 0, since positionItem was just reset.
		showMessage();
	}

	ImageView iv,img;
	
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	InputMethodManager imm;
	// Maps user id to profile data; it is the same map instance as WhisperActivity.sUserMap when
	// that exists, so entries added here are visible there too.
	public static HashMap<String,TransObject> sUserMap;
	public void intitalComponents(){
		//标识多级Activity处于栈顶
		CYEJUtils.mTag = true;
		recorderInstance = new SpeexRecorder(this);
		mSmileyParser = new SmileyParser(this);
		
		// Each registerAction call registers the receiver again with a filter holding one action;
		// a single unregisterReceiver in onDestroy removes all of them.
		rh = new ReceiverHandler(this);
		rh.registerAction(CYEJUtils.messagetalkTag);
		
		rh1= new ReceiverHandler1(this);
		rh1.registerAction(CYEJUtils.messagelogTag);
		rh1.registerAction(CYEJUtils.audioStartTag);
		rh1.registerAction(CYEJUtils.audioStopTag);
		rh1.registerAction(CYEJUtils.recordStopTag);
		rh1.registerAction(CYEJUtils.exitChatGroupTag);
		
		sp = getSharedPreferences("info", MODE_PRIVATE);
		editor=sp.edit();
		// Clears the service's message notification and resets its count to 1 now that the chat is
		// open.
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(CYEJService.messageId);
		if(CYEJService.notification!=null){
			CYEJService.notification.number=1;
		}
		
		if (WhisperActivity.sUserMap != null) {
			sUserMap = WhisperActivity.sUserMap;
		} else {
			sUserMap = new HashMap<String,TransObject>();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//标识多级Activity处于栈顶
		CYEJUtils.mTag = false;
		unregisterReceiver(rh);
		unregisterReceiver(rh1);
		
		if(tipDialog!=null){
			tipDialog.diss();
		}
		
		if(recordDialog!=null){
			recordDialog.dismiss();
		}
		
	}
	
	// Fills messageloglist with the page at offset positionItem, querying by fk when name is set
	// and by groupid otherwise. The group button is shown only in group mode. The adapter is
	// created once and only notified afterwards, and the list is scrolled to the newest row.
	@SuppressWarnings("unchecked")
	private void showMessage(){
		mTempList.clear();
		if(!"".equals(name)){
			group_chat.setVisibility(View.GONE);
			dblogic.queryOneMessage(this, mTempList, fk, positionItem+"");
		}else{
			group_chat.setVisibility(View.VISIBLE);
			dblogic.queryGroupChat(this, mTempList, groupid, positionItem+"");
		}
		messageloglist.clear();
		// mTempList is a scratch buffer; copying it into messageloglist keeps the adapter bound to
		// the same list object.
		messageloglist.addAll(mTempList);
		setUserInfo();
		//将聊天数量显示到最下面
		if (messageAdapter == null){
			messageAdapter = new MessageTalkAdapter(this, messagetalklist,messageloglist);
			messagetalklist.setAdapter(messageAdapter);
		} else {
			messageAdapter.notifyDataSetChanged();
		}
		messagetalklist.setSelection(messagetalklist.getAdapter().getCount()-1);
		
	}
	
	// Copies name, state, type, avatar, post and company from sUserMap into each message that has
	// a sender fk but no picPath. Messages that already have a picPath are skipped, so a repeated
	// call does not overwrite them, and senders missing from the map stay unchanged.
	private void setUserInfo(){
		for (int i = 0; i < messageloglist.size(); i++){
			TransObject item = messageloglist.get(i);
			if (item != null  && !TextUtils.isEmpty(item.getFk())
					&& TextUtils.isEmpty(item.getPicPath())){
				TransObject user = sUserMap.get(item.getFk());
				if (user != null){
					item.setName(user.getName());
					item.setState(user.getState());
					item.setType(user.getType());
					item.setPicPath(user.getPicPath());
					item.setPost(user.getPost());
					item.setCompany(user.getCompany());
				}
			}
		}
	}
	
	private LinearLayout analbum_ll,camera_ll,myfavourite_ll,name_card_ll;
	
	// Binds the views, sets up the emoticon grid, reads the conversation identity from the intent
	// extras and restores any cached draft for this conversation.
	public void initialView(){
		dblogic = new DBLogic(this);
		analbum_ll =(LinearLayout)findViewById(R.id.analbum_ll);
		camera_ll =(LinearLayout)findViewById(R.id.camera_ll);
		myfavourite_ll =(LinearLayout)findViewById(R.id.myfavourite_ll);
		name_card_ll =(LinearLayout)findViewById(R.id.name_card_ll);
		talkname = (TextView)findViewById(R.id.talkname);
		messagetalklist = (ListView)findViewById(R.id.messagetalklist);
		messagetalklist.setCacheColorHint(0);
		messagetalklist.setDivider(null);
		messagetalkbiaoqing = (Button)findViewById(R.id.messagetalkbiaoqing);
		messagetalkbutton = (Button)findViewById(R.id.messagetalkbutton);
		messagetalkcontent = (EditText)findViewById(R.id.messagetalkcontent);
		
		messagebiaoqing = (LinearLayout)findViewById(R.id.messagebiaoqing);
		messagetalkgridview = (GridView)findViewById(R.id.messagetalkgridview);
		back = (Button)findViewById(R.id.back);
		group_chat=(Button)findViewById(R.id.group_chat);
		sendfile = (Button)findViewById(R.id.sendfile);
		recording_sound=(ImageView)findViewById(R.id.recording_sound);
		
		// Emoticon panel is six columns wide; a tap inserts the parsed smiley for
		// URLHead.IMGS_NAME at that position at the cursor.
		messagetalkgridview.setNumColumns(6);	
		messagetalkgridview.setAdapter(new BiaoQingAdapter(this));
		messagetalkgridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				messagetalkcontent.getEditableText().insert(messagetalkcontent.getSelectionStart(), 
						mSmileyParser.replace((URLHead.IMGS_NAME[arg2])));
			}
		});
		
		Intent intent = getIntent();
		//判断是消息跳转还是用户列表里面跳转
		Bundle bundle = null;
		if(intent!=null){
			bundle = getIntent().getExtras();
			if(bundle!=null){
				if(bundle.getString("fk")!=null){
					fk = bundle.getString("fk");
				}
				if(bundle.getString("name")!=null){
					name = bundle.getString("name");
					talkname.setText("与 "+name+"  聊天中...");
				}

				if(bundle.getString("count")!=null){
					count = bundle.getString("count");
					talkname.setText("群聊 ( "+count+"人 )");
				}
				if(bundle.getString("groupName")!=null){
					groupName = bundle.getString("groupName");
					talkname.setText(groupName);
				}
				if(bundle.getString("groupid")!=null){
					groupid = bundle.getString("groupid");
				}
				
				TransObject user = (TransObject)bundle.getSerializable("user");
				if (user != null && !TextUtils.isEmpty(user.getFk())){
					sUserMap.put(user.getFk(), user);
				}
			}
		}
		
		// The draft key is the plain concatenation of the two ids, so user "12" with peer "34"
		// uses key "1234".
		String cachevalue = MyApplication.getInstance().getWhispercache(CYEJUtils.userid + fk);
		if (cachevalue != null && !"".equals(cachevalue)) {
			messagetalkcontent.getText().append(mSmileyParser.replace(cachevalue));
			messagetalkcontent.requestFocus();
		}
	}
	
	// Defaults: an empty name selects group mode, and count holds the member count shown in the
	// group title.
	String count="1";
	String name = "";
	String groupName = "";
	String groupid = "";
	int id = 0;
	// Creates the four UI-thread Handlers that receive results from the file upload, the voice
	// upload, audio downloads and recording level updates.
	public void initialHandler(){
		
		sixinSendFile = new Handler() {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj == null || "hasNet".equals(msg.obj.toString())) {
					
				} else {
					// arg1 is used as an index into messageloglist to mark that row as succeeded.
					final int mposition=msg.arg1 ;
					final String str = msg.obj.toString();
					Log.e("filepath:::",str);
					
					if(!str.startsWith("http://")){
						ImeUtil.showToast(MessageTalkActivity.this, "文件上传失败.", 2000);
					}else{
						file_server_url=str;
						tipDialog = new TipDialog(MessageTalkActivity.this);
						tipDialog.setTitle("执行操作");
						tipDialog.setMessage("确认要发送 \"" + sendfile_name + "\" 文件？");
						tipDialog.setPositiveButton("确认", new android.view.View.OnClickListener() {
					
							@Override
							public void onClick(View v) {
								if(tipDialog!=null){
									tipDialog.diss();
								}
								// sendContent gets the URL as c, so it builds the file-share text
								// and afterwards clears sendfile_name, file_server_url and
								// filesize.
								boolean tag = sendContent(file_server_url);
								if(!tag){
									ImeUtil.showToast(MessageTalkActivity.this, R.string.connecterror, 2000);
								}
								dblogic.markDownTag(str,"success");
								messageloglist.get(mposition).setAcceptorrefused("success");
								messageAdapter.notifyDataSetChanged();
							}
						});
						tipDialog.setNegativeButton("取消", null);
						tipDialog.show();
					}
				}
			 }
		};
	
		// Receives the UploadAudioTask result. Only "speex_true" counts as success; any other
		// non-empty result offers a retry of the same file or deletes the recording.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if (msg.obj == null || "hasNet".equals(msg.obj.toString())) {
					
				} else {
					String result = msg.obj.toString();
					if(result.equals("speex_true")){
						if(!"".equals(name)){
							// The outgoing voice row starts from the sender's own profile; its
							// content is the clip file name and empty3 holds the duration, which
							// the adapter gets through this object.
							to1 = new TransObject();
							to1 = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
							to1.setAskid(fk);
							to1.setMessageType("1");
							to1.setActiontype("1002");
							
							to1.setContent(audioName+".spx");
							to1.setGroupid("");
							to1.setIsread("");
							to1.setFromfk(fk);
							to1.setCount("0");
							SimpleDateFormat  formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
							Date  curDate  =  new  Date(System.currentTimeMillis());//获取当前时间  
							String aTime =formatter.format(curDate);
							to1.setTime(aTime);
							to1.setEmpty3(String.valueOf(audioTime));
							to1.setAcceptorrefused("success");
							
							dblogic.insertMessageOne(to1);
							messageloglist.add(to1);
							// positionItem grows with each local row so the next history page
							// query skips rows already shown.
							positionItem++;
							messageAdapter.notifyDataSetChanged();
							messagetalklist.setSelection(messagetalklist.getAdapter().getCount()-1);
							Intent intent1 = new Intent(CYEJUtils.sendmessagelogTag);
							sendBroadcast(intent1);
						}else{
							// Group voice rows use type 104 when a group name is set and 101
							// otherwise, matching the type sent in uploadAudio.
							to1 = new TransObject();
							to1 = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
							to1.setAskid(CYEJUtils.userid);
							if(!"".equals(groupName)){
								to1.setMessageType("104");
								to1.setActiontype("1002");
							}else{
								to1.setMessageType("101");
								to1.setActiontype("1002");
							}
							to1.setContent(audioName+".spx");
							to1.setGroupid(groupid);
							to1.setIsread(groupName);
							to1.setFromfk(fk);
							to1.setCount("0");
							SimpleDateFormat  formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
							Date  curDate  =  new  Date(System.currentTimeMillis());//获取当前时间  
							String aTime =formatter.format(curDate);
							to1.setTime(aTime);
							to1.setEmpty3(String.valueOf(audioTime));
							to1.setAcceptorrefused("success");
							
							dblogic.insertMessageOne(to1);
							messageloglist.add(to1);
							positionItem++;
							messageAdapter.notifyDataSetChanged();
							messagetalklist.setSelection(messagetalklist.getAdapter().getCount()-1);
							Intent intent1 = new Intent(CYEJUtils.sendmessagelogTag);
							sendBroadcast(intent1);
						}
						// Reset so the next clip's length is not mixed with this one.
						audioTime=0;
					}else{
						tipDialog = new TipDialog(MessageTalkActivity.this);
						tipDialog.setTitle("执行操作");
						tipDialog.setMessage("因网络连接中断导致语音上传失败，是否重试？");
						tipDialog.setPositiveButton("重试", new android.view.View.OnClickListener() {
					
							@Override
							public void onClick(View v) {
								// Retries with the same fileName and audioName, so the file must
								// still be on disk.
								uploadAudio();
							}
						});
						tipDialog.setNegativeButton("取消", new android.view.View.OnClickListener() {
								
							@Override
							public void onClick(View v) {
								audioTime=0;
								File file = new File(fileName);
								if (file.exists()) {
									try {
										file.delete();
									} catch (Exception e) {
										throw new RuntimeException("文件删除失败:"+ e.getMessage());
									}
								}
							}
						});
						tipDialog.show();
					}
				}
			}
		};
		
		// Marks a downloaded audio row as succeeded: obj is passed to markDownTag and arg1 indexes
		// messageloglist, while "fail" leaves the row unchanged.
		downloadAudioHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.obj == null || "hasNet".equals(msg.obj.toString())) {
					
				} else {
					
					int mposition=msg.arg1 ;
					String str = msg.obj.toString();
					if(str.equals("fail")){
						
					}else{
						dblogic.markDownTag(str,"success");
						messageloglist.get(mposition).setAcceptorrefused("success");
						messageAdapter.notifyDataSetChanged();
					}
			 }
			 };
		 };
		 
		 // Maps a recording level into one of four images by quarter, for example 60 shows
		 // recording3 and 80 shows recording4. Negative values change nothing, and updates
		 // arriving with no dialog open are dropped.
		 audioSoundHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.obj == null) {
				} else {
					int value = (Integer) msg.obj;
					if(recordDialog!=null && img!=null){
						if (value >= 0 && value < 25) {
							img.setImageResource(R.drawable.recording1);
						} else if (value >= 25 && value < 50) {
							img.setImageResource(R.drawable.recording2);
						} else if (value >= 50 && value < 75) {
							img.setImageResource(R.drawable.recording3);
						} else if (value >= 75) {
							img.setImageResource(R.drawable.recording4);
						}
					}
				}
			 }
		 };
		 
	}

	SpeexRecorder recorderInstance = null;
	int status = 0;
	public static final int STOPPED = 0, RECORDING = 1;
	Dialog recordDialog;
	ImageView recording_sound;
	
	// Opens the level dialog first so img exists before the recorder starts and audioSoundHandler
	// begins updating it.
	public void recordStart(){
		recordDialog = new Dialog(this, R.style.mydialog);
		img = new ImageView(this);
		img.setImageResource(R.drawable.recording1);
		recordDialog.setContentView(img);
		recordDialog.show();
		initializeAudio();
	}
	
	// Stops the recorder and waits 500 ms on the calling thread so the recorder thread can finish
	// the file before it is read. Clips with audioTime below 1 are discarded with a hint image and
	// their file deleted; longer ones are uploaded.
	public void recordStop(){
		if(recordDialog!=null){
			recordDialog.dismiss();
		}
		
		recorderInstance.setRecording(false);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		if(audioTime>=1){
			uploadAudio();
		}else{
			Toast toast = new Toast(getApplicationContext());
			ImageView img = new ImageView(this);
			img.setImageResource(R.drawable.time_enough);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(img);
			toast.show();
			
			File file = new File(fileName);
			if (file.exists()) {
				try {
					file.delete();
				} catch (Exception e) {
					throw new RuntimeException("删除文件异常: " + e.getMessage());
				}
			}
		}
	}
	
	// Reads the whole clip into memory and posts it Base64-encoded in a CDATA block to
	// sendSpeex.do; the result goes to handler. The message key is audioName, the same UUID used
	// in the file name.
	public void uploadAudio(){
		File file = new File(fileName);
		byte[] data = FileService.readByteFile(file);
		StringBuffer sb = new StringBuffer();
		if(!"".equals(name)){
			sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
			sb.append("<Page>");
			
			sb.append("<type>1</type>");
			sb.append("<message_key>"+audioName+"</message_key>");
			sb.append("<actiontype>1002</actiontype>");	
			sb.append("<askid></askid>");
			sb.append("<fk>"+CYEJUtils.userid+"</fk>");
			sb.append("<receiveid>"+fk+"</receiveid>");
			sb.append("<audiotime>"+String.valueOf(audioTime)+"</audiotime>");
	
			sb.append("<content><![CDATA["+Base64.encode(data)+"]]></content>");
			sb.append("</Page>");
	
		}else{
			sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
			sb.append("<Page>");
			
			sb.append("<message_key>"+audioName+"</message_key>");
			sb.append("<askid></askid>");
			sb.append("<fk>"+CYEJUtils.userid+"</fk>");
			sb.append("<receiveid>"+fk+"</receiveid>");//添加群id和标志符
			sb.append("<groupid>"+groupid+"</groupid>");
			
			// Group name is HTML-encoded because it is placed in the XML as text, not CDATA.
			if(!"".equals(groupName)){
				sb.append("<type>104</type>");
				sb.append("<actiontype>1002</actiontype>");	
				sb.append("<groupname>"+TextUtils.htmlEncode(groupName)+"</groupname>");
			}else{
				sb.append("<type>101</type>");
				sb.append("<actiontype>1002</actiontype>");	
			}
			sb.append("<audiotime>"+String.valueOf(audioTime)+"</audiotime>");
	
			sb.append("<content><![CDATA["+Base64.encode(data)+"]]></content>");
			sb.append("</Page>");
		}
		
		Params[] params = new Params[1];
		Params param = new Params();
		param.setUrl(URLHead.urlhead+"sendSpeex.do");
		param.setRequestType("post");
		param.setXml(sb.toString());
		params[0] = param;
		new UploadAudioTask().newConnectTask(params,this,handler);
	}
	
	String fileName = "";
	SpeexPlayer splayer = null;
	String audioName="";
	
	// Each clip gets a fresh random UUID name under CYEJUtils.AUDIO_PATH. The file name is set
	// before the recorder thread starts, and recording is switched on right after start.
	private void initializeAudio() {
		audioName=UUID.randomUUID().toString();
		fileName = CYEJUtils.AUDIO_PATH + audioName+".spx";
		recorderInstance.setFileName(fileName);
		Thread th = new Thread(recorderInstance);
		th.start();
		recorderInstance.setRecording(true);
	}
	
	// Offset for history queries; it increases by one per added message and by CYEJUtils.userCount
	// per loaded page.
	int positionItem=0;
	// First visible list position, updated by onScroll and read when scrolling stops.
	int firstItem;
	// 初始化事件
	public void initialListener(){
		// Wires up click, touch, long-press and scroll listeners. The record button starts
		// recording on long press and stops on finger up, and scrolling to the top loads older
		// history.
		analbum_ll.setOnClickListener(this);
		camera_ll.setOnClickListener(this);
		myfavourite_ll.setOnClickListener(this);
		name_card_ll.setOnClickListener(this);
		back.setOnClickListener(this);
		group_chat.setOnClickListener(this);
		messagetalkbiaoqing.setOnClickListener(this);
		sendfile.setOnClickListener(this);
		messagetalkbutton.setOnClickListener(this);
		messagetalkcontent.setOnTouchListener(this);
		recording_sound.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// recordTag marks that a long press started recording, so a plain tap's ACTION_UP
				// does not call recordStop.
				recordTag=true;
				recordStart();
				return false;
			}
		});
		
		recording_sound.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					recording_sound.setBackgroundResource(R.drawable.voice_btn_actiondown);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					recording_sound.setBackgroundResource(R.drawable.voice_btn);
					if(recordTag){
						recordStop();
						recordTag=false;
					}
				}
				// Returning false lets the button keep its own long-click detection, which the
				// long-press listener needs.
				return false;
			}
		});
		
		
		
		messagetalklist.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (messageloglist.size() != 0) {
					// Older history loads only when the top row is visible, scrolling is idle
					// (state 0) and the list holds exactly positionItem+20 rows. For example, an
					// opening page of 20 rows with positionItem 0 passes, while a first page of 12
					// rows never triggers more loading.
					if (firstItem == 0 && (positionItem + 20) == messageloglist.size() && scrollState == 0) {
						positionItem = positionItem + CYEJUtils.userCount;
						mTempList.clear();
						if("".equals(groupid)){
							dblogic.queryOneMessage(MessageTalkActivity.this, mTempList, fk, positionItem+"");
						}else{
							// The scroll path chooses the query by groupid being empty, whereas
							// showMessage chooses it by name.
							dblogic.queryGroupChat(MessageTalkActivity.this, mTempList, groupid, positionItem+"");
						}
						// Older rows are put in front, and selecting mTempList.size() keeps the
						// row that was at the top in view.
						messageloglist.addAll(0, mTempList);
						setUserInfo();
						if (messageAdapter == null){
							messageAdapter = new MessageTalkAdapter(MessageTalkActivity.this, messagetalklist,messageloglist);
							messagetalklist.setAdapter(messageAdapter);
						} else {
							messageAdapter.notifyDataSetChanged();
						}
						int position = 0;
						if (messageloglist.size() > mTempList.size()){
							position = mTempList.size();
						}
						messagetalklist.setSelection(position);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstItem = firstVisibleItem;
			}
		});
	}
	// Opens a picker for images only; without an app to handle it a toast is shown.
	@SuppressLint("SdCardPath") private void showFileChooser() { 
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
	        intent.setType("image/*"); //设置文件类型 
	        try { 
	            startActivityForResult(intent, FILE_SELECT_CODE); 
	        } catch (ActivityNotFoundException ex) {
	        	ImeUtil.showToast(this, "请安装文件管理器.", 2000);
	        } 
	 }
	 
	 // resultCode RESULT_OK means a picked file, which is checked for size, resolved to a path and
	 // uploaded. resultCode 5 means a contact card was picked and is sent as a name card message.
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		 ContentResolver resolver = this.getContentResolver();
		 if(resultCode==RESULT_OK){
			 if (data==null) return;  
			 Uri uri= data.getData();
			 if (uri==null) return;
			 InputStream is = null;
			try {
				is = new FlushedInputStream(resolver.openInputStream(Uri.parse(uri.toString())));
				// available() is taken as the file size. The MB value divides by 1024 as integers
				// first: 5,243,000 bytes gives 5120, then 5.0 MB, which is not over 5 and is
				// accepted, while 6,291,456 bytes gives 6.0 MB and is rejected.
				int fileBytes=is.available();
				float sizeMb=fileBytes/1024/1024F;
				float sizeKb=0f;
				sizeKb=fileBytes/1024F;
				filesize=sizeKb;
				if(sizeMb>5.0){
					ImeUtil.showToast(this, "抱歉，系统暂时仅支持5M以内的文件分享，请重新选择文件！", 2000);
					return;
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			}
				
			 new UriToUrlUtil();
			 String url=UriToUrlUtil.getImageAbsolutePath(this, uri);
			 Log.i("ht", "url"+url);
			 
			 // File name is the text after the last slash of the resolved path.
			 sendfile_name=url.substring(url.lastIndexOf("/")+1);//获取文件名
			 Params[] params = new Params[1];
			 Params param = new Params();
			 param.setUrl(URLHead.urlhead+"sendFile_iphone.do");
			 params[0] = param;
			 // The upload result returns through sixinSendFile, which asks for confirmation before
			 // sending.
			 new UploadFileTask(url).newConnectTask(params,this,sixinSendFile);
			 
			 }else if(resultCode==5){//发送名片
				if (data==null) return;
				TransObject to = (TransObject)data.getExtras().getSerializable("user");
				// Card text is "cyejnamecard," followed by the id, name and avatar path,
				// comma-separated; sendContent("") picks it up in place of the input text.
				namecardinfo="cyejnamecard,"+to.getFk()+","+to.getName()+","+to.getPicPath();
				sendContent("");
				 }
	       super.onActivityResult(requestCode, resultCode, data);
	 }
	
	 // One-shot name card payload that sendContent consumes and clears.
	 private String namecardinfo;
	// Last outgoing message; ReceiverHandler uses its empty3 time as the key when marking a send
	// as failed.
	TransObject to1 = new TransObject();
	TransObject to2 = new TransObject();
	// Builds an XML page, sends it over the socket, stores it locally and appends it to the list.
	// A non-empty c is an uploaded file URL that gets wrapped in share text; otherwise the input
	// box text is sent, or a pending name card instead. If fk equals the user's own id nothing is
	// sent, but the file fields are still cleared and true is returned.
	@SuppressWarnings("unused")
	@SuppressLint("SimpleDateFormat")
	public boolean sendContent(String c) {
		
		String ct = "";
		if (c != null && !"".equals(c)){
			ct = c;
		}else{
			ct = messagetalkcontent.getText().toString();
			if(!TextUtils.isEmpty(namecardinfo)){
				ct=namecardinfo;
				namecardinfo="";
			}
		}
		
		if (!fk.equals(CYEJUtils.userid)) {
			//判断发送文件的大小
			DecimalFormat df = new DecimalFormat("#0.00");
			float msize=filesize / 1024;
			final String sf = df.format(msize);
			
			if(!"".equals(name)){  
				StringBuffer sb = new StringBuffer();
				sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
				sb.append("<Page>");
				sb.append("<type>1</type>");

				// Every text message gets a fresh random UUID as its message key.
				sb.append("<message_key>" + UUID.randomUUID() + "</message_key>");
				sb.append("<actiontype>1</actiontype>");
				sb.append("<askid></askid>");
				sb.append("<fk>"+CYEJUtils.userid+"</fk>");
				sb.append("<receiveid>"+fk+"</receiveid>");
				if (c != null && !"".equals(c)) {
					if("0.00".equals(sf)){
						sb.append("<content><![CDATA[" + cdataText("向您分享一个文件["+sendfile_name+"("+df.format(filesize)+"kb)]，点击链接从云端接收:\r\n"+ ct) +"]]></content>");
					}else{
						sb.append("<content><![CDATA[" + cdataText("向您分享一个文件["+sendfile_name+"("+sf+"M)]，点击链接从云端接收:\r\n"+ ct) +"]]></content>");
					}
				}else{
					sb.append("<content><![CDATA[" + cdataText(ct) + "]]></content>");
				}
				sb.append("</Page>");
				
				to1 = new TransObject();
				to1 = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
				to1.setAskid(fk);
				to1.setType("1");
				to1.setActiontype("1");
				if (c != null && !"".equals(c)) {
					if("0.00".equals(sf)){
						to1.setContent("向您分享一个文件["+sendfile_name+"("+df.format(filesize)+"kb)]，点击链接从云端接收:\r\n"+ ct);
					}else{
						to1.setContent("向您分享一个文件["+sendfile_name+"("+sf+"M)]，点击链接从云端接收:\r\n"+ ct );
					}
				}else{
					to1.setContent(ct);
				}
				
				to1.setGroupid("");
				to1.setIsread("");
				to1.setFromfk(fk);
				SimpleDateFormat  formatter = new SimpleDateFormat ("MM月dd日 HH:mm");
				SimpleDateFormat  formatter1 = new SimpleDateFormat ("yyyy年MM月dd日 HH:mm");
				Date  curDate  =  new  Date(System.currentTimeMillis());//获取当前时间
				formatter.format(curDate);
				String aTime = formatter1.format(curDate);
				to1.setTime(aTime);
				// empty3 repeats the send time so a later failure broadcast can find this row by
				// that time.
				to1.setEmpty3(aTime);
				to1.setAcceptorrefused("success");
				to1.setCount("0");
				// Sends when either the raw input has visible text or ct is non-empty; with both
				// empty it returns false and nothing is stored.
				if (messagetalkcontent.getText().toString().trim().length() > 0 || ct.length() > 0) {
					try {
						CommonSocketCommunication.sendMessage(sb.toString());
						// A NullPointerException from sendMessage is taken as a lost connection
						// and the row is stored as "fail". After a send attempt the service is
						// restarted when its session is missing or disconnected, in the one-to-one
						// branch only.
						if (CYEJService.session == null || !CYEJService.session.isConnected()){
							Intent intent = new Intent(this, CYEJService.class);
							this.startService(intent);
						} 
					} catch (NullPointerException e) {
						ImeUtil.showToast(this, "连接失败，内容发送失败", 2000);
						to1.setAcceptorrefused("fail");
					}
									
					content = messagetalkcontent.getText().toString();
					dblogic.insertMessageOne(to1);
					messageloglist.add(to1);
					positionItem++;
					messageAdapter.notifyDataSetChanged();
					messagetalklist.setSelection(messagetalklist.getAdapter().getCount() - 1);
					messagetalkcontent.setText("");
					Intent intent1 = new Intent(CYEJUtils.sendmessagelogTag);
					sendBroadcast(intent1);
					
					// The draft is dropped once a message is sent.
					MyApplication.getInstance().deleteWhispercache(CYEJUtils.userid + fk);
				} else {
					return false;
				}
			}else{
				StringBuffer sb = new StringBuffer();
				sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
				sb.append("<Page>");
				sb.append("<message_key>" + UUID.randomUUID() + "</message_key>");
				sb.append("<askid></askid>");
				sb.append("<fk>"+CYEJUtils.userid+"</fk>");
				sb.append("<receiveid>"+fk+"</receiveid>");
				sb.append("<groupid>"+groupid+"</groupid>");
				// Group pages carry groupid and use type and actiontype 104 when a group name is
				// set, otherwise 101.
				if(!"".equals(groupName)){
					sb.append("<type>104</type>");//群聊
					sb.append("<actiontype>104</actiontype>");//群聊
					sb.append("<groupname>"+TextUtils.htmlEncode(groupName)+"</groupname>");
				}else{
					sb.append("<type>101</type>");//群聊修改
					sb.append("<actiontype>101</actiontype>");//群聊修改
				}
				if (c != null && !"".equals(c)) {
					if("0.00".equals(sf)){
						sb.append("<content><![CDATA[" + cdataText("向大家分享一个文件["+sendfile_name+"("+df.format(filesize)+"kb)]，点击链接从云端接收:\r\n"+ ct) +"]]></content>");
					}else{
						sb.append("<content><![CDATA[" + cdataText("向大家分享一个文件["+sendfile_name+"("+sf+"M)]，点击链接从云端接收:\r\n"+ ct) +"]]></content>");
					}					
				}else{
					sb.append("<content><![CDATA[" + cdataText(ct) + "]]></content>");
				}
				sb.append("</Page>");
				
				to1 = new TransObject();
				to1 = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
				to1.setAskid(CYEJUtils.userid);
				if(!"".equals(groupName)){
					to1.setType("104");
					to1.setActiontype("104");
				}else{
					to1.setType("101");
					to1.setActiontype("101");
				}
				if (c != null && !"".equals(c)) {
					if("0.00".equals(sf)){
						to1.setContent("向大家分享一个文件["+sendfile_name+"("+df.format(filesize)+"kb)]，点击链接从云端接收:\r\n"+ ct);
					}else{
						to1.setContent("向大家分享一个文件["+sendfile_name+"("+sf+"M)]，点击链接从云端接收:\r\n"+ ct);
					}
				}else{
					to1.setContent(ct);
				}
				
				to1.setGroupid(groupid);
				to1.setIsread(groupName);
				to1.setFromfk(fk);
				SimpleDateFormat  formatter1 = new SimpleDateFormat ("yyyy年MM月dd日 HH:mm");
				Date  curDate  =  new  Date(System.currentTimeMillis());//获取当前时间
				String aTime = formatter1.format(curDate);
				to1.setTime(aTime);
				to1.setEmpty3(aTime);
				to1.setAcceptorrefused("success");
				to1.setCount("0");
				if (messagetalkcontent.getText().toString().trim().length() > 0 || ct.length() > 0) {
					try {
						CommonSocketCommunication.sendMessage(sb.toString());
					} catch (NullPointerException e) {
						ImeUtil.showToast(this, "连接失败，内容发送失败", 2000);
						to1.setAcceptorrefused("fail");
					}
									
					content = messagetalkcontent.getText().toString();
					dblogic.insertMessageOne(to1);
					messageloglist.add(to1);
					positionItem++;
					messageAdapter.notifyDataSetChanged();
					messagetalklist.setSelection(messagetalklist.getAdapter().getCount() - 1);
					messagetalkcontent.setText("");
					Intent intent1 = new Intent(CYEJUtils.sendmessagelogTag);
					sendBroadcast(intent1);
					
					MyApplication.getInstance().deleteWhispercache(CYEJUtils.userid + fk);
				} else {
					return false;
				}
			}
			
		}
		
		sendfile_name="";
		file_server_url="";
		filesize=0f;
		
		return true;
	}
	
	// Splits any "]]>" in the text so it cannot close the CDATA block early: "a]]>b" becomes
	// "a]]]]><![CDATA[>b", which parses back to "a]]>b". Null becomes an empty string.
	private static String cdataText(String text) {
		return text == null ? "" : text.replace("]]>", "]]]]><![CDATA[>");
	}
	
	TipDialog tipDialog = null;
	
	// Dispatches all button clicks. Back and group chat save non-empty input as a draft under
	// userid+fk. The emoticon button switches between panel and keyboard using flag. Both contact
	// buttons open MyContactsActivity for a card and reset the stored "newrenmaicount" to "0".
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sendfile) {
			showFileChooser();
		} else if (v.getId() == R.id.back) {
			content = messagetalkcontent.getText().toString();
			if(CYEJUtils.userid!=null && !"".equals(CYEJUtils.userid) && 
					fk!=null && !"".equals(fk) && 
					content!=null && !"".equals(content)){
				MyApplication.getInstance().setWhispercache(CYEJUtils.userid + fk, content);
			}
			// Broadcasts audioBackTag before closing.
			Intent intent = new Intent(CYEJUtils.audioBackTag);
			sendBroadcast(intent);
			finish();
		} else if (v.getId() == R.id.messagetalkbiaoqing) {
			if (!flag) {
				messagetalkbiaoqing.setBackgroundResource(R.drawable.keyboard_sel);
				messagebiaoqing.setVisibility(LinearLayout.VISIBLE);
				ImeUtil.hideIme(this);
				flag = true;
			} else {
				messagetalkbiaoqing.setBackgroundResource(R.drawable.expression_sel);
				messagebiaoqing.setVisibility(LinearLayout.GONE);
				messagetalkcontent.requestFocus();
				ImeUtil.showIme(this, messagetalkcontent);
				flag = false;
			}
		} else if (v.getId() == R.id.messagetalkbutton) {
			// Printing after the send shows an empty value, since sendContent clears
			// file_server_url.
			sendContent("");
			System.out.println(file_server_url);	
		} else if (v.getId() == R.id.group_chat) {
			Intent intent = new Intent(this, AddChatActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("fk", fk);
			bundle.putString("count", count);
			bundle.putString("groupid",groupid);
			if(!"".equals(groupName)){
				bundle.putString("groupName", groupName);
			}
			intent.putExtras(bundle);
			startActivity(intent);
			
			content = messagetalkcontent.getText().toString();
			if(CYEJUtils.userid!=null && !"".equals(CYEJUtils.userid) && 
					fk!=null && !"".equals(fk) &&
					content!=null && !"".equals(content)){
				MyApplication.getInstance().setWhispercache(CYEJUtils.userid + fk, content);
			}
		} else if (v.getId() == R.id.analbum_ll) {
			showFileChooser();
		} else if (v.getId() == R.id.camera_ll) {
			 //拍照
			photozoom();
		}else if (v.getId() == R.id.myfavourite_ll) {
			//我的人脉
			Intent intent=new Intent(this,MyContactsActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("messagetobusinesscard", "1");
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			Intent intent2=new Intent(CYEJUtils.switchShangHuiTag);
			sendBroadcast(intent2);
			editor.putString("newrenmaicount","0").commit();
			
		}else if (v.getId() == R.id.name_card_ll) {
			//从人脉中选择名片
			Intent intent=new Intent(this,MyContactsActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("messagetobusinesscard", "1");
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			Intent intent2=new Intent(CYEJUtils.switchShangHuiTag);
			sendBroadcast(intent2);
			editor.putString("newrenmaicount","0").commit();
		}
		
	}
	/**
	 * 拍照
	 */
	private void photozoom() {
		// Camera capture needs mounted external storage; its result reaches onActivityResult,
		// which acts only on resultCode RESULT_OK or 5.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent,0);// 采用ForResult打开
		} else {
			ImeUtil.showToast(this, "未发现外部存储卡", 2000);
		}
	}
	
	String content = "";
	// True while the emoticon panel is shown.
	boolean flag = false;

	// Back first closes an open emoticon panel; a second back saves the draft, broadcasts
	// audioBackTag and finishes.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag) {
				messagetalkbiaoqing.setBackgroundResource(R.drawable.expression_sel);
				messagebiaoqing.setVisibility(LinearLayout.GONE);
				flag = false;
			} else {
				Intent intent = new Intent(CYEJUtils.audioBackTag);
				sendBroadcast(intent);
				
				content = messagetalkcontent.getText().toString();
				if(CYEJUtils.userid!=null && !"".equals(CYEJUtils.userid) && 
						fk!=null && !"".equals(fk) && 
						content!=null && !"".equals(content)){
					MyApplication.getInstance().setWhispercache(CYEJUtils.userid + fk, content);
				}
				finish();
			}
		}
		return false;
	}
	
	private SmileyParser mSmileyParser;

	// Touching the input box always closes the emoticon panel and shows the keyboard; returning
	// false lets the EditText still handle the touch.
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		messagetalkbiaoqing.setBackgroundResource(R.drawable.expression_sel);
		messagebiaoqing.setVisibility(LinearLayout.GONE);
		messagetalkcontent.requestFocus();
		ImeUtil.showIme(this, messagetalkcontent);
		flag = false;
		return false;
	}
	
	// messageloglist is the list the adapter shows; mTempList only holds one page from DBLogic
	// before it is copied or prepended.
	private ArrayList<TransObject> messageloglist = new ArrayList<TransObject>();
	private ArrayList<TransObject> mTempList = new ArrayList<TransObject>();
	
	// Public static recording length read by recordStop, uploadAudio and handler, and reset to 0
	// after an upload succeeds or a retry is cancelled.
	public static long audioTime=0;
	// Listens for the send outcome carried in the "messagetalk" extra. Only "false" acts, marking
	// the stored row whose time equals to1's empty3 as failed and refreshing the list.
	public class ReceiverHandler extends BroadcastReceiver {

		Context context = null;

		public ReceiverHandler(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}

		@Override 
		public void onReceive(Context context, Intent intent) {
			String str = intent.getStringExtra("messagetalk");
			if (!str.equals("true")) {
				if (str.equals("false")){
					dblogic.updateMessagelog("fail",to1.getEmpty3());
					messageAdapter.notifyDataSetChanged();
				}
			}

		}
	}
	
	// Handles incoming messages published in CYEJService.transObject, recording start and stop
	// from other screens, and the group exit signal.
	public class ReceiverHandler1 extends BroadcastReceiver {

		Context context = null;

		public ReceiverHandler1(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}

		@SuppressWarnings("static-access")
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(CYEJUtils.messagelogTag)){
				NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(CYEJService.messageId);
				// Clears the notification, as on open, since the new message is shown here.
				CYEJService.notification.number=1;
				// A one-to-one message is shown only when its sender is this chat's fk.
				if (CYEJService.transObject != null && 
						CYEJService.transObject.getType().equals("1") && 
						!TextUtils.isEmpty(CYEJService.transObject.getFk()) && 
						CYEJService.transObject.getFk().equals(fk)){//1对1接收消息
					// type is copied into messageType before the profile overwrites type, since
					// later code reads messageType for the message kind.
					CYEJService.transObject.setMessageType(CYEJService.transObject.getType());
					TransObject user = sUserMap.get(fk);
					if (user != null) {
						CYEJService.transObject.setState(user.getState());
						CYEJService.transObject.setType(user.getType());
						CYEJService.transObject.setPicPath(user.getPicPath());
						CYEJService.transObject.setPost(user.getPost());
						CYEJService.transObject.setCompany(user.getCompany());
					}
					messageloglist.add(CYEJService.transObject);
					positionItem++;
					messageAdapter.notifyDataSetChanged();
					messagetalklist.setSelection(messagetalklist.getAdapter().getCount() - 1);
					dblogic.markRead(fk,CYEJService.transObject.getMessageType());
					//清除提示总数,分别记录
					int count = sp.getInt(fk, 0);
					int totalCount = sp.getInt("totalCount", 0);
					totalCount = totalCount - count;
					if (totalCount < 0) {
						totalCount = 0;
					}
					editor.putInt(fk, 0);
					editor.putInt("totalCount", totalCount);
					editor.commit();
					// Cleared so the same message is not appended twice.
					CYEJService.transObject=null;
					Intent intent1 = new Intent(CYEJUtils.sendmessagelogTag);
					sendBroadcast(intent1);
				}else if(CYEJService.transObject != null && 
						!CYEJService.transObject.getType().equals("1")){//群发消息
					CYEJService.transObject.setMessageType(CYEJService.transObject.getType());
					if (!TextUtils.isEmpty(CYEJService.transObject.getFk())){
						TransObject user = sUserMap.get(CYEJService.transObject.getFk());
						if (user != null) {
							CYEJService.transObject.setState(user.getState());
							CYEJService.transObject.setType(user.getType());
							CYEJService.transObject.setPicPath(user.getPicPath());
							CYEJService.transObject.setPost(user.getPost());
							CYEJService.transObject.setCompany(user.getCompany());
						}
					}
					
					// Group messages for another group are not shown, but the log broadcast below
					// still fires.
					if (CYEJService.transObject.getGroupid().equals(groupid)){
						messageloglist.add(CYEJService.transObject);
						positionItem++;
						messageAdapter.notifyDataSetChanged();
						messagetalklist.setSelection(messagetalklist.getAdapter().getCount() - 1);
						dblogic.markRead(CYEJService.transObject.getGroupid(),CYEJService.transObject.getMessageType());
						//判断是否是“离开群”或者“踢出群”
						if(CYEJService.transObject.getMessageType().equals("103")){//离开群
							count=String.valueOf(Integer.parseInt(count)-1);
							talkname.setText("群聊 ( "+count+"人 )");
							// Removes one member from the id list by wrapping it in commas:
							// "a,b,c" without "b" becomes ",a,c," and then "a,c". If the last
							// member leaves, "b" becomes "," and substring(1,0) throws, so the
							// group's log is deleted and the screen closes.
							fk=","+fk+",";
							fk=fk.replaceAll(","+CYEJService.transObject.getFk()+",", ",");
							try{
								fk=fk.substring(1, fk.length()-1);
							}catch(Exception e){
								dblogic.deleteMessageLog(CYEJService.transObject.getGroupid(), "103");
								finish();
							}
						}else if(CYEJService.transObject.getMessageType().equals("102")){//邀请入群
							// Member count is the number of comma-separated ids, so "a,b,c" gives
							// 3, and that list becomes the new fk.
							count=String.valueOf(CYEJService.transObject.getReceivedid().split(",").length);
							talkname.setText("群聊 ( "+count+"人 )");
							fk=CYEJService.transObject.getReceivedid();
						}else if(CYEJService.transObject.getMessageType().equals("105")){//群名称修改
							fk=CYEJService.transObject.getReceivedid();
						}else if(CYEJService.transObject.getMessageType().equals("106")){//踢出群
							fk=","+fk+",";
							fk=fk.replaceAll(","+CYEJService.transObject.getFk()+",", ",");
							try{
								fk=fk.substring(1, fk.length()-1);
							}catch(Exception e){
								dblogic.deleteMessageLog(CYEJService.transObject.getGroupid(), "106");
								finish();
							}
						}
						//清除提示总数,分别记录
						int count = sp.getInt(CYEJService.transObject.getGroupid(), 0);
						int totalCount = sp.getInt("totalCount", 0);
						totalCount = totalCount - count;
						if (totalCount < 0) {
							totalCount = 0;
						}
						editor.putInt(CYEJService.transObject.getGroupid(), 0);
						editor.putInt("totalCount", totalCount);
						editor.commit();
						CYEJService.transObject=null;
					}
					Intent intent1 = new Intent(CYEJUtils.sendmessagelogTag);
					sendBroadcast(intent1);
				}
			}else if(intent.getAction().equals(CYEJUtils.audioStartTag)){
				// The record button is disabled while audio is playing.
				recording_sound.setEnabled(false);
			}else if(intent.getAction().equals(CYEJUtils.audioStopTag)){
				recording_sound.setEnabled(true);
			}else if(intent.getAction().equals(CYEJUtils.recordStopTag)){
				// recordTag is cleared first, so the finger-up handler does not stop the recording
				// a second time.
				recordTag=false;
				recordStop();
			}else if(intent.getAction().equals(CYEJUtils.exitChatGroupTag)){
				finish();
			}
		}
	}
	// True from a long-press start until the recording is stopped.
	boolean recordTag=false;
	boolean timeFlag = false;
}
