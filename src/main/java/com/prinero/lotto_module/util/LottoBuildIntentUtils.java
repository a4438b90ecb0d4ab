/*
 * Gathers static factories that each build an explicit Intent for one screen of the module,
 * attaching that screen's arguments as extras; nothing here starts an activity itself. Most extras
 * are stored under literal string keys, so a reader using any other spelling gets null or its
 * default value. Two factories take their keys from the target activity's companion object
 * instead. Overloads without the optional int leave that extra absent.
 */
package com.prinero.lotto_module.util;

import android.content.Context;
import android.content.Intent;

import com.prinero.lotto_module.ui.login.NewBindPhoneActivity;
import com.prinero.lotto_module.ui.main.appointment.AppointTimeActivity;
import com.prinero.lotto_module.ui.main.courserecord.BenefitsCourseRecordActivity;
import com.prinero.lotto_module.ui.main.dietaryplan.HeatCalculatorActivity;
import com.prinero.lotto_module.ui.main.dietaryplan.NutritionActivity;
import com.prinero.lotto_module.ui.main.marketingtools.mine.MineMarketActivity;
import com.prinero.lotto_module.ui.main.message.MessageActivity;
import com.prinero.lotto_module.ui.main.message.SingleMessageActivity;
import com.prinero.lotto_module.ui.main.mine.invitatestuent.InvitateStudentActivity;
import com.prinero.lotto_module.ui.main.performance_report.intelligent_assistant.assistant_list.AssistantListActivity;
import com.prinero.lotto_module.ui.main.performance_report.reportform.WorkAnalysisReportActivity;
import com.prinero.lotto_module.ui.main.performance_report.xiaomi.PPXiaoMiActivity;
import com.prinero.lotto_module.ui.main.receiptorder.BuyVipActivity;
import com.prinero.lotto_module.ui.main.viplist.SingleAddVipSuccessActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.RecordFollowActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.main.LottoVipDtailActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.main.VipBaseDetailActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.progress_record.ProgressRecordActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.trainplan.TrainPlanActivity;
import com.prinero.lotto_module.ui.main.viplist.newlist.AllVipGroupInfoActivity;
import com.prinero.lotto_module.ui.main.viplist.newlist.GeneralSelectMemberActivity;
import com.prinero.lotto_module.ui.main.viplist.newlist.SaveOrUdateGroupActivity;
import com.prinero.lotto_module.ui.main.viplist.newlist.VipManagerByTagActivity;
import com.prinero.lotto_module.ui.main.viplist.search.VipSearchActivity;

public class LottoBuildIntentUtils {
    /**
     * Stores the member id under "memberId", the key recordFollow and addVipSuccess also use,
     * while the base detail and record screens get theirs as "id".
     */
    public static Intent vipDetailIntent(Context context, String memberId) {
        Intent intent = new Intent(context, LottoVipDtailActivity.class);
        intent.putExtra("memberId", memberId);
        return intent;
    }

    public static Intent vipBaseDetailIntent(Context context, String id) {
        Intent intent = new Intent(context, VipBaseDetailActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    /**
     * Puts id and name under keys of the same spelling.
     */
    public static Intent vipProgressrecord(Context context, String id, String name) {
        Intent intent = new Intent(context, ProgressRecordActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        return intent;
    }

    /**
     * Same "id" key as the record screen, plus the phone string under "phone".
     */
    public static Intent vipTrainPlan(Context context, String id, String phone) {
        Intent intent = new Intent(context, TrainPlanActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("phone", phone);
        return intent;
    }

    /**
     * Takes nothing beyond the context, so the intent carries no extras.
     */
    public static Intent invitateStudent(Context context) {
        return new Intent(context, InvitateStudentActivity.class);
    }

    /**
     * The parameter is called id but is stored as "memberId".
     */
    public static Intent recordFollow(Context context, String id) {
        Intent intent = new Intent(context, RecordFollowActivity.class);
        intent.putExtra("memberId", id);
        return intent;
    }

    /**
     * The ipone argument is stored under "phone", so readers must use that key.
     */
    public static Intent addVipSuccess(Context context, String id, String ipone, String name) {
        Intent intent = new Intent(context, SingleAddVipSuccessActivity.class);
        intent.putExtra("memberId", id);
        intent.putExtra("phone", ipone);
        intent.putExtra("name", name);
        return intent;
    }

    /**
     * Leaves "tabPosition" unset; analysisReport opens the same activity with it set.
     */
    public static Intent workReport(Context context, String url) {
        Intent intent = new Intent(context, WorkAnalysisReportActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * Adds the int position as "tabPosition" next to the same "url" extra.
     */
    public static Intent analysisReport(Context context, int position, String url) {
        Intent intent = new Intent(context, WorkAnalysisReportActivity.class);
        intent.putExtra("tabPosition", position);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * The type goes under "type_list"; the overload below omits it.
     */
    public static Intent generalSelectVip(Context context, int type) {
        Intent intent = new Intent(context, GeneralSelectMemberActivity.class);
        intent.putExtra("type_list", type);
        return intent;
    }

    public static Intent generalSelectVip(Context context) {
        return new Intent(context, GeneralSelectMemberActivity.class);
    }

    /**
     * The int is stored as "fromType"; the no-argument overload omits it.
     */
    public static Intent allVipGroupInfo(Context context, int fromType) {
        Intent intent = new Intent(context, AllVipGroupInfoActivity.class);
        intent.putExtra("fromType", fromType);
        return intent;
    }

    public static Intent allVipGroupInfo(Context context) {
        return new Intent(context, AllVipGroupInfoActivity.class);
    }

    /**
     * Uses the same "fromType" key as allVipGroupInfo.
     */
    public static Intent saveOrUpdateGroup(Context context, int fromType) {
        Intent intent = new Intent(context, SaveOrUdateGroupActivity.class);
        intent.putExtra("fromType", fromType);
        return intent;
    }

    public static Intent saveOrUpdateGroup(Context context) {
        return new Intent(context, SaveOrUdateGroupActivity.class);
    }

    /**
     * The name goes under "memberName", unlike the "name" key used by other factories.
     */
    public static Intent appointTimeCourse(Context context, String id, String name, int sourceFlag) {
        Intent intent = new Intent(context, AppointTimeActivity.class);
        intent.putExtra("memberId", id);
        intent.putExtra("memberName", name);
        intent.putExtra("sourceFlag", sourceFlag);
        return intent;
    }

    /**
     * The type is stored as "searchType".
     */
    public static Intent searchVip(Context context, int type) {
        Intent intent = new Intent(context, VipSearchActivity.class);
        intent.putExtra("searchType", type);
        return intent;
    }

    /**
     * Both strings keep their parameter names as keys.
     */
    public static Intent assistantMsgList(Context context, String msgName, String msgTypeId) {
        Intent intent = new Intent(context, AssistantListActivity.class);
        intent.putExtra("msgName", msgName);
        intent.putExtra("msgTypeId", msgTypeId);
        return intent;
    }

    /**
     * tagKey and tagType are stored as two separate string extras.
     */
    public static Intent vipManagerByTag(Context context, String tagKey, String tagType) {
        Intent intent = new Intent(context, VipManagerByTagActivity.class);
        intent.putExtra("tagKey", tagKey);
        intent.putExtra("tagType", tagType);
        return intent;
    }

    /**
     * This and the next few factories attach no extras.
     */
    public static Intent heatCalculator(Context context) {
        return new Intent(context, HeatCalculatorActivity.class);
    }

    public static Intent nutrition(Context context) {
        return new Intent(context, NutritionActivity.class);
    }

    public static Intent buyVip(Context context) {
        return new Intent(context, BuyVipActivity.class);
    }

    public static Intent singleMessage(Context context) {
        return new Intent(context, SingleMessageActivity.class);
    }

    public static Intent pPXiaoMiActivity(Context context) {
        return new Intent(context, PPXiaoMiActivity.class);
    }

    public static Intent mineTemplate(Context context) {
        return new Intent(context, MineMarketActivity.class);
    }

    /**
     * Keys come from getters on MessageActivity's companion object, so changing the key names
     * there changes them here too.
     */
    public static Intent messageDetailActivity(Context context, int groupType, String groupName) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(MessageActivity.Companion.getEXTRA_GROUP_TYPE(), groupType);
        intent.putExtra(MessageActivity.Companion.getEXTRA_GROUP_NAME(), groupName);
        return intent;
    }

    public static Intent benefitsCourseRecordActivity(Context context, Integer courseContractId, String courseMemberId) {
        Intent intent = new Intent(context, BenefitsCourseRecordActivity.class);
        // An Integer, not an int, so Java picks putExtra's Serializable overload without unboxing,
        // and a null id is stored rather than throwing.
        intent.putExtra(BenefitsCourseRecordActivity.Companion.getEXTRA_COURSECONTRACTID(), courseContractId);
        intent.putExtra(BenefitsCourseRecordActivity.Companion.getEXTRA_COURSEMEMBERID(), courseMemberId);
        return intent;
    }

    /**
     * Stores the page type under "type_page" and the login parameter id under "appLoginParamsId".
     */
    public static Intent buildLoginByWxBindPhoneActivity_Lotto(Context context, int typePage, String appLoginParamsId) {
        Intent intent = new Intent(context, NewBindPhoneActivity.class);
        intent.putExtra("type_page", typePage);
        intent.putExtra("appLoginParamsId", appLoginParamsId);
        return intent;
    }
}
