/*
 * Screen for editing the signed-in user's business card: name, post, company, industry, birthday
 * and star sign, hobby, signature, introduction, contact details, a profile photo, a company image
 * and a grid of labels tied to the user's groups. onCreate shows the locally stored user record
 * and then requests the card from the server. The reply reaches mHandler, is parsed into cvo and
 * to, and refreshData fills the form and builds the label grid. Image picks pass through
 * onActivityResult into cropping and upload tasks, whose replies come back on handler or mHandler.
 * Label edits collect in ServerList, and commitCard posts the whole form with those changes as
 * XML, after which refreshHandler saves the result locally and returns to Main. Leaving runs
 * checkUpdate, which compares the form with the loaded values and offers to save first.
 */
package com.tormevex.cyej;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.MyGridView;
import com.tormevex.cyej.task.CommonDownloadImageTask;
import com.tormevex.cyej.task.UploadImageTask;
import com.tormevex.cyej.task.UploadProfilePhotoTask;
import com.tormevex.cyej.utils.AlbumHelper;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ImageUtil;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.ParserBlogXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.CardNodeVO;
import com.tormevex.cyej.vo.CardTwoVO;
import com.tormevex.cyej.vo.CardVO;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.TipDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class EditorCardActivity extends CommonActivity implements OnClickListener, OnTouchListener {

	/**
	 * Request codes for onActivityResult. Codes 1 and 2 start a camera shot or an album pick for
	 * the profile photo, which is then cropped under code 3. Codes 4 and 5 pick a company image,
	 * which is uploaded without cropping.
	 */
	private final int CAMERA_CODE = 1;
	private final int ALBUM_CODE = 2;
	private final int CROP_CODE = 3;
	private final int COMPANY_CAMERA_CODE = 4;
	private final int COMPANY_ALBUM_CODE = 5;
	/**
	 * Seeded with today's date in initialComponents. refreshData and the date picker overwrite
	 * month and day, and all three are used as the picker's starting date. year is only set here,
	 * because a stored birthday holds just a month and a day.
	 */
	Calendar c;
	int day, month, year;
	private CommonActivity mContext;
	/**
	 * Month and day parts of a stored birthday, split from text such as "03-5".
	 */
	String[] dateStr;
	private Button exit_user;
	Button back, commit, upload, call, birthday;
	TextView name, company, xingzuo, post;
	EditText proText, telText, addressText, hobby, sign;
	Dialog dialog, labelDialog;
	private TextView mIndustryTv;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	TransObject to;
	ImageView morenpic;
	private ImageView mProfilePhoto;
	/**
	 * Comma-separated paths returned by a company image upload. It stays empty until an upload
	 * succeeds; after that it is sent as imagepath and counts as an unsaved change.
	 */
	String url = "";
	/**
	 * Parts of the image path list, split by initialPreviewImage: entry 0 is shown as the preview
	 * and entry 1 in the full-screen dialog.
	 */
	String[] path = new String[2];
	DBLogic dblogic;
	TipDialog tipDialog = null;
	/**
	 * Set once refreshData has started loading a stored card image; clicks on the preview open the
	 * large image only while this is true.
	 */
	boolean flag = false;
	/**
	 * Label additions, edits and deletions made on this screen, sent as the labels block by
	 * commitCard; a non-empty list counts as an unsaved change.
	 */
	ArrayList<CardNodeVO> ServerList;
	/**
	 * Card details parsed from the server reply, also used by checkUpdate as the values to compare
	 * the form against.
	 */
	CardVO cvo;
	MyApplication myapplication;
	/**
	 * Index into industryStr and industryAid for the label dialog that is open. It is reset to the
	 * label's own position when the dialog opens and changed by showIndustry; the saved label's
	 * groupid is read from it.
	 */
	int dialogPosition = 0;
	boolean backFlag = false;
	private EditText mNameEt;
	private EditText mPostEt;
	private EditText mCompanyEt;
	/**
	 * Numeric industry type sent as type on commit, set from the server card and from
	 * choiceIndustryDialog.
	 */
	private int mIndustry;
	/**
	 * Content Uri created for a pending camera shot, kept so that onActivityResult can read the
	 * picture or delete the empty entry when the shot is cancelled.
	 */
	private Uri mCameraUri;
	private AlbumHelper mAlbumHelper;
	private Bitmap mProfilePhotoBmp;
	private Button mUploadProfilePhoto;
	/**
	 * Bitmap shown as the profile photo after the last upload, recycled when the next upload
	 * replaces it.
	 */
	private Bitmap mTempBmp;
	private LinearLayout mNameEditLlyt;
	private LinearLayout mNameLlyt;
	private ProgressBar mProgressBar;
	/**
	 * msg.what values that let mHandler tell a profile photo upload reply from a card data reply.
	 */
	private final int UPLOAD_PROFILE_PHOTO_MSG_CODE = 201;
	private final int CARD_MSG_CODE = 202;

	/**
	 * Only a back press with repeat count 0 is handled here: it runs checkUpdate, and returning
	 * true stops the default finish. Repeated back events and all other keys take the default
	 * path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			checkUpdate();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editorcard);
		// Keeps the keyboard hidden on entry and resizes the layout when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Handlers are assigned first, and the views are found before showNameData fills them.
		// requestCardData runs last so that its reply finds cvo, to and the views ready.
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		showNameData();
		requestCardData();
	}

	/**
	 * Called with the server's file name for a new profile photo. It drops the old photo from the
	 * shared image cache and stores the name without its extension in the database ("abc.jpg"
	 * gives "abc"). It then shows the cropped bitmap and broadcasts the new name.
	 */
	protected void updateProfilePhoto(String headpic) {
		Main.sProfilePhotoImageLoader.removeBitmap(to.getPicPath());
		to.setPicPath(headpic);
		dblogic.updateUserProfilePhoto(headpic.substring(0, headpic.indexOf(".")), CYEJUtils.userid);
		// The bitmap from the previous upload is no longer displayed after this step, so its
		// pixels are released; the new bitmap takes its place for the next round.
		if (mTempBmp != null) {
			mTempBmp.recycle();
		}
		mProfilePhoto.setImageBitmap(mProfilePhotoBmp);
		mTempBmp = mProfilePhotoBmp;
		Intent intent = new Intent(CYEJUtils.updateProfilePhoto);
		intent.putExtra("profilePhoto", headpic);
		sendBroadcast(intent);
	}

	public void initialComponents() {
		mContext = this;
		dblogic = new DBLogic(this);
		sp = this.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = sp.edit();
		dateStr = new String[2];
		tempList = new ArrayList<CardNodeVO>();
		ServerList = new ArrayList<CardNodeVO>();
		cvo = new CardVO();
		myapplication = (MyApplication) MyApplication.getInstance();
		c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		mAlbumHelper = AlbumHelper.getInstance();
		mAlbumHelper.init(mContext);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getSerializable("selectvo") != null) {
			to = (TransObject) bundle.getSerializable("selectvo");
		}
		// A TransObject passed as "selectvo" is used only if it carries a name; otherwise the
		// record is read from the database by the current user id.
		if (to == null || TextUtils.isEmpty(to.getName())) {
			to = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
		}
	}

	/**
	 * Assigns three reply handlers: handler takes company image uploads, cardTingHandler takes the
	 * reply of requestMingpian, and refreshHandler takes the result of commitCard.
	 */
	public void initialHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// A null reply or the "hasNet" marker carries no upload result and is ignored, and
				// an empty string means the upload failed. Any other text is the comma list of
				// stored image paths.
				if (msg.obj == null || "hasNet".equals(msg.obj.toString())) {
					return;
				}
				if (!"".equals(msg.obj.toString())) {
					url = msg.obj.toString();
					initialPreviewImage(url);
				} else {
					ImeUtil.showToast(EditorCardActivity.this, R.string.uploadfail, 2000);
				}
			}
		};

		cardTingHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.obj == null || "hasNet".equals(msg.obj.toString())) {
					return;
				}
				msg.obj.toString();
			}
		};

		refreshHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.obj == null) {
					return;
				}
				// Only the literal "true" counts as a saved card. On success the edited name, post
				// and company are copied into to and into the local user row. The cardUpdate flag
				// and the editCardTag broadcast notify other screens, and the user is sent back to
				// Main.
				if (msg.obj.toString().equals("true")) {
					to.setName(mNameEt.getText().toString().trim());
					to.setPost(mPostEt.getText().toString().trim());
					to.setCompany(mCompanyEt.getText().toString().trim());
					dblogic.updateUserInfo(to.getName(), to.getPost(), to.getCompany(), CYEJUtils.userid);
					CYEJUtils.cardUpdate = true;
					Intent intent = new Intent(CYEJUtils.editCardTag);
					sendBroadcast(intent);
					ImeUtil.showToast(mContext, "更新成功", 2000);
					Intent intent1 = new Intent(EditorCardActivity.this, Main.class);
					startActivity(intent1);
					finish();
				} else {
					ImeUtil.showToast(mContext, "更新失败", 2000);

				}
			}
		};

	}

	/**
	 * Requests the about data for the current user by GET. The reply goes to cardTingHandler, with
	 * the busy indicator shown and no error tip.
	 */
	public void requestMingpian() {
		Params httpParams = new Params();
		httpParams.setUrl(URLHead.urlhead + "getabout.do?fk=" + CYEJUtils.userid);

		httpParams.setRequestType("get");
		httpParams.setCommonActivity(this);
		httpParams.setHandler(cardTingHandler);
		httpParams.setShowBusy(true);
		httpParams.setShowExceptionTip(false);
		CommonHTTPCommunication ccommunication = new CommonHTTPCommunication(httpParams);
		ccommunication.startCommonHttpConnect();
	}

	/**
	 * Loads the first comma-separated path under the weibo image folder into the preview. A cached
	 * bitmap is posted to the UI thread because refreshData calls this from a worker thread. On a
	 * cache miss, a download task on its own thread fills morenpic.
	 */
	public void initialPreviewImage(String pt) {

		// For "a.jpg,b.jpg", path becomes {"a.jpg", "b.jpg"}.
		path = pt.split(",");
		final Bitmap bitmap = ((MyApplication) MyApplication.getInstance()).getDownloadpicToDownloadpicCache(URLHead.imagepathhead + "weibo/" + path[0]);
		if (bitmap == null) {

			Params[] params = new Params[1];
			Params p = new Params();
			p.setUrl(URLHead.imagepathhead + "weibo/" + path[0]);
			p.setRequestType("get");
			params[0] = p;
			new Thread(new CommonDownloadImageTask(params, this, morenpic, false, p.getUrl(), true)).start();

		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					morenpic.setImageBitmap(bitmap);

				}
			});

		}
	}

	public void initialView() {
		exit_user = (Button) findViewById(R.id.exit_user);
		back = (Button) findViewById(R.id.back);
		commit = (Button) findViewById(R.id.commit);
		upload = (Button) findViewById(R.id.upload);
		call = (Button) findViewById(R.id.call);
		morenpic = (ImageView) findViewById(R.id.morenpic);
		labelgridview = (MyGridView) findViewById(R.id.labelgridview);
		name = (TextView) findViewById(R.id.name);
		post = (TextView) findViewById(R.id.post);
		mIndustryTv = (TextView) findViewById(R.id.industry);
		company = (TextView) findViewById(R.id.company);
		proText = (EditText) findViewById(R.id.proText);
		telText = (EditText) findViewById(R.id.telText);
		addressText = (EditText) findViewById(R.id.addressText);
		birthday = (Button) findViewById(R.id.birthday);
		xingzuo = (TextView) findViewById(R.id.xingzuo);
		hobby = (EditText) findViewById(R.id.hobby);
		sign = (EditText) findViewById(R.id.sign);
		mProfilePhoto = (ImageView) findViewById(R.id.headpic);
		mUploadProfilePhoto = (Button) findViewById(R.id.upload_profile_photo);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mNameEditLlyt = (LinearLayout) findViewById(R.id.name_edit_llyt);
		mNameLlyt = (LinearLayout) findViewById(R.id.name_llyt);
		mNameEt = (EditText) findViewById(R.id.name_et);
		mPostEt = (EditText) findViewById(R.id.post_et);
		mCompanyEt = (EditText) findViewById(R.id.company_et);
		// Userstate "2" shows the editable name, post and company fields; any other or null state
		// shows them read-only. checkInfo validates these fields only in the editable case.
		if (CYEJUtils.userstate != null && CYEJUtils.userstate.equals("2")) {
			mNameLlyt.setVisibility(View.GONE);
			mNameEditLlyt.setVisibility(View.VISIBLE);
		} else {
			mNameLlyt.setVisibility(View.VISIBLE);
			mNameEditLlyt.setVisibility(View.GONE);
		}
	}

	public void initialListener() {
		exit_user.setOnClickListener(this);
		mProfilePhoto.setOnClickListener(this);
		back.setOnClickListener(this);
		commit.setOnClickListener(this);
		upload.setOnClickListener(this);
		call.setOnClickListener(this);
		morenpic.setOnClickListener(this);
		birthday.setOnClickListener(this);
		mUploadProfilePhoto.setOnClickListener(this);
		mIndustryTv.setOnClickListener(this);
		// Only the introduction field gets the touch listener; see onTouch.
		proText.setOnTouchListener(this);
	}

	/**
	 * Fills name, post, company and photo from to, leaving a field untouched when its value is
	 * empty. The industry text comes from the database entry for to's type, with a placeholder
	 * when none is found.
	 */
	public void showNameData() {
		if (to != null && !TextUtils.isEmpty(to.getName())) {
			mNameEt.setText(to.getName());
			name.setText(to.getName());
			CYEJUtils.setProfilePhoto(this, mProfilePhoto, to);
		}
		if (to != null && !TextUtils.isEmpty(to.getPost())) {
			mPostEt.setText(to.getPost());
			post.setText(to.getPost());
		}
		if (to != null && !TextUtils.isEmpty(to.getCompany())) {
			mCompanyEt.setText(to.getCompany());
			company.setText(to.getCompany());
		}
		if (to != null && !TextUtils.isEmpty(to.getType())) {
			String industryContent = dblogic.queryUserIndustryContent(to.getType());
			if (!TextUtils.isEmpty(industryContent)) {
				mIndustryTv.setText(industryContent);
			} else {
				mIndustryTv.setText("暂未填写");
			}
		}
	}

	/**
	 * Redraws the form from cvo after a server reply. It then prepares the label list so that the
	 * grid ends with an add button and each label carries the name and index of its group.
	 */
	public void refreshData() {
		showNameData();
		// The preview is reset first; a stored image path replaces it below.
		morenpic.setImageResource(R.drawable.default_figure);

		if (cvo != null && !TextUtils.isEmpty(cvo.getIndustryType())) {
			String industryContent = dblogic.queryUserIndustryContent(cvo.getIndustryType());
			if (!TextUtils.isEmpty(industryContent)) {
				mIndustryTv.setText(industryContent);
			} else {
				mIndustryTv.setText("");
			}
		}

		if (cvo != null && cvo.getBirthday() != null && !"".equals(cvo.getBirthday())) {

			birthday.setText(cvo.getBirthday());

			try {
				// Birthday text is month-day, so "03-5" gives month 2 (zero-based) and day 5 for
				// the picker. Text that does not parse leaves the current month and day.
				dateStr = cvo.getBirthday().split("-");

				month = Integer.parseInt(dateStr[0]) - 1;
				day = Integer.parseInt(dateStr[1]);
			} catch (Exception e) {

			}

		}

		if (cvo != null && cvo.getStar() != null && !"".equals(cvo.getStar())) {
			xingzuo.setText(cvo.getStar());
		}

		if (cvo != null && cvo.getLove() != null && !"".equals(cvo.getLove())) {
			hobby.setText(cvo.getLove());
		}

		if (cvo != null && cvo.getSign() != null && !"".equals(cvo.getSign())) {

			sign.setText(cvo.getSign());
		}

		if (cvo != null && cvo.getIntroduction() != null && !"".equals(cvo.getIntroduction())) {

			proText.setText(cvo.getIntroduction());
		}

		if (cvo != null && cvo.getTel() != null && !"".equals(cvo.getTel())) {
			telText.setText(cvo.getTel());
		}

		if (cvo != null && cvo.getAddress() != null && !"".equals(cvo.getAddress())) {
			addressText.setText(cvo.getAddress());
		}

		if (cvo != null && cvo.getImagepath() != null && !"".equals(cvo.getImagepath())) {

			// The preview load runs off the UI thread, and flag is set only after
			// initialPreviewImage returns.
			new Thread(new Runnable() {

				@Override
				public void run() {
					initialPreviewImage(cvo.getImagepath());
					flag = true;

				}
			}).start();
		} else {
			flag = false;
			morenpic.setImageResource(R.drawable.default_figure);
		}
		// When the first label group already has labels, a blank CardNodeVO is appended as the add
		// button that ChatAdapter draws last.
		if (cvo != null && cvo.getLabelNodeList() != null && cvo.getLabelNodeList().size() > 0 && cvo.getLabelNodeList().get(0) != null && ((CardTwoVO) cvo.getLabelNodeList().get(0)).getLabelList() != null && ((CardTwoVO) cvo.getLabelNodeList().get(0)).getLabelList().size() > 0) {

			((CardTwoVO) cvo.getLabelNodeList().get(0)).getLabelList().add(new CardNodeVO());
		} else {
			// Otherwise the missing list levels are created before the blank add-button entry is
			// appended.
			if (cvo == null) {
				cvo = new CardVO();
			}
			if (cvo.getLabelNodeList() == null || cvo.getLabelNodeList().size() == 0) {

				cvo.setLabelNodeList(new ArrayList<CardTwoVO>());
				cvo.getLabelNodeList().add(new CardTwoVO());

			}
			if (cvo.getLabelNodeList().get(0) == null) {
				CardTwoVO ctv = new CardTwoVO();

				cvo.getLabelNodeList().add(ctv);

			}
			if (((CardTwoVO) cvo.getLabelNodeList().get(0)).getLabelList() == null || ((CardTwoVO) cvo.getLabelNodeList().get(0)).getLabelList().size() == 0) {

				((CardTwoVO) cvo.getLabelNodeList().get(0)).setLabelList(new ArrayList<CardNodeVO>());
			}

			((CardTwoVO) cvo.getLabelNodeList().get(0)).getLabelList().add(new CardNodeVO());

		}
		if (cvo != null && cvo.getLabelNodeList() != null && cvo.getLabelNodeList().size() > 0) {// 渲染属于圈子的label列表

			// This branch needs at least one group and more than one label, that is, one real
			// label besides the add button. Group names and aids are copied into industryStr and
			// industryAid, and gaid_index maps each aid to its index.
			if (cvo.getGroupNodeList() != null && cvo.getGroupNodeList().size() > 0 && cvo.getGroupNodeList().get(0) != null && ((CardTwoVO) cvo.getGroupNodeList().get(0)).getGroupList() != null && ((CardTwoVO) cvo.getGroupNodeList().get(0)).getGroupList().size() > 0 && cvo.getLabelNodeList().get(0) != null && ((CardTwoVO) cvo.getLabelNodeList().get(0)).getLabelList() != null && ((CardTwoVO) cvo.getLabelNodeList().get(0)).getLabelList().size() > 1) {

				tempList = ((CardTwoVO) cvo.getLabelNodeList().get(0)).getLabelList();

				ArrayList<CardNodeVO> groupTempList = ((CardTwoVO) cvo.getGroupNodeList().get(0)).getGroupList();

				industryStr = new String[groupTempList.size()];
				industryAid = new String[groupTempList.size()];

				Map<String, Integer> gaid_index = new HashMap<String, Integer>();// 用于获取本gaid在数据访问集合中的什么位置

				for (int j = 0; j < groupTempList.size(); j++) {
					industryStr[j] = groupTempList.get(j).getName();
					industryAid[j] = groupTempList.get(j).getAid();
					gaid_index.put(groupTempList.get(j).getAid(), j);
				}

				// Types and positions are assigned only when the first label's group is known.
				// Each label takes the name and index of its group, and the add button at the end
				// takes those of the first label's group. Example: groups [g1, g2] and labels [x
				// in g2, +] give both x and + the name of g2 and position 1.
				if (gaid_index.containsKey(tempList.get(0).getGroupid())) {
					for (int j = 0; j < tempList.size(); j++) {// 按标签所属圈子取出行业

						if (j == tempList.size() - 1) {// 最后一个为添加按钮

							tempList.get(j).setType(industryStr[gaid_index.get(tempList.get(0).getGroupid())]);
							tempList.get(j).setPosition(gaid_index.get(tempList.get(0).getGroupid()));
						} else if (gaid_index.containsKey(tempList.get(j).getGroupid())) {
							tempList.get(j).setType(industryStr[gaid_index.get(tempList.get(j).getGroupid())]);
							tempList.get(j).setPosition(gaid_index.get(tempList.get(j).getGroupid()));
						}

					}
				}

			} else {// 尚无标签时，默认行业取第一个圈子的行业

				// With no real label, the arrays are still built when groups exist, and the first
				// entry (the add button when it stands alone) shows the first group's name.
				ArrayList<CardNodeVO> groupTempList = null;

				if (cvo != null && cvo.getGroupNodeList() != null && cvo.getGroupNodeList().size() > 0 && cvo.getGroupNodeList().get(0) != null && ((CardTwoVO) cvo.getGroupNodeList().get(0)).getGroupList() != null && ((CardTwoVO) cvo.getGroupNodeList().get(0)).getGroupList().size() > 0) {

					groupTempList = ((CardTwoVO) cvo.getGroupNodeList().get(0)).getGroupList();

					industryStr = new String[groupTempList.size()];
					industryAid = new String[groupTempList.size()];

					Map<String, Integer> gaid_index = new HashMap<String, Integer>();// 用于获取本gaid在数据访问集合中的什么位置

					for (int j = 0; j < groupTempList.size(); j++) {
						industryStr[j] = groupTempList.get(j).getName();
						industryAid[j] = groupTempList.get(j).getAid();
						gaid_index.put(groupTempList.get(j).getAid(), j);
					}

				}
				tempList = ((CardTwoVO) cvo.getLabelNodeList().get(0)).getLabelList();

				if (groupTempList != null && groupTempList.get(0) != null && groupTempList.get(0).getName() != null) {
					tempList.get(0).setType(groupTempList.get(0).getName());// 没有添加标签默认展示的是用户在圈子中的行业
				}
			}

			// showLabels builds the adapter on the first call and afterwards only notifies it.
			showLabels(tempList);
		}

	}

	/**
	 * Labels shown in the grid; the last entry is the blank add button.
	 */
	ArrayList<CardNodeVO> tempList;

	ChatAdapter chatAdapter;
	MyGridView labelgridview;
	/**
	 * Parallel arrays of group aids and names, filled in refreshData; a label's position is an
	 * index into both.
	 */
	String[] industryAid;
	String[] industryStr;

	/**
	 * View holder for one grid cell.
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
	 * Adapter for the label grid. It keeps the list it was built with, which is tempList, so
	 * changes made to tempList in the dialogs below appear on notifyDataSetChanged.
	 */
	class ChatAdapter extends BaseAdapter {
		Context context;

		LayoutInflater mInflater;
		LayoutInflater mInflater1;
		ArrayList<CardNodeVO> list;
		Button industry;
		AdapterObject ao;
		AlertDialog industryDialog;

		public ChatAdapter(Context context, ArrayList<CardNodeVO> list) {
			this.context = context;
			this.list = list;
			mInflater = LayoutInflater.from(context);
			mInflater1 = LayoutInflater.from(context);

		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shows the group names with item p checked. Picking one stores its index in
		 * dialogPosition and writes its name onto the industry button of the open label dialog.
		 */
		public void showIndustry(int p) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("请选择行业").setSingleChoiceItems(industryStr, p, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogPosition = which;
					industry.setText(industryStr[which]);
					industryDialog.dismiss();
				}
			});

			industryDialog = builder.create();
			industryDialog.show();
		}

		/**
		 * Inflates a cell, or reuses the holder tagged on a recycled view. The last position is
		 * drawn as the empty add button and the others show the label name. The cell's index is
		 * stored as the button tag, so the click handler reads the position the cell was last
		 * bound to.
		 */
		public View getView(int position, View convertView, ViewGroup arg2) {

			View v = convertView;
			final CardNodeVO co = list.get(position);
			if (v == null) {

				v = mInflater.inflate(com.tormevex.cyej.R.layout.label_item, null);

				ao = new AdapterObject();
				ao.label_iv = (Button) v.findViewById(R.id.label_iv);
				v.setTag(ao);

			} else {
				ao = (AdapterObject) v.getTag();
			}

			if (position == list.size() - 1) {
				ao.label_iv.setText("");
				ao.label_iv.setBackgroundResource(R.drawable.biaoqian_bg_02_sel);
			} else {
				ao.label_iv.setText(co.getName());
				ao.label_iv.setBackgroundResource(R.drawable.biaoqian_bg);
			}
			ao.label_iv.setTag(position);
			ao.label_iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					final int i = (Integer) arg0.getTag();
					// For the add button, nothing opens until the add entry carries a group name,
					// which refreshData sets only when the user has a group.
					if (i == list.size() - 1) {

						if (co.getType() == null || "".equals(co.getType())) {
							ImeUtil.showToast(EditorCardActivity.this, R.string.quanzitip, 3000);
						} else {
							LinearLayout layout = (LinearLayout) mInflater1.inflate(R.layout.add_lable, null);
							Button labeladd = (Button) layout.findViewById(R.id.add);
							Button labelcancle = (Button) layout.findViewById(R.id.cancle);
							final EditText labelEdit = (EditText) layout.findViewById(R.id.labelEdit);
							industry = (Button) layout.findViewById(R.id.industry);
							industry.setText(co.getType());
							dialogPosition = co.getPosition();
							industry.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									showIndustry(co.getPosition());

								}
							});

							labelDialog = new Dialog(context, R.style.imgdialog);

							labelDialog.setContentView(layout);
							labelDialog.show();
							labeladd.setTag(i);
							labeladd.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									// The new label is marked addType "1" and takes its group aid
									// from dialogPosition. It joins ServerList for upload and is
									// inserted at the add button's index, which moves the add
									// button one place on: [A, +] becomes [A, New, +].
									int index = (Integer) v.getTag();

									// Blank or whitespace-only names are ignored and the dialog
									// stays open.
									if (labelEdit.getText().toString().trim().length() > 0) {
										CardNodeVO lastData = new CardNodeVO();

										if (co.getAid() != null) {
											lastData.setAid(co.getAid());
										}

										if (co.getDelete() != null) {
											lastData.setDelete(co.getDelete());
										}

										lastData.setUserid(CYEJUtils.userid);

										// groupid comes from dialogPosition: the label's own
										// group, or the one picked in this dialog.
										lastData.setGroupid(industryAid[dialogPosition]);

										lastData.setType(industry.getText().toString());
										lastData.setName(labelEdit.getText().toString());
										lastData.setPosition(dialogPosition);
										lastData.setAddType("1");
										ServerList.add(lastData);
										tempList.add(index, lastData);

										labelDialog.dismiss();
										chatAdapter.notifyDataSetChanged();
									}
								}
							});

							labelcancle.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									labelDialog.dismiss();
								}
							});
						}
					} else {
						// For a real label, the dialog offers rename, regroup, delete or cancel.
						LinearLayout layout = (LinearLayout) mInflater1.inflate(R.layout.update_lable, null);
						Button labelok = (Button) layout.findViewById(R.id.ok);
						Button labeldel = (Button) layout.findViewById(R.id.del);
						Button labelcancle = (Button) layout.findViewById(R.id.cancle);
						final EditText labelEdit = (EditText) layout.findViewById(R.id.labelEdit);
						industry = (Button) layout.findViewById(R.id.industry);
						industry.setText(co.getType());
						dialogPosition = co.getPosition();
						industry.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showIndustry(co.getPosition());
							}
						});

						labelDialog = new Dialog(context, R.style.imgdialog);
						labelDialog.setContentView(layout);
						labelDialog.show();
						labelEdit.setText(co.getName());
						labelok.setTag(i);
						labelok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The edited copy keeps aid, delete flag, user id and addType, so
								// a label added earlier in this session still counts as new. Its
								// name and group come from the dialog.
								int index = (Integer) v.getTag();

								if (labelEdit.getText().toString().trim().length() > 0) {
									CardNodeVO lastData = new CardNodeVO();

									if (co.getAid() != null) {
										lastData.setAid(co.getAid());
									}

									if (co.getDelete() != null) {
										lastData.setDelete(co.getDelete());
									}

									if (co.getType() != null) {
										lastData.setType(co.getType());
									}
									if (co.getUserid() != null) {
										lastData.setUserid(co.getUserid());
									}
									if (co.getAddType() != null) {
										lastData.setAddType(co.getAddType());
									}

									try {
										lastData.setPosition(co.getPosition());
									} catch (Exception ex) {

									}
									lastData.setName(labelEdit.getText().toString());
									lastData.setGroupid(industryAid[dialogPosition]);

									// The old entry is replaced by the copy in ServerList and in
									// the grid. ArrayList.remove does nothing when co was never
									// queued.
									ServerList.remove(co);

									ServerList.add(lastData);
									tempList.set(index, lastData);
									// 修改列表中的名字、行业和位置

									tempList.get(index).setName(labelEdit.getText().toString());

									// The list entry is now lastData, so these calls set its type
									// and position from the dialog; showLabels then only notifies
									// the adapter.
									tempList.get(index).setType(industry.getText().toString());
									tempList.get(index).setPosition(dialogPosition);

									labelDialog.dismiss();
									showLabels(tempList);
								}

							}
						});

						labeldel.setTag(i);
						labeldel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Deletion copies the label, including its groupid, with delete
								// set to "1".
								int index = (Integer) v.getTag();
								CardNodeVO delData = new CardNodeVO();

								if (co.getAid() != null) {
									delData.setAid(co.getAid());
								}

								if (co.getDelete() != null) {
									delData.setDelete(co.getDelete());
								}

								if (co.getType() != null) {
									delData.setType(co.getType());
								}
								if (co.getUserid() != null) {
									delData.setUserid(co.getUserid());
								}

								if (co.getAddType() != null) {
									delData.setAddType(co.getAddType());
								}

								if (co.getUserid() != null) {
									delData.setUserid(co.getUserid());
								}
								if (co.getGroupid() != null) {
									delData.setGroupid(co.getGroupid());
								}

								try {
									delData.setPosition(co.getPosition());
								} catch (Exception ex) {

								}

								delData.setDelete("1");

								// A label added in this session and not yet sent is simply dropped
								// from ServerList. A label that came from the server is queued
								// with its delete flag so that the commit removes it.
								if (delData.getAddType() != null && delData.getAddType().equals("1")) {// 代表是本次新添数据
									ServerList.remove(co);
								} else {
									ServerList.add(delData);
								}
								tempList.remove(co);
								labelDialog.dismiss();
								chatAdapter.notifyDataSetChanged();
							}
						});

						labelcancle.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								labelDialog.dismiss();
							}
						});
					}
				}
			});
			return v;

		}

	}

	/**
	 * The list passed on the first call stays the adapter's data; later calls only notify the
	 * adapter.
	 */
	public void showLabels(ArrayList<CardNodeVO> list) {
		if (chatAdapter == null) {
			chatAdapter = new ChatAdapter(this, list);
			labelgridview.setAdapter(chatAdapter);

		} else {
			chatAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A result other than RESULT_OK deletes any pending camera entry so no empty picture remains.
	 * Profile photo shots and picks go to cropImage, the crop result is uploaded, and company
	 * shots and picks are uploaded as they are. A missing data Intent returns before the super
	 * call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			if (mCameraUri != null) {
				mAlbumHelper.deleteCameraUri(mCameraUri);
				mCameraUri = null;
			}
			return;
		}
		Uri cur = null;
		switch (requestCode) {
		case CAMERA_CODE:
			// mCameraUri is cleared once used, so a later cancellation cannot delete the saved
			// picture.
			cur = mCameraUri;
			mCameraUri = null;
			cropImage(cur);
			break;
		case ALBUM_CODE:
			if (data != null) {
				cur = data.getData();
				cropImage(cur);
			} else {
				return;
			}
			break;
		case CROP_CODE:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop Activity returns the bitmap in the "data" extra because cropImage
					// asks for return-data. The bitmap is kept for updateProfilePhoto to display
					// once the upload reply arrives.
					mProfilePhotoBmp = (Bitmap) extras.getParcelable("data");
					if (mProfilePhotoBmp != null) {
						byte[] datas = ImageUtil.bitmapToBytes(mProfilePhotoBmp, "jpg");
						mProgressBar.setVisibility(View.VISIBLE);
						uploadProfilePhoto(datas);
					}
				}
			} else {
				return;
			}
			break;
		case COMPANY_CAMERA_CODE:
			cur = mCameraUri;
			mCameraUri = null;
			uploadCompanyPhoto(cur);
			break;
		case COMPANY_ALBUM_CODE:
			if (data != null) {
				cur = data.getData();
				uploadCompanyPhoto(cur);
			} else {
				return;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the display name and file path of the picked image from the content provider, scales
	 * the file with ImageUtil and posts the bytes to sendImage.do. The reply arrives on handler,
	 * which stores url and loads the preview. Errors, including running out of memory, are only
	 * logged, and the cursor is closed in the finally block.
	 */
	private void uploadCompanyPhoto(Uri resultUri) {
		Cursor cursor = null;
		try {
			final String[] proj = { MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA };
			cursor = getContentResolver().query(resultUri, proj, null, null, null);
			cursor.moveToFirst();
			// 读取图片文件名和路径
			String name = cursor.getString(0);
			String path = cursor.getString(1);
			// The extension is the text after the last dot: "IMG_7.png" gives "png", and a name
			// without a dot gives the whole name. It is sent as type and used to encode the bytes.
			String ending = name.substring(name.lastIndexOf(".") + 1);
			MyApplication.tempBitmap = ImageUtil.resizeBitmap(path, this);
			if (MyApplication.tempBitmap != null) {
				Params[] params = new Params[1];
				Params p = new Params();
				p.setUrl(URLHead.urlhead + "sendImage.do?" + "type=" + ending + "&modelname=ads");
				p.setRequestType("post");
				p.setData(ImageUtil.bitmapToBytes(MyApplication.tempBitmap, ending));
				params[0] = p;
				new UploadImageTask().newConnectTask(params, this, handler);
			} else {
				tipDialog = new TipDialog(this);
				tipDialog.setTitle(R.string.exceptiontip);
				tipDialog.setMessage("很抱歉！网络连接超时");
				tipDialog.setHiddenCancle();
				tipDialog.setPositiveButton("确定", null);
				tipDialog.show();

			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Posts the cropped JPEG bytes. The reply is tagged UPLOAD_PROFILE_PHOTO_MSG_CODE and handled
	 * by mHandler.
	 */
	private void uploadProfilePhoto(byte[] data) {
		Params[] params = new Params[1];
		Params p = new Params();
		p.setUrl(ConstantData.UPLOAD_PROFILE_PHOTO_URL);
		p.setData(data);
		p.setCode(UPLOAD_PROFILE_PHOTO_MSG_CODE);
		params[0] = p;
		new UploadProfilePhotoTask().newConnectTask(params, this, mHandler);
	}

	/**
	 * Opens the system crop Activity for a square 220 by 220 result returned inline, which arrives
	 * under CROP_CODE. If no such Activity exists, a toast is shown and the picture is not used.
	 */
	private void cropImage(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 220);
			intent.putExtra("outputY", 220);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CROP_CODE);
		} catch (ActivityNotFoundException e) {
			ImeUtil.showToast(mContext, "图片获取失败！", 2000);
		}
	}

	CustomerDatePickerDialog mDialog;

	/**
	 * Opens the birthday picker at the stored or current date. Picking a date stores month and
	 * day, shows the star sign and writes month-day text with the month padded to two digits; 5
	 * March gives "03-5", and the day is not padded.
	 */
	public void showDate() {

		mDialog = new CustomerDatePickerDialog(EditorCardActivity.this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
				month = arg2;

				day = arg3;
				xingzuo.setText(getConstellation(month + 1, day));
				// month is zero-based here, so month < 9 covers January to September.
				if (month < 9) {
					birthday.setText("0" + (month + 1) + "-" + day);
				} else {
					birthday.setText((month + 1) + "-" + day);

				}
			}
		}, year, month, day);
		mDialog.show();

		try {
			mDialog.setTitle(month + 1 + "月" + day + "日");
		} catch (Exception e) {

		}
		DatePicker dp = null;

		try {
			// Searches the dialog window for its DatePicker and hides one child of the picker's
			// first layout: child 0 when its layout width is larger than child 2's, otherwise
			// child 2. If that fails, the first child of child 0 is hidden instead, and any
			// further error is only logged.
			dp = findDatePicker((ViewGroup) (mDialog.getWindow().getDecorView()));
			if (dp != null && mDialog != null) {
				int left = ((ViewGroup) (dp.getChildAt(0))).getChildAt(0).getLayoutParams().width;
				int right = ((ViewGroup) (dp.getChildAt(0))).getChildAt(2).getLayoutParams().width;
				if (left > right) {
					((ViewGroup) (dp.getChildAt(0))).getChildAt(0).setVisibility(View.GONE);
				} else {
					((ViewGroup) (dp.getChildAt(0))).getChildAt(2).setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			try {
				((ViewGroup) ((ViewGroup) (dp.getChildAt(0))).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
			} catch (Exception e1) {

				e1.printStackTrace();
			}
		}

	}

	/**
	 * Star sign for a 1-based month and a day. The string holds two characters per sign and
	 * repeats the first pair at the end, and days gives, for each month, the day from which the
	 * next sign starts. Example: for month 1, day 25, days[0] is 20, so the substring is 2 to 4;
	 * day 10 gives 0 to 2. Month 12, day 25 reads 24 to 26, the repeated pair.
	 */
	public static String getConstellation(Integer month, Integer day) {

		String AstroConstellation = "魔羯水瓶双鱼牡羊金牛双子巨蟹狮子处女天秤天蝎射手魔羯";
		Integer[] days = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
		return AstroConstellation.substring(month * 2 - (day >= days[month - 1] ? 0 : 2), month * 2 - (day < days[month - 1] ? 0 : -2));
	}

	/**
	 * Depth-first search for the first DatePicker under group. It returns null when none is found
	 * or an error occurs.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		try {
			if (group != null) {
				for (int i = 0, j = group.getChildCount(); i < j; i++) {
					View child = group.getChildAt(i);
					if (child instanceof DatePicker) {
						return (DatePicker) child;
					} else if (child instanceof ViewGroup) {
						DatePicker result = findDatePicker((ViewGroup) child);
						if (result != null)
							return result;
					}
				}
			}
		} catch (Exception ex) {
			return null;
		}

		return null;
	}

	/**
	 * Shows the second path entry full screen in a dialog that closes on a tap. A cached bitmap is
	 * set at once; otherwise a download task on its own thread fills the view. path is filled by
	 * initialPreviewImage, which onClick checks through flag.
	 */
	public void showBigImage() {

		ImageView iv = new ImageView(this);
		Params[] params = new Params[1];
		Params p = new Params();
		p.setUrl(URLHead.imagepathhead + "weibo/" + path[1]);
		p.setRequestType("get");
		params[0] = p;

		Bitmap bitmap = myapplication.getDownloadpicToDownloadpicCache(p.getUrl());
		if (bitmap == null) {
			new Thread(new CommonDownloadImageTask(params, this, iv, true, p.getUrl(), true)).start();
		} else {
			iv.setImageBitmap(bitmap);
		}
		dialog = new Dialog(this, R.style.imgdialog);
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
	 * Nothing is sent unless checkInfo passes. Name, post, company, tel and label names are
	 * HTML-encoded, the free-text fields go in CDATA, and other label fields are written as they are.
	 */
	public void commitCard() {
		// The form becomes one XML document. Text fields come from the views, city and photo name
		// from to, and industry from mIndustry. An imagepath element is added only after a company
		// upload, and a labels block only when ServerList holds changes.
		if (checkInfo()) {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
			sb.append("<Path>");
			// 名字
			sb.append("<name>");
			sb.append(TextUtils.htmlEncode(mNameEt.getText().toString().trim()));
			sb.append("</name>");
			// 职务
			sb.append("<post>");
			sb.append(TextUtils.htmlEncode(mPostEt.getText().toString().trim()));
			sb.append("</post>");
			// 公司
			sb.append("<company>");
			sb.append(TextUtils.htmlEncode(mCompanyEt.getText().toString().trim()));
			sb.append("</company>");
			// 城市
			sb.append("<city>");
			sb.append(to.getCity());
			sb.append("</city>");
			// 行业
			sb.append("<type>");
			sb.append(mIndustry);
			sb.append("</type>");
			// 头像
			sb.append("<headpic>");
			sb.append(to.getPicPath());
			sb.append("</headpic>");

			sb.append("<fk>" + CYEJUtils.userid + "</fk>");
			sb.append("<birthday><![CDATA[" + birthday.getText() + "]]></birthday>");

			sb.append("<star><![CDATA[" + xingzuo.getText() + "]]></star>");
			sb.append("<love><![CDATA[" + hobby.getText() + "]]></love>");
			sb.append("<sign><![CDATA[" + sign.getText() + "]]></sign>");
			sb.append("<address><![CDATA[" + addressText.getText() + "]]></address>");

			sb.append("<introduction><![CDATA[" + proText.getText() + "]]></introduction>");
			sb.append("<tel>" + TextUtils.htmlEncode(telText.getText().toString()) + "</tel>");

			if (!"".equals(url)) {
				sb.append("<imagepath>" + url + "</imagepath>");
			}

			if (ServerList.size() > 0) {
				sb.append("<labels>");
				for (int i = 0; i < ServerList.size(); i++) {
					sb.append("<label>");
					sb.append("<aid>" + ServerList.get(i).getAid() + "</aid>");
					sb.append("<name>" + TextUtils.htmlEncode(String.valueOf(ServerList.get(i).getName())) + "</name>");
					sb.append("<isdelete>" + ServerList.get(i).getDelete() + "</isdelete>");
					sb.append("<userid>" + ServerList.get(i).getUserid() + "</userid>");
					sb.append("<groupid>" + ServerList.get(i).getGroupid() + "</groupid>");

					sb.append("</label>");
				}
				sb.append("</labels>");
			}
			sb.append("</Path>");

			// Closes the save prompt or any other tip that is still open before the request
			// starts.
			if (tipDialog != null) {
				tipDialog.diss();
			}
			Params httpParams = new Params();
			httpParams.setUrl(ConstantData.EDIT_CARD_URL);
			httpParams.setRequestType("post");
			httpParams.setParams(sb.toString());
			httpParams.setCommonActivity(this);
			// refreshHandler receives the reply; on success it saves locally and returns to Main.
			httpParams.setHandler(refreshHandler);
			httpParams.setShowBusy(true);
			httpParams.setShowExceptionTip(true);
			CommonHTTPCommunication c = new CommonHTTPCommunication(httpParams);
			c.startCommonHttpConnect();

		}
	}

	/**
	 * Validates only when the editable name fields are visible. The name must be non-empty, and
	 * then post and company must both be non-empty; each failure shows a toast and blocks the
	 * commit.
	 */
	private boolean checkInfo() {
		if (mNameEditLlyt.getVisibility() == View.VISIBLE) {
			String name = mNameEt.getText().toString().trim();
			String job = mPostEt.getText().toString().trim();
			String company = mCompanyEt.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ImeUtil.showToast(mContext, "请填写真实姓名", 2000);
				return false;
			} else {
				if (TextUtils.isEmpty(job) || TextUtils.isEmpty(company)) {
					ImeUtil.showToast(mContext, "职务和公司不能为空", 2000);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Decides whether leaving would lose edits by comparing each trimmed form field with the value
	 * loaded into to or cvo. A null stored value counts as changed only when the field is
	 * non-empty, and the "暂无资料" birthday placeholder is never counted. An uploaded company image
	 * or a queued label change also counts.
	 */
	private void checkUpdate() {
		boolean updateTag = false;
		if (to.getName() == null) {
			if (mNameEt.getText().toString().trim().length() > 0) {
				updateTag = true;
			}
		} else {
			if (!to.getName().trim().equals(mNameEt.getText().toString().trim())) {
				updateTag = true;
			}
		}

		if (to.getPost() == null) {
			if (mPostEt.getText().toString().trim().length() > 0) {
				updateTag = true;
			}
		} else {
			if (!to.getPost().trim().equals(mPostEt.getText().toString().trim())) {
				updateTag = true;
			}
		}

		if (to.getCompany() == null) {
			if (mCompanyEt.getText().toString().trim().length() > 0) {
				updateTag = true;
			}
		} else {
			if (!to.getCompany().trim().equals(mCompanyEt.getText().toString().trim())) {
				updateTag = true;
			}
		}

		if (cvo.getBirthday() == null) {
			if (birthday.getText().toString().trim().length() > 0 && !"暂无资料".equals(birthday.getText().toString().trim())) {
				updateTag = true;
			}
		} else {
			if (!cvo.getBirthday().trim().equals(birthday.getText().toString().trim()) && !"暂无资料".equals(birthday.getText().toString().trim())) {
				updateTag = true;
			}
		}

		if (cvo.getStar() == null) {
			if (xingzuo.getText().toString().trim().length() > 0) {
				updateTag = true;
			}
		} else {
			if (!cvo.getStar().trim().equals(xingzuo.getText().toString().trim())) {
				updateTag = true;
			}
		}

		if (cvo.getLove() == null) {
			if (hobby.getText().toString().trim().length() > 0) {
				updateTag = true;
			}
		} else {
			if (!cvo.getLove().trim().equals(hobby.getText().toString().trim())) {
				updateTag = true;
			}
		}

		if (cvo.getSign() == null) {
			if (sign.getText().toString().trim().length() > 0) {
				updateTag = true;
			}
		} else {
			if (!cvo.getSign().trim().equals(sign.getText().toString().trim())) {
				updateTag = true;
			}
		}

		if (cvo.getIntroduction() == null) {
			if (proText.getText().toString().trim().length() > 0) {
				updateTag = true;
			}
		} else {

			if (!cvo.getIntroduction().trim().equals(proText.getText().toString().trim())) {
				updateTag = true;
			}

		}

		if (cvo.getAddress() == null) {
			if (addressText.getText().toString().trim().length() > 0) {
				updateTag = true;
			}
		} else {
			if (!cvo.getAddress().trim().equals(addressText.getText().toString().trim())) {
				updateTag = true;
			}
		}

		if (cvo.getTel() == null) {
			if (telText.getText().toString().trim().length() > 0) {
				updateTag = true;
			}
		} else {
			if (!cvo.getTel().trim().equals(telText.getText().toString().trim())) {
				updateTag = true;
			}
		}

		if (!"".equals(url)) {
			updateTag = true;
		}
		if (ServerList != null && ServerList.size() > 0) {
			updateTag = true;
		}
		// If there are changes, the prompt either saves through commitCard, whose success path
		// opens Main, or finishes without opening Main. Without changes the screen returns to Main
		// directly.
		if (updateTag) {
			tipDialog = new TipDialog(this);
			tipDialog.setTitle("温馨提示");
			tipDialog.setMessage("您刚才的操作尚未保存，是否保存后再退出?");
			tipDialog.setPositiveButton("保存", new OnClickListener() {

				@Override
				public void onClick(View v) {
					backFlag = true;
					commitCard();
				}
			});
			tipDialog.setNegativeButton("取消", new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tipDialog.show();
		} else {
			Intent i = new Intent(this, Main.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Routes clicks by view id. The upload_profile_photo button is registered but does nothing,
	 * and a tap on the photo itself opens the image source dialog.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			checkUpdate();
		} else if (v.getId() == R.id.upload_profile_photo) {
			// 此按钮不响应点击
		} else if (v.getId() == R.id.headpic) {
			showImgSourceDialog(CAMERA_CODE, ALBUM_CODE);
		} else if (v.getId() == R.id.commit) {
			commitCard();
		} else if (v.getId() == R.id.upload) {
			showImgSourceDialog(COMPANY_CAMERA_CODE, COMPANY_ALBUM_CODE);
		} else if (v.getId() == R.id.call) {
			// Asks for confirmation first. ACTION_CALL places the call directly, without opening
			// the dialer for another confirmation.
			tipDialog = new TipDialog(this);
			tipDialog.setTitle("操作提示：");
			tipDialog.setMessage("即将拨打示例应用客服热线，确认吗?");
			tipDialog.setPositiveButton("拨打", new OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("tel:" + "4000000000");
					Intent it = new Intent(Intent.ACTION_CALL, uri);
					mContext.startActivity(it);
					if (tipDialog != null) {
						tipDialog.diss();
					}

				}
			});
			tipDialog.setNegativeButton("取消", null);
			tipDialog.show();
		} else if (v.getId() == R.id.morenpic) {
			if (flag)
				showBigImage();
		} else if (v.getId() == R.id.birthday) {
			showDate();
		} else if (v.getId() == R.id.industry) {
			choiceIndustryDialog();
		}

		else if (v.getId() == R.id.exit_user) {
			// The window is dimmed while the exit popup is open; the popup's dismiss listener
			// restores full opacity.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);

			showDialog_exit();
		} else if (v.getId() == R.id.ok_exit_btn) {
			out_current_app();
		}
	}

	private Button ok_exit_btn;

	/**
	 * Shows the exit confirmation centred on the screen as a focusable popup that closes on
	 * outside touches.
	 */
	private void showDialog_exit() {// 显示退出账户的弹出框
		LayoutInflater inflater = LayoutInflater.from(EditorCardActivity.this);// 将xml代码转成View类。
		final View dialogView = inflater.inflate(R.layout.exit_dialog_contentview, null);

		ok_exit_btn = (Button) dialogView.findViewById(R.id.ok_exit_btn);

		ok_exit_btn.setOnClickListener(this);

		final PopupWindow popupWindow = new PopupWindow(dialogView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.actical_icon));
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(exit_user.getRootView(), Gravity.CENTER, 0, 0);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});

	}

	/**
	 * Logs out by writing userid "1" and the yd flag to the shared preferences, updating the
	 * static user id to match, and closing this screen.
	 */
	private void out_current_app() {
		SharedPreferences ps = CYEJUtils.getShared(EditorCardActivity.this);

		Editor ed = ps.edit();
		ed.putString("userid", "1");
		ed.putBoolean("yd", true);
		CYEJUtils.userid = "1";
		ed.commit();
		finish();

	}

	/**
	 * Industry names and types are parallel resource arrays. The entry whose type equals mIndustry
	 * is pre-checked, or the first entry if none matches. Choosing an entry stores its type as
	 * mIndustry and shows its name, except the first entry, which clears the text.
	 */
	private void choiceIndustryDialog() {
		final String[] industry_name = getResources().getStringArray(R.array.industrysort_name);
		final String[] industry_type = getResources().getStringArray(R.array.industrysort_type);
		int selected = 0;
		for (int i = 0; i < industry_name.length; i++) {
			if (industry_type[i].equals(Integer.toString(mIndustry))) {
				selected = i;
				break;
			}
		}
		new AlertDialog.Builder(mContext).setSingleChoiceItems(industry_name, selected, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mIndustry = Integer.parseInt(industry_type[whichButton]);
				if (whichButton == 0) {
					mIndustryTv.setText("");
				} else {
					mIndustryTv.setText(industry_name[whichButton]);
				}
				dialog.cancel();
			}
		}).create().show();
	}

	/**
	 * Dismisses the tip and image dialogs so no dialog window outlives the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tipDialog != null) {
			tipDialog.diss();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Offers camera or album using the request codes passed in, so the same dialog serves the
	 * profile photo and the company image. The camera option needs an SD card, and its output goes
	 * to a new entry from AlbumHelper, kept in mCameraUri.
	 */
	private void showImgSourceDialog(final int cameraCode, final int albumCode) {
		new AlertDialog.Builder(this).setTitle("选择图片").setItems(new String[] { "相机拍照", "从手机相册选择" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					if (CYEJUtils.isHasSdcard()) {
						try {
							mCameraUri = mAlbumHelper.insertCamera();
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
							startActivityForResult(cameraIntent, cameraCode);
						} catch (ActivityNotFoundException e) {
							ImeUtil.showToast(mContext, "此设备不支持拍照功能!", 2000);
						}
					} else {
						ImeUtil.showToast(mContext, R.string.noSdcard, 2000);
					}
					break;
				case 1:
					try {
						Intent intent_zoom = new Intent(Intent.ACTION_PICK, null);
						intent_zoom.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent_zoom, albumCode);
					} catch (ActivityNotFoundException e) {
						ImeUtil.showToast(mContext, "系统未安装对应的程序打开图片文件！", 2000);
					}
					break;

				default:
					break;
				}
			}
		}).show();
	}

	/**
	 * Requests the card for the current user, whose id fills both slots of CARD_URL. The reply
	 * reaches mHandler tagged CARD_MSG_CODE.
	 */
	public void requestCardData() {
		Params httpParams = new Params();
		httpParams.setUrl(String.format(ConstantData.CARD_URL, CYEJUtils.userid, CYEJUtils.userid));
		httpParams.setRequestType("get");
		httpParams.setCommonActivity(this);
		httpParams.setCode(CARD_MSG_CODE);
		httpParams.setHandler(mHandler);
		httpParams.setShowBusy(true);
		httpParams.setShowExceptionTip(true);
		CommonHTTPCommunication ccommunication = new CommonHTTPCommunication(httpParams);
		ccommunication.startCommonHttpConnect();
	}

	/**
	 * The parser fills cvo and to in place, and the industry type string becomes mIndustry before
	 * refreshData redraws the form.
	 */
	protected void parseCardDatas(String result) {
		ParserBlogXML.parserBusiCardXML(result, cvo, to);
		if (!TextUtils.isEmpty(cvo.getIndustryType())) {
			mIndustry = Integer.parseInt(cvo.getIndustryType());
		}
		refreshData();
	}

	/**
	 * Stops ancestor views from taking over the gesture so the introduction field can scroll its
	 * own text. Returning false leaves normal handling to the field.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}

	/**
	 * Callback for profile photo uploads and card requests, told apart by msg.what. The progress
	 * bar shown for an upload is hidden on every reply, and null or empty results are dropped. An
	 * upload reply is a comma list whose first entry is the new file name, and the "hasNet" marker
	 * is skipped for card data.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			mProgressBar.setVisibility(View.GONE);
			if (msg.obj == null) {
				return false;
			}
			String result = msg.obj.toString();
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			switch (msg.what) {
			case UPLOAD_PROFILE_PHOTO_MSG_CODE:
				String[] data = result.split(",");
				updateProfilePhoto(data[0]);
				break;
			case CARD_MSG_CODE:
				if (!"hasNet".equals(result)) {
					parseCardDatas(result);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Date picker dialog whose title follows the selected month and day, such as "3月5日" for 5
	 * March. Errors while setting the title are ignored.
	 */
	class CustomerDatePickerDialog extends DatePickerDialog {

		public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		public CustomerDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			try {
				// The picker's month is zero-based, hence the +1 in the title.
				mDialog.setTitle(month + 1 + "月" + day + "日");
			} catch (Exception e) {

			}
		}
	}

}
