/*
 * Activity on the user_setting layout whose onCreate only sets the layout; two private helpers
 * prepare image uploads. uploadCompanyPhoto resolves a picked image Uri through MediaStore,
 * resizes it into MyApplication.tempBitmap and posts its bytes to sendImage.do through
 * UploadImageTask. uploadProfilePhoto fills a Params for the profile-photo URL with request code
 * 201.
 */
package com.tormevex.cyej;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.task.UploadImageTask;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ImageUtil;
import com.tormevex.cyej.utils.MyApplication;
import com.tormevex.cyej.utils.URLHead;
import com.tormevex.cyej.widgets.TipDialog;

public class newEditCardActivity extends CommonActivity {
    /**
     * Request code carried by profile-photo upload Params.
     */
    private final int UPLOAD_PROFILE_PHOTO_MSG_CODE = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting);
    }



    @SuppressWarnings("resource")
    private void uploadCompanyPhoto(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri,
                    new String[] { MediaStore.Images.ImageColumns.DISPLAY_NAME,MediaStore.Images.ImageColumns.DATA }, null,
                    null, null);
            cursor.moveToFirst();
            String fileName = cursor.getString(0);
            String imagePath = cursor.getString(1);
            // The extension after the last dot becomes the type, e.g. photo.jpg gives jpg; a name
            // without a dot gives lastIndexOf -1, so the whole name is used.
            String type = fileName.substring(fileName.lastIndexOf(".") + 1);
            MyApplication.tempBitmap = ImageUtil.resizeBitmap(imagePath,this);
            // A null result from resizeBitmap shows the timeout tip dialog instead of uploading.
            if (MyApplication.tempBitmap != null) {
                Params[] params = new Params[1];
                Params param = new Params();
                param.setUrl(URLHead.urlhead
                        + "sendImage.do?" + "type=" + type + "&modelname="+"ads");
                param.setRequestType("post");
                // The bitmap is encoded with the same extension that is sent as the type
                // parameter.
                param.setData(ImageUtil.bitmapToBytes(MyApplication.tempBitmap, type));
                params[0] = param;
                new UploadImageTask().newConnectTask(params, this, handler);

            } else {
                TipDialog dialog = new TipDialog(this);
                dialog.setTitle(R.string.exceptiontip);
                dialog.setMessage("很抱歉！网络连接超时");
                dialog.setHiddenCancle();
                dialog.setPositiveButton("确定", null);
                dialog.show();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // The cursor is closed whichever path is taken, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void uploadProfilePhoto(byte[] datas) {
        Params[] params = new Params[1];
        Params param = new Params();
        param.setUrl(ConstantData.UPLOAD_PROFILE_PHOTO_URL);
        param.setData(datas);
        param.setCode(UPLOAD_PROFILE_PHOTO_MSG_CODE);
        params[0] = param;
    }

}
