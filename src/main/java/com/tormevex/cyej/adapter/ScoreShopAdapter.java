/*
 * Binds a list of score-shop goods to list rows, each with a name, text, score, picture and an
 * exchange button, and runs the exchange flow when a button is pressed. The adapter is the one
 * click listener for every button, and it reads the row's item from the button's tag. A click
 * checks for a network, sends the user to LoginActivity or compares the price with
 * ScoreShopActivity.sMyScore, and then asks for confirmation. After that it sends a GET request
 * whose reply reaches mExchangeGoodsHandler. That handler shows a toast and, on success,
 * broadcasts the new score. The context is cast to ScoreShopActivity in several places, so it must
 * be one.
 */
package com.tormevex.cyej.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.LoginActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.ScoreShopActivity;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.selfview.ScoreShopListView;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.vo.ScoreShopObject;
import com.tormevex.cyej.widgets.TipDialog;

import java.util.ArrayList;

public class ScoreShopAdapter extends BaseAdapter implements OnClickListener {

	private LayoutInflater mLayoutInflater;
	private ArrayList<ScoreShopObject> mList;
	private Context mContext;
	private ScoreShopListView mListView;
	/**
	 * Created once in the constructor and reused for every exchange request; the server reply
	 * arrives as text in msg.obj.
	 */
	private Handler mExchangeGoodsHandler;

	public ScoreShopAdapter(Context context, ScoreShopListView listView,
			ArrayList<ScoreShopObject> list) {
		mContext = context;
		mListView = listView;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
		// The handler must exist before any row is clicked, because requestExchangeGoods passes it
		// to the HTTP helper.
		initHandler();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ScoreShopObject sso = mList.get(position);

		ViewHolder holder;
		// Views are inflated and looked up only when nothing is recycled; the holder stored as the
		// tag saves the findViewById calls on later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.listitem_scoreshop_goods, null);
			holder.goods = (TextView) convertView.findViewById(R.id.tv_goods);
			holder.supplier = (TextView) convertView
					.findViewById(R.id.tv_supplier);
			holder.exchangeScore = (TextView) convertView
					.findViewById(R.id.tv_exchangeScore);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.exchange = (ImageButton) convertView
					.findViewById(R.id.ibtn_exchange);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.goods.setText(sso.getGoodsName());
		holder.supplier.setText(sso.getContent());
		holder.exchangeScore.setText(sso.getScore());
		// Only positions 0, 1 and 2 show the type marker. The GONE branch matters because a
		// recycled row keeps its old visibility: a view first used at position 1 and reused at
		// position 5 would otherwise still show it.
		if (position < 3) {
			holder.type.setVisibility(View.VISIBLE);
		} else {
			holder.type.setVisibility(View.GONE);
		}
		// The shared onClick learns which goods were pressed from this tag, so it is reset on
		// every bind.
		holder.exchange.setTag(sso);
		holder.exchange.setOnClickListener(this);

		// The same key is set as the tag and passed to loadImage, e.g. goodsId "12" gives
		// "shop12".
		holder.pic.setTag("shop" + sso.getGoodsId());
		ScoreShopActivity.sImageLoader.loadImage(holder.pic, mListView, "shop"
				+ sso.getGoodsId(), sso.getImagepath(), 0, 0,
				R.drawable.jifen_nopicture, true);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		/* 判断是否有网络 */
		try {
			ConnectivityManager cwjManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network a dialog is shown and nothing else happens. An exception here
			// is only printed, and the flow goes on as if online.
			if (cwjManager.getActiveNetworkInfo() == null) {
				TipDialog tipDialog = new TipDialog(mContext);
				tipDialog.setTitle("创业e家提醒:");
				tipDialog.setMessage("很抱歉，当前无网络信号！");
				tipDialog.setHiddenCancle();
				tipDialog.setPositiveButton("确定", null);
				tipDialog.show();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A userid equal to "1" opens LoginActivity instead of exchanging.
		if (CYEJUtils.userid.equals("1")) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else {
			ScoreShopObject sso = (ScoreShopObject) v.getTag();
			exchangeGoods(sso);
		}
	}

	private void exchangeGoods(final ScoreShopObject sso) {
		// The score string must parse as an int, or parseInt throws. With sMyScore 80 and price
		// "100" the toast is shown; an equal score, 100 against "100", goes on to the dialog.
		if (ScoreShopActivity.sMyScore < Integer.parseInt(sso.getScore())) {
			ImeUtil.showToast((ScoreShopActivity) mContext, "您的积分不够！",
					2000);
		} else {
			final TipDialog tipDialog = new TipDialog(mContext);
			tipDialog.setTitle("创业e家提醒:");
			tipDialog.setMessage("确定要兑换此商品吗?");
			tipDialog.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the request starts, so the busy indicator the
					// request shows is not hidden behind it.
					if (tipDialog != null) {
						tipDialog.diss();
					}
					requestExchangeGoods(sso.getGoodsId(), sso.getScore());
				}
			});
			tipDialog.setNegativeButton("取消", null);
			tipDialog.show();
		}

	}

	private void requestExchangeGoods(String goodsId, String goodsScore) {
		Params httpParams = new Params();
		// Example: goodsId "7" and score "50" give duihuan.do?userid=<current
		// id>&labelid=7&jifen=50 appended to URLHead.urlhead.
		httpParams.setUrl(URLHead.urlhead + "duihuan.do?userid="
				+ CYEJUtils.userid + "&labelid=" + goodsId + "&jifen="
				+ goodsScore);
		httpParams.setHandler(mExchangeGoodsHandler);
		httpParams.setRequestType("get");
		httpParams.setCommonActivity((ScoreShopActivity) mContext);
		httpParams.setShowBusy(true);
		httpParams.setShowExceptionTip(true);
		CommonHTTPCommunication http = new CommonHTTPCommunication(httpParams);
		http.startCommonHttpConnect();
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mExchangeGoodsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A null, empty or "hasNet" reply is ignored without any toast.
				if (msg.obj != null) {
					String info = msg.obj.toString();
					if (!"".equals(info) && !"hasNet".equals(info)) {
						// Success is judged by the reply containing "true". The score sent in the
						// broadcast is the second comma-separated field, e.g. "true,350"
						// broadcasts "350", so a success reply needs at least one comma.
						if (info.contains("true")) {
							ImeUtil.showToast(
									(ScoreShopActivity) mContext, "兑换成功！",
									2000);
							Intent intent = new Intent(
									CYEJUtils.scoreShopExchangedGoodsTag);
							intent.putExtra("score", info.split(",")[1]);
							mContext.sendBroadcast(intent);
						} else {
							ImeUtil.showToast(
									(ScoreShopActivity) mContext, "兑换失败！",
									2000);
						}
					}
				}
			}
		};
	}

	/**
	 * Child views of one row, kept as the row's tag so rebinding skips the lookups.
	 */
	static class ViewHolder {
		TextView exchangeScore;
		ImageView pic;
		TextView goods;
		TextView supplier;
		ImageView type;
		ImageButton exchange;
	}

}
