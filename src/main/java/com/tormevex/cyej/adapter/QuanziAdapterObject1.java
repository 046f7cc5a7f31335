/*
 * Row holder for a person entry. It keeps the name, company, post and city text views, the head
 * picture view and a check box, each exposed as a public field with a getter and setter.
 * QuanziUsersAdapter fills the fields directly after inflating a row and stores the holder as that
 * row's tag.
 */
package com.tormevex.cyej.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

//这个类是用来存储listView中的每一个条目
class QuanziAdapterObject1 {

	public TextView city;

	public TextView company;

	public ImageView headpic;

	public TextView name;

	public TextView post;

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
