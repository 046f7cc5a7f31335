/*
 * Shows the members of a chat group or of a circle, and lets the user add people to a group or
 * leave it. The "groupName" extra picks the mode. When it is present, the circle members are
 * loaded on a background thread and shown in a list once mHandler gets QUANZI_CODE. Otherwise the
 * group members come from MessageTalkActivity.sUserMap and are shown in a grid with the current
 * user and an add cell. Leaving goes through a confirmation dialog, then exitChat posts the
 * request, and the handler built in initialHandler cleans up on success. onCreate reads the extras
 * before initialView, because initialView draws the data at once.
 */
package com.tormevex.cyej;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.cyej.adapter.AddChatAdapter;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.task.PublishBlogTask;
import com.tormevex.cyej.task.UserInfoRunnable;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.cyej.widgets.MyDialog;
import com.tormevex.cyej.widgets.TipDialog;

import java.util.ArrayList;

/**
 * 
 * @功能描述: 群聊管理、加人和删除（群聊管理、退出群聊、群员管理）
 */

public class AddChatActivity extends CommonActivity implements View.OnClickListener {
	Button back;
	TextView chat_title;
	RelativeLayout groupLayout, quanziLayout;
	Button delete_exit;
	GridView chat_gridview;
	ListView userListView;
	DBLogic dblogic;
	/**
	 * Comma-separated member ids from the "fk" extra; "" when absent.
	 */
	String fk = "";
	/**
	 * Member count as text; "12" is treated as a full group, which has no add cell.
	 */
	String count = "";
	String groupid = "";
	String groupName = ""; 
	ArrayList<TransObject> list;
	AddChatAdapter layoutadapter;
	TipDialog tipDialog = null;
	/**
	 * Code that UserInfoRunnable sends back to mHandler when the circle members' data is ready.
	 */
	private final int QUANZI_CODE = 101;
	
	/**
	 * Created while the activity is being constructed, so its messages are handled on the main
	 * thread, where setting an adapter is allowed.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case QUANZI_CODE: // 圈子消息
				// Builds the member list from the shared list, then closes the waiting dialog that
				// showQuanziData opened.
				showQuanziUsers();
				MyDialog.closeWaittingDialog();
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.addchat);
		initialComponents();
		initialHandler();
		initialView();
		initialListener();
	}

	@SuppressWarnings("unchecked")
	public void initialComponents() {
		dblogic = new DBLogic(this);
		Bundle bundle = this.getIntent().getExtras();
        // Each extra is copied only when present, so the fields keep "" rather than null; later
        // code calls trim, split and equals on them.
        if (bundle != null && bundle.getString("fk")!=null) {
	         fk = bundle.getString("fk");
        }
        if (bundle != null && bundle.getString("count")!=null) {
	         count = bundle.getString("count");
	    }
        if (bundle != null && bundle.getString("groupid")!=null) {
	         groupid = bundle.getString("groupid");
	    }
        if (bundle != null && bundle.getString("groupName")!=null) {
	         groupName = bundle.getString("groupName");
	    }
		// One list is shared by both modes, by both adapters and by the item click handler, so
		// positions in the views index straight into it.
		list = new ArrayList<TransObject>();
	}
	
	/**
	 * Example: fk "a,b,,c" splits into "a","b","","c", and the empty piece is skipped. Each id is
	 * looked up in sUserMap and kept only if it is found and its fk matches, so unknown ids are
	 * silently dropped.
	 */
	public void showGroupData() {
		groupLayout.setVisibility(View.VISIBLE);
		quanziLayout.setVisibility(View.GONE);
		// With count "5" the title reads 聊天管理(5/12).
		chat_title.setText("聊天管理(" + count + "/12)");
		String[] chat_fk = fk.trim().split(",");
		for (int i = 0; i < chat_fk.length; i++) {
			if(!TextUtils.isEmpty(chat_fk[i])) {
				if(MessageTalkActivity.sUserMap != null) {
					TransObject transObject = MessageTalkActivity.sUserMap.get(chat_fk[i]);
					if(transObject != null && transObject.getFk().equals(chat_fk[i])) {
						list.add(transObject);
					}
				}
			}
		}
		// The current user is always appended after the other members, even when their id is
		// absent from fk.
		TransObject to = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
		list.add(to);
		// The blank TransObject must stay last, because ChatAdapter treats the last position as
		// the add cell whenever count is not "12".
		if (!count.trim().equals("12")) {
			list.add(new TransObject());
		}
		chat_gridview.setAdapter(new ChatAdapter(this, list));
	}
	
	/**
	 * Each non-empty id becomes a TransObject that holds only its fk. This same list instance is
	 * handed to UserInfoRunnable and later to AddChatAdapter, so the list shows whatever the list
	 * holds when QUANZI_CODE arrives.
	 */
	public void showQuanziData() {
		groupLayout.setVisibility(View.GONE);
		quanziLayout.setVisibility(View.VISIBLE);
		chat_title.setText("圈子成员");
		String[] chat_fk = fk.trim().split(",");
		for (int i = 0; i < chat_fk.length; i++) {
			if(!TextUtils.isEmpty(chat_fk[i])) {
				TransObject transObject = new TransObject();
				transObject.setFk(chat_fk[i]);
				list.add(transObject);
			}
		}
		MyDialog.showWaittingDailog(this);
		Params httpParams = new Params();
		httpParams.setList(list);
		httpParams.setHandler(mHandler);
		httpParams.setCode(QUANZI_CODE);
		new Thread(new UserInfoRunnable(httpParams)).start();
	}

	private void showQuanziUsers() {
		layoutadapter = new AddChatAdapter(this, userListView, list);
		userListView.setAdapter(layoutadapter);
	}

	public void initialView() {
		back = (Button) findViewById(R.id.back);
		chat_title = (TextView) findViewById(R.id.chat_title);
		groupLayout = (RelativeLayout) findViewById(R.id.groupLayout);
		quanziLayout = (RelativeLayout) findViewById(R.id.quanziLayout);
		delete_exit = (Button) findViewById(R.id.delete_exit);
		chat_gridview = (GridView) findViewById(R.id.chat_gridview);
		userListView = (ListView) findViewById(R.id.userListview);
		// A non-empty group name selects circle mode; otherwise the group grid is shown.
		if(!"".equals(groupName)) {
			showQuanziData();
		} else {
			showGroupData();
		}
	}

	public void initialListener() {
		back.setOnClickListener(this);
		delete_exit.setOnClickListener(this);
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes the shared list, which is the same list that backs the circle list
				// view.
				TransObject transObject = list.get(arg2);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectvo", transObject);
				intent.putExtras(bundle);
				// Tapping your own entry opens the editable card, and anyone else's opens their
				// business card.
				if(transObject.getFk().equals(CYEJUtils.userid)) {
					intent.setClass(AddChatActivity.this, EditorCardActivity.class);
				} else {
					intent.setClass(AddChatActivity.this, BusinessCardActivity.class);
				}
				startActivity(intent);
			}
		});
	}
	
	public void initialHandler() {
		// Replaces the inherited handler field that exitChat passes to PublishBlogTask. Only the
		// reply "exitgrouptrue" acts; a null reply or "hasNet" is ignored.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null && !"hasNet".equals(msg.obj.toString())) {
					if (msg.obj.toString().equals("exitgrouptrue")) { // 退出聊天组
						// Removes this group's stored message log, then broadcasts so the group
						// and message-log screens refresh before this screen closes.
						dblogic.deleteMessageLog(groupid, "101");
						Intent exitIntent = new Intent(CYEJUtils.exitChatGroupTag); 
						sendBroadcast(exitIntent); // 退出群组后，刷新对应的页面
						Intent intent = new Intent(CYEJUtils.messagelogTag);
						sendBroadcast(intent);
						finish();
					} 
				}
			};
		};
	}

	/**
	 * Builds an XML body with the group id, the current user's name (both HTML-escaped) and the
	 * user id. It posts the body to exitgroups.do on a new thread, and the reply comes back
	 * through handler.
	 */
	public void exitChat() {
		TransObject to = dblogic.queryUserAndIndustryByFk1(CYEJUtils.userid);
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
		sb.append("<Page Update='true'>");
		sb.append("<groupid>" + TextUtils.htmlEncode(String.valueOf(groupid)) + "</groupid>");
		sb.append("<name>" + TextUtils.htmlEncode(String.valueOf(to.getName())) + "</name>");
		sb.append("<user>" + CYEJUtils.userid + "</user>");
		sb.append("</Page>");
		Params[] params = new Params[1];
		Params param = new Params();
		param.setUrl(URLHead.urlhead + "exitgroups.do");
		param.setRequestType("post");
		param.setParams(sb.toString());
		params[0] = param;
		new Thread(new PublishBlogTask(params, this, handler)).start();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.delete_exit) {
			tipDialog = new TipDialog(this);
			tipDialog.setTitle("温馨提示");
			tipDialog.setMessage("退出群聊将无法收到群组消息，确定吗？");
			// Confirming dismisses the dialog first and then sends the exit request; the cancel
			// button has no listener of its own.
			tipDialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(tipDialog != null) {
						tipDialog.diss();
					}
					
					exitChat();
				}
			});
			tipDialog.setNegativeButton("取消", null);
			tipDialog.show();
			
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that may still be showing, so it is not left attached to the closed
		// activity's window.
		if(tipDialog != null) {
			tipDialog.diss();
		}
	}

	/**
	 * Grid adapter for group mode. It reads count, fk and groupid from the enclosing activity, so
	 * those fields must not change while it is in use.
	 */
	class ChatAdapter extends BaseAdapter {
		Context context;
		LayoutInflater mInflater;
		ArrayList<TransObject> list;
		/**
		 * Holder for the cell currently being bound; it is recovered from the view tag when a cell
		 * is recycled.
		 */
		AdapterObject ao;
		MyApplication myapplication;

		public ChatAdapter(Context context, ArrayList<TransObject> list) {
			this.context = context;
			this.list = list;
			this.mInflater = LayoutInflater.from(context);
			this.myapplication = MyApplication.getInstance();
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

		public View getView(final int position, View convertView, ViewGroup arg2) {
			final TransObject to = list.get(position);
			// Inflates a new cell only when there is nothing to recycle; recycled cells keep their
			// holder in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.addchat_item, null);
				ao = new AdapterObject();
				ao.headpic = (ImageView) convertView
						.findViewById(R.id.headpic);
				ao.name = (TextView) convertView.findViewById(R.id.name);

				convertView.setTag(ao);
			} else {
				ao = (AdapterObject) convertView.getTag();
			}
			// A full group has no add cell, so every position is a member and opens that member's
			// card.
			if (count.trim().equals("12")) {
				ao.name.setText(to.getName());
				CYEJUtils.setProfilePhoto(AddChatActivity.this, chat_gridview, ao.headpic, to, true);
				ao.headpic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("selectvo", to);
						intent.putExtras(bundle);
						if(to.getFk().equals(CYEJUtils.userid)) {
							intent.setClass(context, EditorCardActivity.class);
						} else {
							intent.setClass(context, BusinessCardActivity.class);
						}
						context.startActivity(intent);
					}
				});
			} else {
				// The last cell is the add cell: it has no name, shows the add icon, and opens the
				// member picker.
				if (position == list.size() - 1) { // 适配器加载至 “添加” 的GridView
					ao.name.setText("");
					ao.headpic.setImageResource(R.drawable.add_people_sel);
					ao.headpic.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(context, TalkChoiceActivity.class);
							Bundle bundle = new Bundle();
							if(!"".equals(groupid)) {
								bundle.putString("groupid", groupid);
							}
							bundle.putString("count", count);
							
							// Rejoins the split ids. Leading empty pieces and surrounding spaces
							// are dropped, for example " ,a,b" gives "a,b". The untouched fk is
							// sent as "all_fk".
							String temp_fk = "";
							String[] chat_fk = fk.trim().split(",");
							for (int i = 0; i < chat_fk.length; i++) {
								if(!"".equals(temp_fk)) {
									temp_fk += "," + chat_fk[i];
								} else {
									temp_fk += chat_fk[i];
								}
							}
							bundle.putString("fk", temp_fk);
							bundle.putString("all_fk", fk);
							intent.putExtras(bundle);

							context.startActivity(intent);
							// This screen closes once the picker opens.
							finish();
						}
					});
				} else {
					ao.name.setText(to.getName());
					CYEJUtils.setProfilePhoto(AddChatActivity.this, chat_gridview, ao.headpic, to, true);
					
					ao.headpic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("selectvo", to);
							intent.putExtras(bundle);
							if(to.getFk().equals(CYEJUtils.userid)) {
								intent.setClass(context, EditorCardActivity.class);
							} else {
								intent.setClass(context, BusinessCardActivity.class);
							}
							context.startActivity(intent);
						}
					});
				}
			}

			return convertView;
		}

		/**
		 * Keeps one cell's image and name views so getView does not search for them again.
		 */
		class AdapterObject {
			ImageView headpic;
			TextView name;

			public ImageView getHeadpic() {
				return headpic;
			}

			public void setHeadpic(ImageView headpic) {
				this.headpic = headpic;
			}

			public TextView getName() {
				return name;
			}

			public void setName(TextView name) {
				this.name = name;
			}
		}
	}
}
