/*
 * Opens CustomerServiceWxActivity after a coach login (type 6) and checks the service WeChat id
 * and phone that /getCustomerServiceInfo returns. The copy button puts the id on the clipboard,
 * and the save button writes the QR picture into a screenshots folder under the public Pictures
 * directory, confirmed by a toast.
 */
package com.prinero.commonlib.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.prinero.commonlib.R;
import com.prinero.test.AppTestCase;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class CustomerServiceWxActivityTest extends AppTestCase {

    @Test
    public void showsTheServiceAccountCopiesItsIdAndSavesTheQrPicture() throws Exception {
        login(6, "https://webapp.example/");
        server.ok("/getCustomerServiceInfo",
                "{\"csWxId\":\"club_service\",\"csPhone\":\"400-800\",\"csQrcodeimgPath\":\"qr.png\"}");
        // Storage permission is granted up front, so saving the picture runs without a permission
        // prompt.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CustomerServiceWxActivity activity = Robolectric.setupActivity(CustomerServiceWxActivity.class);

        TextView wx = activity.findViewById(R.id.tv_wx);
        // The text fills in only after the reply arrives, so the test waits for it.
        Await.until(() -> wx.getText().toString().contains("club_service"));
        // The phone is shown after a fixed label prefix.
        assertEquals("客服电话：400-800", ((TextView) activity.findViewById(R.id.tv_customerphone)).getText().toString());

        activity.findViewById(R.id.tv_copy_wx).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("club_service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.tv_savetocamera).performClick();
        // The toast is the sign that saving finished, so the folder is checked only after it.
        Await.until(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "screenshots");
        assertTrue(dir.listFiles().length > 0);
    }
}
