/*
 * Checks that the role picker hides its back button and that each of its four rows starts its own
 * login screen, identified by the intent action.
 */
package com.prinero.commonlib.ui.selectroletologin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.prinero.commonlib.R;
import com.prinero.test.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectRoleToLoginActivityTest extends AppTestCase {

    @Test
    public void eachRoleStartsItsLogin() {
        SelectRoleToLoginActivity activity = Robolectric.setupActivity(SelectRoleToLoginActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_back).getVisibility());

        // Rows and actions are paired by index, so both arrays must keep the same order.
        int[] rows = {R.id.ll_club, R.id.ll_workroom, R.id.ll_singlecoach, R.id.ll_lotto};
        String[] actions = {"com.prinero.club_account_login", "com.prinero.workroom_account_login",
                "com.prinero.single_coach_login", "com.prinero.lotto_login"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // Each click's intent is taken from the queue, so the next row's check sees only its
            // own intent.
            assertEquals(actions[i], shadowOf(activity).getNextStartedActivity().getAction());
        }
    }
}
