/*
 * Exercises the bank-account screen against a mock server. The screen loads the saved account from
 * BANK_INFO and fills a three-row list. On confirm it uploads the two photo files to UPLOAD, then
 * posts the account back to BANK_INFO with the paths the upload returned. Each test stubs its
 * responses before launching, so the answers are ready when the screen asks for them. The three
 * tests cover a full edit and save, a save stopped before any upload when photo paths are missing,
 * and a card number typed digit by digit that is shown in groups of four and sent without spaces.
 */
package com.prinero.lotto_module.ui.main.mine.bank_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The bank account the income is paid to, with the ID card photos. */
public class UserBankAccountActivityTest extends CoachAppTestCase {

    /**
     * Serves both the load of the saved account and the save; requestPost tells the two apart by
     * HTTP method.
     */
    static final String BANK_INFO = "/share/coach/my/withdraw/deposit/bank/info";
    /**
     * Upload endpoint; its dataList answer gives the stored paths that replace the local photo
     * paths in the saved body.
     */
    static final String UPLOAD = "/file/newUploadFiles";

    @Test
    public void theSavedAccountIsShownEditedAndSavedWithItsPhotos() throws Exception {
        loginLotto();
        // The photo paths in the stubbed account point at real files, whose names must then turn
        // up as parts of the upload body.
        File front = photo("front");
        File back = photo("back");
        server.ok(BANK_INFO, "{\"accountBankId\":\"b1\",\"accountBankName\":\"招商银行\",\"bankCardNo\":\"6222000011112222\","
                + "\"bankAccountName\":\"李四\",\"frontPhotoPath\":\"" + front.getPath() + "\",\"behindPhotoPath\":\""
                + back.getPath() + "\"}");
        UserBankAccountActivity activity = launch(UserBankAccountActivity.class, new Intent(app, UserBankAccountActivity.class));
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // Waits on the label as well as the count, so the checks below run only once the loaded
        // account is bound to the rows.
        Await.until(() -> rows.getAdapter().getItemCount() == 3 && "招商银行".equals(text(row(rows, 0), R.id.tv_label)));
        assertEquals("开户银行", text(row(rows, 0), R.id.tv_name));
        assertEquals("6222000011112222", ((EditText) row(rows, 1).findViewById(R.id.et_input)).getText().toString());

        // The holder name row; focus is requested before the text is set, as a user edit would
        // have it, and the saved body below must carry the new name.
        EditText holder = row(rows, 2).findViewById(R.id.et_input);
        holder.requestFocus();
        holder.setText("王五");

        // Stubbed just before confirm; the two returned paths are expected in the order the photos
        // were sent, front then back.
        server.ok(UPLOAD, "{\"dataList\":[\"bank/front.jpg\",\"bank/back.jpg\"]}");
        activity.findViewById(R.id.btn_confirm).performClick();
        String parts = request(UPLOAD).getBody().readUtf8();
        // The front file must come before the back one in the upload, since the first dataList
        // path is saved as frontPhotoPath and the second as behindPhotoPath.
        assertTrue(parts.indexOf(front.getName()) < parts.indexOf(back.getName()));
        // The GET that loaded the account is also recorded under this path, so requestPost skips
        // ahead to the POST.
        JSONObject saved = body(requestPost(BANK_INFO));
        assertEquals("b1", saved.getString("accountBankId"));
        assertEquals("招商银行", saved.getString("accountBankName"));
        assertEquals("6222000011112222", saved.getString("bankCardNo"));
        assertEquals("王五", saved.getString("bankAccountName"));
        // The stored upload paths, not the local file paths, are what is saved.
        assertEquals("bank/front.jpg", saved.getString("frontPhotoPath"));
        assertEquals("bank/back.jpg", saved.getString("behindPhotoPath"));
        // The toast appears asynchronously, so it is awaited; finishing is checked only after it.
        Await.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAccountWithoutPhotosIsNotSaved() throws Exception {
        loginLotto();
        // No frontPhotoPath or behindPhotoPath in this account.
        server.ok(BANK_INFO, "{\"accountBankId\":\"b1\",\"accountBankName\":\"招商银行\",\"bankCardNo\":\"6222000011112222\","
                + "\"bankAccountName\":\"李四\"}");
        UserBankAccountActivity activity = launch(UserBankAccountActivity.class, new Intent(app, UserBankAccountActivity.class));
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        Await.until(() -> "招商银行".equals(text(row(rows, 0), R.id.tv_label)));
        activity.findViewById(R.id.btn_confirm).performClick();
        // The check happens before any network call: the toast is read without waiting, and no
        // upload was received.
        assertEquals("请完善所有信息", ShadowToast.getTextOfLatestToast());
        assertFalse(received(UPLOAD));
    }

    @Test
    public void aCardNumberTypedInGroupsOfFourIsSavedWithoutSpaces() throws Exception {
        loginLotto();
        File front = photo("front");
        File back = photo("back");
        // An empty bankCardNo, so the row starts blank and the typed digits form the whole value.
        server.ok(BANK_INFO, "{\"accountBankId\":\"b1\",\"accountBankName\":\"招商银行\",\"bankCardNo\":\"\","
                + "\"bankAccountName\":\"李四\",\"frontPhotoPath\":\"" + front.getPath() + "\",\"behindPhotoPath\":\""
                + back.getPath() + "\"}");
        UserBankAccountActivity activity = launch(UserBankAccountActivity.class, new Intent(app, UserBankAccountActivity.class));
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        Await.until(() -> "招商银行".equals(text(row(rows, 0), R.id.tv_label)));

        EditText card = row(rows, 1).findViewById(R.id.et_input);
        card.requestFocus();
        // Appending one character at a time lets the field space the digits as they are typed;
        // sixteen digits come out as four groups of four.
        for (char digit : "6222000011112222".toCharArray()) {
            card.append(String.valueOf(digit));
        }
        assertEquals("6222 0000 1111 2222", card.getText().toString());

        server.ok(UPLOAD, "{\"dataList\":[\"bank/front.jpg\",\"bank/back.jpg\"]}");
        activity.findViewById(R.id.btn_confirm).performClick();
        // The spaces shown in the field are stripped from the value that is saved.
        assertEquals("6222000011112222", body(requestPost(BANK_INFO)).getString("bankCardNo"));
    }

    /**
     * Skips requests recorded for the path that are not POSTs, such as the load GET, and returns
     * the first POST.
     */
    private okhttp3.mockwebserver.RecordedRequest requestPost(String path) throws Exception {
        okhttp3.mockwebserver.RecordedRequest next = request(path);
        while (!"POST".equals(next.getMethod())) {
            next = request(path);
        }
        return next;
    }

    /**
     * A three-byte temporary .jpg; the tests use only its path, given to the screen, and its name,
     * looked for in the upload body.
     */
    private static File photo(String name) throws Exception {
        File file = File.createTempFile(name, ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }
}
