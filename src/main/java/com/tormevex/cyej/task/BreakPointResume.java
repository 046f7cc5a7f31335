/*
 * Resumes an HTTP download of the file described by an ApkObject, appending to whatever part
 * already exists on disk. The constructor reads the remote length and measures the local file
 * once. executeDownloadHeadpic then starts a background thread that requests the remaining bytes
 * with a Range header and writes them at the local offset. Meanwhile the calling thread blocks in
 * showProgress, polling the local file size every 500 ms and posting a percentage to the object's
 * Handler. The volatile mIsFinished flag is the only signal between the two threads: the poller
 * sets it at 100 percent, and a failed or short download sets it through cancelDownload.
 */
package com.tormevex.cyej.task;

import android.os.Message;
import android.os.SystemClock;

import com.tormevex.cyej.vo.ApkObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点续传文件下载管理类
 */
public class BreakPointResume{
    // 内部属性
    private volatile boolean mIsFinished = false;
    private ApkObject mApkObject;
    private File mFile;
    /**
     * Local length captured once in the constructor; it becomes both the Range start and the seek
     * offset for the download, and is not refreshed afterwards.
     */
    private long mLocalFileSize;
    /**
     * Content length reported by the server, or 0 when the request fails; getContentLength itself
     * gives -1 when the server sends no length.
     */
    public long publicRemoteFileSize;

    // 构造函数
    public BreakPointResume(ApkObject mApkObject) {
        this.mApkObject = mApkObject;
        mFile = new File(this.mApkObject.getFilePath());

        // 获取远程服务器上软件文件大小
        publicRemoteFileSize = this.getRemoteFileSize(this.mApkObject.getUrl());

        // 获取已经下载的文件大小
        mLocalFileSize = this.getLocalFileSize();
    }

    // 检查文件是否下载完整
    public boolean isDownloaded() {
        // 判断远程文件和已下载文件大小是否相等，大于0是为了防止服务器端文件为0时也出现true
        if (mLocalFileSize > 0 && mLocalFileSize == publicRemoteFileSize)
            return true;
        else
            return false;
    }

    // 执行下载
    public void executeDownloadHeadpic() {
        if(!mFile.exists()){
        	 try {
				mFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        // Nothing is requested when the local file is already as long as the remote one, or when
        // the remote size is 0. Example: 300000 local bytes of 1000000 remote starts a download
        // from byte 300000, and this call then blocks until progress ends.
        if (publicRemoteFileSize > mLocalFileSize) {
            // 启动下载线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The offset passed is the local size measured at construction, not the
                    // current file length.
                    down(mApkObject.getUrl(), mLocalFileSize, mApkObject.getFilePath());
                }
            }).start();

            // 在当前线程显示进度条
            this.showProgress();
        }
    }

    // 获取远程服务器上文件大小，仅适用于http
    private long getRemoteFileSize(String url) {
        // Any failure is swallowed and leaves the size at 0, which makes isDownloaded false and
        // executeDownloadHeadpic do nothing.
        long nFileLength = 0;
        try {
            URL urlHandle = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) urlHandle.openConnection();
            nFileLength = urlConnection.getContentLength();
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nFileLength;
    }

    // 获取本地已下载的文件大小
    private long getLocalFileSize() {
        // 由File对象引用的软件文件已下载，读取已下载的部分文件大小
        if (mFile != null) {
            // A missing or unreadable file counts as 0 bytes, so a fresh download starts at offset
            // 0.
            if (mFile.exists() && mFile.canRead())
                return mFile.length();
        }

        return 0;
    }

    // 显示进度条，并每隔0.5秒查询一次本地已下载的文件大小来更新进度条
    private void showProgress() {
        int progressValue = 0;
        while (mIsFinished == false) {
            // Progress is a percentage of the remote size. For example, 512000 of 1024000 bytes
            // gives 50. The loop ends when the value reaches 100 or more or when cancelDownload
            // sets mIsFinished.
            progressValue = (int) (getLocalFileSize() * 1.0 / publicRemoteFileSize * 100);
            // Each poll sends a fresh Message with the percentage in arg1; the stop signal from
            // cancelDownload uses what = -1 instead.
            Message progressMessage = mApkObject.getHandler().obtainMessage();
            progressMessage.arg1 = progressValue;
            this.mApkObject.getHandler().sendMessage(progressMessage);
            // The last update may arrive up to 500 ms after the writer finishes.
            SystemClock.sleep(500);
            if (progressValue >= 100)
                mIsFinished = true;
        }
    }

    private void cancelDownload() {
        // Setting the flag ends the showProgress loop on the other thread; volatile makes the
        // write visible there.
        mIsFinished = true;

        // 发送软件下载停止信息
        this.mApkObject.getHandler().sendEmptyMessage(-1);
    }

    // 从指定的位置开始，向本地文件写入数据
    private void down(String urlString, long nPos, String savePathAndFile) {
        HttpURLConnection httpConnection = null;
        InputStream input = null;
        RandomAccessFile oSavedFile = null;
        try {
            URL url = new URL(urlString);
            httpConnection = (HttpURLConnection) url.openConnection();

            // 设置UA
            httpConnection.setRequestProperty("User-Agent", "NetFox");

            // 设置起始位置
            httpConnection.setRequestProperty("Range", "bytes=" + nPos + "-");

            // 获取输入流
            input = httpConnection.getInputStream();

            // 追加写随机文件
            oSavedFile = new RandomAccessFile(savePathAndFile, "rw");
            // Writing starts at the Range offset so received bytes follow the existing part; with
            // nPos 300000 the first received byte goes to position 300000.
            oSavedFile.seek(nPos);

            // 缓冲取方式写文件
            byte[] b = new byte[1024];
            do {
                int nRead = input.read(b, 0, 1024);
                // 不大于0表明已经读至数据尾
                if (nRead > 0)
                    oSavedFile.write(b, 0, nRead);
                else
                    break;
            } while (true);
            // A length mismatch after the stream ends, such as after a dropped connection, stops
            // the progress loop and sends the -1 message.
            if (getLocalFileSize() != publicRemoteFileSize)
                this.cancelDownload();
        } catch (Exception ex) {
            ex.printStackTrace();
            this.cancelDownload();
        } finally {
            // A close failure is only logged and does not stop the remaining resources from being
            // released.
            try {
                if (input != null)
                    input.close();
                if (oSavedFile != null)
                    oSavedFile.close();
                if (httpConnection != null)
                    httpConnection.disconnect();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }
}
