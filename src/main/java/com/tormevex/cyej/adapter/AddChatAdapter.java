/*
 * Binds a list of TransObject contacts to a ListView using two row layouts. getItemViewType sends
 * each item to one of them by testing its name with StringUtils.ischEqAtoZ. getViewTypeCount
 * declares both, so ListView hands getView only recycled views of the matching type. getView
 * inflates or reuses a row, caches its child views in a holder stored as the view tag, then fills
 * it. Full rows show name, post, company, city and, when the contact has an fk, a profile photo
 * that opens BusinessCardActivity when tapped.
 */
package com.tormevex.cyej.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.BusinessCardActivity;
import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.StringUtils;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

public class AddChatAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private CommonActivity mcontext;
    private ArrayList<TransObject> mlist;
    MyApplication application;
    Bitmap icon;
    DBLogic dblogic;
    Bitmap b;
    private ListView mListView;
    /**
     * View type ids must stay 0 and 1, inside the range 0 to getViewTypeCount() - 1 that ListView
     * requires.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;

    public AddChatAdapter(CommonActivity context, ListView mListView,
                          ArrayList<TransObject> list) {
        mcontext = context;
        this.mlist = list;
        this.application = MyApplication.getInstance();
        this.dblogic = new DBLogic(context);
        this.mInflater = LayoutInflater.from(context);
        this.mListView = mListView;
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, so changes to it must be followed by
        // notifyDataSetChanged.
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change whenever items before a row are inserted or
        // removed.
        return position;
    }

    ;

    @Override
    public int getItemViewType(int position) {
        TransObject vo = mlist.get(position);
        // 判断是否为拼音首字母
        if (!StringUtils.ischEqAtoZ(vo.name)) {
            return TYPE_1;
        } else {
            return TYPE_2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, here TYPE_1 and
        // TYPE_2.
        return 2;
    }


    /**
     * Holders are kept in fields and reassigned on every getView call, so they are only valid for
     * the row being bound in that call.
     */
    ContactsAdapterObject1 ao = null;
    ContactsAdapterObject2 ao1 = null;
    int temp = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TransObject vo = mlist.get(position);

        int type = getItemViewType(position);

        // A null convertView means a fresh row: inflate the layout for this type and keep its
        // child views in a holder set as the view tag; otherwise ListView passed a recycled row of
        // the same type and its holder is read back from the tag.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = mInflater.inflate(
                            R.layout.searchresult_item, null);
                    ao = new ContactsAdapterObject1();
                    ao.setName((TextView) convertView.findViewById(R.id.name));
                    ao.setCompany((TextView) convertView
                            .findViewById(R.id.company));
                    ao.setHeadpic((ImageView) convertView
                            .findViewById(R.id.headpic));
                    ao.setPost((TextView) convertView.findViewById(R.id.post));
                    ao.setCity((TextView) convertView.findViewById(R.id.city));
                    ao.setRadioButton((CheckBox) convertView
                            .findViewById(R.id.checkBox));
                    // In this list the city line is shown and the selection checkbox is hidden for
                    // every full row.
                    ao.city.setVisibility(View.VISIBLE);
                    ao.radioButton.setVisibility(View.GONE);
                    convertView.setTag(ao);
                    break;

                case TYPE_2:
                    convertView = mInflater.inflate(R.layout.search_ch_item,
                            null);
                    ao1 = new ContactsAdapterObject2();
                    ao1.setName((TextView) convertView.findViewById(R.id.name));
                    convertView.setTag(ao1);
                    break;
            }

        } else {
            switch (type) {
                case TYPE_1:
                    ao = (ContactsAdapterObject1) convertView.getTag();
                    break;
                case TYPE_2:
                    ao1 = (ContactsAdapterObject2) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_1:
                ao.getName().setText(vo.name);
                ao.getPost().setText(vo.getPost());
                ao.getCompany().setText(vo.company);
                ao.getCity().setText(vo.getCity());
                // Only contacts with an fk load a photo and become clickable; the else branch
                // clears image, tag and listener so a recycled row shows nothing of the contact it
                // displayed before.
                if (vo.getFk() != null) {
                    CYEJUtils.setProfilePhoto(mcontext, mListView, ao.headpic,
                            vo, true);
                    ao.headpic.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clears the photo on the item itself, which is also the entry in the
                            // adapter's list, before it is serialized into the Bundle as selectvo.
                            vo.setHeadpic(null);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("selectvo", vo);
                            intent.putExtras(bundle);
                            intent.setClass(mcontext, BusinessCardActivity.class);
                            mcontext.startActivity(intent);
                        }
                    });
                } else {
                    ao.headpic.setImageDrawable(null);
                    ao.headpic.setTag("");
                    ao.headpic.setOnClickListener(null);
                }
                break;

            case TYPE_2:
                ao1.getName().setText(vo.name);
                break;
        }
        return convertView;
    }

    /**
     * Holder for full contact rows; its fields are public, so getView also reads city, radioButton
     * and headpic directly.
     */
    class ContactsAdapterObject1 {
        public TextView name;
        public TextView company;
        public ImageView headpic;
        public TextView post;
        public TextView city;
        public CheckBox radioButton;

        public CheckBox getRadioButton() {
            return radioButton;
        }

        public void setRadioButton(CheckBox radioButton) {
            this.radioButton = radioButton;
        }

        public TextView getCity() {
            return city;
        }

        public void setCity(TextView city) {
            this.city = city;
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

        public TextView getPost() {
            return post;
        }

        public void setPost(TextView post) {
            this.post = post;
        }
    }

    /**
     * Holder for name-only rows, holding just the name TextView.
     */
    class ContactsAdapterObject2 {
        public TextView name;

        public TextView getName() {
            return name;
        }

        public void setName(TextView name) {
            this.name = name;
        }
    }

}
