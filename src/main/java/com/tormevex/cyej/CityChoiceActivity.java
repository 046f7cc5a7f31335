/*
 * Lets the user pick a city from a list queried through DBLogic and narrowed as they type,
 * returning the chosen name in the city extra with RESULT_OK. The list first holds queryCity with
 * an empty key. Each text change replaces the list and its adapter with a new query result. Rows
 * whose city value is a single lowercase letter a to z do nothing when tapped.
 */
package com.tormevex.cyej;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tormevex.cyej.adapter.SearchCityAdapter;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

public class CityChoiceActivity extends CommonActivity {
	EditText searchKey;
	ListView listview;
	Button back;
	ArrayList<TransObject> list = new ArrayList<TransObject>();
	SearchCityAdapter adapter;
	DBLogic dblogic;
	TransObject transObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citychoice);
		// 自动弹出键盘的问题
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initialView();
		initialListener();
		requestCity();
	}

	public void initialView() {
		dblogic = new DBLogic(this);
		searchKey = (EditText) findViewById(R.id.searchKey);
		listview = (ListView) findViewById(R.id.listview);
		// A cache colour of 0 is transparent.
		listview.setCacheColorHint(0);
		listview.setDivider(this.getResources().getDrawable(R.drawable.line));
		back = (Button) findViewById(R.id.back);

	}

	public void initialListener() {
		// 退出
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 选择城市
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// list is the list the current adapter was built from, so position matches the row
				// shown.
				transObject = list.get(position);
				// 对首字符过滤
				String city = transObject.getCity();
				// Single letters a to z are ignored; any other value is returned to the caller and
				// closes the screen.
				if (!("a".equals(city) || "b".equals(city) || "c".equals(city) || "d".equals(city) || "e".equals(city) || "f".equals(city) || "g".equals(city) || "h".equals(city)
						|| "i".equals(city) || "j".equals(city) || "k".equals(city) || "l".equals(city) || "m".equals(city) || "n".equals(city) || "o".equals(city) || "p".equals(city) || "q".equals(city)
						|| "r".equals(city) || "s".equals(city) || "t".equals(city) || "u".equals(city) || "v".equals(city) || "w".equals(city) || "x".equals(city) || "y".equals(city) || "z".equals(city))) {

					Intent intent = new Intent();
					intent.putExtra("city", city);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		// 搜索框
		searchKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The old list is emptied and replaced by a fresh query result, and a new adapter
				// is set so the rows match the new list.
				list.clear();
				list = dblogic.queryCity(s.toString());
				adapter = new SearchCityAdapter(CityChoiceActivity.this, list);
				listview.setAdapter(adapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * An empty key is used for the first, unfiltered listing.
	 */
	public void requestCity() {
		list = dblogic.queryCity("");
		adapter = new SearchCityAdapter(this, list);
		listview.setAdapter(adapter);
	}

}
