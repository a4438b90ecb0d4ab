package com.prinero.lotto_module.ui.login;

import static org.junit.Assert.assertFalse;

import com.prinero.test.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LottoLoginActivityTest extends AppTestCase {

    @Test
    public void theCoachLoginOpens() {
        LottoLoginActivity activity = Robolectric.setupActivity(LottoLoginActivity.class);
        assertFalse(activity.isFinishing());
    }
}
