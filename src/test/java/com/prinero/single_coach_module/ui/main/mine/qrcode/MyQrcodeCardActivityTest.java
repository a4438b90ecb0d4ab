/*
 * Checks the QR business-card screen. A test queues the card reply, waits for the card to become
 * visible and checks its fields, then drives the action sheet through choose(). The action sheet
 * is a DialogFragment tagged "CommentBottomDialog". choose() taps the share button, idles the main
 * looper so the sheet attaches, and clicks the entry whose text matches. Saving runs after the
 * storage write permission is granted; sharing without WeChat installed ends in an error toast.
 * The rotation test finds the sheet by its tag after recreate() and checks that cancel still
 * removes it.
 */
package com.prinero.single_coach_module.ui.main.mine.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** My QR business card, shown, saved to the gallery and shared. */
public class MyQrcodeCardActivityTest extends SingleTestCase {

    static final String QR_CARD = "/aloneCoach/myQRCode";

    @Test
    public void theCardShowsMyCodeAndIsSavedOrShared() throws Exception {
        loginSingleCoach();
        // Reply with the name, head path, region text and the QR content.
        server.ok(QR_CARD, "{\"name\":\"李教练\",\"headPath\":\"head/u1.png\",\"regionStr\":\"杭州市西湖区\","
                + "\"qrCodeInfo\":\"https://mini.example/c?cid=u1\"}");
        MyQrcodeCardActivity activity = launch(MyQrcodeCardActivity.class, new Intent(app, MyQrcodeCardActivity.class));
        // lin_qrcode is awaited as the sign that the reply has been applied, so the reads below
        // see the loaded card.
        Await.until(() -> activity.findViewById(R.id.lin_qrcode).getVisibility() == View.VISIBLE);
        assertEquals("李教练", ((TextView) activity.findViewById(R.id.tv_coachMame)).getText().toString());
        assertEquals("杭州市西湖区", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
        // The cast fails the test unless the code view holds a BitmapDrawable; the assertion only
        // checks that a bitmap exists.
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_myqrcode)).getDrawable()).getBitmap());

        // Granted before saving; the save is then expected to end in the saved-to-album toast.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(activity, "保存图片");
        Await.until(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));

        // WeChat is not installed: the share reports the error.
        choose(activity, "分享给微信好友");
        Await.until(() -> "WEIXIN app is not installed".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A rotation while the action sheet shows re-creates the sheet; it still closes on cancel. */
    @Test
    public void theActionSheetOutlivesARotation() {
        loginSingleCoach();
        // Only a name is needed here, since the test never reads the card's other fields.
        server.ok(QR_CARD, "{\"name\":\"李教练\"}");
        ActivityController<MyQrcodeCardActivity> card = Robolectric.buildActivity(MyQrcodeCardActivity.class,
                new Intent(app, MyQrcodeCardActivity.class)).setup();
        card.get().findViewById(R.id.tv_share_mycard).performClick();
        // Idling commits the transaction that shows the sheet, so recreate() has a fragment to
        // restore.
        ShadowLooper.idleMainLooper();
        // recreate() destroys and rebuilds the activity. The sheet is therefore looked up through
        // card.get(), the new instance, where the fragment manager restored it.
        card.recreate();
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) card.get().getSupportFragmentManager().findFragmentByTag("CommentBottomDialog");
        sheet.requireView().findViewById(R.id.tv_opration_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // A null lookup after cancel shows the restored sheet was dismissed, not merely hidden.
        assertNull(card.get().getSupportFragmentManager().findFragmentByTag("CommentBottomDialog"));
    }

    /** Opens the card's action sheet and picks the entry with this label. */
    private static void choose(MyQrcodeCardActivity activity, String label) {
        activity.findViewById(R.id.tv_share_mycard).performClick();
        // The sheet is shown through an asynchronous fragment transaction, so the looper must run
        // before findFragmentByTag can see it.
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommentBottomDialog");
        ViewGroup items = sheet.requireView().findViewById(R.id.ll_opration_items);
        // Entries are the TextView children of ll_opration_items. contentEquals compares the label
        // with the item's CharSequence without building a String.
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            if (label.contentEquals(item.getText())) {
                item.performClick();
                // Idling after the click lets the chosen action post its work, such as the save or
                // share that leads to a toast.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }
}
