/*
 * Shows one contact's business card. The contact passed in the intent is drawn first from local
 * data; then a card request to the server fills in personal, company, label, relation and app
 * fields through a Handler that calls showServerDatas. onCreate runs setup in a fixed order so the
 * receiver, handlers and views exist before any data is drawn or requested. A single onClick
 * routes the buttons and gates messaging, calling and greeting on login and user rights. A
 * broadcast receiver re-requests the card, or refreshes the call button, when other screens
 * announce changes.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.CommonSocketCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.MyGridView;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.task.CommonDownloadImageTask;
import com.tormevex.cyej.task.PhoneTask;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.ParserBlogXML;
import com.tormevex.cyej.utils.SmileyParser;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.CardNodeVO;
import com.tormevex.cyej.vo.CardTwoVO;
import com.tormevex.cyej.vo.CardVO;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

@SuppressLint("InflateParams")
public class BusinessCardActivity extends CommonActivity implements
		OnClickListener {
	ImageView headpic;// 头像
	private TextView mName;// 名字
	Button back, gxr, fcz, download;// 返回，关系人，附彩纸，下载
	TextView post;// 职位
	TextView industry;// 行业
	TextView company;// 公司
	TextView birthday;// 生日
	TextView xingzuo;// 星座
	TextView hobby;// 爱好
	TextView sign;// 个性签名
	TextView recentmicro;// 最近微博
	TextView companyinfo;// 公司简介
	TextView companytel;// 公司电话
	ImageView companypic;// 公司图片
	TextView companyaddress;// 公司地址
	LinearLayout microLayout;// 最近微博布局
	ScrollView scroll;
	MyGridView labelgridview;// 标签
	ArrayList<TransObject> labelList;// 标签list
	TextView labeltip;// 标签提示
	TextView tip;// 提示
	Button card_email, card_call, card_sayhello;
	private Button collect;

	MyApplication myapplication;

	/**
	 * Registered for three actions in initialComponents and unregistered in onDestroy, so it only
	 * lives while this screen exists.
	 */
	ReceiverHandler rh;
	DBLogic dblogic;
	/**
	 * The contact being shown: the "selectvo" extra when present, otherwise an empty TransObject;
	 * its fk identifies the card in every server request and launched screen.
	 */
	TransObject to;
	/**
	 * Filled in place by ParserBlogXML from the server reply; before the first reply all of its
	 * fields are empty, so the click handlers that read it find nothing to act on.
	 */
	CardVO cvo;

	SmileyParser parser;
	/**
	 * Replaced by the server's relation node list in showServerDatas; showGXR reads only its
	 * element 0.
	 */
	ArrayList<CardTwoVO> gxrlist;
	Dialog gxrDialog;
	Dialog dialog;
	/**
	 * Set true on the image worker thread once a preview load has started, and false when the card
	 * has no image path; it gates the enlarged image on companypic clicks.
	 */
	boolean flag;
	/**
	 * Comma-separated parts of the card's image path: index 0 is the preview file and index 1 the
	 * enlarged file.
	 */
	String[] path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.businesscard);

		// Order matters: the contact and receiver come first, the handlers must exist before
		// requestServerData passes one on, and the views must be bound before showDatas writes to
		// them.
		initialComponents();
		initialHandler();
		initialView();
		initialListener();
		showDatas();
		// Local data is shown at once while the server reply is pending; true shows the busy
		// indicator and error tips for this first load, while broadcast-driven refreshes pass
		// false.
		requestServerData(true);
		showGuideImage();
	}

	/**
	 * For email, call, greeting and collect, a user id of "1" opens LoginActivity with a toast
	 * instead of acting. Otherwise the rights are reloaded before each check, with code "12"
	 * gating email and greeting and "11" gating calling.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.gxr) {
			showGXR();
		} else if (v.getId() == R.id.fcz || v.getId() == R.id.headpic) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("fk", to.getFk());
			intent.putExtras(bundle);
			intent.setClass(BusinessCardActivity.this,
					ShowFencaiPicActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.microLayout) {
			// Only acts once the server has returned weibo content; this card closes after the
			// album screen starts.
			if(cvo.getWeibocontent() != null && !"".equals(cvo.getWeibocontent())){
				
				Intent intent = new Intent(BusinessCardActivity.this,
						SpecialBlogActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("fk", to.getFk());
				intent.putExtra("name", to.getName());
				startActivity(intent);

				this.finish();
			}
		} else if (v.getId() == R.id.card_email) {
			if (CYEJUtils.userid.equals("1")) {
				Intent intent = new Intent(BusinessCardActivity.this,
						LoginActivity.class);
				startActivity(intent);
				ImeUtil.showToast(BusinessCardActivity.this, "请登录后再操作！", 2000);
			}
			else{
				CYEJUtils.getUserRights(this);
				boolean tag = ImeUtil.isAuthorize("12", CYEJUtils.rights);
				
				if(tag)
				{
					Intent intent = new Intent(BusinessCardActivity.this,
							MessageTalkActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("fk", to.getFk());
					bundle.putString("name", to.getName());
					bundle.putSerializable("user", to);
					intent.putExtras(bundle);
					startActivity(intent);
					// The card is closed after the chat screen starts, so going back does not
					// return here.
					this.finish();
				}
				else{

					ImeUtil.showToast(this, R.string.rightstips, 2000);
					
				}
				
			}
				
			
		} else if (v.getId() == R.id.card_call) {
			if (CYEJUtils.userid.equals("1")) {
				Intent intent = new Intent(BusinessCardActivity.this,
						LoginActivity.class);
				startActivity(intent);
				ImeUtil.showToast(BusinessCardActivity.this, "请登录后再操作！", 2000);
			}
			else{
				CYEJUtils.getUserRights(this);
				boolean tag = ImeUtil.isAuthorize("11", CYEJUtils.rights);
				
				if(tag)
				{	
					if (!TextUtils.isEmpty(to.getPhoneNumber())) {
						// The industry name is looked up from the contact's type code and stored
						// on to before PhoneTask receives the object.
						String industry = dblogic.queryUserIndustryContent(to
								.getType());
						to.setIndustry(industry);
						new PhoneTask(BusinessCardActivity.this, to);
					} else {
						ImeUtil.showToast(BusinessCardActivity.this, "号码不存在", 2000);
					}
				}else{
					ImeUtil.showToast(this, R.string.rightstips, 2000);
					
				}
			}
			
		} else if (v.getId() == R.id.card_sayhello) {

			if (CYEJUtils.userid.equals("1")) {
				Intent intent = new Intent(BusinessCardActivity.this,
						LoginActivity.class);
				startActivity(intent);
				ImeUtil.showToast(BusinessCardActivity.this, "请登录后再操作！", 2000);
			}
			else{
				CYEJUtils.getUserRights(this);
				boolean tag = ImeUtil.isAuthorize("12", CYEJUtils.rights);
				
				if(tag)
				{		
					sayHello();
				}
				else{
					ImeUtil.showToast(this, R.string.rightstips, 2000);
				}
			}
			

		} else if (v.getId() == R.id.companypic) {
			// Clicks before a preview load has started, or on a card without an image path, do
			// nothing.
			if (flag) {
				showBigImage();
			}

		} else if (v.getId() == R.id.download) {
			// Same test that enables the button in showServerDatas; the isapp value itself is
			// passed on as the url.
			if(cvo.getIsapp() != null && !"".equals(cvo.getIsapp()) && !"0".equals(cvo.getIsapp())){
				
				Intent intent = new Intent(BusinessCardActivity.this,
						AppActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", cvo.getIsapp());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}else if(v.getId() == R.id.collcet){
			if (CYEJUtils.userid.equals("1")) {
				Intent intent = new Intent(BusinessCardActivity.this,
						LoginActivity.class);
				startActivity(intent);
				ImeUtil.showToast(BusinessCardActivity.this, "请登录后再操作！", 2000);
			}
			else{
				// The same request is sent whether or not the card is already collected; the reply
				// code decides which icon appears in shouCangRequestHandler.
				requestServerShouCang(true);
			}
				
		}
	}

	/**
	 * Shown only while CYEJUtils reports this class name as not yet guided, and only when the view
	 * with id buss sits directly in a FrameLayout.
	 */
	private void showGuideImage() {
		if (!CYEJUtils.isGuided(this, this.getClass().getName())) {
			Window window = getWindow();
			View view = window.getDecorView()
					.findViewById(R.id.buss);
			ViewParent viewParent = view.getParent();
			if (viewParent instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) viewParent;
				final View guideView = getLayoutInflater().inflate(
						R.layout.guide, null);
				ImageView guideImage = (ImageView) guideView
						.findViewById(R.id.guide);
				// The cast requires the guide image's parent in R.layout.guide to be a
				// RelativeLayout; these margin values are pixels.
				RelativeLayout.LayoutParams para = (android.widget.RelativeLayout.LayoutParams) guideImage
						.getLayoutParams();
				para.topMargin = 5;
				para.rightMargin = 5;
				para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				guideImage.setLayoutParams(para);
				guideImage.setImageResource(R.drawable.shoucangyd);
				// Tapping anywhere on the overlay removes it and records the guided state under
				// this class name, so later visits skip the guide.
				guideView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							frameLayout.removeView(guideView);
							CYEJUtils.setGuideState(
									BusinessCardActivity.this
											.getApplicationContext(),
									BusinessCardActivity.this.getClass().getName());
						}
					});
				frameLayout.addView(guideView);
			}
		}
	}

	/**
	 * Creates the shared objects and reads the selected contact from the intent; it must run
	 * before the other setup steps in onCreate.
	 */
	public void initialComponents() {
		parser = new SmileyParser(this);
		rh = new ReceiverHandler(this);
		// The same receiver instance is registered once per action; the single unregisterReceiver
		// call in onDestroy removes all three filters.
		rh.registerAction(CYEJUtils.editCardTag);
		rh.registerAction(CYEJUtils.updateProfilePhoto);
		rh.registerAction(CYEJUtils.refreshCardCallStateTag);
		labelList = new ArrayList<TransObject>();
		gxrlist = new ArrayList<CardTwoVO>();
		to = new TransObject();
		dblogic = new DBLogic(this);

		flag = false;
		path = new String[2];
		myapplication = MyApplication.getInstance();

		cvo = new CardVO();
		CYEJUtils.MyInfo(BusinessCardActivity.this);
		

		// Without the "selectvo" extra, to stays an empty TransObject and requestServerData sends
		// its empty fk.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getSerializable("selectvo") != null) {
				to = (TransObject) bundle.getSerializable("selectvo");
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public void initialHandler() {
		// Replies that are null, empty or "hasNet" are ignored; any other string is treated as
		// card XML.
		cardRequestHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					String xml = (String) msg.obj;// 得到网络访问后的XML

					if (!TextUtils.isEmpty(xml) && !"hasNet".equals(xml)) {
						showServerDatas(xml);
					}
				}
			}
		};
		
		// Reply "1" shows the collected icon and "2" the uncollected one, and both broadcast
		// entercollect so other screens can update; "0" only logs, and any other value changes
		// nothing.
		shouCangRequestHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					String shoucang = (String) msg.obj;
					Log.v("shoucang****",shoucang);
					if (shoucang.equals("1")) {
						Log.v("收藏*******", "收藏成功");
						collect.setBackgroundResource(R.drawable.yishoucang_sel);
						Intent intent = new Intent(CYEJUtils.entercollect);
						sendBroadcast(intent);
					}else if (shoucang.equals("2")) {
						Log.v("取消收藏*******", "取消收藏成功");
						collect.setBackgroundResource(R.drawable.shoucang_sel);
						Intent intent = new Intent(CYEJUtils.entercollect);
						sendBroadcast(intent);
					}else if (shoucang.equals("0")) {
						Log.v("收藏******", "操作失败");
					}

				}
			}
		};
	}

	/**
	 * Parses the reply into cvo and to, redraws the header through showDatas, and then fills each
	 * detail field, writing the placeholder text when a value is null or empty.
	 */
	public void showServerDatas(String xml) {
		ParserBlogXML.parserBusiCardXML(xml, cvo, to);
		showDatas();
		// Values other than "0" and "1" leave the collect icon as it was.
		if(cvo!= null && cvo.getIs_shoucang() != null && !"".equals(cvo.getIs_shoucang())){
			Log.v("is_shoucang******",cvo.getIs_shoucang());
			if(cvo.getIs_shoucang().equals("0")){
				collect.setBackgroundResource(R.drawable.shoucang_sel);
			}else if(cvo.getIs_shoucang().equals("1")){
				collect.setBackgroundResource(R.drawable.yishoucang_sel);
			}
		}
		// 生日
		if (cvo != null && cvo.getBirthday() != null
				&& !"".equals(cvo.getBirthday())) {
			birthday.setText(cvo.getBirthday());
		} else {
			birthday.setText("暂未填写");
		}
		// 星座
		if (cvo != null && cvo.getStar() != null && !"".equals(cvo.getStar())) {
			xingzuo.setText(cvo.getStar());
		} else {
			xingzuo.setText("暂未填写");
		}
		// 爱好
		if (cvo != null && cvo.getLove() != null && !"".equals(cvo.getLove())) {
			hobby.setText(cvo.getLove());
		} else {
			hobby.setText("暂未填写");
		}
		// 签名
		if (cvo != null && cvo.getSign() != null && !"".equals(cvo.getSign())) {
			sign.setText(cvo.getSign());
		} else {
			sign.setText("暂未填写");
		}
		// 最近微博
		if (cvo != null && cvo.getWeibocontent() != null
				&& !"".equals(cvo.getWeibocontent())) {
			CYEJUtils.imageReplace(cvo.getWeibocontent().toString());
			recentmicro.setText("个人相册");
		} else {
			recentmicro.setText("暂未填写");
		}
		// 公司介绍
		if (cvo != null && cvo.getIntroduction() != null
				&& !"".equals(cvo.getIntroduction())) {
			companyinfo.setText(cvo.getIntroduction());
		} else {
			companyinfo.setText("暂未填写");
		}
		// 公司电话
		if (cvo != null && cvo.getTel() != null && !"".equals(cvo.getTel())) {
			companytel.setText(cvo.getTel());
		} else {
			companytel.setText("暂未填写");
		}
		// 公司地址
		if (cvo != null && cvo.getAddress() != null
				&& !"".equals(cvo.getAddress())) {
			companyaddress.setText(cvo.getAddress());
		} else {
			companyaddress.setText("暂未填写");
		}
		// 标签
		if (cvo != null && cvo.getLabelNodeList() != null
				&& cvo.getLabelNodeList().size() > 0
				&& cvo.getLabelNodeList().get(0) != null
				&& cvo.getLabelNodeList().get(0).getLabelList() != null
				&& cvo.getLabelNodeList().get(0).getLabelList().size() > 0) {
			// Labels are shown only when the first label node exists and has at least one label;
			// otherwise the tip text takes the grid's place.
			labelgridview.setVisibility(View.VISIBLE);
			labeltip.setVisibility(View.GONE);
			
			showLabels(cvo.getLabelNodeList());
			
			
		} else {
			labeltip.setVisibility(View.VISIBLE);
			labelgridview.setVisibility(View.GONE);
		}
		// 关系人
		if (cvo != null && cvo.getRelationNodeList() != null
				&& cvo.getRelationNodeList().size() > 0
				&& cvo.getRelationNodeList().get(0) != null
				&& cvo.getRelationNodeList().get(0).getRelationList() != null
				&& cvo.getRelationNodeList().get(0).getRelationList().size() > 0) {
			// showGXR can only be reached once a list with a non-empty first relation list has
			// been stored here.
			gxr.setBackgroundResource(R.drawable.gxr_butn_sel);
			gxr.setClickable(true);
			gxrlist = cvo.getRelationNodeList();
		} else {
			gxr.setBackgroundResource(R.drawable.no_gxr_butn);
			gxr.setClickable(false);
		}
		// 下载
		if (cvo != null && cvo.getIsapp() != null && !"".equals(cvo.getIsapp())&& !"0".equals(cvo.getIsapp())) {
			// Enabled only when isapp is non-empty and not "0", matching the check in onClick.
			download.setBackgroundResource(R.drawable.appdownload_sel);
			download.setClickable(true);
		} else {
			download.setBackgroundResource(R.drawable.appdownload00);
			download.setClickable(false);
		}
		// 图片
		if (cvo != null && cvo.getImagepath() != null
				&& !"".equals(cvo.getImagepath())) {
			// The image lookup runs off the UI thread; initialPreviewImage posts any cached bitmap
			// back to it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					initialPreviewImage(cvo.getImagepath());
					flag = true;
				}
			}).start();

		} else {
			flag = false;
			companypic.setImageResource(R.drawable.default_figure);
		}

		// Rerun after every reply because parsing may have changed the contact's phone number.
		refreshCallState();
	}

	/**
	 * Hides the call button when no one is logged in (id "1"), when right "11" is missing, or when
	 * the contact has no phone number.
	 */
	private void refreshCallState() {
		if (CYEJUtils.userid.equals("1")){
			card_call.setVisibility(View.GONE);
		}else {
			CYEJUtils.getUserRights(this);
			boolean tag = ImeUtil.isAuthorize("11", CYEJUtils.rights);
			if (tag && !TextUtils.isEmpty(to.getPhoneNumber())){
				card_call.setVisibility(View.VISIBLE);
			}else {
				card_call.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 标签
	 */
	public void showLabels(ArrayList<CardTwoVO> list) {

		// Only the labels of the first node are shown, each as a button in the grid.
		labelgridview.setAdapter(new ChatAdapter(this,list.get(0).getLabelList()));
	}

	/**
	 * For "a.jpg,b.jpg" the preview URL ends in "weibo/a.jpg" and path keeps "b.jpg" for
	 * showBigImage. On a cache miss a download thread fills companypic; on a hit the bitmap is set
	 * on the UI thread.
	 */
	public void initialPreviewImage(String imagepath) {
		path = imagepath.split(",");
		final Bitmap bitmap = MyApplication.getInstance().getDownloadpicToDownloadpicCache(URLHead.imagepathhead + "weibo/" + path[0]);
		if (bitmap == null) {
			Params pp1 = new Params();
			pp1.setUrl(URLHead.imagepathhead + "weibo/" + path[0]);
			pp1.setRequestType("get");
			Params params[] = new Params[1];
			params[0] = pp1;
			new Thread(new CommonDownloadImageTask(params,this, companypic, false, pp1.getUrl(), true)).start();
		} else {
			this.runOnUiThread(new Runnable() {
				public void run() {
					companypic.setImageBitmap(bitmap);
				}
			});
		}
	}

	/**
	 * Builds the enlarged image URL from path[1] and shows it at once in a dialog: a cached bitmap
	 * is set immediately, otherwise a download thread fills the view later.
	 */
	public void showBigImage() {
		ImageView iv = new ImageView(this);
		Params pp1 = new Params();
		pp1.setUrl(URLHead.imagepathhead + "weibo/" + path[1]);
		pp1.setRequestType("get");
		Params params[] = new Params[1];
		params[0] = pp1;
		Bitmap bitamp = myapplication
				.getDownloadpicToDownloadpicCache(pp1.getUrl());
		if (bitamp == null) {
			new Thread(new CommonDownloadImageTask(params,this, iv, true,
					pp1.getUrl(), true)).start();
		} else {
			iv.setImageBitmap(bitamp);
		}
		// Kept in a field so onDestroy can dismiss it; tapping the image or outside it closes the
		// dialog.
		dialog = new Dialog(BusinessCardActivity.this, R.style.imgdialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(iv);
		dialog.show();

		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示数据
	 */
	public void showDatas() {

		// Each header field is written only when the value is non-empty, so earlier text stays.
		// The industry falls back to the placeholder only when a type code exists but the local
		// database has no name for it.
		if (to != null && !TextUtils.isEmpty(to.getName())) {
			mName.setText(to.getName());
			CYEJUtils.setProfilePhoto(this, headpic, to);
		}
		if (to != null && !TextUtils.isEmpty(to.getPost())) {
			post.setText(to.getPost());
		}
		if (to != null && !TextUtils.isEmpty(to.getCompany())) {

			company.setText(to.getCompany());
		}

		if (to != null && !TextUtils.isEmpty(to.getType())) {

			String industrycontent = dblogic.queryUserIndustryContent(to
					.getType());

			if (!TextUtils.isEmpty(industrycontent)) {
				industry.setText(industrycontent);
			}
			else{
				industry.setText("暂未填写");
			}

		}
	}

	/**
	 * 请求服务器数据
	 */
	public void requestServerData(boolean isShowLoad) {
		// The viewer's id goes in fk and the card owner's id in cardaid; the reply arrives on
		// cardRequestHandler.
		Params httpParams = new Params();
		httpParams.setUrl(URLHead.urlhead + "findCard_v1.do?fk="
				+ CYEJUtils.userid + "&cardaid=" + to.getFk());
		httpParams.setRequestType("get");

		httpParams.setCommonActivity(this);
		httpParams.setHandler(cardRequestHandler);
		httpParams.setShowBusy(isShowLoad);
		httpParams.setShowExceptionTip(isShowLoad);
		new CommonHTTPCommunication(httpParams).startCommonHttpConnect();

	}
	
	
	
/**
 * Posts the viewer and card-owner ids as URL parameters; the reply is a status code handled by
 * shouCangRequestHandler.
 */
public void requestServerShouCang(boolean isShowLoad) {
	Params httpParams = new Params();
	httpParams.setUrl(URLHead.urlhead + "addShoucangSave.do?userid="
			+ CYEJUtils.userid + "&sc_userid=" + to.getFk());
	httpParams.setRequestType("post");

	httpParams.setCommonActivity(this);
	httpParams.setHandler(shouCangRequestHandler);
	httpParams.setShowBusy(isShowLoad);
	httpParams.setShowExceptionTip(isShowLoad);
	new CommonHTTPCommunication(httpParams).startCommonHttpConnect();

}

	/**
	 * 关系人
	 */
	public void showGXR() {

		// Relies on gxrlist holding the server relation list, which is the only case in which the
		// gxr button is clickable.
		LinearLayout gxrLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.gxr_dialog, null);
		ImageView headpic = (ImageView) gxrLayout.findViewById(R.id.headpic);
		TextView name = (TextView) gxrLayout.findViewById(R.id.name);
		Button close = (Button) gxrLayout.findViewById(R.id.close);
		
		Drawable drawable = myapplication.getHeadpicFromHeadpicCache(to,this);
		headpic.setImageDrawable(drawable);
		name.setText(to.getName() + "的关系人");

		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(gxrDialog != null && gxrDialog.isShowing()){
					gxrDialog.dismiss();
				}
			}
		});
		
		gxrDialog = new Dialog(this, R.style.imgdialog);
		gxrDialog.setContentView(gxrLayout);
		gxrDialog.setCanceledOnTouchOutside(true);
		gxrDialog.show();
		
		
		LinearLayout gxr_relLayout = (LinearLayout) gxrLayout.findViewById(R.id.gxr_relLayout);
		gxr_relLayout.removeAllViews();
		for (int i = 0; i < gxrlist.get(0).getRelationList().size(); i++) {
			// A divider is built on every pass but added only from the second item on, so three
			// relations give three rows and two dividers.
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(R.drawable.line);
			
			CardNodeVO cnvo = gxrlist.get(0).getRelationList().get(i);

			LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.gxr_item, null);
			ImageView headpic1 = (ImageView) itemLayout.findViewById(R.id.headpic);
			TextView name1 = (TextView) itemLayout.findViewById(R.id.name);
			TextView relation = (TextView) itemLayout.findViewById(R.id.relation);
			
			// Each relation is resolved through the local database by its aid to get the photo and
			// name.
			TransObject to1 = dblogic.queryUserAndIndustryByFk1(cnvo.getAid());
			Drawable drawable1 = myapplication.getHeadpicFromHeadpicCache(to1,this);
			headpic1.setImageDrawable(drawable1);
			name1.setText(to1.getName());
			// The text joins the card owner's name and the relation name; for owner "A" and
			// relation "B" it reads "关系:A的B".
			relation.setText("关系:"+to.getName() + "的" + cnvo.getName());
			
			// 第一项之前不加分隔线
			if(i!=0){
				gxr_relLayout.addView(iv);
			}
			gxr_relLayout.addView(itemLayout);
		}// for
		
	}

	/**
	 * 初始控件
	 */
	public void initialView() {
		// The gxr and download buttons start disabled with their inactive backgrounds until a
		// server reply enables them.
		back = (Button) findViewById(R.id.back);
		gxr = (Button) findViewById(R.id.gxr);
		gxr.setBackgroundResource(R.drawable.no_gxr_butn);
		gxr.setClickable(false);

		scroll = (ScrollView) findViewById(R.id.scroll);
		download = (Button) findViewById(R.id.download);
		download.setBackgroundResource(R.drawable.appdownload00);
		download.setClickable(false);
		fcz = (Button) findViewById(R.id.fcz);
		headpic = (ImageView) findViewById(R.id.headpic);
		mName = (TextView) findViewById(R.id.name);
		post = (TextView) findViewById(R.id.post);
		industry = (TextView) findViewById(R.id.industry);
		company = (TextView) findViewById(R.id.company);
		birthday = (TextView) findViewById(R.id.birthday);
		xingzuo = (TextView) findViewById(R.id.xingzuo);
		hobby = (TextView) findViewById(R.id.hobby);
		sign = (TextView) findViewById(R.id.sign);
		recentmicro = (TextView) findViewById(R.id.recentmicro);
		companyinfo = (TextView) findViewById(R.id.companyinfo);
		microLayout = (LinearLayout) findViewById(R.id.microLayout);
		labelgridview = (MyGridView) findViewById(R.id.labelgridview);
		card_email = (Button) findViewById(R.id.card_email);
		card_call = (Button) findViewById(R.id.card_call);
		card_sayhello = (Button) findViewById(R.id.card_sayhello);
		companypic = (ImageView) findViewById(R.id.companypic);
		companytel = (TextView) findViewById(R.id.companytel);
		companyaddress = (TextView) findViewById(R.id.companyaddress);
		tip = (TextView) findViewById(R.id.tip);
		labeltip = (TextView) findViewById(R.id.labeltip);
		scroll.requestChildFocus(download, null);

		collect=(Button) findViewById(R.id.collcet);
	}

	/**
	 * 初始化监听
	 */
	public void initialListener() {
		back.setOnClickListener(this);
		gxr.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so gxr has to be disabled again after the
		// listener is attached.
		gxr.setClickable(false);
		fcz.setOnClickListener(this);
		download.setOnClickListener(this);
		companypic.setOnClickListener(this);
		microLayout.setOnClickListener(this);
		card_email.setOnClickListener(this);
		card_call.setOnClickListener(this);
		card_sayhello.setOnClickListener(this);
		headpic.setOnClickListener(this);
		
		collect.setOnClickListener(this);
		
	}

	/**
	 * Unregisters the receiver and dismisses any open dialog, because a dialog still showing when
	 * the activity is destroyed leaks its window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rh);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if(gxrDialog != null && gxrDialog.isShowing ()){
			gxrDialog.dismiss();
		}
	}

	/**
	 * Registers itself on the given context once per action passed to registerAction.
	 */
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
			// A card edit or profile photo change re-requests the card without the busy indicator;
			// a call-state change only reruns the call button check.
			if (intent.getAction().equals(CYEJUtils.editCardTag)) {
				requestServerData(false);
			} else if (intent.getAction()
					.equals(CYEJUtils.updateProfilePhoto)) {
				requestServerData(false);
			} else if (intent.getAction().equals(
					CYEJUtils.refreshCardCallStateTag)) {
				refreshCallState();
			}
		}
	}

	/**
	 * Builds a greeting message as XML and sends it over the socket connection, starting
	 * CYEJService when its session is missing or disconnected.
	 */
	private void sayHello() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version='1.0' encoding='UTF-8' ?>");
		buffer.append("<Page>");
		buffer.append("<type>1</type>");
		// A fresh random UUID gives each greeting its own message key.
		buffer.append("<message_key>" + UUID.randomUUID() + "</message_key>");
		buffer.append("<actiontype>1</actiontype>");
		buffer.append("<askid></askid>");
		buffer.append("<fk>" + CYEJUtils.userid + "</fk>");
		buffer.append("<receiveid>" + to.getFk() + "</receiveid>");
		// The content is name, a space, post and a time-of-day greeting; for name "A" and post "B"
		// at 9:00 it reads "A B，上午好!".
		buffer.append("<content><![CDATA[");
		buffer.append(to.getName());
		buffer.append(" ");
		buffer.append(to.getPost());
		buffer.append(getDateSlot());
		buffer.append("]]></content>");
		buffer.append("</Page>");

		try {
			CommonSocketCommunication.sendMessage(buffer.toString());
			// The service is only started after the send call returns.
			if (CYEJService.session == null || !CYEJService.session.isConnected()) {
				Intent intent = new Intent(BusinessCardActivity.this, CYEJService.class);
				startService(intent);
			}
			ImeUtil.showToast(this, "成功", 2000);
		} catch (NullPointerException e) {
			ImeUtil.showToast(this, "连接失败", 2000);
		}
		Intent intent = new Intent(CYEJUtils.sendmessagelogTag);
		sendBroadcast(intent);
	}

	/**
	 * Feeds the label grid with one button per CardNodeVO, showing the node's name.
	 */
	class ChatAdapter extends BaseAdapter {
		Context context;
		ArrayList<CardNodeVO> list;
		AdapterObject ao;
		LayoutInflater mInflater;

		public ChatAdapter(Context context, ArrayList<CardNodeVO> list) {
			this.context = context;
			this.list = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final CardNodeVO co = list.get(position);
			// Recycled rows reuse the holder stored in their tag, so each row is inflated and
			// looked up only once.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.label_item, null);
				ao = new AdapterObject();

				ao.setLabel_iv((Button) convertView.findViewById(R.id.label_iv));
				
				convertView.setTag(ao);
			} else {
				ao = (AdapterObject) convertView.getTag();
			}
			
			ao.getLabel_iv().setText(co.getName());
			
			return convertView;
		}
	}

	/**
	 * Row holder for ChatAdapter, keeping the label button found in a row.
	 */
	class AdapterObject {
		Button label_iv;

		public Button getLabel_iv() {
			return label_iv;
		}

		public void setLabel_iv(Button label_iv) {
			this.label_iv = label_iv;
		}

	}
	
	/**
	 * Maps the current hour to a greeting suffix: 6–7 gives "早上好", 8–10 "上午好", 11–12 "中午好" and
	 * 13–17 "下午好"; hours 18–23 and 0–5 fall through to "晚上好".
	 */
	private String getDateSlot() {
		String dateSlot = "";
		Calendar calendar = Calendar.getInstance();
		int mday = calendar.get(Calendar.HOUR_OF_DAY);
		/*
		 * 6:00-8:00是早上 8:00-11:00是上午 11:00-13:00是中午 13:00-18:00是下午
		 * 18:00-次日6:00是晚上
		 */
		if (mday >= 6 && mday < 8) {
			dateSlot = "，早上好!";
		} else if (mday >= 8 && mday < 11) {
			dateSlot = "，上午好!";
		} else if (mday >= 11 && mday < 13) {
			dateSlot = "，中午好!";
		} else if (mday >= 13 && mday < 18) {
			dateSlot = "，下午好!";
		} else {
			dateSlot = "，晚上好!";
		}
		return dateSlot;
	}
}
