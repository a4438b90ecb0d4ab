package com.prinero.single_coach_module;

import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.lotto_module.ui.main.LottoJobTestCase;

/**
 * Base of the independent-coach app's screen tests: a coach logged in as SingleCoachLoginActivity
 * leaves him (type 3, its changeConfig hosts), with the coach app tests' ways to follow the screens.
 */
public abstract class SingleTestCase extends LottoJobTestCase {

    protected User loginSingleCoach() {
        User user = login(3, "https://bwebapp.coachapp.example/");
        SharePreferenceUtil.setPhone(user.getMobile());
        SharePreferenceUtil.setUserId(user.getUserId());
        SharePreferenceUtil.setWorkSpaceHost(false);
        SharePreferenceUtil.setWorkSpaceToPosHostUrl("https://bwebapp.coachapp.example/");
        SharePreferenceUtil.setImageUrl("http://img.coachapp.example/");
        SharePreferenceUtil.setVideoUrl("http://file.coachapp.example/");
        SharePreferenceUtil.setH5Url("https://h5app.coachapp.example/");
        SharePreferenceUtil.setHostGroupH5("https://h5shop.coachapp.example/");
        return user;
    }
}
