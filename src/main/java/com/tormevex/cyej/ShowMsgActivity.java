/*
 * Shows a title-less popup for an incoming message, built from a TransObject passed as the
 * "selectvo" extra. It fills in the sender's photo, name, post, company, a shortened copy of the
 * content and the time. "Look" clears the sender's unread counts in the database and in the "info"
 * preferences, then broadcasts messagelogTag, opens MessageTalkActivity and closes. The checkbox
 * saves the "msgShow" flag. An inner receiver registered for msgBackTag closes the popup, and it
 * is unregistered in onDestroy.
 */
package com.tormevex.cyej;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.vo.TransObject;

public class ShowMsgActivity extends Activity{
	/**
	 * Starts as an empty object and is replaced by the "selectvo" extra when that extra is
	 * present.
	 */
	TransObject to=new TransObject();
	TextView post,name,company,msgContent,msgTime;
	ImageView headpic;
	CheckBox checkBox;
	Button close,look;
	DBLogic dblogic;
	SharedPreferences sp=null;
	/**
	 * One editor is shared by the look and checkbox listeners; each write is committed at once.
	 */
	SharedPreferences.Editor editor;
	ReceiverHandler rh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.msgdialog);  
		// Order matters: showData fills the views found by initialView, and its listeners use
		// dblogic, sp and editor, which intitalComponents creates.
		intitalComponents();
		initialView();
		showData();
		

	}
	public void intitalComponents(){
		rh=new ReceiverHandler(this);
		rh.registerAction(CYEJUtils.msgBackTag);
		dblogic=new DBLogic(this);
		// Holds each contact's unread count under its fk, the sum under "totalCount", and the
		// "msgShow" flag.
		sp=this.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor=sp.edit();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(rh);
	}
	public void initialView(){
		checkBox=(CheckBox)this.findViewById(R.id.checkBox);
		headpic=(ImageView)this.findViewById(R.id.headpic);
		name=(TextView)this.findViewById(R.id.name);
		post=(TextView)this.findViewById(R.id.post);
		company=(TextView)this.findViewById(R.id.company);
		msgContent=(TextView)this.findViewById(R.id.msgContent);
		msgTime=(TextView)this.findViewById(R.id.msgTime);
		close=(Button)this.findViewById(R.id.close);
		look=(Button)this.findViewById(R.id.look);
	}
	public void showData(){
		Bundle b=getIntent().getExtras();
		if(b.getSerializable("selectvo")!=null){
    		to=(TransObject)b.getSerializable("selectvo");
    	}
		CYEJUtils.setProfilePhoto(this, headpic, to);
		if(to.getName()!=null){name.setText(to.getName());}
		if(to.getPost()!=null){post.setText(to.getPost());}
		if(to.getCompany()!=null){company.setText(to.getCompany());}
		// Action type "1002" shows a fixed voice-message notice instead of the content.
		if(to.getActiontype().equals("1002")){
			msgContent.setText("您有一段语音消息，请查收！");
		}else{
			if(to.getContent()!=null){
				String speak=to.getContent().toString();
				// Long content is cut for the preview: 30 characters become the first 25 plus
				// "......", while 25 or fewer are shown whole.
				if(speak.length()>25){
					speak=speak.substring(0,25);
					msgContent.setText(speak+"......");
				}else{
					msgContent.setText(speak);
				}
			}
		}
		if(to.getTime()!=null){msgTime.setText(to.getTime());}
		close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ShowMsgActivity.this.finish();
			}});
		look.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Unread clean-up runs only when the count is non-null, non-empty and not "0"; the
				// chat opens in every case.
				if(to.getCount()!=null&&!"".equals(to.getCount())&&!"0".equals(to.getCount())){
					dblogic.markRead(to.getFk(),to.getType());//全部变已读
					//修改sharedpreferences内的未读数目totalCount;
					int count=sp.getInt(to.getFk(), 0);
					int totalCount=sp.getInt("totalCount", 0);
					totalCount-=count;
					if(totalCount<0){
						totalCount=0;
					}
					//通知msg回执;

					
					editor.putInt(to.getFk(), 0);
					editor.putInt("totalCount", totalCount);
					editor.commit();
					// Sent after the commit, so the new counts are already written when the
					// broadcast goes out.
					Intent msgRecreipt = new Intent(CYEJUtils.messagelogTag);
					sendBroadcast(msgRecreipt);
				}
                // Passes the fk, the name and the whole TransObject as "user" to the chat screen,
                // then closes the popup.
                Intent intent=new Intent(ShowMsgActivity.this,MessageTalkActivity.class);
                Bundle b=new Bundle();
                b.putString("fk", to.getFk());
                b.putString("name", to.getName());
                b.putSerializable("user", to);
                intent.putExtras(b);
                startActivity(intent);
				ShowMsgActivity.this.finish();
			}});
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					editor.putBoolean("msgShow", true);
					editor.commit();
				}else{
					editor.putBoolean("msgShow", false);
					editor.commit();
				}
			}});
	}
	/**
	 * Registers itself with the given context for one action; the owning activity must unregister
	 * it, as onDestroy does.
	 */
	public class ReceiverHandler extends BroadcastReceiver{
		Context context=null;
		
		public ReceiverHandler(Context context){
			this.context=context;
		}
		
		public void registerAction(String action){
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// In this activity it is registered only for msgBackTag, and that action closes the
			// popup.
			if(intent.getAction().equals(CYEJUtils.msgBackTag)){
				ShowMsgActivity.this.finish();
			}
		}
	}
}
