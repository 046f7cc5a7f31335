package com.tormevex.cyej;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormevex.cyej.utils.CYEJUtils;

/**
 * The guide of a first start: four pages, then log in, register or try the app as a guest. Each
 * way out marks the guide as seen ("yd" false) and ends in Main.
 */
public class TweenActivity extends CommonActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private static final int[] PAGES = { R.drawable.y1, R.drawable.y2, R.drawable.y3, R.drawable.y4 };
	private static final int[] DOTS = { R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4 };

	private ImageView[] mDots = new ImageView[DOTS.length];

	/** Login and register broadcast loginTag and finish; the guide then opens Main. */
	private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			startMain(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tween);
		registerReceiver(mLoginReceiver, new IntentFilter(CYEJUtils.loginTag));
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mLoginReceiver);
	}

	private void initView() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(this);
		for (int i = 0; i < DOTS.length; i++) {
			mDots[i] = (ImageView) findViewById(DOTS[i]);
		}
		onPageSelected(0);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.regist).setOnClickListener(this);
		findViewById(R.id.try_use).setOnClickListener(this);
	}

	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView page = new ImageView(TweenActivity.this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(PAGES[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.regist:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.try_use:
			startMain(true);
			break;
		}
	}

	private void startMain(boolean tryUse) {
		CYEJUtils.getShared(this).edit().putBoolean("yd", false).commit();
		Intent intent = new Intent(this, Main.class);
		// A Main left under the guide, as after a logout from the "mine" tab, is replaced.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("istry_use", tryUse);
		startActivity(intent);
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mDots.length; i++) {
			mDots[i].setImageResource(i == position ? R.drawable.page_focused : R.drawable.page_unfocused);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
