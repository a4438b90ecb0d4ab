/*
 * Static entry point that turns app-level requests into calls on a Retrofit-built ApiService
 * proxy. Each public method adds a relative path to SharePreferenceUtil.getHostUrl(). Most methods
 * also attach a "token" header taken from the User stored through DBManager. The resulting
 * Observable goes to execute, which does the network work on the IO scheduler and delivers results
 * to the caller's Observer on the Android main thread. When a method that needs a token finds no
 * user or an empty token, it sends the user to a login screen and returns before subscribing, so
 * that observer gets no callbacks at all. File downloads take a separate path through
 * executeDownload, which writes the response body to a file before delivering it.
 */
package com.prinero.commonlib.net.httpmanager;

import android.os.Environment;

import com.alibaba.android.arouter.utils.TextUtils;
import com.prinero.commonlib.application.BaseApplication;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.net.GotoLoginActivityUtils;
import com.prinero.commonlib.net.httpmanager.observer.FileDownLoadObserver;
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver;
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver;
import com.prinero.commonlib.net.httpmanager.retrofit.RetrofitClient;
import com.prinero.commonlib.net.requestbody.AccessStatisticsRequestBody;
import com.prinero.commonlib.net.requestbody.ChangeBindPhoneRequestBody;
import com.prinero.commonlib.net.requestbody.EditPasswordRequestBody;
import com.prinero.commonlib.net.requestbody.PayRequestBody;
import com.prinero.commonlib.net.requestbody.PhoneAndCodeBody;
import com.prinero.commonlib.net.requestbody.ResetPasswordRequestBody;
import com.prinero.commonlib.net.requestbody.SendDownloadFromRequestBody;
import com.prinero.commonlib.net.requestbody.StoreRequestBody;
import com.prinero.commonlib.net.requestbody.SwitchShopRequestBody;
import com.prinero.commonlib.net.requestbody.advice.AddAdviceBody;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.BuildIntentUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * All members are static. Besides the apiService proxy, the URL fields are the only shared state,
 * and they are public and non-final, so any reassignment changes every later request that reads
 * them.
 */
public class HttpManager {
	/** 上传图片地址 */
	public static final String UPLOAD_FILE__URL = "file/newUploadFiles";
	public static final String PRE_ORDER_URL = "pos/coach/order/preOrder"; // 获取预支付订单信息
	public static final String QUERY_ENTRANCE_QR = "user/getEntranceParam"; // 查询入口信息
	/**
	 * Built once when the class is initialised, from the static Retrofit instance in
	 * RetrofitClient. That instance must already be set up the first time HttpManager is touched,
	 * or class initialisation fails, and every request method here goes through this one proxy.
	 */
	private static ApiService apiService = RetrofitClient.mRetrofit
			.create(ApiService.class);
	/** 绑定手机号（俱乐部） */
	public static String CLUB_BIND_MOBILE_URL = "staff-account/mobile/binding";
	/** 多场馆时选择店铺并登录 */
	public static String LOGIN_AFTER_CLUB_SHOP_URL = "staff-account/select-shop/login";
	/** 查询多场馆列表 */
	public static String CLUB_MULTIPLE_SHOP_LIST_URL = "staff-account/shop/alternative/list";
	/** 忘记密码（俱乐部） */
	public static String RESET_PASSWORD_URL = "staff-account/password/reset";
	/** 忘记密码（独立教练） */
	public static String RESET_COACH_PASSWORD_URL = "coach-account/password/reset";
	/** 编辑密码（俱乐部） */
	public static String EDIT_CLUB_PASSWORD_URL = "staff-account/password/modify";
	/** 编辑密码（独立教练） */
	public static String EDIT_COACH_PASSWORD_URL = "coach-account/password/modify";
	/** 清除红点标记 */
	public static String CLEAR_RED_POINT_URL = "message/eliminateAppModuleFlag";
	/** 查询红点标记 */
	public static String QUERY_RED_POINT_URL = "message/findAppModuleFlagByAlias";
	/** 获取证书列表 */
	public static String GET_CERTIFICATE_URL = "certificate/getCertificate";
	/** 获取用户信息摘要 */
	public static String GET_USER_INFO_URL = "user/abstract-infomation";
	/** 获取验证码 */
	public static String GET_CODE_URL = "user/verificationCode/send";
	/** 获取验证码 */
	public static String GET_VERIFICATION_CODE_URL = "user/send_sms_code";
	/** 查询手机号可操作门店 */
	public static String GET_PHONE_BIND_CLUBS_URL = "staff-account/mobile/rebinding/multiple";
	/** 门店切换绑定手机号 */
	public static String EXCHANGE_PHONE_BIND_CLUBS_URL = "staff-account/mobile/rebinding";
	/** 广告来源方式添加 */
	public static String SEND_DOWNLOAD_FROM_URL = "member/app/memberFrom";
	/** 发送信息采集 */
	public static String POST_ACCESS_STATISTICS_URL = "syslog/addAccessLog";
	/** 反馈与意见 */
	public static String ADD_FEEDBACK_URL = "feedBack/addfeedBack";

	/** 俱乐部登录 */
	/** 查询俱乐部详情(地址和坐标) */
	public static String CLUB_DETAIL_URL = "brand";
	/** 俱乐部账号登录 */
	public static String CLUB_ACCOUNT_LOGIN_URL = "staff-account/login";
	/** 俱乐部手机号登录 */
	public static String CLUB_MOBILE_LOGIN_URL = "staff-account/mobile-login";

	/** 工作室登录 */
	/** 工作室账号登录 */
	public static String WORK_ROOM_ACCOUNT_LOGIN_URL = "staff-account/login";
	/** 工作室手机号登录 */
	public static String WORK_ROOM_MOBILE_LOGIN_URL = "staff-account/mobile-login";

	/** 独立教练登录 */
	/** 独立教练登录接口 */
	public static String SINGLE_COACH_LOGIN_URL = "coach-account/login";

	/** 查询微信接口 */
	/** 查询公共微信 */
	public static String URL_QUERY_CUSTOMER_SERVICE_WX = "getCustomerServiceInfo";

	/** 公共APP登录 */
	/** 公共app 教练登录 */
	public static String URL_SINGLE_LOGIN_WX = "coach-account/login4Wx";
	/** 根据会员ID查询会员详细资料 */
	public static String QUERY_MEMBER_BYID__URL = "coach/side/fuzzy/user/userSelect";
	/** 分享共享教练文章 */
	public static String URL_SHARE_ADD_POINT = "helper/message/finishIntegralHelperMsg";
	/** 查询OSS配置信息 */
	public static String QUERY_OSS_CONFIG = "getOSSInfo";

	/** 获取省市列表 **/
	public static String GET_REGIONLIST = "province";

	/** 获取版本号 **/
	public static String GET_VERSION = "bppUpgrade/checkUpgrade";

	/** 根据手机号查询会员并添加关联 **/
	public static String URL_SEARCHMEMBERBYMOBILEANDADDREL = "aloneCoachMember/searchMemberByMobileAndAddRel";

	/** 换门店 **/
	public static String GET_NEW_TOKEN_CHANGE_CLUB_SHOP_URL = "staff-account/shop/switch";

	/**
	 * 发送信息采集
	 * 
	 * @param requestBody
	 * @param observer
	 */
	public static void postAccessStatistics(
			AccessStatisticsRequestBody requestBody,
			Observer<JSONObject> observer) {
		Map<String, String> headMap = new HashMap<>();
		// This token guard is repeated in most methods below. A null user or empty token leads to
		// login and an early return, so no request is made and the observer is never subscribed.
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headMap.put("token", user.getToken());
		} else {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		// The endpoint takes a list of records, so the single body is wrapped in a one-element raw
		// List.
		List requestList = new ArrayList<>();
		requestList.add(requestBody);
		Observable<JSONObject> observable = apiService.postAccessStatistics(SharePreferenceUtil.getHostUrl() + POST_ACCESS_STATISTICS_URL,
				headMap, requestList);
		execute(observable, observer);
	}

	/***
	 * 发布反馈与意见
	 * 
	 * @param addAdviceBody
	 * @param observer
	 */
	public static void postAddAdvice(String  url, AddAdviceBody addAdviceBody,
			Observer<JSONObject> observer) {
		HashMap<String, String> headers = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headers.put("token", user.getToken());
		} else {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		// The relative path comes from the caller instead of a constant, so this one guarded
		// method can post an AddAdviceBody to any endpoint, such as ADD_FEEDBACK_URL.
		Observable<JSONObject> observable = apiService.postAddAdvice(SharePreferenceUtil.getHostUrl() + url,
                headers, addAdviceBody);
		execute(observable, observer);
	}

	/**
	 * 编辑密码
	 * 
	 * @param requestBody
	 * @param observer
	 */
	public static void postEditPassword(
			EditPasswordRequestBody requestBody, Observer<JSONObject> observer) {
		Map<String, String> headMap = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headMap.put("token", user.getToken());
		} else {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		// The login type is read from preferences at call time, not from the stored User, so it
		// picks the endpoint for whichever login type preferences currently hold.
		int loginType = SharePreferenceUtil.getLoginType();
		String url = "";
		// Login types 1, 2, 4 and 5 all use the club endpoint, and 3 and 6 (coach accounts) the coach
		// one. Any other value leaves url empty, so the request goes to the bare host URL.
		if (loginType == 1 || loginType == 2) {
            url = EDIT_CLUB_PASSWORD_URL;
        } else if (loginType == 4 || loginType == 5) {

            url = EDIT_CLUB_PASSWORD_URL;
        } else if (loginType == 3 || loginType == 6) {
            url = EDIT_COACH_PASSWORD_URL;
        }

		Observable<JSONObject> observable = apiService.postEditPassword(SharePreferenceUtil.getHostUrl() + url,
				headMap, requestBody);
		execute(observable, observer);
	}

	/**
	 * 广告来源方式添加
	 * 
	 * @param requestBody
	 * @param observer
	 * @param isLogin
	 *            已登录用户
	 */
	public static void sendDownloadFrom(
			SendDownloadFromRequestBody requestBody,
			Observer<JSONObject> observer, boolean isLogin) {
		Map<String, String> headMap = new HashMap<>();
		// When isLogin is false, the request goes out with an empty header map and is never
		// redirected. Only logged-in callers get the token check and the jump to login.
		if (isLogin) {
			User user = DBManager.getInstance().queryUser();
			if (user != null && !TextUtils.isEmpty(user.getToken())) {
				headMap.put("token", user.getToken());
			} else {
				GotoLoginActivityUtils.goToLoginActivity();
				return;
			}
		}
		Observable<JSONObject> observable = apiService.sendDownloadFrom(SharePreferenceUtil.getHostUrl() + SEND_DOWNLOAD_FROM_URL,
				headMap, requestBody);
		execute(observable, observer);
	}

	/**
	 * 多场馆选择场馆时登录
	 * 
	 * @param requestBody
	 * @param observer
	 */
	public static void postSelectStoreLogin(StoreRequestBody requestBody,
			Observer<JSONObject> observer) {
		// There is no token header and no guard, so this request can be sent without any stored
		// User.
		Observable<JSONObject> observable = apiService.postSelectStoreLogin(SharePreferenceUtil.getHostUrl() + LOGIN_AFTER_CLUB_SHOP_URL,
				requestBody);
		execute(observable, observer);
	}

	/**
	 * 查询多场馆列表
	 * 
	 * @param mobile
	 * @param token
	 * @param observer
	 */
	public static void postShopList(String mobile, String token,
			Observer<JSONObject> observer) {
		// The token comes from the argument rather than from the stored User. An empty token still
		// redirects to login before anything is sent.
		if (TextUtils.isEmpty(token)) {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		Map<String, String> headMap = new HashMap<>();
		Map<String, String> params = new HashMap<>();
		// The mobile number is sent as a parameter and the token as a header, through the same
		// generic header-plus-params service method that postCheckPhoneBindClubs uses.
		params.put("mobile", mobile);
		headMap.put("token", token);
		Observable<JSONObject> observable = apiService.postHasHeaderHasParam(SharePreferenceUtil.getHostUrl() + CLUB_MULTIPLE_SHOP_LIST_URL,
				headMap, params);
		execute(observable, observer);
	}
	public static void postSwitchShop(SwitchShopRequestBody requestBody,
                                          Observer<JSONObject> observer) {
		// This is sent without a token header or guard. Everything the endpoint receives comes
		// from requestBody.
		Observable<JSONObject> observable = apiService.postSwitchShop(SharePreferenceUtil.getHostUrl() + GET_NEW_TOKEN_CHANGE_CLUB_SHOP_URL,
				requestBody);
		execute(observable, observer);
	}

	/**
	 * 获取验证码
	 *
	 * @param type
	 *            类型
	 * @param observer
	 */

	public static void getUserVerificationCode(String mobile, String type,
			Observer<JSONObject> observer) {
		// The mobile number and type are passed as two separate arguments rather than a map, and
		// no header is attached.
		Observable<JSONObject> observable = apiService.getCode(SharePreferenceUtil.getHostUrl() + GET_CODE_URL,
				mobile, type);
		execute(observable, observer);
	}

	/**
	 * 获取验证码(新)
	 *
	 */

	public static void getVerificationCode(
			Map<String, String> params, Observer<JSONObject> observer) {
		// There is no token or header, so this works before login. The caller's map is sent as the
		// request parameters unchanged.
		Observable<JSONObject> observable = apiService.getNoHeaderHasParam(SharePreferenceUtil.getHostUrl() + GET_VERIFICATION_CODE_URL,
				params);
		execute(observable, observer);
	}

	/**
	 * 绑定手机号（俱乐部）
	 * 
	 * @param requestBody
	 * @param observer
	 */
	public static void postClubBindPhone(PhoneAndCodeBody requestBody,
			Observer<JSONObject> observer) {
		Map<String, String> headMap = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headMap.put("token", user.getToken());
		} else {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		// Note the argument order: the body comes before the headers, which is the reverse of most
		// other service methods called here.
		Observable<JSONObject> observable = apiService.clubBindPhone(
				SharePreferenceUtil.getHostUrl() + CLUB_BIND_MOBILE_URL, requestBody, headMap);
		execute(observable, observer);
	}

	/**
	 * 查询手机号可操作门店
	 */
	public static void postCheckPhoneBindClubs(String mobile,
			Observer<JSONObject> observer) {
		Map<String, String> headMap = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headMap.put("token", user.getToken());
		} else {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		// Only the mobile number goes as a parameter. The token stays in the header map built by
		// the guard above.
		Map<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		Observable<JSONObject> observable = apiService.postHasHeaderHasParam(SharePreferenceUtil.getHostUrl() + GET_PHONE_BIND_CLUBS_URL,
				headMap, params);
		execute(observable, observer);
	}

	/**
	 * 门店切换绑定手机号
	 * 
	 * @param requestBody
	 * @param observer
	 */
	public static void postChangePhoneBindClubs(
			ChangeBindPhoneRequestBody requestBody,
			Observer<JSONObject> observer) {
		Map<String, String> headMap = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headMap.put("token", user.getToken());
		} else {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		Observable<JSONObject> observable = apiService.postChangePhoneBindClubs(SharePreferenceUtil.getHostUrl() + EXCHANGE_PHONE_BIND_CLUBS_URL,
				headMap, requestBody);
		execute(observable, observer);
	}

	/**
	 * 重置密码（俱乐部）
	 * 
	 * @param requestBody
	 * @param observer
	 */
	public static void resetPassword(ResetPasswordRequestBody requestBody,
			Observer observer) {
		// The observer is raw, so nothing checks at compile time that it expects a JSONObject.
		Observable<JSONObject> observable = apiService.resetPassword(SharePreferenceUtil.getHostUrl() + RESET_PASSWORD_URL,
				requestBody);
		execute(observable, observer);
	}

	/**
	 * 重置密码（独立教练）
	 * 
	 * @param requestBody
	 * @param observer
	 */
	public static void resetCoachPassword(
			ResetPasswordRequestBody requestBody, Observer observer) {
		// Shares apiService.resetPassword with the club variant above. Only the relative path
		// differs.
		Observable<JSONObject> observable = apiService.resetPassword(SharePreferenceUtil.getHostUrl()
				+ RESET_COACH_PASSWORD_URL, requestBody);
		execute(observable, observer);
	}

	/**
	 * 俱乐部账号登录
	 * 
	 * @param params
	 * @param observer
	 */
	public static void postClubAccountLogin(Map<String, String> params,
			Observer<JSONObject> observer) {
		// The login calls carry no token. The caller's map is posted as parameters, and the
		// response is left to the observer to read.
		Observable<JSONObject> observable = apiService.postNoHeaderHasParam(SharePreferenceUtil.getHostUrl()
				+ CLUB_ACCOUNT_LOGIN_URL, params);
		execute(observable, observer);
	}

	/**
	 * 俱乐部手机号登录
	 * 
	 * @param requestBody
	 * @param observer
	 */
	public static void postClubPhoneLogin(PhoneAndCodeBody requestBody,
			Observer<JSONObject> observer) {
		Observable<JSONObject> observable = apiService.clubPhoneLogin(SharePreferenceUtil.getHostUrl()
				+ CLUB_MOBILE_LOGIN_URL, requestBody);
		execute(observable, observer);
	}

	/**
	 * 工作室账号登录
	 * 
	 * @param params
	 * @param observer
	 */
	public static void postWorkroomAccountLogin(Map<String, String> params,
			Observer<JSONObject> observer) {
		// WORK_ROOM_ACCOUNT_LOGIN_URL holds the same path as CLUB_ACCOUNT_LOGIN_URL, and both send
		// the parameter map the same way, so this request matches postClubAccountLogin.
		Observable<JSONObject> observable = apiService.postNoHeaderHasParam(SharePreferenceUtil.getHostUrl()
				+ WORK_ROOM_ACCOUNT_LOGIN_URL, params);
		execute(observable, observer);
	}

	/**
	 * 工作室手机号登录
	 * 
	 * @param requestBody
	 * @param observer
	 */
	public static void postWorkroomPhoneLogin(PhoneAndCodeBody requestBody,
			Observer<JSONObject> observer) {
		// WORK_ROOM_MOBILE_LOGIN_URL equals CLUB_MOBILE_LOGIN_URL. Only the ApiService method
		// differs from postClubPhoneLogin.
		Observable<JSONObject> observable = apiService.workroomPhoneLogin(SharePreferenceUtil.getHostUrl()
				+ WORK_ROOM_MOBILE_LOGIN_URL, requestBody);
		execute(observable, observer);
	}

	/***
	 * 独立教练登录接口
	 * 
	 * @param map
	 * @param observer
	 */
	public static void postSingleCoachLogin(Map<String, String> map,
			Observer<JSONObject> observer) {
		Observable<JSONObject> observable = apiService.postNoHeaderHasParam(SharePreferenceUtil.getHostUrl()
				+ SINGLE_COACH_LOGIN_URL, map);
		execute(observable, observer);
	}

	/**
	 * 微信登陆接口
	 * 
	 * @param requestBody
	 * @param observer
	 */
	public static void wxLogin(Map<String, String> requestBody,
			Observer<JSONObject> observer) {
		// This is sent as a GET with the map as parameters, unlike the other login calls, which
		// post.
		Observable<JSONObject> observable = apiService.getNoHeaderHasParam(SharePreferenceUtil.getHostUrl()
				+ URL_SINGLE_LOGIN_WX, requestBody);
		execute(observable, observer);
	}

	public static void dowloadFile(String url,
			FileDownLoadObserver<File> observer) {
		// Unlike every other request, the url is not prefixed with the host URL and no token is
		// added. The result goes through executeDownload rather than execute.
		executeDownload(apiService.downloadFileGET(url), observer);

	}

	/**
	 * 查询公共微信接口，有header无参
	 * 
	 * @param observer
	 */
	public static void queryCustomerServiceWx(Observer<JSONObject> observer) {
		// Delegates to getHasHeaderNoParam, so it inherits that method's token guard and redirect.
		getHasHeaderNoParam(URL_QUERY_CUSTOMER_SERVICE_WX, observer);
	}

	/**
	 * 根据会员ID查询会员详细资料
	 * 
	 * @param memberId
	 * @param observer
	 */
	public static void getVipInfoById(String memberId,
			Observer<JSONObject> observer) {
		// A one-entry map keyed "memberId" becomes the GET parameters, with the token header added
		// by getHasHeaderHasParam.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		getHasHeaderHasParam(QUERY_MEMBER_BYID__URL, params, observer);
	}

	/**
	 * 上传图片(多张图)
	 * 
	 * @param url
	 * @param observer
	 * @param filelist
	 */
	public static void upLoadImageListHasParam(String url, int platform,
			ResponseObserver<JSONObject> observer, String... filelist) {

		Map<String, String> headMap = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headMap.put("token", user.getToken());
		} else {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		// Builds one multipart part per path, each under the form field "uploadFiles" with the
		// file's own name. For example, paths "/a/x.jpg" and "/a/y.jpg" give two parts named x.jpg
		// and y.jpg. An empty filelist sends zero parts.
		List<MultipartBody.Part> params = new ArrayList<>();
		for (int i = 0; i < filelist.length; i++) {
			// Paths are not checked here. OkHttp reads a file-backed body only when the request is
			// written, so an unreadable path shows up as an error delivered to the observer, not
			// as an exception from this call.
			File file = new File(filelist[i]);
			RequestBody requestFile = RequestBody.create(
					MediaType.parse("multipart/form-data"), file);
			MultipartBody.Part part = MultipartBody.Part.createFormData(
					"uploadFiles", file.getName(), requestFile);
			params.add(part);
		}

		// The platform value is passed to the service alongside the parts, and the relative url is
		// prefixed with the host the same way as in the other calls.
		Observable<JSONObject> jsonObjectObservable = apiService
				.upLoadImageHasParam(SharePreferenceUtil.getHostUrl() + url, headMap, platform, params);
		execute(jsonObjectObservable, observer);

	}

	/**
	 * 生成预支付订单
	 * 
	 * @param requestBody
	 * @param observer
	 */
	public static void postPay(PayRequestBody requestBody,
			Observer<JSONObject> observer) {
		HashMap<String, String> headers = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headers.put("token", user.getToken());
		} else {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		// Only this method and postHasHeaderNoParam add the "version" header, with the value
		// "1.3". It is set after the guard, so a redirected call builds no headers at all.
		headers.put("version", "1.3");
		Observable<JSONObject> observable = apiService.postPay(SharePreferenceUtil.getHostUrl() + PRE_ORDER_URL,
				headers, requestBody);
		execute(observable, observer);
	}

	/**
	 * 通用post请求，有header无参
	 * 
	 * @param url
	 * @param observer
	 */
	public static void postHasHeaderNoParam(String url,
			Observer<JSONObject> observer) {

		HashMap<String, String> headers = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headers.put("token", user.getToken());
		} else {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		headers.put("version", "1.3");
		Observable<JSONObject> observable = apiService.postHasHeaderNoParam(SharePreferenceUtil.getHostUrl()
				+ url, headers);
		execute(observable, observer);
	}

	/**
	 * 通用post请求，未登录时跳转独立教练登录页。
	 * 
	 * @param url
	 *            接口的后缀
	 * 
	 * @param params
	 *            post带的参数
	 * @param observer
	 *            监听
	 */
	public static void postHasHeaderHasBodyParam(String url,
			Map<String, String> params, Observer<JSONObject> observer) {

		// The headers are built the same way, but a missing token leads somewhere else.
		HashMap<String, String> headers = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headers.put("token", user.getToken());
		} else {
			// On a missing token, this opens the single-coach login screen from the application
			// context instead of calling GotoLoginActivityUtils, and returns without sending.
			BaseApplication.instance.startActivity(BuildIntentUtils
					.singleCoachLoginActivity());
			return;
		}
		// This calls ApiService.postHashHeaderHasParam, a different service method from the one
		// postHasHeaderHasParam below uses, although both receive the same header and parameter
		// maps.
		Observable<JSONObject> observable = apiService.postHashHeaderHasParam(SharePreferenceUtil.getHostUrl()
				+ url, headers, params);
		execute(observable, observer);
	}

	/**
	 * 通用post请求，有header带参
	 * 
	 * @param url
	 *            接口的后缀
	 * 
	 * @param params
	 *            post带的参数
	 * @param observer
	 *            监听
	 */
	public static void postHasHeaderHasParam(String url,
			Map<String, String> params, Observer<JSONObject> observer) {

		HashMap<String, String> headers = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headers.put("token", user.getToken());
		} else {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		Observable<JSONObject> observable = apiService.postHasHeaderHasParam(SharePreferenceUtil.getHostUrl()
				+ url, headers, params);
		execute(observable, observer);
	}

	/**
	 * Same guard and flow as postHasHeaderHasParam, but the parameter values are Integers and go
	 * through a matching service method.
	 */
	public static void postHasHeaderHasParamOfInteger(String url,
			Map<String, Integer> params, Observer<JSONObject> observer) {

		HashMap<String, String> headers = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headers.put("token", user.getToken());
		} else {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		Observable<JSONObject> observable = apiService.postHasHeaderHasParamOfInteger(
				SharePreferenceUtil.getHostUrl() + url, headers, params);
		execute(observable, observer);
	}

	/**
	 * 通用get请求,有header无参
	 * 
	 * @param url
	 *            接口的后缀
	 * @param observer
	 *            监听
	 */
	public static void getHasHeaderNoParam(String url,
			Observer<JSONObject> observer) {
		// A GET with only the token header. When the guard fails, no request is built and the
		// observer is never subscribed.
		HashMap<String, String> headers = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headers.put("token", user.getToken());
		} else {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		Observable<JSONObject> observable = apiService.getHasHeaderNoParam(SharePreferenceUtil.getHostUrl()
				+ url, headers);
		execute(observable, observer);
	}

	/**
	 * 通用get请求,有header有参
	 * 
	 * @param url
	 *            接口的后缀
	 * @param params
	 *            带的参数
	 * @param observer
	 *            监听
	 */
	public static void getHasHeaderHasParam(String url,
			Map<String, String> params, Observer<JSONObject> observer) {
		// A GET with the token header plus the caller's parameters, which the service sends along
		// with the request.
		HashMap<String, String> headers = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headers.put("token", user.getToken());
		} else {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		Observable<JSONObject> observable = apiService.getHasHeaderHasParam(SharePreferenceUtil.getHostUrl()
				+ url, headers, params);
		execute(observable, observer);
	}

	/**
	 * 下载文件并保存到公共图片目录下的 screenshots 文件夹
	 */
	private static <T> void executeDownload(
			Observable<ResponseBody> observable,
			final FileDownLoadObserver<File> fileDownLoadObserver) {
		// Runs the request on IO. map, and with it saveFile, runs on the computation scheduler,
		// because that is the nearest observeOn above it. The saved File is then delivered on the
		// main thread.
		observable
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.observeOn(Schedulers.computation())
				.map(new Function<ResponseBody, File>() {

					@Override
					public File apply(ResponseBody body) throws Exception {
						// The target folder is "screenshots" under the device's shared Pictures
						// directory. Whether saveFile creates the folder is up to
						// FileDownLoadObserver.
						File f = new File(
								Environment
										.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
								"screenshots");
						// The file name comes from the clock. A reading of 12345 ms yields
						// File.separator plus "12345.mp4", which is "/12345.mp4" on Android,
						// inside the screenshots folder path.
						return fileDownLoadObserver.saveFile(body,
								f.getPath(),
								File.separator + System.currentTimeMillis()
										+ ".mp4");
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(fileDownLoadObserver);
	}

	public static void postHasHeaderHasParamOfObject(String url,
			RequestBody requestBody, Observer<JSONObject> observer) {

		// Uses the same guard and single-coach redirect as postHasHeaderHasBodyParam. The caller
		// supplies a finished OkHttp RequestBody, so its content type and encoding are entirely up
		// to the caller.
		HashMap<String, String> headers = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headers.put("token", user.getToken());
		} else {
			BaseApplication.instance.startActivity(BuildIntentUtils
					.singleCoachLoginActivity());
			return;
		}
		Observable<JSONObject> observable = apiService.postHasHeaderHasParamOfObject1(
				SharePreferenceUtil.getHostUrl() + url, headers, requestBody);
		execute(observable, observer);
	}

	/**
	 * Every request except downloads ends here. Subscription and disposal run on the IO scheduler
	 * and callbacks arrive on the Android main thread, so observers can update views directly.
	 */
	private static <T> void execute(Observable<T> observable,
			Observer<T> observer) {
		observable.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}

	/**
	 * 上传图片(多张图)，结果不需要封装
	 * 
	 * @param url
	 * @param observer
	 * @param filelist
	 */
	public static void upLoadImageListHasParam(String url, int platform,
			ResultStringObserver observer, String... filelist) {

		// This overload differs from the one above only in the observer type. Java picks between
		// them by the static type of the observer argument.
		Map<String, String> headMap = new HashMap<>();
		User user = DBManager.getInstance().queryUser();
		if (user != null && !TextUtils.isEmpty(user.getToken())) {
			headMap.put("token", user.getToken());
		} else {
			GotoLoginActivityUtils.goToLoginActivity();
			return;
		}
		List<MultipartBody.Part> params = new ArrayList<>();
		for (int i = 0; i < filelist.length; i++) {
			File file = new File(filelist[i]);
			RequestBody requestFile = RequestBody.create(
					MediaType.parse("multipart/form-data"), file);
			MultipartBody.Part part = MultipartBody.Part.createFormData(
					"uploadFiles", file.getName(), requestFile);
			params.add(part);
		}

		// The raw Observable lets the service's result reach a ResultStringObserver through
		// execute without a compile-time type check.
		Observable jsonObjectObservable = apiService
				.upLoadImageHasParam(SharePreferenceUtil.getHostUrl() + url, headMap, platform, params);
		execute(jsonObjectObservable, observer);

	}
}
