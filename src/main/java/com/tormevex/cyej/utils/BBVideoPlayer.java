/*
 * Plays a video while it downloads into a local cache file, inside a view group that shows an
 * inflated layout holding a poster image, a VideoView and a status text. Tapping the poster starts
 * a background thread that either finds a finished cached file or streams the remote file into
 * that file. The thread posts message codes to the activity's videoHandler, which is built here on
 * the constructing thread. The handler starts playback of the local file once enough bytes arrive,
 * reopens it after a playback error when more data lands, and refreshes the cache and play status
 * every second. The thread and the handler share the download state through plain fields.
 */
package com.tormevex.cyej.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class BBVideoPlayer extends ViewGroup {
	
	RelativeLayout view;
	CommonActivity context;
	LayoutInflater mInflater=null;
	
	private VideoView mVideoView;
	private TextView tvcache;
	private ImageView pic;
	private ProgressDialog progressDialog=null;
	
	// Message codes handled by the handler that initialHandler installs on context.videoHandler.
	private static final int VIDEO_STATE_UPDATE = 0;
	private static final int CACHE_VIDEO_READY = 1;
	private static final int CACHE_VIDEO_UPDATE = 2;
	private static final int CACHE_VIDEO_END = 3;
	// Byte thresholds used by the download loop: about 1 MB before the first playback, then 400 KB
	// steps between update messages.
	private static final int READY_BUFF = 1024000;
	private static final int CACHE_BUFF = 409600;
	
	private String remoteUrl,localUrl;
	// Set by the first CACHE_VIDEO_READY; from then on the download loop sends CACHE_VIDEO_UPDATE
	// instead of CACHE_VIDEO_READY.
	private boolean isready = false;
	// Raised by the error listener and cleared once a CACHE_VIDEO_UPDATE or CACHE_VIDEO_END
	// reopens the local file.
	private boolean iserror=false;
	// Each playback error widens the gap between update messages, so the reopened player has more
	// new data to read.
	private int errorCnt = 0;
	// Recorded on each status tick while playing and restored by onPrepared, so a reopened file
	// resumes near the same point; reset to 0 on completion.
	private int curPosition=0;
	// Expected total size, the response length plus the bytes already on disk; 0 until a download
	// reports a length.
	private long mediaLength = 0;
	private long readSize = 0;  
	// Shared with the download thread so its finally block can close whichever streams were
	// opened.
	FileOutputStream out = null;
	InputStream is = null;
	
	// Set to true once the file is fully cached, when the download ends, or on a playback error.
	public static boolean downloadVideo = false;
	boolean localVideo = false;
	

	
	
	// findViews must run before init because init attaches listeners to views that findViews looks
	// up.
	public BBVideoPlayer(CommonActivity context) {
		super(context);
		this.context=context;
		findViews();
		init();
	}
	
	public BBVideoPlayer(CommonActivity context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		findViews();
		init();
	}
	

	// Gives every child the same rectangle this view received.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();

		 for (int i = 0; i < childCount; i++) {
		 View v = this.getChildAt(i);
		 v.layout(l, t, r, b);
		 }
	}
	
	// Measures each child with this view's own specs, so the inflated layout gets the full space.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int childCount = getChildCount();
		 for (int i = 0; i < childCount; i++) {
		 View v = this.getChildAt(i);
		 v.measure(widthMeasureSpec, heightMeasureSpec);
		 }
	}
	
	
	// Restarts the one-second status tick only if a download reported a length or a cached file
	// was found; otherwise nothing is shown yet.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mediaLength > 0 || localVideo) {
			context.videoHandler.removeMessages(VIDEO_STATE_UPDATE);
			context.videoHandler.sendEmptyMessage(VIDEO_STATE_UPDATE);
		}
	}
	
	// Stops the tick, which otherwise reposts itself every second after the view is gone.
	@Override
	protected void onDetachedFromWindow() {
		context.videoHandler.removeMessages(VIDEO_STATE_UPDATE);
		super.onDetachedFromWindow();
	}
	
	private void findViews() {
		// Replaces the activity's videoHandler with one bound to this player's views, so the
		// newest player receives every video message.
		initialHandler();
		mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view=(RelativeLayout)mInflater.inflate(R.layout.bbvideoplayer, null);
        pic=(ImageView)view.findViewById(R.id.pic);
        mVideoView= (VideoView)view.findViewById(R.id.bbvideoview);
        tvcache = (TextView)view.findViewById(R.id.tvcache);
        
        addView(view);
	}

	
	// Both paths end in CYEJUtils.videoUrl; the local copy lives under cyej/video on external
	// storage.
	private void init() {
		remoteUrl = URLHead.videohead + CYEJUtils.videoUrl;
		localUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cyej/video/"+CYEJUtils.videoUrl;
		mVideoView.setMediaController(new MediaController(context));
		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaplayer) {
				// Seeking before start resumes at curPosition, which matters when the file is
				// reopened after an error.
				mVideoView.seekTo(curPosition);
				mediaplayer.start();
			}
		});
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaplayer) {
				curPosition = 0;
				mVideoView.pause();
				// Hides the video and shows the poster again, so a tap replays it.
				mVideoView.setVisibility(View.GONE);
				pic.setVisibility(View.VISIBLE);
			}
		});
		
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
				iserror = true;
				downloadVideo = true;
				errorCnt++;
				mVideoView.pause();
				// Returning true marks the error as handled, so the completion listener does not
				// fire and the poster stays hidden while waiting for more data.
				return true;
			}
		});
		
		pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mVideoView.setVisibility(View.VISIBLE);
				pic.setVisibility(View.GONE);
				
				playvideo();
			}
		});
		
	}
	
	
	private void showProgressDialog() {
		
		((CommonActivity)context).handler.post(new Runnable() {
			public void run() {
				if (progressDialog == null) {
					progressDialog = ProgressDialog.show(context, "视频缓冲", "正在努力加载...", true,false);
				}
			}
		});
	}

	private void dismissProgressDialog() {
		
		((CommonActivity)context).handler.post(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}
	
	// Does all file and network work on a new thread; results reach the UI only through
	// videoHandler messages.
	private void playvideo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(localUrl);
					File partFile = new File(localUrl + ".part");
					// A non-empty existing file counts as fully cached unless the marker of an
					// unfinished download is beside it, so the status shows 100%
					// and playback starts without a download.
					if(file.exists() && file.length()>0 && !partFile.exists()) {
						localVideo = true;
						context.videoHandler.sendEmptyMessage(VIDEO_STATE_UPDATE);
						context.videoHandler.sendEmptyMessage(CACHE_VIDEO_READY);
						downloadVideo=true;
						return ;
					}else{
						// Clears any stale or partial file and creates the .part marker, which is
						// deleted only after the stream has been read to its end.
						file.getParentFile().mkdirs();
						file.delete();
						file.createNewFile();
						partFile.createNewFile();
					}
					
					URL url = new URL(remoteUrl);
					
					HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
					// The file was just recreated, so this is 0 and the Range header asks for the
					// whole file.
					readSize = file.length();
					// Append mode keeps bytes written after readSize in place.
					out = new FileOutputStream(file, true);
					httpConnection.setRequestProperty("User-Agent", "NetFox");
					httpConnection.setRequestProperty("RANGE", "bytes=" + readSize + "-");
					is = httpConnection.getInputStream();
					mediaLength = httpConnection.getContentLength();
					// An unknown length (-1) stops here without any message; finally still closes
					// the streams.
					if (mediaLength == -1) {
						return;
					}
						
					mediaLength = mediaLength + readSize;
					byte buf[] = new byte[4096];
					int size = 0;
					long bufPlay = 0;
					localVideo = false;
					// Starts the status tick now that mediaLength is known.
					context.videoHandler.sendEmptyMessage(VIDEO_STATE_UPDATE);
					while ((size = is.read(buf)) != -1) {
						try {
							out.write(buf, 0, size);
							// readSize does not advance if the write fails, and the download stops.
							readSize += size;
						} catch (Exception e) {
							e.printStackTrace();
							throw e;
						}
							
						if (!isready) {
							// 当读取数据大于预定数据时，就通知准备播放
							if (readSize - bufPlay > READY_BUFF) {
								bufPlay = readSize;
								context.videoHandler.sendEmptyMessage(CACHE_VIDEO_READY);
							}
						} else {
							// 每次读取完指定数据量就调用缓冲函数
							if (readSize - bufPlay > CACHE_BUFF * (errorCnt + 1)) {
								bufPlay = readSize;
								context.videoHandler.sendEmptyMessage(CACHE_VIDEO_UPDATE);
							}
						}
					}
					// Removing the marker lets the next playvideo treat the file as complete.
					partFile.delete();
					downloadVideo = true;
					context.videoHandler.sendEmptyMessage(CACHE_VIDEO_END);
				} catch (Exception e) {
					e.printStackTrace();
					// Still sent on failure, so a player stuck on an error reopens whatever is
					// cached; the .part marker remains and forces a fresh download next time.
					context.videoHandler.sendEmptyMessage(CACHE_VIDEO_END);
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}).start();
	}
	
	
	// new Handler() binds to the calling thread's looper, so messages from the download thread run
	// the view calls on that thread.
	public void initialHandler() {
		context.videoHandler = new Handler() {
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case VIDEO_STATE_UPDATE:{
							// Example: 512,000 of 2,048,000 bytes gives 25.00%; a cached local
							// file is shown as 100 instead.
							double cachepercent = readSize * 100.0 / mediaLength * 1.0;
							String strStatus = "";
							if(localVideo){
								strStatus = String.format("\u5df2\u7f13\ufffd?[%.2f%%]",100.0);
							}else{
								strStatus = String.format("\u5df2\u7f13\ufffd?[%.2f%%]",cachepercent);
							}
							if (mVideoView.isPlaying()) {
								curPosition = mVideoView.getCurrentPosition();
								
								int duration = mVideoView.getDuration();
								// Avoids dividing by zero while the player reports no duration
								// yet.
								if(duration==0){
									duration=1;
								}
								
								double playpercent = curPosition * 100.0 / duration * 1.0;
								// 已播放的总秒数
								int position = curPosition / 1000;
								// 计算当前时
								int playsh = position / 3600;
								// 计算当前分
								int playsm = position / 60 % 60;
								// 计算当前秒数
								int playss = position % 60;
								strStatus += String.format(" 播放: %02d:%02d:%02d [%.2f%%]", playsh, playsm, playss, playpercent);
							}
							
							tvcache.setText(strStatus);
							
							// Removing first keeps a single pending tick even if other callers
							// also post this code.
							context.videoHandler.removeMessages(VIDEO_STATE_UPDATE);
							context.videoHandler.sendEmptyMessageDelayed(VIDEO_STATE_UPDATE, 1000);
					}
					break;
					
					case CACHE_VIDEO_READY: {
							isready = true;
							// Opens the file as written so far; onPrepared then seeks to
							// curPosition and starts.
							mVideoView.setVideoPath(localUrl);
							mVideoView.start();
					}
					break;
					
					case CACHE_VIDEO_UPDATE:{
						// Reopens only after an error, when more bytes have landed for the player
						// to read.
						if (iserror) {
							mVideoView.setVideoPath(localUrl);
							mVideoView.start();
							iserror = false;
						}
					}
					break;
					
					case CACHE_VIDEO_END:{
						if (iserror) {
							mVideoView.setVideoPath(localUrl);
							mVideoView.start();
							iserror = false;
						}
					}
					break;
					
				}

				super.handleMessage(msg);

			};
		};
	}
	

	
	
}
