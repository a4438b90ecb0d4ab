/*
 * Holds the web page addresses the app opens, as string constants. Fields in an interface are
 * implicitly public, static and final, so callers read them directly without an instance. Most are
 * relative paths with a hash route, such as "h5app/#/games", and need a base address joined in
 * front by the caller. kHTML5_fitness_news is instead a complete https address that is used as it
 * stands.
 */
package com.prinero.commonlib.util;

public interface H5UrlUtils {
    //获取我Bapp相关
    String kHTML5_dl_bappclub                      = "h5app/#/bappclub";
    //获取capp下载url
    String kHTML5_dl_cappDowload                   = "h5app/#/cappDowload";
    String kHTML5_dl_invitationguide              = "h5app/#/invitationguide";
    String kHTML5_dl_courseSharePage               = "h5app/#/courseSharePage";
    String kHTML5_dl_downloadCapp                  = "h5app/#/downloadCapp";
    String kHTML5_dl_invite                        = "h5app/#/sdkpage";
    String kHTML5_dl_buyVip                     = "h5app/#/coachBuyVipPage"; //购买vip
    String kHTML5_dl_privacyPolicy               = "h5app/#/bapp-privacy-policy-lotto";
    String kHTML5_dl_serviceAgreement             = "h5app/#/bapp-service-agreement-lotto";
    String kHTML5_pos_bappabout                 = "h5app/#/bappabout-lotto";
    String kHTML5_pos_payment                   = "h5app/#/posPaymentPage";//结算套餐
    // 工作台
    String kHTML5_dl_work_board                 = "report/#/work_board_entry";
    String kHTML5_fitness_news           = "https://mp.weixin.qq.com/mp/homepage?__biz=MzU4NTU2MTYwNQ==&hid=3&sn=8bae3def793439c88755223036543f86";
    /**
     * The query string is already part of this constant, so a caller that appends more parameters
     * must join them with "&" rather than "?".
     */
    String kHTML5_dl_worksheet                  = "report/#/worksheet?from=bapp";
    // 积分任务-游戏
    String kHTML5_dl_gameTask                   = "h5app/#/games/task";
    //游戏
    String kHTML5_dl_bGame                      = "h5app/#/games";
    String kHTML5_dl_bGameDetail                = "h5app/#/games/division/detail";
    //人气热度、积分规则
    String kHTML5_dl_popularity_rank            = "h5app/#/bapp/popularity-list";
    String kHTML5_dl_integralRules              = "h5app/#/bapp/points-rules";
    String kHTML5_dl_dynamicDetail              = "h5app/#/games/moments/detail";

    // 积分抽奖
    String kHTML5_dl_bLottery                   = "h5app/#/bapp/points-lottery";


}
