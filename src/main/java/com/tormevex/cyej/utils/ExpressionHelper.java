/*
 * Builds a three-page emoticon picker inside a host activity and ties it to one EditText. The
 * constructor looks up the picker views by id in the activity, so the activity's layout must
 * already contain them. It then creates one GridView per image array and puts them in a ViewPager.
 * Tapping a cell either sends a delete key or inserts the parsed emoticon text at the cursor, and
 * swiping updates three page indicator images. The show and hide calls switch between the picker
 * and the soft keyboard, using a Handler to delay showing the picker.
 */
package com.tormevex.cyej.utils;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.adapter.ExpressionAdapter;

import java.util.ArrayList;

public class ExpressionHelper {

	/**
	 * The visibility of this container is the only record of whether the picker is shown;
	 * isShowExpressionLayout and SwitchExpressionLayout both read it.
	 */
	private LinearLayout mExpressionLlyt;

	private ViewPager mViewPager;
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;

	private ArrayList<GridView> mGridsList;
	/**
	 * Page i's images and its names are index-aligned: the click handler uses the grid position to
	 * index the names array, so both arrays on a page must have the same length.
	 */
	private int[][] mExpressionsArray;
	private String[][] mExpressionNamesArray;
	public SmileyParser mSmileyParser;

	private CommonActivity mContext;
	private EditText mEditText;

	private Handler mHandler;

	public ExpressionHelper(CommonActivity activity, EditText editText) {
		mContext = activity;
		mEditText = editText;
		init();
	}

	/**
	 * Posted with a delay by setExpressionLayoutState(true) and removed again when the picker is
	 * hidden.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mExpressionLlyt.setVisibility(View.VISIBLE);
		};
	};

	/**
	 * The views and both arrays must be set before initViewPager runs, because that method reads
	 * all of them.
	 */
	private void init() {
		mHandler = new Handler();
		mSmileyParser = new SmileyParser(mContext);

		mExpressionLlyt = (LinearLayout) mContext
				.findViewById(R.id.expression_llyt);
		mViewPager = (ViewPager) mContext.findViewById(R.id.viewpager);
		mPage0 = (ImageView) mContext.findViewById(R.id.page0_select);
		mPage1 = (ImageView) mContext.findViewById(R.id.page1_select);
		mPage2 = (ImageView) mContext.findViewById(R.id.page2_select);

		mGridsList = new ArrayList<GridView>();
		mExpressionsArray = new int[3][];
		mExpressionNamesArray = new String[3][];
		mExpressionsArray[0] = URLHead.IMGS_0;
		mExpressionsArray[1] = URLHead.IMGS_1;
		mExpressionsArray[2] = URLHead.IMGS_2;
		mExpressionNamesArray[0] = URLHead.IMGS_NAME_0;
		mExpressionNamesArray[1] = URLHead.IMGS_NAME_1;
		mExpressionNamesArray[2] = URLHead.IMGS_NAME_2;
		initViewPager();
	}

	private void initViewPager() {

		// A single key event is created once and reused for every delete tap.
		final KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DEL);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < mExpressionsArray.length; i++) {
			// Captured per page so that each grid's listener reads its own page's names, not the
			// names of the last page in the loop.
			final String[] expressionNames = mExpressionNamesArray[i];

			GridView gv = (GridView) inflater.inflate(
					R.layout.wish_viewpager_item, null);
			gv.setAdapter(new ExpressionAdapter(mContext, mExpressionsArray[i]));
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Integer item = (Integer) parent
							.getItemAtPosition(position);
					// The clicked item is unboxed and compared with the delete icon's drawable id;
					// a match sends a delete key to the EditText, and any other cell inserts the
					// parser's output for the name at the same position.
					if (item == R.drawable.ico_expression_del) {
						mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
					} else {
						// Inserts at the selection start, so an active selection is not replaced.
						mEditText.getEditableText().insert(
								mEditText.getSelectionStart(),
								mSmileyParser.replace(expressionNames[position]));
					}

				}
			});
			mGridsList.add(gv);
		}
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Serves the pre-built grids, adding and removing the same GridView instances rather than
	 * inflating new ones; isViewFromObject can use identity because instantiateItem returns the
	 * view itself.
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mGridsList.size();
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mGridsList.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mGridsList.get(arg1));
			return mGridsList.get(arg1);
		}
	};

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Each case marks one indicator focused and the other two unfocused; a page index outside
		 * 0 to 2 changes nothing.
		 */
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				mPage0.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.page_focused));
				mPage1.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.page_unfocused));
				mPage2.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.page_unfocused));
				break;

			case 1:
				mPage1.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.page_focused));
				mPage0.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.page_unfocused));
				mPage2.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.page_unfocused));
				break;

			case 2:
				mPage2.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.page_focused));
				mPage1.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.page_unfocused));
				mPage0.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.page_unfocused));

				break;
			}
		}
	}

	public void SwitchExpressionLayout() {
		setExpressionLayoutState(!(mExpressionLlyt.getVisibility() == View.VISIBLE));
	}

	/**
	 * Showing hides the keyboard first, then makes the panel visible 100 ms later. Hiding removes
	 * any pending show, so a show followed by a hide within 100 ms does not bring the panel back.
	 * Both paths reset to page 0.
	 */
	public void setExpressionLayoutState(boolean isShow) {
		if (isShow) {
			ImeUtil.hideIme(mContext);
			mHandler.postDelayed(mRunnable, 100);
		} else {
			mHandler.removeCallbacks(mRunnable);
			mExpressionLlyt.setVisibility(View.GONE);
			ImeUtil.showIme(mContext, mEditText);
		}
		mViewPager.setCurrentItem(0);
	}

	public boolean isShowExpressionLayout() {
		return mExpressionLlyt.getVisibility() == View.VISIBLE;
	}

	/**
	 * Unlike setExpressionLayoutState(false), this does not show the keyboard or cancel a pending
	 * delayed show.
	 */
	public void hideIExpressionLayout() {
		mExpressionLlyt.setVisibility(View.GONE);
	}

}
