/*
 * Shows the signed-in user's profile page and routes taps on its rows to other screens. Each time
 * setup runs, it binds views, builds a main-thread Handler, starts two background HTTP GETs, and
 * wires click listeners. The order matters: initView reads the local user row, and that read sets
 * the phone number requestUserInfo appends to its URL. The worker threads only post Messages.
 * Parsing and all view updates happen in the handler: one reply fills the label list that the help
 * and feedback rows read, and the other sets the avatar, name, balance and status and can set
 * not_click.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.cyej.DES.DesUtils;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.vo.minevo;
import com.tormevex.cyej.vo.userInfo;
import com.tormevex.cyej.widgets.TipDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Activity behind the profile screen; it also receives every row tap itself through onClick.
 */
public class MineActivity extends CommonActivity implements View.OnClickListener {
    protected static final int FAIL = 1;
    protected static final int SUCCESS = 0;
    protected static final int SUCCESS_MINE_USER =2;
    protected static final int FAIL_MINE_USER=3;
    protected static final String TAG = "MineActivity";
    private LinearLayout technological_ll;//科技项目有便连
    private LinearLayout guide;//投资案例库
    private LinearLayout help_ll;
    private LinearLayout company_guide_ll;
    private LinearLayout agreement_ll;
    private LinearLayout friend_ll;
    private LinearLayout opinion_ll;
    private LinearLayout activities_platform;
    private LinearLayout resource_center;
    /**
     * Created in inithandler on the thread that calls it, which is the main thread here, so
     * handleMessage may touch views even though the messages come from worker threads.
     */
    private Handler handler;
    @SuppressWarnings("unused")
	private TransObject object;
    private ImageView imageView;
    /**
     * Stays null until the first SUCCESS reply is parsed, and becomes null again if a later reply
     * fails to parse; the help and feedback taps check for this.
     */
    private List<minevo>  minevolist;

    private LinearLayout myFavorite;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_ui);
       
        intidata();
    }
    

	/**
	 * initView must run first so that options1 and phonenumber exist, and the handler must exist
	 * before initNetWork starts threads that post to it.
	 */
	private void intidata() {
		initView();		
		inithandler();
		initNetWork();
		initListener();
	}
	


	/**
	 * onStart also runs after onCreate, so on first display the whole setup, including both
	 * requests, runs twice. Coming back from another screen repeats it and refreshes the data.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		intidata();
	}


	@SuppressLint("HandlerLeak")
	private void inithandler() {
		handler = new Handler() {

        	@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
        		switch (msg.what) {
				case SUCCESS:
					String mineXml = (String) msg.obj;
					// Replaces the label list wholesale; a parse failure leaves it null, so the
					// help and feedback rows do nothing afterwards.
					minevolist = parsexml(mineXml);
					break;
				case FAIL:
					String obj = (String) msg.obj;
					Toast.makeText(MineActivity.this, "工程师正在抢修", Toast.LENGTH_SHORT).show();
					break;
				case SUCCESS_MINE_USER:
					String userInfoXml = (String) msg.obj;
					List<userInfo> userxml = parseUserInfoxml(userInfoXml);
					// A null list means the XML could not be parsed, and an empty one means no
					// Page element was present; either way only the currency suffix is shown.
					if (userxml == null || userxml.isEmpty()) {
						tv_yue.setText("(元)");
						break;
					}
					String pic_url = userxml.get(0).getTouxiang();
					// The avatar URL is a fixed prefix plus the relative path from the reply, and
					// it is loaded with options1, which setop has already built.
					String touxiangpath = URLHead.touxiangurl1 + pic_url;
					final ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(touxiangpath, name_pic, options1);//头像
					String name = userxml.get(0).getZhuangtaimiaoshu();
					String change_pwd = userxml.get(0).getChange_pwd();
					textView1.setText(userxml.get(0).getXingming());//姓名
					// A change_pwd value of "1" offers to open the password screen.
					if ("1".equals(change_pwd)) {
						showdialog_info("为提高用户数据的安全性,需要您设置一下密码,点击确认即可跳转.");
					}
					if (userxml.isEmpty()) {
						tv_yue.setText("(元)");
					}else {
						tv_yue.setText(userxml.get(0).getYue()+"(元)");
					}
					// The status text drives the authentication button: "未认证" may reveal the
					// edit-card prompt, and "已认证" sets not_click to 1 so the button only shows a
					// toast.
					if ("".equals(name)) {
						tv.setText("返回为空");
					}else {
						tv.setText(name);
						if ("未认证".equals(name)) {
							iscome();
						}	
						if ("已认证".equals(name)) {
							not_click = 1;
						}
					}					
					break;
				case FAIL_MINE_USER:
					tv.setText("加载失败");
					break;
        		}
        	}

        	
        };
	}
    
    //提示用户设置密码
    public void showdialog_info(String msg) { 
    	// Confirming opens ChangePasswordActivity and finishes this screen, so going back from the
    	// password screen does not return here.
    	TipDialog td = new TipDialog(MineActivity.this);
    	td.setTitle("操作提示：");
    	td.setMessage(msg);
    	td.setPositiveButton("确认", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineActivity.this,ChangePasswordActivity.class);
				startActivity(intent);
				finish();
			}
		});
    	td.setNegativeButton("取消", null);
    	td.show();
	}
    
    
	/**
	 * setop runs before anything else so that options1 exists before the user-info reply needs it,
	 * and the first getPeopleINFO call sets phonenumber before initNetWork reads it.
	 */
	private void initView() {
        setop();
    	getPeopleINFO();
		tv_yue = (TextView) findViewById(R.id.tv_yue);
        technological_ll = (LinearLayout) findViewById(R.id.technological_ll);
        guide = (LinearLayout) findViewById(R.id.guide);
        help_ll = (LinearLayout) findViewById(R.id.help_ll);
        company_guide_ll = (LinearLayout) findViewById(R.id.company_guide_ll);
        agreement_ll = (LinearLayout) findViewById(R.id.opinion_ll);
        friend_ll = (LinearLayout) findViewById(R.id.friend_ll);
        opinion_ll = (LinearLayout) findViewById(R.id.opinion_ll);
        activities_platform = (LinearLayout) findViewById(R.id.activities_platform);
        resource_center = (LinearLayout) findViewById(R.id.resource_center);
        //我要认证
        tv = (TextView) findViewById(R.id.authentication_iv);
        textView1 = (TextView) findViewById(R.id.textView1);
        name_pic = (ImageView) findViewById(R.id.name_pic);
        name_pic_rl = (RelativeLayout) findViewById(R.id.name_pic_rl);
        myFavorite = (LinearLayout) findViewById(R.id.myFavorite);
		// A userid of "1" is the logged-out value, the same value out_current_app writes. In that
		// case a login prompt and the default avatar are shown instead of the stored name.
		if (CYEJUtils.userid.equals("1")){
			  textView1.setText("请登录");
			  name_pic.setImageResource(R.drawable.morenmin);
		}else {
			  // Index 1 of the list returned by getPeopleINFO is the stored name.
			  textView1.setText(getPeopleINFO().get(1)==null?"请登录":getPeopleINFO().get(1));
		}
        editcard=(RelativeLayout)findViewById(R.id.editcard);
	}

	private void initListener() {
        technological_ll.setOnClickListener(this);
        guide.setOnClickListener(this);
        help_ll.setOnClickListener(this);
        company_guide_ll.setOnClickListener(this);
        agreement_ll.setOnClickListener(this);
        friend_ll.setOnClickListener(this);
        opinion_ll.setOnClickListener(this);
        activities_platform.setOnClickListener(this);
        resource_center.setOnClickListener(this);
        tv.setOnClickListener(this);
        editcard.setOnClickListener(this);
        name_pic.setOnClickListener(this);
        myFavorite.setOnClickListener(this);
    }

    public void gotoSettingAct(View view) {
        Intent intent = new Intent(this,SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the authentication status text and also acts as the authentication button.
     */
    private TextView tv;
    private TextView tv_yue;
    private RelativeLayout editcard;
    private RelativeLayout name_pic_rl;
    private ImageView name_pic;
    private TextView textView1;
    
    @Override
    public void onClick(View v) {
        // Most rows simply start another activity; the help and feedback rows depend on data from
        // the label request.
        switch (v.getId()) {
        case R.id.guide://投资案例库
            Intent guideIntent = new Intent(this,HasInvestPro.class);
            startActivity(guideIntent);
            break;
        case R.id.authentication_iv://我要认证
        	// not_click is still 0 unless a reply reported the authenticated status.
        	if (not_click == 0) {
        		Intent intent = new Intent(this,AuthenticationActivity.class);
                startActivity(intent);
			}else {
				Toast.makeText(this, "您已经通过认证审核!", Toast.LENGTH_SHORT).show();
			}	                
            break;
        case R.id.name_pic://进入编辑名片
        	// Both branches finish this screen. The zoom transition then applies to whichever
        	// activity was just started: login when logged out, otherwise the card editor.
        	if ("1".equals(CYEJUtils.userid)) {
            	Intent in = new Intent(this, LoginActivity.class);
            	startActivity(in);
            	finish();
        	}else {
            	Intent intent = new Intent(this, EditorCardActivity.class);
            	startActivity(intent);
            	finish();
			}
        	overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        	break;
        case R.id.editcard://进入编辑名片
            Intent intent_editcard = new Intent(this, EditorCardActivity.class);
            startActivity(intent_editcard);
            break;
        case R.id.activities_platform:
        	Intent intent_zijin = new Intent(this,ZijinGuanli.class);
        	startActivity(intent_zijin);
            break;
        case R.id.resource_center:
        	Intent intent_zijin1 = new Intent(this,ZijinGuanli.class);
        	startActivity(intent_zijin1);
            break;
        case R.id.myFavorite:// 收藏
        	Intent intent_fav = new Intent(this,MyFavoriteActivity.class);
        	startActivity(intent_fav);
            break;
        case R.id.technological_ll://科技项目信息交互平台
        	Intent i=new Intent(this,MyProjects.class);
        	startActivity(i);
        	break;
        case R.id.help_ll://帮助中心
        	// Needs at least three entries, and the third must have aid "2462". Before the label
        	// reply arrives, minevolist is null, so a tap does nothing.
        	if (minevolist != null && minevolist.size() > 2) {
				minevo price_1 = minevolist.get(2);
				if ("2462".equals(price_1.getAid())) {
					String url_1 = price_1.getUrl();
					String name = "帮助中心";
					startWeb(name,url_1);
				}
			}
            break;
        case R.id.company_guide_ll://关于创业e家
            Intent intent_about_e = new Intent(this, aboutFunding.class);
            startActivity(intent_about_e);
            break;
        case R.id.opinion_ll://意见与反馈
        	// Same check as the help row, but it needs at least six entries and reads the sixth,
        	// which must have aid "2465".
        	if (minevolist != null && minevolist.size() > 5) {
				minevo price_1 = minevolist.get(5);
				if ("2465".equals(price_1.getAid())) {
					String url_1 = price_1.getUrl();
					String name = "意见与反馈";
					startWeb(name,url_1);
				}
			}
            break;
        case R.id.friend_ll://分享给朋友
        	doSendSMSTo("13900000000", "");
            break;
        default:
            break;
        }
    }

	/**
	 * Logs out by writing "1" into both the shared preferences and the static CYEJUtils.userid, so
	 * later checks treat the user as logged out. It then starts TweenActivity and closes this
	 * screen.
	 */
	private void out_current_app() {
		SharedPreferences sp = CYEJUtils.getShared(MineActivity.this);
		SharedPreferences.Editor edit=sp.edit();
		edit.putString("userid", "1");
		CYEJUtils.userid="1";
		// commit writes synchronously, so the stored userid is already "1" when the next activity
		// starts.
		edit.commit();
		Intent intent = new Intent(MineActivity.this, TweenActivity.class);
		startActivity(intent);
		finish();
	}

	@SuppressWarnings("static-access")
	private void initNetWork() {
        requestNetWorkInfo(); //发getlbl获取我的里面的数据
        requestUserInfo();
    }

    /**
     * Avatar display settings built in setop, with the login picture shown while loading and on
     * failure.
     */
    DisplayImageOptions options1;
    
    /**
     * RGB_565 stores 2 bytes per pixel instead of 4, with no alpha channel. The ImageLoader
     * singleton is configured here before any displayImage call.
     */
    private void setop() {
			//显示图片的配置
		options1 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.login_pic)
			.showImageOnFail(R.drawable.login_pic)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MineActivity.this)
				          .writeDebugLogs() // Remove for release app
				          .build();
	    ImageLoader.getInstance().init(config);
	}
    

    /**
     * Runs on a new thread because network I/O is not allowed on the main thread. A 200 reply
     * posts its UTF-8 body as SUCCESS; any other status, or a protocol or I/O exception, posts
     * FAIL with "error".
     */
    private void requestNetWorkInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // shid=1 and typevalue=0 are fixed query values.
                String url = URLHead.urlhead+"getLableByTypevalue_v1.do?shid=1&typevalue=0";
                HttpGet getMethod = new HttpGet(url);
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpResponse resp = httpClient.execute(getMethod);

                    if (HttpURLConnection.HTTP_OK == resp.getStatusLine().getStatusCode()) {
                        String strResult = EntityUtils.toString(resp.getEntity(), "utf-8");
                        Message msg = new Message();
                        msg.what = SUCCESS;
                        msg.obj = strResult;
                        // A delay of 0 queues the message just like sendMessage.
                        handler.sendMessageDelayed(msg, 0);
                    } else {
                        String strResult = "error";
                        Message msg = new Message();
                        msg.what = FAIL;
                        msg.obj = strResult;
                        handler.sendMessageDelayed(msg, 0);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(FAIL, "error"));
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(FAIL, "error"));
                }
            }
        }).start();

    }
    
    //我的里面显示返回认证状态及用户头像等
    private String phonenumber;
    /**
     * Copy of CYEJUtils.userid taken in getPeopleINFO; that method also uses it as the key of its
     * second database query.
     */
    String userid="";
    /**
     * Appends phonenumber to the URL exactly as stored. It must run after getPeopleINFO has set
     * it, otherwise the URL ends in "null". Results are posted as SUCCESS_MINE_USER or
     * FAIL_MINE_USER.
     */
    private void requestUserInfo() {
    	new Thread(new Runnable() {  	
			@Override
			public void run() {
            	String url = ConstantData.MINEUSERINFO + phonenumber;
            	HttpGet getMethod = new HttpGet(url);
            	HttpClient httpClient = new DefaultHttpClient();
            	try {
            		HttpResponse resp = httpClient.execute(getMethod);
            		if (HttpURLConnection.HTTP_OK == resp.getStatusLine().getStatusCode()) {
						String strResult = EntityUtils.toString(resp.getEntity(),"utf-8");
						handler.sendMessage(handler.obtainMessage(SUCCESS_MINE_USER, strResult));
					}else {
						String strResult = "error";
						Message msg = new Message();
						msg.what = FAIL_MINE_USER;
						msg.obj = strResult;
						handler.sendMessage(msg);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(FAIL_MINE_USER, "error"));
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(FAIL_MINE_USER, "error"));
				}
			}
		}).start();
    	
	}
    
    /**
     * 0 lets the authentication button open AuthenticationActivity. Only the authenticated status
     * sets it to 1, and nothing here sets it back to 0.
     */
    private int not_click = 0;

    /**
     * Pull-parses the label reply into one minevo per outPage element, filled from the child tags
     * aid, name, tel, typevalue, url and icon. For example, <r><outPage><aid>7</aid></outPage></r>
     * yields a one-item list with aid "7". Any exception, including a field tag that appears
     * outside an outPage while message is null, makes it return null.
     */
    private List<minevo> parsexml(String mineXml) {
		XmlPullParserFactory factory;
		List<minevo> list = null;
		minevo message = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(mineXml));
			int type = xmlPullParser.getEventType();
			while (type != xmlPullParser.END_DOCUMENT) {
				// getName is null for non-tag events; the literal-first equals calls handle that.
				String nodename = xmlPullParser.getName();
				switch (type) {
					case XmlPullParser.START_DOCUMENT:
						list = new ArrayList<minevo>();
						break;
					case XmlPullParser.START_TAG:
						if ("outPage".equals(nodename)) {
							message = new minevo();
						}else
							if ("aid".equals(nodename)) {
							// nextText leaves the parser on this child's end tag, and the
							// following next() steps past it, so only the outPage end tag reaches
							// the END_TAG case.
							message.setAid(xmlPullParser.nextText());
							}else
								if ("name".equals(nodename)) {
								message.setName(xmlPullParser.nextText());
								}else
									if ("tel".equals(nodename)) {
									message.setTel(xmlPullParser.nextText());
									}else
										if ("typevalue".equals(nodename)) {
										message.setTypevalue(xmlPullParser.nextText());
										}else
											if ("url".equals(nodename)) {
											message.setUrl(xmlPullParser.nextText());
											}
											else
												if ("icon".equals(nodename)) {
												message.setIcon(xmlPullParser.nextText());
												}
						break;
					case XmlPullParser.END_TAG:
						if ("outPage".equals(nodename)) {
							// An entry joins the list only when its closing outPage tag is seen,
							// so a truncated last element is dropped unless the parser throws
							// first.
							list.add(message);
							message = null;
						}
						break;
				}
				type = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

    /**
     * Same pull-parse pattern as parsexml, but each Page element becomes one userInfo filled from
     * zhuangtai, zhuangtaimiaoshu, xingming, touxiang, yue and change_pwd. The method returns null
     * on any exception and an empty list when no Page element is present.
     */
    private List<userInfo> parseUserInfoxml(String xml) {
		XmlPullParserFactory factory;
		List<userInfo> list = null;
		userInfo message = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xml));
			int type = xmlPullParser.getEventType();
			while (type != xmlPullParser.END_DOCUMENT) {
				String nodename = xmlPullParser.getName();
				switch (type) {
					case XmlPullParser.START_DOCUMENT:
						list = new ArrayList<userInfo>();
						break;
					case XmlPullParser.START_TAG:
						if ("Page".equals(nodename)) {
							message = new userInfo();
						}else
							if ("zhuangtai".equals(nodename)) {
								message.setZhuangtai(xmlPullParser.nextText());
							}else
								if ("zhuangtaimiaoshu".equals(nodename)) {
									message.setZhuangtaimiaoshu(xmlPullParser.nextText());
								}else
									if ("xingming".equals(nodename)) {
									message.setXingming(xmlPullParser.nextText());
									}else
										if ("touxiang".equals(nodename)) {
										message.setTouxiang(xmlPullParser.nextText());
										}else
											if ("yue".equals(nodename)) {
											message.setYue(xmlPullParser.nextText());
											}else
												if ("change_pwd".equals(nodename)) {
												message.setChange_pwd(xmlPullParser.nextText());
												}
						break;
					case XmlPullParser.END_TAG:
						if ("Page".equals(nodename)) {
							list.add(message);
							message = null;
						}
						break;
				}
				type = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

    
    /**
     * Opens the in-app browser with the given page title and URL, plus an empty description extra.
     */
    private void startWeb(String title,String url){
		Intent intent = new Intent(this,WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("description", "");
	    startActivity(intent);
	}
    
    public void doSendSMSTo(String phoneNumber, String message) {
		// The smsto: URI carries no recipient, so the SMS composer opens with only the fixed
		// invitation text as the body.
		Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
		intent.putExtra("sms_body","我正在使用创业e家投融资平台，对我的价值及帮助都很大，所以邀请你也参与进来下载地址:http://d.app.example");
		startActivity(intent);
	}

    @SuppressWarnings("static-access")
	@Override
	protected void onPause() {
		super.onPause();
		List<String> list = getPeopleINFO();
	}

	/**
	 * Shows the edit-card prompt and a shake animation on the avatar when the stored name, post or
	 * company is "无"; otherwise it hides the prompt. getPeopleINFO always returns four items, so
	 * indexes 1 to 3 exist.
	 */
	private void iscome() {
		List<String> list = getPeopleINFO();
		if (list.isEmpty()||"无".equals(list.get(1))||"无".equals(list.get(2))||"无".equals(list.get(3))) {
			editcard.setVisibility(View.VISIBLE);
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_btn);
			name_pic_rl.setAnimation(shake);
		}else {
			editcard.setVisibility(View.GONE);
		}
	}
    @SuppressWarnings("static-access")
	private List<String> getPeopleINFO() {

    	List<String> list=new ArrayList<String>(); 
    	DBLogic dbLogic = new DBLogic(this);
    	CYEJUtils.getShared(MineActivity.this);
    	CYEJUtils.MyInfo(MineActivity.this);
		SharedPreferences.Editor edit=CYEJUtils.getShared(this).edit();
		object = dbLogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
		String tel = DesUtils.getDesUtils().decrypt(object.getPhoneNumber());
		// A phone number saved under "cellphone_number" in the "old_info" preferences takes
		// priority; the decrypted database value is only the fallback.
		phonenumber = this.getSharedPreferences("old_info", MODE_PRIVATE).getString("cellphone_number", tel);
		userid = CYEJUtils.userid;
        object = dbLogic.queryUserAndIndustryByFk1(userid);
        String telString = DesUtils.getDesUtils().decrypt(object.getPhoneNumber());
        String namString = object.getName();
        String pozhiString = object.getPost();
        String compString = object.getCompany();        
        list.add(telString);
		list.add(namString);
		list.add(pozhiString);
		list.add(compString);
		return list;
    }

}
