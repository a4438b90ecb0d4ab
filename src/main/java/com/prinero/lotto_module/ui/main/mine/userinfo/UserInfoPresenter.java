/*
 * Loads a coach's profile from the server into a list of editable rows, lets the view show it, and
 * posts edits back. getCoachInfo stores the parsed response in the shared userInfoBean. With
 * fromUserInfo set, mapUserInfo then copies each field into the matching EditUserBean row, and a
 * region download later fills the region row's text through findRegionById. One of the two
 * initUserInfoItems methods must build userinfoList first, because mapUserInfo, commitAllCoachInfo
 * and findRegionById all read it. Saves go two ways: commitCoachInfo changes one field on the
 * shared bean and posts it, while commitAllCoachInfo builds a new bean from every row.
 */
package com.prinero.lotto_module.ui.main.mine.userinfo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prinero.commonlib.bean.CityBean;
import com.prinero.commonlib.bean.DistrictBean;
import com.prinero.commonlib.bean.ProvinceBean;
import com.prinero.commonlib.bean.RegionBean;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver;
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver;
import com.prinero.commonlib.util.RegionApi;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.lotto_module.bean.CoachTypeBean;
import com.prinero.lotto_module.bean.EditUserBean;
import com.prinero.lotto_module.bean.UserInfoBean;
import com.prinero.lotto_module.net.httpmanager.HttpManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UserInfoPresenter {

    private static final String TAG = "UserInfoPresenter";

    /**
     * Shared profile state: getCoachInfo and setUserInfoBean replace it, mapPostUserInfoBean
     * changes it in place, and findRegionById and commitCoachInfo read it.
     */
    private UserInfoBean userInfoBean;
    private UserInfoContract.View view;

    /**
     * Rows the view edits, matched by their Chinese name label rather than by index; it stays null
     * until an initUserInfoItems method runs.
     */
    private List<EditUserBean> userinfoList;

    /**
     * Lets the caller supply a bean directly, so commitCoachInfo can run without a prior
     * getCoachInfo call.
     */
    public void setUserInfoBean(UserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
    }

    /**
     * The view provides both the UI callbacks and the lifecycle that every request observer is
     * bound to.
     */
    public UserInfoPresenter(UserInfoContract.View view) {
        this.view = view;
    }

    /**
     * initData
     * 获取并设置 userInfoBean ，然后 收到 区域数据之后，找到对应值
     *
     * @param fromUserInfo
     */
    public void getCoachInfo(final boolean fromUserInfo) {
        // With fromUserInfo false only the head image and name are refreshed; the rows and the
        // region lookup are skipped.
        HttpManager.getHasHeaderNoParam(HttpManager.CAOCH_INFO, new ResultJSONObjectObserver(view.getMLifecycler()) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                try {
                    // A JsonSyntaxException here is printed and swallowed, so userInfoBean keeps
                    // its previous value and the view gets no callback.
                    userInfoBean = gson.fromJson(jsonObject.toString(), UserInfoBean.class);
                    //显示头像和姓名
                    view.showHeadImg(userInfoBean);

                    // The rows are mapped before the region list is requested, so the region row
                    // already holds reginId as its value when findRegionById matches it.
                    if (fromUserInfo) {
                        //设置其他控件的内容
                        mapUserInfo(userInfoBean);
                    }
                    if (fromUserInfo) {
                        getRegionList();
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * 将UserInfoBean映射到 List<EditUserBean>
     *
     * @param userInfoBean
     */
    private void mapUserInfo(UserInfoBean userInfoBean) {
        //化集合数据
        for (int i = 0; i < userinfoList.size(); i++) {
            // Each row is found by comparing its name to a fixed label; rows whose label matches
            // no branch (such as 头像图片) are left unchanged.
            EditUserBean editUserBean = userinfoList.get(i);
            String name = editUserBean.getName();
            if (TextUtils.equals("手机号", name)) {
                editUserBean.setText(userInfoBean.getMobile());
                editUserBean.setValue(userInfoBean.getMobile());
                // Only the text becomes the placeholder for an empty or blank mobile; value keeps
                // the raw string.
                if (TextUtils.isEmpty(userInfoBean.getMobile()) || TextUtils.isEmpty(userInfoBean.getMobile().trim())) {
                    editUserBean.setText("暂未绑定");
                }
            } else if (TextUtils.equals("姓名", name)) {
                editUserBean.setText(userInfoBean.getName());
                editUserBean.setValue(userInfoBean.getName());
            } else if (TextUtils.equals("昵称", name)) {
                editUserBean.setText(userInfoBean.getNickName());
                editUserBean.setValue(userInfoBean.getNickName());
            } else if (TextUtils.equals("性别", name)) {
                // Gender code 2 maps to 女 and "2"; any other non-null code maps to 男 and "1", so
                // an unknown code such as 0 would be saved back as 1.
                if (userInfoBean.getGender() != null) {
                    editUserBean.setText(userInfoBean.getGender().intValue() == 2
                            ? "女" : "男");
                    editUserBean.setValue(userInfoBean.getGender().intValue() == 2
                            ? "2" : "1");
                }
            } else if (TextUtils.equals("生日", name)) {
                try {
                    if (!TextUtils.isEmpty(userInfoBean.getBirthday())) {
                        // Birthday is read as epoch milliseconds and formatted in the device's
                        // default time zone, for example "946684800000" shows as 2000-01-01 in a
                        // UTC+8 zone. A non-numeric string is printed and skipped, which leaves
                        // the row blank.
                        String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(userInfoBean.getBirthday())));
                        editUserBean.setText(format);
                        editUserBean.setValue(format);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else if (TextUtils.equals("年龄", name)) {
                try {
                    if (!TextUtils.isEmpty(userInfoBean.getBirthday())) {
                        // Age is computed from the same millisecond birthday instead of a stored
                        // field, so it depends on the current date.
                        int age = getAge(new Date(Long.valueOf(userInfoBean.getBirthday())));
                        editUserBean.setText(String.valueOf(age));
                        editUserBean.setValue(String.valueOf(age));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else if (TextUtils.equals("从业年限", name)) {
                // The work year row stays empty when the server sends no value, instead of showing
                // the text "null".
                if (userInfoBean.getWorkYear() != null) {
                    editUserBean.setText(String.valueOf(userInfoBean.getWorkYear()));
                    editUserBean.setValue(String.valueOf(userInfoBean.getWorkYear()));
                }

            } else if (TextUtils.equals("教练类型", name)) {
                //根据封装成的CoachType的List集合和ID找到对应的类型
                //将教练类型的ID拿出
                String coachType = userInfoBean.getCoachType();
                // The value keeps the raw comma-separated id string for posting, while
                // findCoachTypeById turns the ids into display names for the text.
                if (!TextUtils.isEmpty(coachType)) {
                    findCoachTypeById(userInfoBean, editUserBean, coachType);
                    editUserBean.setValue(coachType);
                }

            } else if (TextUtils.equals("擅长专业", name)) {
                editUserBean.setText(userInfoBean.getSkilled());
                editUserBean.setValue(userInfoBean.getSkilled());

            } else if (TextUtils.equals("所在俱乐部/工作室", name)) {
                editUserBean.setText(userInfoBean.getClubName());
                editUserBean.setValue(userInfoBean.getClubName());

            } else if (TextUtils.equals("地区", name)) {
                //根据reginId赋值
                if (userInfoBean.getReginId() != null)
                editUserBean.setValue(String.valueOf(userInfoBean.getReginId()));
            }

        }
        //数据填充完成，刷新页面
        view.showCoachDetail();
    }

    /**
     * 获取区域id数据
     */
    public void getRegionList() {
        // A new RegionApi is created on each call, and its results come back only through the
        // listener below.
        RegionApi regionApi = new RegionApi();
        regionApi.getRegionList(view.getMLifecycler());
        regionApi.setListener(new RegionApi.RegionCallBack() {
            @Override
            public void showOptionsPickerView(List<ProvinceBean> optionsItems, ArrayList<ArrayList<String>> options2Items, ArrayList<ArrayList<ArrayList<String>>> options3Items) {
                view.showRegion(optionsItems, options2Items, options3Items);
            }

            // The region data comes back here, and the region row's text is filled in from
            // reginId.
            @Override
            public void showRegionBean(RegionBean regionBean) {
                //区域bean
                findRegionById(regionBean);
            }

            @Override
            public void onSucceed(JSONObject jsonObject) {

            }

            // A failed region request only shows a toast; the region row keeps its id value and no
            // text.
            @Override
            public void onFail(String msg) {
                ToastUtil.showText(msg);
            }
        });
    }

    /**
     * 查询Id转化成中文名称
     *
     * @param userInfoBean
     * @param editUserBean
     * @param coachType
     */
    private void findCoachTypeById(UserInfoBean userInfoBean, EditUserBean editUserBean, String coachType) {
        //根据封装成的CoachType的List集合和ID找到对应的类型并显示

        if (TextUtils.isEmpty(coachType))
            return;
        // Ids are trimmed before comparison, so "3, 5" matches dictItemIds 3 and 5.
        String[] split = coachType.split(",");
        List<CoachTypeBean> ctList = userInfoBean.getCoachTypeList();
        // Names follow the order of coachTypeList, not the order of the ids. With the list [5→A,
        // 3→B] and coachType "3,5", text builds "/A/B" and the row shows "A/B".
        String text = "";
        for (int i = 0; i < ctList.size(); i++) {
            CoachTypeBean coachTypeBean = ctList.get(i);
            Integer dictItemId = coachTypeBean.getDictItemId();
            for (int j = 0; j < split.length; j++) {
                if (TextUtils.equals(split[j].trim(), String.valueOf(dictItemId))) {
                    //找到了，设置值
                    text += "/" + coachTypeBean.getDictItemName() ;
                }
            }
        }
        // When no id matches, the row's text is left unchanged; substring(1) drops only the
        // leading slash.
        if (!TextUtils.isEmpty(text))
            editUserBean.setText(text.substring(1));
    }


    /**
     * 通过id查找区域名称
     *
     * @param regionBean
     */
    private void findRegionById(RegionBean regionBean) {
        // This guard matters because the callback can fire before the list is built or the profile
        // is loaded.
        if (userinfoList == null || userInfoBean == null)
            return;
        Integer reginId = userInfoBean.getReginId();
        if (reginId == null)
            return;

        // Each entry is cast to ProvinceBean, so the list is expected to hold provinces with their
        // cities and districts nested inside.
        List<?> dataList = regionBean.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            ProvinceBean provinceBean = (ProvinceBean) dataList.get(i);
            List<CityBean> citys = provinceBean.getCitys();
            for (int j = 0; j < citys.size(); j++) {
                CityBean cityBean = citys.get(j);
                List<DistrictBean> districts = cityBean.getDistricts();
                for (int k = 0; k < districts.size(); k++) {
                    DistrictBean districtBean = districts.get(k);
                    // The search does not stop at the first match, so every district with this id
                    // updates the row and refreshes the view again.
                    if (districtBean.getId() == reginId.intValue()) {
                        //标记相等，赋值
                        for (int l = 0; l < userinfoList.size(); l++) {
                            EditUserBean editUserBean = userinfoList.get(l);
                            // Only the text is replaced, with "province city district"; the value
                            // already holds the id from mapUserInfo.
                            if (TextUtils.equals(editUserBean.getName(), "地区")) {
                                editUserBean.setText(provinceBean.getProvinceName() + " " +
                                        cityBean.getCityName() + " " +
                                        districtBean.getDistrictName());
                                view.showCoachDetail();
                            }
                        }
                    }

                }
            }
        }

    }


    /**
     * 提交数据
     *
     * @param eu
     */
    public void commitCoachInfo(EditUserBean eu) {
        // The bean must come from getCoachInfo or setUserInfoBean first, since a single-field save
        // posts the whole existing profile.
        if (userInfoBean == null) {
            view.showMsg("数据异常，userInfoBean 为null");
            return;
        }
        // This changes the shared bean in place, so the edit stays in userInfoBean even if the
        // post fails.
        UserInfoBean postUserInfoBean = mapPostUserInfoBean(eu);
        view.showLoadingDialog(true);
        // The loading dialog is closed on both success and failure, so it never stays open after
        // the request returns.
        HttpManager.postCoachInfo(postUserInfoBean, new ResultStringObserver(view.getMLifecycler()) {
            @Override
            public void onSuccess(String s) {
                view.showLoadingDialog(false);
                view.saveCoachInfoSucceed();
            }

            @Override
            public void onFail(String msg) {
                view.showLoadingDialog(false);
                view.showMsg(msg);
            }
        });

    }

    /**
     * 映射 需要提交的数据
     *
     * @param eu
     * @return
     */
    private UserInfoBean mapPostUserInfoBean(EditUserBean eu) {
        // Only the names listed below change a field; any other name posts the bean unchanged.
        switch (eu.getName()) {
            case "生日":
                userInfoBean.setBirthday(eu.getValue());
                break;
            case "所在俱乐部/工作室":
                userInfoBean.setClubName(eu.getValue());
                break;
            case "教练类型":
                userInfoBean.setCoachType(eu.getValue());
                break;
            case "性别":
                // Gender, region and work year are parsed with Integer.valueOf, so their values
                // must be numeric strings such as "1".
                userInfoBean.setGender(Integer.valueOf(eu.getValue()));
                break;
            case "姓名":
                userInfoBean.setName(eu.getValue());
                break;
            case "地区":
                userInfoBean.setReginId(Integer.valueOf(eu.getValue()));
                break;
            case "擅长专业":
                userInfoBean.setSkilled(eu.getValue());
                break;
            case "从业年限":
                userInfoBean.setWorkYear(Integer.valueOf(eu.getValue()));
                break;
            case "头像图片":
                userInfoBean.setHeadPath(eu.getValue());
                break;
            case "昵称":
                userInfoBean.setNickName(eu.getValue());
                break;
            default:
                break;
        }
        // The same instance is returned, not a copy, so the caller posts the shared state itself.
        return userInfoBean;
    }

    /**
     * 提交全部数据
     */
    public void commitAllCoachInfo() {
        // It starts from all-null fields, so any field without a matching row in userinfoList is
        // posted as null.
        UserInfoBean userInfoBean = new UserInfoBean(null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null);
        // The phone and age rows have no branch here, so they are shown but never posted.
        for (int i = 0; i < userinfoList.size(); i++) {
            //设置值
            EditUserBean editUserBean = userinfoList.get(i);
            String name = editUserBean.getName();
            if (TextUtils.equals("生日", name)) {
                userInfoBean.setBirthday(editUserBean.getValue());

            } else if (TextUtils.equals("所在俱乐部/工作室", name)) {
                userInfoBean.setClubName(editUserBean.getValue());

            } else if (TextUtils.equals("教练类型", name)) {
                userInfoBean.setCoachType(editUserBean.getValue());

            } else if (TextUtils.equals("性别", name)) {
                // Empty numeric values are skipped, so an unset gender, region or work year stays
                // null instead of failing to parse.
                if (!TextUtils.isEmpty(editUserBean.getValue()))
                    userInfoBean.setGender(Integer.valueOf(editUserBean.getValue()));

            } else if (TextUtils.equals("姓名", name)) {
                userInfoBean.setName(editUserBean.getValue());

            } else if (TextUtils.equals("地区", name)) {

                if (!TextUtils.isEmpty(editUserBean.getValue()))
                    userInfoBean.setReginId(Integer.valueOf(editUserBean.getValue()));

            } else if (TextUtils.equals("擅长专业", name)) {
                userInfoBean.setSkilled(editUserBean.getValue());

            } else if (TextUtils.equals("从业年限", name)) {
                if (!TextUtils.isEmpty(editUserBean.getValue()))
                    userInfoBean.setWorkYear(Integer.valueOf(editUserBean.getValue()));

            } else if (TextUtils.equals("昵称", name)) {
                userInfoBean.setNickName(editUserBean.getValue());

            }

        }

        // No loading dialog is shown here; the view learns the outcome only through the boolean
        // passed to saveAllCoachInfo.
        HttpManager.postCoachInfo(userInfoBean, new ResultStringObserver(view.getMLifecycler()) {
            @Override
            public void onSuccess(String s) {
                view.saveAllCoachInfo(true);
            }

            @Override
            public void onFail(String msg) {
                view.saveAllCoachInfo(false);
            }
        });

    }

    /**
     * Gives the age choices "1" through "100", which is 100 entries.
     */
    public List<String> getAgeList() {
        List<String> ageList = new ArrayList<>();
        for (int i = 1; i < 101; i++) {
            ageList.add(String.valueOf(i));
        }
        return ageList;
    }

    /**
     * 根据一个日期，返回年龄
     *
     * @param birthDay 生日
     * @return 返回相差年龄
     */
    public int getAge(Date birthDay) {
        // 获取当前系统时间
        Calendar cal = Calendar.getInstance();
        // The current year, month and day are read before setTime, because the same Calendar is
        // reused for the birthday.
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);
        // 取出出生日期的年、月、日部分
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // 当前年份与出生年份相减，初步计算年龄
        int age = yearNow - yearBirth;
        // 当前月份与出生日期的月份相比，如果月份小于出生月份，则年龄上减1，表示不满多少周岁
        if (monthNow <= monthBirth) {
            // 如果月份相等，在比较日期，如果当前日，小于出生日，也减1，表示不满多少周岁
            if (monthNow == monthBirth) {
                // Born on 10 June, checked on 9 June of a year 30 years later: the months are
                // equal and 9 < 10, so age 30 becomes 29. Checked in May, the earlier month takes
                // the else branch and also gives 29.
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        // 返回整型周岁年龄
        return age;
    }


    /**
     * 初始化所有设置item，很公共
     */
    public void initUserInfoItems() {
        // Replaces any existing list, so rows edited earlier are discarded.
        userinfoList = new ArrayList<>();

        // The variable age holds the 生日 row and age2 holds the 年龄 row; mapUserInfo fills the
        // second one from the birthday.
        EditUserBean phone = new EditUserBean("手机号", "", 0, false, "phone", "");
        EditUserBean gender = new EditUserBean("性别", "", 2, true, "gender", "");
        EditUserBean age = new EditUserBean("生日", "", 2, true, "birthday", "");
        EditUserBean age2 = new EditUserBean("年龄", "", 0, false, "", "");
        EditUserBean nickName = new EditUserBean("昵称", "", 1, true, "nickName", "");

        // The order of add calls sets the row order that mapUserInfo and commitAllCoachInfo walk.
        userinfoList.add(nickName);
        userinfoList.add(phone);
        userinfoList.add(gender);
        userinfoList.add(age);
        userinfoList.add(age2);

    }

    public UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    /**
     * 初始化不完整的数据，未填写的
     */
    public void initUserInfoItems_defect() {
        // Builds rows only for fields that still need filling in; like initUserInfoItems, it
        // replaces the whole list.
        userinfoList = new ArrayList<>();
        EditUserBean gender = new EditUserBean("性别", "", 2, true, "gender", "");
        EditUserBean reginId = new EditUserBean("地区", "", 2, true, "reginId", "");
        EditUserBean workYear = new EditUserBean("从业年限", "", 2, true, "workYear", "");
        EditUserBean coachType = new EditUserBean("教练类型", "", 3, true, "coachType", "");
        EditUserBean nickName = new EditUserBean("昵称", "", 1, true, "nickName", "");

        // The region row is added last, and findRegionById finds it by its name, not by its
        // position.
        userinfoList.add(nickName);
        userinfoList.add(gender);
        userinfoList.add(coachType);
        userinfoList.add(workYear);
        userinfoList.add(reginId);
    }

    /**
     * Returns the live list, not a copy, so the caller's edits to rows are what commitAllCoachInfo
     * posts.
     */
    public List<EditUserBean> getUserinfoList() {
        return userinfoList;
    }
}
