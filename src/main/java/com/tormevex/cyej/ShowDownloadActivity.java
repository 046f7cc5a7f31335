/*
 * Shows a dialog offering to install a downloaded update whose file path comes from the
 * "softwareDir" intent extra. The install button first checks system memory through
 * ActivityManager. On low memory it shows a toast and closes; otherwise it passes the file to
 * CYEJUtils.openFile and closes with a longer toast if that throws. The decline button and the
 * back key both close the activity, and the dialog is dismissed through diss() on back and on
 * destroy.
 */
package com.tormevex.cyej;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ImeUtil;
import com.tormevex.cyej.widgets.TipDialog;

import java.io.File;

public class ShowDownloadActivity extends CommonActivity {
	public static final String tag = "ShowDownloadActivity";
	ProgressBar pb;
	TextView tv;
	Dialog dialog;
	String softwareDir;

	long AvailableSize = 0;
	TipDialog tipDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Transparent);
		setContentView(R.layout.downloadlayout);
		// The extras must hold "softwareDir"; its string form is the path that is wrapped in a
		// File only when the user taps install.
		softwareDir = this.getIntent().getExtras().get("softwareDir")
				.toString();
			tipDialog=new TipDialog(this);
			tipDialog.setTitle("创业e家提醒您：");
			tipDialog.setMessage("创业e家有新的版本可供安装");
			tipDialog.setPositiveButton("安装", new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
		            am.getMemoryInfo(mi);  
		            // availMem is in bytes, and two 10-bit shifts divide by 1024 twice, so
		            // 52428800 bytes logs as 50M; threshold is converted the same way below.
		            Log.i(tag, "系统剩余内存:"+(mi.availMem>>10>>10) +"M");
		            Log.i(tag, "系统是否处于低内存运行："+mi.lowMemory); 
		            Log.i(tag, "当系统剩余内存低于"+(mi.threshold>>10>>10)+"M 时就看成低内存运行"); 
		            try{
		            	// When the system reports low memory, no install is attempted; the user
		            	// gets the nodownloadtip toast and the activity closes.
		            	if (mi.lowMemory) {
							ImeUtil.showToast(ShowDownloadActivity.this,
									R.string.nodownloadtip, 3000);
							finish();
						}else{
							try {
								File softwareFile = new File(softwareDir);
								CYEJUtils.openFile(ShowDownloadActivity.this,
										softwareFile);
							} catch (Exception e) {
								ImeUtil.showToast(ShowDownloadActivity.this,
										"软件升级出现异常.可能:1.升级后的安装包出现部分内容丢失;2.您之前安装了一个非官方的apk.如有需要拨打客服电话.",
										5000);
								finish();
								return;
							} 
						}
		            }catch(Exception e){
		            	
		            }
				}});
			tipDialog.setNegativeButton("暂时不安装", new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}});
			tipDialog.show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog belongs to this activity, so it is dismissed as the activity is destroyed.
		if(tipDialog!=null){
			tipDialog.diss();
		}
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean b;
		// Returning true consumes back, so the default handling does not run a second time after
		// the dialog is dismissed and the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键：关闭对话框并退出;
			if(tipDialog!=null){
				tipDialog.diss();
			}			
			finish();
			b=true;
		}else{
			b=super.onKeyDown(keyCode, msg);
		}
		
		return b;
	}
}
