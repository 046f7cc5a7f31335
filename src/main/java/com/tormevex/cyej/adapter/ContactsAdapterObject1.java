package com.tormevex.cyej.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

 /**
  * Plain holder for the widgets of one contact row that has a selection checkbox. Most fields are
  * public, so callers may skip the accessors.
  */
 class ContactsAdapterObject1 {
	public TextView city ;   //显示城市
	public TextView name;    //好友名
	public ImageView headpic;//好友头像
	public TextView company; //好友公司名
	public TextView post;    //好友职位
	public CheckBox radioButton;//选择状态
	/**
	 * This field is package-private and has no getter or setter, unlike the others.
	 */
	ImageView grade;		//星级
		/**
		 * @return the radioButton
		 */
		public CheckBox getRadioButton() {
			return radioButton;
		}
		/**
		 * @param radioButton the radioButton to set
		 */
		public void setRadioButton(CheckBox radioButton) {
			this.radioButton = radioButton;
		}
	
		/**
		 * @return the city
		 */
		public TextView getCity() {
			return city;
		}

	
		/**
		 * @return the name
		 */
		public TextView getName() {
			return name;
		}

		/**
		 * @param name the name to set
		 */
		public void setName(TextView name) {
			this.name = name;
		}

		/**
		 * @return the headpic
		 */
		public ImageView getHeadpic() {
			return headpic;
		}

		/**
		 * @param headpic the headpic to set
		 */
		public void setHeadpic(ImageView headpic) {
			this.headpic = headpic;
		}

		/**
		 * @return the company
		 */
		public TextView getCompany() {
			return company;
		}

		/**
		 * @param company the company to set
		 */
		public void setCompany(TextView company) {
			this.company = company;
		}

		/**
		 * @return the post
		 */
		public TextView getPost() {
			return post;
		}

		/**
		 * @param post
		 */
		public void setPost(TextView post) {
			this.post = post;
		}

	/**
	 * @param city
	 */
	public void setCity(TextView city) {
		this.city = city;
	}
	
}
