/*
 * Waits on a worker thread for a HorizontalScrollView to return to x = 0, then sends the handler a
 * Message with the given what code. setDelay checks every 300 ms for at most five rounds, so the
 * message goes out within about 1.5 s even if the view never reaches 0.
 */
package com.tormevex.cyej.task;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.HorizontalScrollView;

public class ScrollRunnable implements Runnable {
    private HorizontalScrollView mHorizontalScrollView;
    private Handler mHandler;
    private int mWhat;
    
    public ScrollRunnable(Handler handler, HorizontalScrollView horizontalScrollView, int what) {
        mHandler = handler;
        mHorizontalScrollView = horizontalScrollView;
        mWhat = what;
    }

    @Override
    public void run() {
        setDelay();
        Message message = mHandler.obtainMessage();
        message.what = mWhat;
        mHandler.sendMessage(message);
    }
    
    private void setDelay() {
        int i = 0;
        while ((mHorizontalScrollView.getScrollX() > 0) && (i < 5)) {
            SystemClock.sleep(300L);
            i++;
        }
    }
}
