/*
 * Starts background downloads of splash advertisement images into the "cyej/adv" folder on
 * external storage, with at most one running download per file name. downloadImage records each
 * new download in a map, under that map's lock, before starting its thread. The thread removes its
 * entry once downloadFile returns, so a repeat request for the same name is ignored only while the
 * first download is still running.
 */
package com.tormevex.cyej.task;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.tormevex.cyej.utils.FileUtils;
import com.tormevex.cyej.utils.URLHead;

import java.util.HashMap;
import java.util.Map;

public class DownloadSplashImage {

	private String mSdFilePath;
	private Map<String, DownloadImageRunnable> mThreadsMap = new HashMap<String, DownloadImageRunnable>();
	/**
	 * Built once per process from the external storage root and passed to every downloadFile call.
	 */
	private static StatFs sExternalStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
	
	public DownloadSplashImage() {
		mSdFilePath = Environment.getExternalStorageDirectory()+"/cyej/adv";
	}
	
	/**
	 * 下载图片广告
	 * @param fileName 保存的文件名
	 * @param file 服务器上的图片文件名
	 */
	public void downloadImage(String fileName,String file){
		// An empty or null save name is ignored, and no thread is started for it.
		if(!TextUtils.isEmpty(fileName)){
			synchronized (mThreadsMap) {
			if(!mThreadsMap.containsKey(fileName)){
				// For example, with a server file "a.jpg" the URL becomes URLHead.imagepathhead
				// followed by "weibo/a.jpg".
				String imagePath = URLHead.imagepathhead + "weibo/" + file;
				DownloadImageRunnable mDownloadRunnable = new DownloadImageRunnable(fileName, imagePath);
				mThreadsMap.put(fileName, mDownloadRunnable);
				new Thread(mDownloadRunnable).start();
			}
			}
		}
	}
	
	private class DownloadImageRunnable implements Runnable{

		private String mFileName;
		private String mUrl;
		
		public DownloadImageRunnable(String fileName,String url){
			this.mFileName = fileName;
			this.mUrl = url;
		}
		
		@Override
		public void run() {
			if(!TextUtils.isEmpty(mUrl)){
				FileUtils.getInstance().downloadFile(mUrl, mSdFilePath, mFileName, sExternalStatFs);
			}
			// Removal takes the same lock and comes after the download returns, so a later request
			// for this name can start a new download.
			synchronized (mThreadsMap) {
				mThreadsMap.remove(mFileName);
			}
		}
	}
}
