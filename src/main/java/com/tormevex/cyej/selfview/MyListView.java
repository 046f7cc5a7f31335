package com.tormevex.cyej.selfview;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;

/**
 * ListView with a pull-to-refresh header (mylistview_head), added as the first header view, so
 * item click positions are one ahead of the list indexes. Pulling the header fully into view and
 * releasing calls OnRefreshListener.onRefresh; onRefreshComplete folds the header away again.
 * The paging subclasses also load the next page into the activity's refreshHandler.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	// The header follows the finger at a third of its distance.
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	private int headContentHeight;
	private int startY;
	private boolean isRecored;
	private boolean isBack;
	private int firstItemIndex;
	private int state = DONE;
	private OnRefreshListener refreshListener;

	private boolean isLoading = false;
	private int lastItem;
	private int dataCount;
	private String next;
	private String urlHead = "";
	private View footView;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.mylistview_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);
		setOnScrollListener(this);

		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		changeHeaderViewByState();
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int heightSpec = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Ends the refreshing state and folds the header away.
	 */
	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText(DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()));
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstItemIndex == 0) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					refreshListener.onRefresh();
				}
				isRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getY();
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = y;
				}
				if (state != REFRESHING && isRecored) {
					int pull = (y - startY) / RATIO;
					int newState = pull <= 0 ? DONE
							: pull >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					if (newState != state) {
						// The arrow turns back only when the pull drops below the release point.
						isBack = state == RELEASE_TO_REFRESH;
						state = newState;
						changeHeaderViewByState();
					}
					if (state != DONE) {
						setSelection(0);
						headView.setPadding(0, pull - headContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			arrowImageView.clearAnimation();
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		// Rows in view past the headers, the footer included: it reaches dataCount once the last
		// data row shows.
		lastItem = firstVisibleItem + visibleItemCount - getHeaderViewsCount();
	}

	/**
	 * When scrolling stops at the last row and the last item names a next page, that page is
	 * requested once with urlHead + next; the reply goes to the activity's refreshHandler.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && dataCount > 0 && lastItem >= dataCount
				&& !TextUtils.isEmpty(next) && !"-1".equals(next)) {
			isLoading = true;
			CommonActivity context = (CommonActivity) getContext();
			Params param = new Params();
			param.setUrl(urlHead + next);
			param.setRequestType("get");
			param.setCommonActivity(context);
			param.setHandler(context.refreshHandler);
			param.setShowBusy(true);
			param.setShowExceptionTip(true);
			new CommonHTTPCommunication(param).startCommonHttpConnect();
		}
	}

	/**
	 * Called by the paging subclasses with each refreshed list. It clears isLoading, and the footer
	 * stays visible only while hasFootView is set and another page exists.
	 */
	protected void setNextPage(int count, String next, String urlHead, boolean hasFootView) {
		dataCount = count;
		this.next = next;
		this.urlHead = urlHead;
		if (footView != null) {
			boolean more = count > 0 && !TextUtils.isEmpty(next) && !"-1".equals(next);
			footView.setVisibility(hasFootView && more ? View.VISIBLE : View.GONE);
		}
		isLoading = false;
	}

	@Override
	public void addFooterView(View v) {
		super.addFooterView(v);
		footView = v;
	}
}
