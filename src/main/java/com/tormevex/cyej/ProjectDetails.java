package com.tormevex.cyej;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cyej.vo.ProjectVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * One project's details. Funding hands the project over as "projVo", HasInvestPro as
 * "hasinvestPro" and MyProjects as "myPro"; each shows the same. Leads to the intention form for a
 * lead (主投) or a follow (跟投) investment, to the project's questions and answers and to its
 * follow investors.
 */
public class ProjectDetails extends CommonActivity implements View.OnClickListener {

	private static final String[] KEYS = { "projVo", "hasinvestPro", "myPro" };

	private ProjectVo mProject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_details);
		getIntentData();
		initView();
		initListener();
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		for (int i = 0; bundle != null && mProject == null && i < KEYS.length; i++) {
			mProject = (ProjectVo) bundle.getSerializable(KEYS[i]);
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.name)).setText(mProject.getName());
		((TextView) findViewById(R.id.describe)).setText(mProject.getDescribe());
		((TextView) findViewById(R.id.tv_progress)).setText(mProject.getProgress() + "%");
		((TextView) findViewById(R.id.money)).setText("￥" + mProject.getHasAmount() + "万");
		((TextView) findViewById(R.id.sellshare)).setText("￥" + mProject.getAllAmount() + "万/占比" + mProject.getSharePercent());
		((TextView) findViewById(R.id.time)).setText(mProject.getTime() + "天");
		((TextView) findViewById(R.id.state)).setText(mProject.getSignState());
		((TextView) findViewById(R.id.state1)).setText(mProject.getFundState());
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		ImageLoader.getInstance().displayImage(mProject.getPicurl(), (ImageView) findViewById(R.id.pic));
	}

	private void initListener() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.anshsgh).setOnClickListener(this);
		findViewById(R.id.anshsgh1).setOnClickListener(this);
		findViewById(R.id.answer).setOnClickListener(this);
		findViewById(R.id.minor).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.anshsgh:
			invest("主投", mProject.getMainInvest());
			break;
		case R.id.anshsgh1:
			invest("跟投", mProject.getMinorInvest());
			break;
		case R.id.answer:
			startActivity(new Intent(this, Project_answer.class));
			break;
		case R.id.minor:
			startActivity(new Intent(this, FundCondition.class));
			break;
		}
	}

	/** floor is the least amount of this way, in units of 10000, e.g. "5万". */
	private void invest(String way, String floor) {
		Intent intent = new Intent(this, Invest_purpose.class);
		intent.putExtra("proname", mProject.getName());
		intent.putExtra("way", way);
		intent.putExtra("floor", floor + "万");
		intent.putExtra("pro_id", mProject.getNid());
		startActivity(intent);
	}
}
