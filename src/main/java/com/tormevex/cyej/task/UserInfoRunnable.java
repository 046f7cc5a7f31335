/*
 * Fills in user details for a list of TransObject entries on a worker thread, then notifies a
 * Handler. For each entry with a non-empty getFk(), it issues a GET to ConstantData.USER_INFO_URL
 * formatted with that key, and ParserBlogXML.parserUserInfoXml writes the body into the entry.
 * Entries that are null, have no key or get no body are removed from the list returned by
 * getList(). mParams itself is then sent as the message object.
 */
package com.tormevex.cyej.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ParserBlogXML;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class UserInfoRunnable implements Runnable {
    private Params mParams;
      private ArrayList<TransObject> mUserList;
    public UserInfoRunnable(Params params) {
        mParams = params;
         mUserList = (ArrayList<TransObject>) mParams.getList();
    }

    @Override
    public void run() {
         if (mUserList!=null) {
             for (int i = 0; i < mUserList.size(); i++) {
                 TransObject transObject = mUserList.get(i);
                 String result = null;
                 if (transObject!=null &&! TextUtils.isEmpty(transObject.getFk())) {
                    result = this.httpRequest(transObject.getFk());
                    if ( !TextUtils.isEmpty(result)) {
                        ParserBlogXML.parserUserInfoXml(result, transObject);
                    }
                 }
                 
                 if (TextUtils.isEmpty(result)) {
                     // Removing an entry shifts the later ones down by one, so i-- makes the next
                     // round check the entry that moved into slot i. Example: with A, B, C and B
                     // failing, B is removed at i=1, i drops to 0, then rises to 1 and C is
                     // checked.
                     mUserList.remove(i);
                     i--;
                 }
             }
              // This block sits inside the null check, so a null list sends no message at all.
              Handler handler = mParams.getHandler();
                 if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = mParams.getCode();
                    message.obj = mParams;
                    handler.sendMessage(message);
                 }
         }
         
    }
    
    /**
     * Returns the body, or null on any exception, including the error BasicResponseHandler throws
     * for status 300 or above. The connect timeout is 30 s and the read timeout is 180 s.
     */
    private String httpRequest(String fk) {
            HttpClient client = null;
            String result = null;
            try {
                client = new DefaultHttpClient();
                String getRequestPath = String.format(ConstantData.USER_INFO_URL, fk);
                HttpGet get = new HttpGet(getRequestPath);

                HttpConnectionParams.setConnectionTimeout(get.getParams(),
                        30000);
                HttpConnectionParams.setSoTimeout(get.getParams(), 180000);
                HttpConnectionParams.setTcpNoDelay(get.getParams(), true);

                ResponseHandler<String> handler = new BasicResponseHandler();
                result = client.execute(get, handler);
            } catch (Exception ce) {
                ce.printStackTrace();
            } finally {
                if(client != null)
                    client.getConnectionManager().shutdown();
            }

            return result;
        }
}
