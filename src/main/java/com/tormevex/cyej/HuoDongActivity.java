/*
 * Runs a three-tab screen: two tabs embed child activities into a shared container, and the third
 * shows activity pictures in a three-column waterfall. The waterfall first shows cached rows whose
 * image files exist on external storage, then asks the server for page 1 on a background thread;
 * the XML reply comes back through handler, is parsed, cached and laid out. Each image view goes
 * into the currently shortest column, and per-column arrays record where every child ends so
 * scrolling can recycle bitmaps far from view and reload those coming back. initValue must run
 * before any view is placed, since it allocates those arrays.
 */
package com.tormevex.cyej;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.cyej.connection.HuoDHTTPConnect;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.selfview.FlowTag;
import com.tormevex.cyej.selfview.FlowView;
import com.tormevex.cyej.selfview.LazyScrollView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.HuoDongImageLoader;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.ParserHuoDXML;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.HuoDVO;
import com.tormevex.cyej.widgets.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "UseSparseArrays", "InflateParams", "HandlerLeak" })
public class HuoDongActivity extends CommonActivity implements View.OnClickListener {
	private Context mContext;
	private LinearLayout huodongLayout;
	private Button back, faqihuod;
	private LinearLayout lshd, jqhd, hdtj;
	private TextView tv_hdtj, tv_jqhd, tv_lshd;
	private LinearLayout mHuoDongLlyt;

	private final String image_path = "images";
	private HuoDongImageLoader mHuoDongImageLoader;
	private LayoutInflater mLayoutInflater;
	private RelativeLayout mAlbumView;
	private LazyScrollView waterfall_scroll;
	private LinearLayout waterfall_container;

	// Fixes the number of columns; item_width and every per-column array are sized from it.
	private int column_count = 3; // 显示列数
	private int page_count = 20; // 每次加载数量
	// Page whose items AddItemToContainer lays out; reset by initValue and advanced in onBottom.
	private int current_page = 0; // 当前的载入页
	// Running count of items laid out since the last reset; it becomes each view's id and gives
	// its row number.
	private int loaded_count = 0;
	private int item_width = 0;
	// Total pixel height placed so far in each column, used to pick the shortest column.
	private int[] column_height; // 每列的高度
	private ArrayList<LinearLayout> waterfall_items;
	private Display display;

	private ArrayList<HuoDVO> mHuoDongList;
	private ArrayList<HuoDVO> mTempList;

	private HashMap<Integer, FlowView> iviews;
	private HashMap<Integer, String> pins;

	private DBLogic mDBLogic;
	private final String DBTABLE_NAME = "huodong_album";
	private Handler handler1;
	// pin_mark[k] maps a child's position in column k to the column height just after that child
	// was added, that is, the child's bottom y.
	private HashMap<Integer, Integer>[] pin_mark;
	// Position of the last child in each column, -1 while the column is empty.
	private int[] lineIndex;
	// topIndex..bottomIndex per column is the span of children whose images are loaded; topIndex
	// starts at 0, bottomIndex at -1.
	private int[] topIndex;
	private int[] bottomIndex;
	int scroll_height;
	TipDialog tipDialog;
	private final int TAB_lshd = 1;// 历史活动
	private final int TAB_jqhd = 0;// 近期活动
	private final int TAB_hdtj = 2;// 活动图集

	private int currentTab = TAB_jqhd;

	private void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	private int getCurrentTab() {
		return currentTab;
	}

	// On a tab click, colours change only when switching from another tab, but the content is
	// rebuilt even when the same tab is clicked again.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.holo:
			finish();
			break;
		case R.id.faqihuodong:
			// 发起活动操作
			// 判断登录
			if (CYEJUtils.userid.equals("1")) {
				Intent intent = new Intent(HuoDongActivity.this,
						LoginActivity.class);
				startActivity(intent);
				ImeUtil.showToast(HuoDongActivity.this, "请登录后再操作！", 2000);
			} else {
				// 获取权限
				CYEJUtils.getUserRights(this);
				// 验证是否具备发起权限
				boolean tag = ImeUtil.isAuthorize("14", CYEJUtils.rights);
				if (tag) {
					Intent intent = new Intent(HuoDongActivity.this,
							PublishHuoDongActivity.class);
					startActivity(intent);
				} else {
					// 未获得权限的提示
					ImeUtil.showToast(HuoDongActivity.this, R.string.rightstips,
							2000);
				}
			}
			break;
		case R.id.tab1:
			if (this.getCurrentTab() != this.TAB_jqhd) {
				jqhd.setBackgroundResource(R.drawable.zixun_title_hover);
				hdtj.setBackgroundResource(R.drawable.zixun_title);
				lshd.setBackgroundResource(R.drawable.zixun_title);
				tv_hdtj.setTextColor(Color.parseColor("#000000"));
				tv_jqhd.setTextColor(Color.parseColor("#ffffff"));
				tv_lshd.setTextColor(Color.parseColor("#000000"));
			}
			this.setCurrentTab(this.TAB_jqhd);
			showNearHuoDong();
			break;
		case R.id.tab2:
			if (this.TAB_lshd != getCurrentTab()) {
				lshd.setBackgroundResource(R.drawable.zixun_title_hover);
				hdtj.setBackgroundResource(R.drawable.zixun_title);
				jqhd.setBackgroundResource(R.drawable.zixun_title);
				tv_hdtj.setTextColor(Color.parseColor("#000000"));
				tv_jqhd.setTextColor(Color.parseColor("#000000"));
				tv_lshd.setTextColor(Color.parseColor("#ffffff"));
			}
			this.setCurrentTab(TAB_lshd);
			showHistoryHuoDong();
			break;
		case R.id.tab3:
			if (TAB_hdtj != getCurrentTab()) {
				hdtj.setBackgroundResource(R.drawable.zixun_title_hover);
				jqhd.setBackgroundResource(R.drawable.zixun_title);
				lshd.setBackgroundResource(R.drawable.zixun_title);
				tv_hdtj.setTextColor(Color.parseColor("#ffffff"));
				tv_jqhd.setTextColor(Color.parseColor("#000000"));
				tv_lshd.setTextColor(Color.parseColor("#000000"));
			}
			this.setCurrentTab(TAB_hdtj);
			// The album tab always resets the waterfall and reloads from cache plus a fresh
			// request before being shown.
			initHuoDongAlbumData();
			showHuoDongAlbum();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong);
		initialComponents();
		initialView();
		initialListener();
		initialHandler();
		// 设置瀑布流载体容器
		InitLayout();
		showNearHuoDong();
	}

	@Override
	protected void onDestroy() {
		// Frees the bitmaps held by the waterfall views.
		super.onDestroy();
		this.removeImageView();
	}

	// Recycles every FlowView in each column layout and removes it; the column layouts themselves
	// stay in waterfall_container for reuse.
	private void removeImageView() {
		for (int i = 0; i < waterfall_container.getChildCount(); i++) {
			LinearLayout itemLayout = (LinearLayout) waterfall_container
					.getChildAt(i);
			if (itemLayout != null) {
				for (int j = 0; j < itemLayout.getChildCount(); j++) {
					FlowView flowView = (FlowView) itemLayout.getChildAt(j);
					if (flowView != null) {
						flowView.recycle();
					}
				}
				itemLayout.removeAllViews();
			}
		}
	}

	// Keeps only cached rows whose image file under the huodong folder exists and is readable. If
	// any remain they are shown at once and page 1 is fetched without busy or error tips; if none,
	// the fetch shows them. The reply's first page clears these views again and lays out the fresh
	// list.
	private void initHuoDongAlbumData() {
		String sdFilePath = Environment.getExternalStorageDirectory()
				+ "/cyej/images/huodong/";
		clearItemView();
		mTempList.clear();
		ArrayList<HuoDVO> tempList = mDBLogic.queryCache(DBTABLE_NAME);
		for (int i = 0; i < tempList.size(); i++) {
			HuoDVO hdVo = tempList.get(i);
			File file = new File(sdFilePath + hdVo.getImagepath());
			if (file.exists() && file.canRead()) {
				mTempList.add(hdVo);
			}
		}
		if (mTempList.size() > 0) {
			mHuoDongList.clear();
			mHuoDongList.addAll(mTempList);
			AddItemToContainer(current_page, page_count);
			requestData(false);
		} else {
			requestData(true);
		}
	}

	private void initialView() {
		huodongLayout = (LinearLayout) this.findViewById(R.id.huodong_switch);
		back = (Button) this.findViewById(R.id.holo);
		faqihuod = (Button) this.findViewById(R.id.faqihuodong);
		mHuoDongLlyt = (LinearLayout) this.findViewById(R.id.huodong_llyt);
		// Inflated without a parent and attached only when the album tab is shown; it needs
		// mLayoutInflater, so initialComponents must run first, as onCreate does.
		mAlbumView = (RelativeLayout) mLayoutInflater.inflate(R.layout.third,
				null);
		waterfall_scroll = (LazyScrollView) mAlbumView
				.findViewById(R.id.waterfall_scroll);
		waterfall_container = (LinearLayout) mAlbumView
				.findViewById(R.id.waterfall_container);
		lshd = (LinearLayout) this.findViewById(R.id.tab2);
		jqhd = (LinearLayout) this.findViewById(R.id.tab1);
		hdtj = (LinearLayout) this.findViewById(R.id.tab3);
		tv_hdtj = (TextView) this.findViewById(R.id.tv_hdtj);
		tv_jqhd = (TextView) this.findViewById(R.id.tv_jqhd);
		tv_lshd = (TextView) this.findViewById(R.id.tv_lshd);
	}

	private void initialListener() {
		back.setOnClickListener(this);
		faqihuod.setOnClickListener(this);

		huodongLayout.setOnClickListener(this);
		lshd.setOnClickListener(this);
		jqhd.setOnClickListener(this);
		hdtj.setOnClickListener(this);
	}

	private void initialComponents() {
		mContext = this;
		// 获取数据库的访问句柄
		mDBLogic = new DBLogic(this);
		mHuoDongImageLoader = new HuoDongImageLoader(this);
		mLayoutInflater = this.getLayoutInflater();
		display = this.getWindowManager().getDefaultDisplay();
		// Integer division: a 720-pixel-wide display gives 240 pixels per column.
		item_width = display.getWidth() / column_count; // 获取每个ITEM宽度
		mHuoDongList = new ArrayList<HuoDVO>();
		mTempList = new ArrayList<HuoDVO>();
	}

	/**
	 * 瀑布流参数初始化
	 */
	@SuppressWarnings("unchecked")
	private void initValue() {
		// Resets all waterfall state; lineIndex and bottomIndex start at -1 for empty columns,
		// while topIndex keeps Java's default 0.
		column_height = new int[column_count];
		current_page = 0;
		loaded_count = 0;
		iviews = new HashMap<Integer, FlowView>();
		pins = new HashMap<Integer, String>();
		pin_mark = new HashMap[column_count];
		lineIndex = new int[column_count];
		bottomIndex = new int[column_count];
		topIndex = new int[column_count];
		for (int i = 0; i < column_count; i++) {
			lineIndex[i] = -1;
			bottomIndex[i] = -1;
			pin_mark[i] = new HashMap<Integer, Integer>();
		}

	}

	/**
	 * 瀑布流基本布局
	 */
	@SuppressWarnings({ "deprecation" })
	private void InitLayout() {
		waterfall_scroll.getView();
		waterfall_scroll.setOnScrollListener(new LazyScrollView.OnScrollListener() {

			@Override
			public void onTop() {
			}

			@Override
			public void onScroll() {
			}

			@Override
			public void onBottom() {
				try {
					// Fetches the next page only when the last item carries a next marker other
					// than "-1" and the list holds exactly full pages so far: with current_page 0
					// and page_count 20 it needs 20 items, then current_page becomes 1. An empty
					// list makes get(-1) throw, which the catch absorbs.
					if (mHuoDongList != null
							&& mHuoDongList.get(mHuoDongList.size() - 1) != null
							&& mHuoDongList
									.get(mHuoDongList.size() - 1).getNext() != null
							&& !"-1"
									.equals(mHuoDongList
											.get(mHuoDongList.size() - 1)
											.getNext())
							&& mHuoDongList.size() == ((current_page + 1) * page_count)) {
						current_page++;
						requestData(mHuoDongList.get(mHuoDongList.size() - 1)
								.getNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAutoScroll(int l, int t, int oldl, int oldt) {
				// t and oldt are the new and previous scroll offsets; nothing happens until t
				// passes twice the view height.
				scroll_height = waterfall_scroll.getMeasuredHeight();
				if (t > oldt) {
					if (t > scroll_height * 2) {
						// Scrolling down, each column reloads at most one child below the loaded
						// span whose bottom lies within t plus three heights, and recycles its top
						// child once that child's bottom is above t minus two heights. With height
						// 800 and t 2000 the limits are 4400 and 400.
						for (int k = 0; k < column_count; k++) {
							LinearLayout localLinearLayout = waterfall_items
									.get(k);
							if ((Integer) pin_mark[k]
									.get(Math.min(bottomIndex[k] + 1,
											lineIndex[k])) <= t
									+ scroll_height * 3) {
								FlowView flowView = (FlowView) waterfall_items
										.get(k).getChildAt(
												Math.min(bottomIndex[k] + 1,
														lineIndex[k]));
								mHuoDongImageLoader.reloadImage(flowView,
										flowView.getFlowTag().getFileName(),
										flowView.getFlowTag().getItemWidth());
								bottomIndex[k] = Math.min(bottomIndex[k] + 1,
										lineIndex[k]);
							}
							if ((Integer) pin_mark[k].get(topIndex[k]) < t
									- scroll_height * 2) {
								int i1 = topIndex[k];
								topIndex[k]++;
								FlowView flowView = (FlowView) localLinearLayout
										.getChildAt(i1);
								flowView.recycle();
							}
						}
					}
				} else if (t > scroll_height * 2) {
					// Scrolling up does the reverse: the bottom child is recycled when it ends
					// below t plus three heights, and the child just above topIndex is reloaded
					// once its bottom is at or below t minus two heights.
					for (int k = 0; k < column_count; k++) {
						LinearLayout localLinearLayout = waterfall_items.get(k);
						if ((Integer) pin_mark[k].get(bottomIndex[k]) > t
								+ scroll_height * 3) {
							FlowView flowView = (FlowView) localLinearLayout
									.getChildAt(bottomIndex[k]);
							flowView.recycle();
							bottomIndex[k]--;
						}
						if ((Integer) pin_mark[k].get(Math.max(
								topIndex[k] - 1, 0)) >= t - scroll_height * 2) {
							FlowView flowView = (FlowView) localLinearLayout
									.getChildAt(Math.max(topIndex[k] - 1, 0));
							mHuoDongImageLoader.reloadImage(flowView,
									flowView.getFlowTag().getFileName(),
									flowView.getFlowTag().getItemWidth());
							topIndex[k] = Math.max(topIndex[k] - 1, 0);
						}
					}
				}
			}
		});

		// One vertical column layout per column, item_width wide with 2 pixels of padding.
		waterfall_items = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}
	}

	/**
	 * 请求活动图集的数据
	 * 
	 * @param isShowLoad
	 */
	private void requestData(boolean isShowLoad) {
		// 设置参数
		Params param = new Params();
		// Always requests mainPage=1 and reports with code 103; isShowLoad controls both the busy
		// indicator and the error tip.
		param.setUrl(URLHead.urlhead + "getPicActivityList.do?shid="
				+ CYEJUtils.getCurrentShangHuiId(this) + "&mainPage=1");
		param.setRequestType("get");
		param.setActivity(this);
		param.setHandler(handler);
		param.setCode(103);
		param.setShowBusy(isShowLoad);
		param.setShowExceptionTip(isShowLoad);
		// 进行请求
		new Thread(new HuoDHTTPConnect(param)).start();
	}

	/**
	 * 滚动到底部时请求下一页数据
	 * 
	 * @param next
	 */
	private void requestData(String next) {
		// 设置参数
		Params param = new Params();
		// Requests the page named by the last item's next marker, reports with code 104 and always
		// shows busy and error tips.
		param.setUrl(URLHead.urlhead + "getPicActivityList.do?shid="
				+ CYEJUtils.getCurrentShangHuiId(this) + "&mainPage=" + next);
		param.setRequestType("get");
		param.setActivity(this);
		param.setHandler(handler);
		param.setCode(104);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		// 进行请求
		new Thread(new HuoDHTTPConnect(param)).start();
	}

	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// 解析返回结果
				super.handleMessage(msg);
				// msg.what is matched against the codes set in requestData, so 103 replaces the
				// list and 104 appends. A null result or "hasNet" leads to the else branch.
				if (msg.obj != null && !"hasNet".equals(msg.obj.toString())) {
					String xml = msg.obj.toString();
					if (!"".equals(xml) && !"hasNet".equals(xml)) {

						switch (msg.what) {
						case 103:
							showHuoDong(xml, true);
							break;
						case 104:
							showHuoDong(xml, false);
							break;
						default:
							break;
						}
					}
				} else {
					// With nothing loaded, the default bitmap becomes the container background and
					// the column padding is dropped.
					if (mHuoDongList.size() == 0) {
						BitmapDrawable bitmapDrawable = mHuoDongImageLoader
								.readDefaultBitmap();
						if (bitmapDrawable != null) {
							for (int i = 0; i < waterfall_items.size(); i++) {
								LinearLayout itemLayout = waterfall_items
										.get(i);
								if (itemLayout != null) {
									itemLayout.setPadding(0, 0, 0, 0);
								}
							}
							mHuoDongLlyt.setBackgroundDrawable(bitmapDrawable);
						}
					}
				}
			}
		};

		// Handed to every FlowView; message 1 carries the view in obj and its height in arg1, and
		// places it like addImageView but without the extra 4 pixels. Any exception leaves the
		// view unplaced.
		handler1 = new Handler() {

			public void dispatchMessage(android.os.Message msg) {
				super.dispatchMessage(msg);
			}

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					try {
						FlowView v = (FlowView) msg.obj;
						int h = msg.arg1;
						String f = v.getFlowTag().getFileName();
						int columnIndex = GetMinValue(column_height);
						v.setColumnIndex(columnIndex);
						column_height[columnIndex] += h;
						pins.put(v.getId(), f);
						iviews.put(v.getId(), v);
						waterfall_items.get(columnIndex).addView(v);

						lineIndex[columnIndex] = lineIndex[columnIndex] + 1;
						pin_mark[columnIndex].put(lineIndex[columnIndex],
								column_height[columnIndex]);
						bottomIndex[columnIndex] = lineIndex[columnIndex];
					} catch (Exception localException) {
					}
					break;
				}
			}

			public boolean sendMessageAtTime(android.os.Message msg,
					long uptimeMillis) {
				return super.sendMessageAtTime(msg, uptimeMillis);
			}
		};
	}

	// Places a view in the shortest column and records its bottom. With heights {300, 250, 400}
	// and a 120-pixel bitmap, column 1 grows to 374; if it already held two children, lineIndex
	// goes from 1 to 2 and pin_mark[1] maps 2 to 374.
	public void addImageView(FlowView flowView, Bitmap bitmap) {
		String f = flowView.getFlowTag().getFileName();
		int columnIndex = GetMinValue(column_height);
		flowView.setColumnIndex(columnIndex);
		column_height[columnIndex] += bitmap.getHeight() + 4;
		pins.put(flowView.getId(), f);
		iviews.put(flowView.getId(), flowView);
		waterfall_items.get(columnIndex).addView(flowView);

		lineIndex[columnIndex] = lineIndex[columnIndex] + 1;
		pin_mark[columnIndex].put(lineIndex[columnIndex],
				column_height[columnIndex]);
		bottomIndex[columnIndex] = lineIndex[columnIndex];
	}

	// Parses into mTempList, which is only a staging list; a non-empty first page is also written
	// to the cache table.
	private void showHuoDong(String xml, boolean isFirstPage) {
		// 解析数据
		mTempList.clear();
		ParserHuoDXML.parserHuoDListXML(xml, mTempList);
		if (mTempList.size() > 0 && isFirstPage) {
			mDBLogic.insertCache(DBTABLE_NAME, mTempList);
		}
		if (isFirstPage) {
			// On the first page this also resets current_page to 0, so the parsed items land from
			// index 0; later pages use the page onBottom advanced to.
			clearItemView();
		}
		// 添加新数据到集合
		mHuoDongList.addAll(mTempList);
		// 排布数据
		AddItemToContainer(current_page, page_count);
	}

	/**
	 * 清除所有的ITEM VIEW
	 */
	private void clearItemView() {
		initValue();
		mHuoDongList.clear();
		removeImageView();
	}

	// Lays out indices from pageindex*pagecount up to the end of that page or of the list,
	// whichever comes first. The fifth item gets id 5 and row ceil(5/3) = 2.
	private void AddItemToContainer(int pageindex, int pagecount) {
		int currentIndex = pageindex * pagecount;
		int imagecount = mHuoDongList.size();
		for (int i = currentIndex; i < (pageindex + 1) * pagecount
				&& i < imagecount; i++) {
			loaded_count++;
			AddImage(mHuoDongList.get(i).getImagepath(),
					(int) Math.ceil((double) loaded_count / column_count), loaded_count);
		}
	}

	// Builds the view and its tag, then hands it to the image loader; the view is not put into a
	// column here.
	private void AddImage(String filename, int rowIndex, int id) {
		FlowView item = new FlowView(mContext);
		item.setRowIndex(rowIndex);
		item.setId(id);
		item.setList(mHuoDongList);
		item.setViewHandler(handler1);
		FlowTag param = new FlowTag();
		param.setFlowId(id);
		param.setFileName(filename);
		param.setItemWidth(item_width);
		item.setFlowTag(param);

		mHuoDongImageLoader.loadImage(item, filename, item_width);
	}

	// Returns the first index of the smallest value, so ties go to the lowest index: {0, 0, 0}
	// gives 0.
	private int GetMinValue(int[] array) {
		int m = 0;
		int length = array.length;
		for (int i = 0; i < length; i++) {
			if (array[i] < array[m])
				m = i;
		}
		return m;
	}

	private void showHuoDongAlbum() {
		// Swaps the container's content for the waterfall view.
		mHuoDongLlyt.removeAllViews();
		mHuoDongLlyt.addView(mAlbumView);
	}

	private void showNearHuoDong() {
		mHuoDongLlyt.removeAllViews();
		// Starts or brings back the child activity under the key "near" and embeds its window view
		// to fill the container.
		mHuoDongLlyt
				.addView(
						getLocalActivityManager()
								.startActivity(
										"near",
										new Intent(HuoDongActivity.this,
												FirstActivity.class)
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	private void showHistoryHuoDong() {
		mHuoDongLlyt.removeAllViews();
		// Same as the near tab, under the key "history" with the second child activity.
		mHuoDongLlyt
				.addView(
						getLocalActivityManager()
								.startActivity(
										"history",
										new Intent(HuoDongActivity.this,
												SecondActivity.class)
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}
}
