/*
 * Builds each row of the conversation list from a TransObject: the preview line, the display name
 * with any unread count, an avatar or group icon, and the date and time. getView inflates
 * messagelog_item only when no recycled view is given, and caches its child views in an
 * AdapterObject kept as the view's tag, so later calls only rebind data. Display names come from
 * the static WhisperActivity.sUserMap, so a row shows a name only for users present in that map
 * when it is bound. The list given to the constructor is held by reference, and getCount and
 * getItem read it directly.
 */
package com.tormevex.cyej.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.BusinessCardActivity;
import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.WhisperActivity;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.SmileyParser;
import com.tormevex.cyej.utils.StringUtils;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

/**
 * 消息列表适配器
 */
public class MessagelogAdapter extends BaseAdapter {

    private CommonActivity mcontext;
    private ArrayList<TransObject> mlist;
    private LayoutInflater mInflater = null;

    ArrayList<TransObject> messageloglist = new ArrayList<TransObject>();
    String type = ""; // 信息的类型
    TransObject to = new TransObject();
    String date = "";
    String time = "";
    String[] timeParts = new String[2];
    DBLogic dblogic ;
    MyApplication myapplication;
    AdapterObject ao;
    private ListView mListView;
    SmileyParser parser;
    Bitmap b,icon;

    /**
     * Keeps the list and the ListView by reference; the ListView is later handed to
     * CYEJUtils.setProfilePhoto when avatars are bound.
     */
    public MessagelogAdapter(CommonActivity mcontext, ListView listView, ArrayList<TransObject> list) {
        super();
        dblogic = new DBLogic(mcontext);
        parser = new SmileyParser(mcontext);
        this.mcontext = mcontext;
        this.mlist = list;
        mInflater = LayoutInflater.from(this.mcontext);
        myapplication = MyApplication.getInstance();
        mListView = listView;

    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The message type read here decides how the display name is resolved and which icon the
        // row shows.
        final TransObject to = mlist.get(position);
        type = to.getMessageType();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.messagelog_item, null);
            ao = new AdapterObject();
            ao.name = (TextView) convertView.findViewById(R.id.name);
            ao.headpic = (ImageView) convertView.findViewById(R.id.headpic);
            ao.group = (ImageView) convertView.findViewById(R.id.group);//区别是否是群组名称
            ao.company = (TextView) convertView.findViewById(R.id.company);
            ao.sound_iv = (ImageView) convertView.findViewById(R.id.sound_iv);
            ao.date = (TextView) convertView.findViewById(R.id.date);
            ao.time = (TextView) convertView.findViewById(R.id.time);
            ao.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            convertView.setTag(ao);

        } else {
            ao = (AdapterObject) convertView.getTag();
        }

        // Actiontype "1002" marks a voice entry: the sound icon is shown and the preview is
        // getEmpty3() followed by two single quotes, so "8" is shown as "8''".
        if (to.getActiontype().equals("1002")) {//语音对话
            ao.sound_iv.setVisibility(View.VISIBLE);
            ao.company.setText(to.getEmpty3()+"''");
        } else {
            ao.sound_iv.setVisibility(View.GONE);
            // Non-voice content goes through imageReplace and then getUnicode before the
            // shared-card check, so the check sees the converted text.
            String text = to.getContent().toString();
            text = CYEJUtils.imageReplace(text);
            text = StringUtils.getUnicode(text);
            // A shared card is expected as at least four comma-separated fields. Index 2 is the
            // card name that is shown; a card with fewer fields sets no preview.
            if(text.contains("cyejnamecard")){//分享名片
            	// Splitting with limit -1 keeps trailing empty fields, so "cyejnamecard,x,A,"
            	// still counts as four fields; "cyejnamecard,x,A,B" gives the preview "分享的A名片".
            	if(text.split(",", -1).length >= 4){
                    String strs[] = text.split(",", -1);
                    String message_delete = strs[1];
                    String _namecardName = strs[2];
                    String _namecardPostion = strs[3];
            		ao.company.setText(parser.replace("分享的"+_namecardName+"名片"));
            	}
            }else{
            	ao.company.setText(parser.replace(text));
            }
        }

        //设置聊天会话的显示名
        String name = "";
        // With an empty fk no lookup is done and the name stays blank.
        if (!TextUtils.isEmpty(to.getFk())) {
            //单聊
            if (type.equals("1")) {
                // Type "1" is a one-to-one chat, so fk is used as a single map key; a missing
                // entry or a blank name leaves the name empty.
                TransObject transObject = WhisperActivity.sUserMap.get(to.getFk());
                if (transObject != null && !TextUtils.isEmpty(transObject.getName())) {
                    name = transObject.getName();
                }
            } else if (type.equals("101") || type.equals("102") || type.equals("103")) {
                // Group types list member keys in fk separated by commas, and an fk without a
                // comma leaves the name empty. Each key found in the map with a non-blank name is
                // appended: for "a,b,c" where only a and c are known, the name becomes
                // "NameA、NameC".
                if (to.getFk().contains(",")) {
                    String[] chat_fk = to.getFk().trim().split(",");
                    for (int i = 0; i < chat_fk.length; i++) {
                        TransObject transObject = WhisperActivity.sUserMap.get(chat_fk[i]);
                        if (transObject != null && !TextUtils.isEmpty(transObject.getName())) {
                            // The separator is added only once a name is already present, so it
                            // never leads the string.
                            if (!TextUtils.isEmpty(name)) {
                                name += "、" + transObject.getName();
                            }else{
                                name += transObject.getName();
                            }
                        }
                    }
                }
            }
        }

        // A null, blank or "0" count shows the bare name; a count of "3" with name "B" gives
        // "(3)B", which colorReplace then turns into styled text.
        if (to.getCount() != null && !"0".equals(to.getCount().trim()) && !"".equals(to.getCount().trim())) {
            ao.name.setText("(" + to.getCount() + ")" + name);
            SpannableStringBuilder style = CYEJUtils.colorReplace(ao.name.getText().toString());
            ao.name.setText(style);
        }else{
            ao.name.setText(name);
        }

        // Only type "1" rows show an avatar, load it through setProfilePhoto and open the contact
        // card on tap; group types hide the avatar and show a group icon instead.
        if (type.equals("1")) {// 信息类型
            ao.headpic.setVisibility(View.VISIBLE);
            ao.group.setVisibility(View.GONE);
            CYEJUtils.setProfilePhoto(mcontext, mListView, ao.headpic, to, true);

            //点击头像 跳转到 名片
            ao.headpic.setOnClickListener(new View.OnClickListener() {

                // Every bind of a type "1" row replaces this listener, so a tap sends the object
                // of the row currently shown as "selectvo" to BusinessCardActivity.
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putSerializable(
                            "selectvo", to);
                    intent.putExtras(b);
                    intent.setClass(mcontext,
                            BusinessCardActivity.class);
                    mcontext.startActivity(intent);
                }
            });


        } else if (type.equals("101") || type.equals("102") || type.equals("103")) {
        	ao.headpic.setVisibility(View.GONE);
            ao.group.setVisibility(View.VISIBLE);
            ao.group.setImageResource(R.drawable.groups_butn);
        } else if (type.equals("104") || type.equals("105") || type.equals("106")) {
            // Types 104 to 106 overwrite the name built above: the title becomes getIsread(), with
            // the same "(count)" prefix and styling rule.
            ao.headpic.setVisibility(View.GONE);
            ao.group.setVisibility(View.VISIBLE);
            ao.group.setImageResource(R.drawable.qz_chack);

            if (to.getCount() != null && !"0".equals(to.getCount().trim()) && !"".equals(to.getCount().trim())) {
                ao.name.setText("(" + to.getCount() + ")" + to.getIsread());
                SpannableStringBuilder style = CYEJUtils.colorReplace(ao.name.getText().toString());
                ao.name.setText(style);
            }else{
                ao.name.setText(to.getIsread());
            }

        }

        // Time is expected as a date ending in "日" followed by the clock time: "3月5日 14:20" gives
        // date "3月5日" and time "14:20". Without a "日" the split gives one part, index 1 throws,
        // and the catch blanks the time after the date was already set to the whole string plus
        // "日".
        if (to.getTime() != null) {
            try {
                timeParts = to.getTime().split("日");
                ao.date.setText(timeParts[0].trim() + "日");
                ao.time.setText(timeParts[1].trim());
            } catch (Exception e) {
                ao.time.setText("");
            }
        }

        return convertView;
    }

    /**
     * Holds one inflated row's child views so getView can rebind without repeating findViewById;
     * it is stored as that row view's tag.
     */
    class AdapterObject {
        public ImageView sound_iv;
        public TextView name;
        public TextView time;
        public TextView date;
        public ImageView group;
        public ImageView headpic;// 头像
        public TextView company;// 最近一条信息
        public LinearLayout linearLayout;


        public ImageView getSound_iv() {
            return sound_iv;
        }

        public void setSound_iv(ImageView sound_iv) {
            this.sound_iv = sound_iv;
        }

        public TextView getDate() {
            return date;
        }

        public void setDate(TextView date) {
            this.date = date;
        }

        public ImageView getGroup() {
            return group;
        }

        public void setGroup(ImageView group) {
            this.group = group;
        }

        public TextView getTime() {
            return time;
        }

        public void setTime(TextView time) {
            this.time = time;
        }

        public LinearLayout getLinearLayout() {
            return linearLayout;
        }

        public void setLinearLayout(LinearLayout linearLayout) {
            this.linearLayout = linearLayout;
        }

        public TextView getName() {
            return name;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public ImageView getHeadpic() {
            return headpic;
        }

        public void setHeadpic(ImageView headpic) {
            this.headpic = headpic;
        }

        public TextView getCompany() {
            return company;
        }

        public void setCompany(TextView company) {
            this.company = company;
        }

    }

}
