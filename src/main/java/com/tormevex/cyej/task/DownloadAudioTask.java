/*
 * Downloads an audio file with a GET request into CYEJUtils.AUDIO_PATH plus the given file name,
 * then reports to the Handler taken from params[0]. The message carries the supplied time string
 * in obj on success or "fail" on an IOException, and the list position in arg1. The longer
 * constructor also takes an ImageView and a ProgressBar. When the download ends, run shows the
 * first and hides the second on the UI thread, whatever the outcome.
 */
package com.tormevex.cyej.task;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.CYEJUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class DownloadAudioTask  implements Runnable{
	   String imagepath;
	   String fileName ="";
	   private InputStream in;
	   CommonActivity mcontext;
	   Params[] params;
	   ImageView sound;
	   ProgressBar pb;
	   Handler handler;
	   /**
	    * Value for msg.obj: "fail" by default, replaced with time only after the whole body is
	    * written and the file closed.
	    */
	   String tag = "fail";
	   String time = "";
	   /**
	    * Returned in arg1 so the Handler can tell which item finished.
	    */
	   int mposition; //标志位置
	   File file;
	   

	  public DownloadAudioTask(CommonActivity context, Params[] params, String fileName,ImageView sound,ProgressBar pb,String time,int position) {
		  this.mposition = position;
		  this.time = time;
		  this.mcontext = context;
	      this.params = params;
	      this.fileName = fileName;
	      this.pb = pb;
	      this.sound = sound;
	      // The Handler comes from the first Params entry, so that entry must carry one.
	      this.handler = params[0].getHandler();
	      file = new File(CYEJUtils.AUDIO_PATH + fileName);
	      
	}
	  
	  public DownloadAudioTask(Params[] params, String fileName) {
		  this.params = params;
	      this.fileName = fileName;
	      this.handler = params[0].getHandler();
	      file = new File(CYEJUtils.AUDIO_PATH + fileName);
	      
	}


	@Override
	public void run() { 
		    Params mparams  =  params[0];
		    HttpClient httpclient = null;
			if(mparams.getRequestType().equals("get"))
		    {
		  	   try {
		        	   httpclient = new DefaultHttpClient();  
		        	   HttpGet httpget = new HttpGet(mparams.getUrl()); 
		        	   HttpConnectionParams.setConnectionTimeout(httpget .getParams(), 10000);
		        	   HttpConnectionParams.setSoTimeout(httpget .getParams(), 15000); 
		        	   HttpResponse httpr = httpclient.execute(httpget); //执行
		        	   // Any status other than 200 becomes an IOException, so it follows the same
		        	   // fail path.
		        	   if (httpr.getStatusLine().getStatusCode() != 200) {
		        		   throw new IOException("Unexpected HTTP status " + httpr.getStatusLine().getStatusCode());
		        	   }
		        	   HttpEntity entity = httpr.getEntity();           
		        	   if (entity != null) {
		        		   in = entity.getContent();
		        	   }
		        	   if (!file.exists()) {
		        		   try {
							file.createNewFile();
		        		   	} catch (Exception e) {
		        		   		
							}
		        	   }
		        	   // Opened without append, the stream truncates the file, so a new download
		        	   // replaces any earlier copy.
		        	   FileOutputStream fos = new FileOutputStream(file);
		        	   try {
		        	   fos.write("".getBytes());
		        	   byte[] b = new byte[1024];
					   int count;
					   // Copies in 1024-byte chunks until read returns -1 at the end of the
					   // stream.
					   while ((count = in.read(b, 0, 1024)) > 0) {
						  fos.write(b, 0, count);
					   }
					   } finally {
						   fos.close();
					   }
					   tag = time;
	                  
	               } catch (IOException e) {
                     tag="fail";
	                 e.printStackTrace();
	             }finally{
	               //关闭连接 释放资源
	                if(sound != null || pb != null){
	            		mcontext.runOnUiThread(new Runnable() {
	    					@Override
	    					public void run(){
	    						sound.setVisibility(View.VISIBLE);
	    						pb.setVisibility(View.GONE);
	    					}
	    				});
	            	}
				   // Sent from finally, so the Handler hears back after both success and an
				   // IOException.
				   Message msg = handler.obtainMessage();
				   msg.obj = tag;
				   msg.arg1 = mposition;
				   msg.sendToTarget();
				   httpclient.getConnectionManager().shutdown(); 
	               }
	        }
		
	}

	
	
}
