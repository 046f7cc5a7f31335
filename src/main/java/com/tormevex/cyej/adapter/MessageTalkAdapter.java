/*
 * Builds the rows of a chat list, turning each TransObject into one of three inflated layouts: the
 * user's own message, another sender's message, or, for message types 103 and 106 from others, a
 * plain notice line. getView picks the layout by comparing the sender key with CYEJUtils.userid.
 * It then fills in text, time and failure state, and wires listeners for copying text, opening a
 * sender or name card in BusinessCardActivity, and playing action type 1002 audio with
 * SpeexPlayer. Audio files live under CYEJUtils.AUDIO_PATH, and a missing file is fetched on a
 * background thread through DownloadAudioTask. The first playback asks once whether to use the
 * speaker and remembers the answer in the static CYEJUtils.speak flag. The view fields are
 * overwritten on every getView call, so listeners read their data from view tags or the list
 * rather than from those fields.
 */
package com.tormevex.cyej.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormevex.cyej.BusinessCardActivity;
import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.speex.media.SpeexPlayer;
import com.tormevex.cyej.task.DownloadAudioTask;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.SmileyParser;
import com.tormevex.cyej.utils.StringUtils;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.TipDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 群聊适配器、私聊适配器
 */
public class MessageTalkAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private CommonActivity mcontext;
	/**
	 * The caller's list itself, not a copy; getCount, getItem and every click handler read it, so
	 * changes made by the owner show up once the adapter is notified.
	 */
	private ArrayList<TransObject> mlist;
	/**
	 * Recreated empty at the start of each getView call.
	 */
	private Map<String, TransObject> namecardmap;
	MyApplication myapplication;
	/**
	 * Animation taken from the current row's sound_playing background; it is reassigned for each
	 * row and handed to that row's SpeexPlayer.
	 */
	AnimationDrawable animationDrawable;
	Bitmap icon;
	/**
	 * 表情解析类
	 */
	SmileyParser parser;
	/**
	 * 显示聊天内容的控件
	 */
	TextView talkcontent;
	/**
	 * 显示发送用户名字控件
	 */
	TextView username;
	/**
	 * 显示发送时间的控件
	 */
	TextView time;
	/**
	 * The row being built, which getView returns; like the other view fields, it points at
	 * whichever row was built last.
	 */
	LinearLayout grouptalkitem;
	LinearLayout grouptalklinearlayout;
	LinearLayout fail;
	/**
	 * Player for the most recent audio row; each row keeps its own player in its bubble's
	 * tag_second, and the click handler uses that one.
	 */
	SpeexPlayer splayer;
	/**
	 * Message chosen by the last long press; the copy button reads it only when pressed, so a
	 * later long press replaces what gets copied.
	 */
	TransObject tempto;
	/**
	 * 所属的列表控件
	 */
	 private ListView mListView;
	Bitmap b;
	/**
	 * 弹出的提示对话框
	 */
	private TipDialog tdialog;
	private boolean isOnclick;
	/**
	 * Needs a CommonActivity rather than a plain Context because the audio download handler is
	 * taken from it; the ListView is passed on to the profile photo loaders.
	 */
	public MessageTalkAdapter(CommonActivity mcontext,ListView listView,
			ArrayList<TransObject> list) {
		this.mcontext = mcontext;
		this.mlist = list;
		parser = new SmileyParser(mcontext);
		mInflater = LayoutInflater.from(mcontext);
		myapplication = MyApplication.getInstance();
		mListView=listView;
	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	/**
	 * Positions double as ids, so an item's id changes when items are inserted before it.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call and does not use the recycled view in arg1, so each row
	 * gets fresh listeners bound to its own position.
	 */
	public View getView(final int position, View arg1, ViewGroup arg2) {
		final TransObject to = mlist.get(position);
		namecardmap = new HashMap<String, TransObject>();
		// A sender key equal to the signed-in user's id selects the own-message layout; every
		// other key goes to the else branch.
		if (to.getFk().equals(CYEJUtils.userid)) {// 是我发送的消息
			grouptalkitem = (LinearLayout) mInflater.inflate(
					R.layout.grouptalklistitemself, null);
			LinearLayout namecard_ll=(LinearLayout)grouptalkitem.findViewById(R.id.namecard_ll);
			final ImageView namecardheadpic_iv=(ImageView)grouptalkitem.findViewById(R.id.namecardheadpic_iv);
			TextView namecardname_tv=(TextView)grouptalkitem.findViewById(R.id.namecardname_tv);
			talkcontent = (TextView) grouptalkitem.findViewById(R.id.talkcontent);

			final ImageView sound = (ImageView) grouptalkitem
					.findViewById(R.id.sound);

			final ImageView sound_playing = (ImageView) grouptalkitem
					.findViewById(R.id.sound_playing);
			// The frame animation is the playing icon's background, so the layout must give
			// sound_playing an AnimationDrawable background or this cast fails.
			animationDrawable = (AnimationDrawable) sound_playing
					.getBackground();
			talkcontent.setTextColor(mcontext.getResources().getColor(
					R.color.groupblue));
			// Web URLs in the text become tappable; LinkMovementMethod is what lets those taps
			// open the link.
			talkcontent.setAutoLinkMask((Linkify.WEB_URLS));
			talkcontent.setMovementMethod(LinkMovementMethod.getInstance());
			time = (TextView) grouptalkitem.findViewById(R.id.timetext);

			final ProgressBar pb=(ProgressBar) grouptalkitem.findViewById(R.id.pb);

			grouptalklinearlayout = (LinearLayout) grouptalkitem
					.findViewById(R.id.grouptalklinearlayout);
			fail = (LinearLayout) grouptalkitem.findViewById(R.id.fail);
			// Hidden first, then shown only when the status is exactly "fail"; any other status,
			// "success" included, leaves it hidden.
			fail.setVisibility(View.GONE);
			if (to.getAcceptorrefused().equals("fail")) {
				fail.setVisibility(View.VISIBLE);
			} else if (to.getAcceptorrefused().equals("success")) {
				fail.setVisibility(View.GONE);
			}
			
			// The position is stored on the view so the long-press handler looks the message up at
			// press time instead of capturing it.
			talkcontent.setTag(position);
			talkcontent.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					int selectPosition = Integer.parseInt(v.getTag()
							.toString());
					tempto = mlist.get(selectPosition);
					// Action type 1002 messages are not offered for copying, but the press is
					// still consumed by returning true.
					if (!tempto.getActiontype().equals("1002")) {
						tdialog = new TipDialog(mcontext);
						tdialog.setTitle("复制该讯息文本");
						tdialog.setMessage("您将复制该讯息的文本，复制后可在任意输入框粘贴，是否确定复制?");
						tdialog.setPositiveButton("确定",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (tdialog != null) {
											tdialog.diss();
										}
										ClipboardManager cm = (ClipboardManager) mcontext
												.getSystemService(Context.CLIPBOARD_SERVICE);
										// The copied text goes through imageReplace, the same
										// conversion applied before display, so the clipboard
										// receives that converted form.
										String content = CYEJUtils
												.imageReplace(tempto.getContent()
														.toString());
										cm.setText(content);
										if (cm.hasText()) {
											CharSequence text = cm.getText();
										}
									}
								});
						tdialog.setNegativeButton("取消", null);
						tdialog.show();
					}
					return true;
				}
			});
			// Shows only the part after the first 年: "a年b" splits into ["a", "b"] and "b" is
			// shown; with no 年 the split has one element, sendTime[1] throws, and the catch shows
			// the whole time.
			String[] sendTime = to.getTime().split("年");
			try {
				time.setText(sendTime[1]);
			} catch (Exception e) {
				time.setText(to.getTime());
			}
			if (to.getActiontype().equals("1002")) {
				sound.setVisibility(View.VISIBLE);
				// For audio the bubble shows empty3 followed by two apostrophes, because the
				// content holds the file name.
				talkcontent.setText(to.getEmpty3() + "''");
				/**
				 * 播放语音需要语音播放类
				 */
				splayer = new SpeexPlayer(CYEJUtils.AUDIO_PATH
						+ to.getContent(), animationDrawable, sound,
						sound_playing, mcontext);

				// Everything the click needs is stored in tags on the bubble, because the splayer
				// and time fields are overwritten by later rows before the click happens.
				grouptalklinearlayout.setTag(R.id.tag_first, to.getContent());
				grouptalklinearlayout.setTag(R.id.tag_second, splayer);
				grouptalklinearlayout.setTag(R.id.tag_third, to.getTime());
				grouptalklinearlayout.setTag(R.id.tag_fouth, position);
				grouptalklinearlayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String fileName=	v.getTag(R.id.tag_first).toString();
						SpeexPlayer player=(SpeexPlayer)v.getTag(R.id.tag_second);
						String time=v.getTag(R.id.tag_third).toString();
						int mposition=(Integer)v.getTag(R.id.tag_fouth);
						
						File file = new File(
								CYEJUtils.AUDIO_PATH + fileName);
						// The file name comes from the message, so a name such as "../x" could
						// resolve outside AUDIO_PATH; such clicks are ignored.
						if (!isInAudioDir(file)) {
							return;
						}
						
						if (file.exists()) {
							// The speaker prompt appears only while CYEJUtils.speak is false; both
							// buttons set it true, so later plays in any row reuse the audio mode
							// chosen here.
							if(!CYEJUtils.speak)
							{
								tdialog=new TipDialog(mcontext);
								tdialog.setTitle("执行操作");
								tdialog.setMessage("即将播放语音，是否打开扬声器？");
								tdialog.setPositiveButton("扬声器播放", new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if(tdialog!=null)
										{
											tdialog.diss();
										}
										CYEJUtils.speak=true;
										AudioManager audioManager=(AudioManager)mcontext.getSystemService(Context.AUDIO_SERVICE);
										// MODE_NORMAL with speakerphone on sends playback to the
										// loudspeaker.
										audioManager.setMode(AudioManager.MODE_NORMAL);
										audioManager.setSpeakerphoneOn(true);
										player.startPlay();
										
									}
								});
								tdialog.setNegativeButton("听筒音播放", new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if(tdialog!=null)
										{
											tdialog.diss();
										}
										CYEJUtils.speak=true;
										AudioManager audioManager=(AudioManager)mcontext.getSystemService(Context.AUDIO_SERVICE);
										// MODE_IN_CALL with speakerphone off routes playback to
										// the earpiece.
										audioManager.setMode(AudioManager.MODE_IN_CALL);
										audioManager.setSpeakerphoneOn(false);
										player.startPlay();
									}
								});
								tdialog.show();
							}else{
								player.startPlay();
							}
						} else {
							// A missing file is downloaded: the sound icon is swapped for the
							// progress bar, and the task gets these views and the row position
							// together with one GET request to imagepathhead plus "audio/" and the
							// file name, whose handler is the activity's downloadAudioHandler.
							sound.setVisibility(View.GONE);
							pb.setVisibility(View.VISIBLE);
							Params[] params = new Params[1];
							Params param = new Params();
							param.setHandler(mcontext.downloadAudioHandler);
							param.setUrl(URLHead.imagepathhead + "audio/"
									+ fileName);
							param.setRequestType("get");
							params[0] = param;
							// The download runs on its own thread so the click returns at once.
							new Thread(new DownloadAudioTask(mcontext,params,fileName,sound,pb,time,mposition)).start();
						}
					}
				});
			} else {
				sound.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
				// Text passes through imageReplace and then getUnicode before smileys are parsed
				// for display; unicodeContent keeps the string that the name-card click decodes.
				String content = CYEJUtils.imageReplace(to.getContent()
						.toString());
				content=StringUtils.getUnicode(content);
				final String unicodeContent=StringUtils.getUnicode(content);
				talkcontent.setText(parser.replace(content));
				// A name card needs the marker and at least one comma; with the marker but no
				// comma, the card view keeps its layout visibility and gets no click listener.
				if(content.contains("cyejnamecard"))
				{
					if(content.contains(","))
					{
						showNamecard(content, namecard_ll, namecardheadpic_iv, namecardname_tv, to);
						namecard_ll.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								Intent intent=new Intent(mcontext,BusinessCardActivity.class);
								Bundle bundle=new Bundle();
								bundle.putSerializable("selectvo", getTransObject(unicodeContent));
								intent.putExtras(bundle);
								mcontext.startActivity(intent);
							}
						});
					}
				}
				else{
					namecard_ll.setVisibility(View.GONE);
				}
			}
		} else {// 别人发送的消息
			// Messages of type 103 and 106 from others use the notice layout, which shows only the
			// content, with no time, failure mark or listeners.
			if(to.getMessageType().equals("103")||to.getMessageType().equals("106"))
			{
				
				grouptalkitem = (LinearLayout) mInflater.inflate(
						R.layout.exitchat_item, null);
				ImageView iv=(ImageView) grouptalkitem.findViewById(R.id.icon);
				TextView exit_notice=(TextView) grouptalkitem.findViewById(R.id.exit_notice);
				exit_notice.setText(to.getContent());
			}
			else{
				grouptalkitem = (LinearLayout) mInflater.inflate(
						R.layout.grouptalklistitem, null);
				/**
				 * 名片夹功能
				 */
				LinearLayout namecard_ll=(LinearLayout)grouptalkitem.findViewById(R.id.namecard_ll);
				final ImageView namecardheadpic_iv=(ImageView)grouptalkitem.findViewById(R.id.namecardheadpic_iv);
				TextView namecardname_tv=(TextView)grouptalkitem.findViewById(R.id.namecardname_tv);
				username = (TextView) grouptalkitem.findViewById(R.id.username);
				talkcontent = (TextView) grouptalkitem
						.findViewById(R.id.talkcontent);
				talkcontent.setAutoLinkMask((Linkify.WEB_URLS));
				talkcontent.setMovementMethod(LinkMovementMethod.getInstance());
	
				fail = (LinearLayout) grouptalkitem.findViewById(R.id.fail);
				fail.setVisibility(View.GONE);
				if (to.getAcceptorrefused().equals("fail")) {
					fail.setVisibility(View.VISIBLE);
				} else if (to.getAcceptorrefused().equals("success")) {
					fail.setVisibility(View.GONE);
				}
	
				final ImageView sound = (ImageView) grouptalkitem
						.findViewById(R.id.sound);
				final ImageView sound_playing = (ImageView) grouptalkitem
						.findViewById(R.id.sound_playing);
				animationDrawable = (AnimationDrawable) sound_playing
						.getBackground();
				time = (TextView) grouptalkitem.findViewById(R.id.timetext);
	
				final ProgressBar pb=(ProgressBar) grouptalkitem.findViewById(R.id.pb);
				grouptalklinearlayout = (LinearLayout) grouptalkitem
						.findViewById(R.id.grouptalklinearlayout);
	
				talkcontent.setTag(position);
				talkcontent.setOnLongClickListener(new OnLongClickListener() {
	
					@Override
					public boolean onLongClick(View v) {
						int selectPosition = Integer.parseInt(v.getTag()
								.toString());
						tempto = mlist.get(selectPosition);
						if (!tempto.getActiontype().equals("1002")) {
							tdialog = new TipDialog(mcontext);
							tdialog.setTitle("复制该讯息文本");
							tdialog.setMessage("您将复制该讯息的文本，复制后可在任意输入框粘贴，是否确定复制?");
							tdialog.setPositiveButton("确定",
									new OnClickListener() {
	
										@Override
										public void onClick(View v) {
											if (tdialog != null) {
												tdialog.diss();
											}
											ClipboardManager cm = (ClipboardManager) mcontext
													.getSystemService(Context.CLIPBOARD_SERVICE);
											String content = CYEJUtils
													.imageReplace(tempto
															.getContent()
															.toString());
											cm.setText(content);
											if (cm.hasText()) {
												CharSequence text = cm.getText();
											}
										}
									});
							tdialog.setNegativeButton("取消", null);
							tdialog.show();
						}
						return true;
					}
				});
				// Copied into a final local so the avatar listener can read the list entry at
				// click time.
				final int index=position;
				ImageView headicon = (ImageView) grouptalkitem
						.findViewById(R.id.headicon);
				CYEJUtils.setProfilePhoto(mcontext, mListView, headicon, to, true);
				headicon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TransObject gtv =mlist.get(index);
						// The list entry itself is changed before it goes into the bundle: its
						// head picture is cleared and its tag set to finishTag, and both changes
						// remain on the item for later renders.
						gtv.setHeadpic(null);
						gtv.setTag(CYEJUtils.finishTag);
						Intent intent=new Intent();
						Bundle bundle=new Bundle();
						bundle.putSerializable("selectvo", gtv);
						intent.putExtras(bundle);
						intent.setClass(mcontext, BusinessCardActivity.class);
						mcontext.startActivity(intent);
					}
				});
				LinearLayout qipao = (LinearLayout) grouptalkitem
						.findViewById(R.id.qipao);
				// This branch is entered only when the sender key is non-null and differs from
				// CYEJUtils.userid, so the bubblebox_1 style with dark gray text is the one
				// applied.
				if (to.getFk() != null) {
					if (to.getFk().equals(CYEJUtils.userid)) {
						qipao.setBackgroundResource(R.drawable.bubblebox_2);
						talkcontent.setTextColor(mcontext.getResources().getColor(
								R.color.groupblue));
					} else {
						talkcontent.setTextColor(mcontext.getResources().getColor(
								R.color.darkgray));
						qipao.setBackgroundResource(R.drawable.bubblebox_1);
	
					}
				}
	
				username.setText(to.getName());
				String[] sendTime = to.getTime().split("年");
				try {
					time.setText(sendTime[1]);
				} catch (Exception e) {
					time.setText(to.getTime());
				}
				// Unlike own messages, another sender's 1002 message is treated as audio only when
				// its content contains ".spx"; otherwise it is shown as text.
				if (to.getActiontype().equals("1002") && to.getContent().indexOf(".spx")!=-1) {
					sound.setVisibility(View.VISIBLE);
					talkcontent.setText(to.getEmpty3() + "''");
					/**
					 * 播放语音需要语音播放类
					 */
					splayer = new SpeexPlayer(CYEJUtils.AUDIO_PATH
							+ to.getContent(), animationDrawable, sound,
							sound_playing, mcontext);
	
					grouptalklinearlayout.setTag(R.id.tag_first, to.getContent());
					grouptalklinearlayout.setTag(R.id.tag_second, splayer);
					grouptalklinearlayout.setTag(R.id.tag_third, to.getTime());
					grouptalklinearlayout.setTag(R.id.tag_fouth, position);
					grouptalklinearlayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String fileName=	v.getTag(R.id.tag_first).toString();
							SpeexPlayer player=(SpeexPlayer)v.getTag(R.id.tag_second);
							String time=v.getTag(R.id.tag_third).toString();
							int mposition=(Integer)v.getTag(R.id.tag_fouth);
							
							File file = new File(
									CYEJUtils.AUDIO_PATH + fileName);
							if (!isInAudioDir(file)) {
								return;
							}
							
							if (file.exists()) {
								if(!CYEJUtils.speak)
								{
									tdialog=new TipDialog(mcontext);
									tdialog.setTitle("执行操作");
									tdialog.setMessage("即将播放语音，是否打开扬声器？");
									tdialog.setPositiveButton("扬声器播放", new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											if(tdialog!=null)
											{
												tdialog.diss();
											}
											CYEJUtils.speak=true;
											AudioManager audioManager=(AudioManager)mcontext.getSystemService(Context.AUDIO_SERVICE);
											audioManager.setMode(AudioManager.MODE_NORMAL);
											audioManager.setSpeakerphoneOn(true);
											player.startPlay();
											
										}
									});
									tdialog.setNegativeButton("听筒音播放", new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											if(tdialog!=null)
											{
												tdialog.diss();
											}
											CYEJUtils.speak=true;
											AudioManager audioManager=(AudioManager)mcontext.getSystemService(Context.AUDIO_SERVICE);
											audioManager.setMode(AudioManager.MODE_IN_CALL);
											audioManager.setSpeakerphoneOn(false);
											player.startPlay();
										}
									});
									tdialog.show();
								}else{
									player.startPlay();
								}
							} else {
								sound.setVisibility(View.GONE);
								pb.setVisibility(View.VISIBLE);
								Params[] params = new Params[1];
								Params param = new Params();
								param.setHandler(mcontext.downloadAudioHandler);
								param.setUrl(URLHead.imagepathhead + "audio/"
										+ fileName);
								param.setRequestType("get");
								params[0] = param;
								new Thread(new DownloadAudioTask(mcontext,params,fileName,sound,pb,time,mposition)).start();
							}
						}
					});
				} else {
					sound.setVisibility(View.GONE);
					pb.setVisibility(View.GONE);
					String content = CYEJUtils.imageReplace(to.getContent()
							.toString());
					content=StringUtils.getUnicode(content);
					talkcontent.setText(parser.replace(content));
					final String unicodeContent=StringUtils.getUnicode(content);
					/**
					 * 名片夹功能
					 */
					if(content.contains("cyejnamecard"))
					{
						if(content.contains(","))
						{
							showNamecard(content, namecard_ll, namecardheadpic_iv, namecardname_tv, to);
							namecard_ll.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									Intent intent=new Intent(mcontext,BusinessCardActivity.class);
									Bundle bundle=new Bundle();
									bundle.putSerializable("selectvo", getTransObject(unicodeContent));
									intent.putExtras(bundle);
									mcontext.startActivity(intent);
								}
							});
						}
					}
					else{
						namecard_ll.setVisibility(View.GONE);
					}
				}
			}
		}
		return grouptalkitem;
	}
	/**
	 * 判断语音文件是否位于语音目录内
	 */
	private boolean isInAudioDir(File file) {
		// Both paths are resolved with getCanonicalPath, which removes ".." segments and follows
		// links, before they are compared.
		try {
			String base = new File(CYEJUtils.AUDIO_PATH).getCanonicalPath();
			String path = file.getCanonicalPath();
			// The base gets a trailing separator before the prefix test so that a sibling folder
			// does not match: with base /a/audio, /a/audio/x.spx passes and /a/audio2/x.spx fails.
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so both playback and download are
			// skipped.
			return false;
		}
	}
	/**
	 * 从名片内容中解析出名片对应的用户
	 */
	private TransObject getTransObject(String content)
	{
		// Returns null for empty content; otherwise fields 1, 2 and 3 of the comma split become
		// the user key, name and picture path, e.g. "cyejnamecard,u1,Ann,p.jpg" gives fk u1, name
		// Ann and picPath p.jpg.
		TransObject object=null;
		if(!TextUtils.isEmpty(content))
		{
			object=new TransObject();
		
			// The -1 limit keeps trailing empty fields, so "m,u1,Ann," still splits into four
			// fields, the last one an empty picture path.
			String[] split = content.split(",", -1);
			String _namecardUrsid = split[1];
			String _namecardName =split[2];
			String _namecardheadpic =split[3];
			object.setFk(_namecardUrsid);
			object.setPicPath(_namecardheadpic);
			object.setName(_namecardName);
			
		}
		return object;
	}
	/**
	 * 解析并显示名片
	 */
	private void showNamecard(String content,
			LinearLayout namecardll, ImageView headpiciv,
			TextView namecardtitle,TransObject tro) {
		// Does nothing when the content is empty or any target view is null.
		if (!TextUtils.isEmpty(content) && namecardll != null && headpiciv != null
				&& namecardtitle != null) {
			String[] split = content.split(",", -1);
			// With fewer than four fields, the card view is left as it is, with no photo or name
			// set.
			if (split.length < 4) {
				return;
			}
			String s=split[1];
			String _namecardName = split[2];
			String _namecardheadpic = split[3];
				namecardll.setVisibility(View.VISIBLE);
				// The picture path from field 3 is passed as the photo source, with the message
				// tro passed alongside it.
				CYEJUtils.setProfilePhoto1(mcontext, mListView, headpiciv, tro, true, _namecardheadpic);
				namecardtitle.setText("名字:\n"+_namecardName);

		}
	}
	

}
