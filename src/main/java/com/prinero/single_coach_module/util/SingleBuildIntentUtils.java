/*
 * Static factories that build explicit Intents for screens in this module. Each one attaches the
 * caller's values as extras under fixed keys, and the receiving activity must read the same keys.
 * The methods only create the Intent; the caller starts it. Several screens have two overloads,
 * one with an int extra and one without, so the receiver has to cope with the extra being absent.
 */
package com.prinero.single_coach_module.util;

import android.content.Context;
import android.content.Intent;

import com.prinero.single_coach_module.ui.main.appointment.AppointTimeActivity;
import com.prinero.single_coach_module.ui.main.courserecord.BenefitsCourseRecordActivity;
import com.prinero.single_coach_module.ui.main.dietaryplan.HeatCalculatorActivity;
import com.prinero.single_coach_module.ui.main.dietaryplan.NutritionActivity;
import com.prinero.single_coach_module.ui.main.marketingtools.mine.MineMarketActivity;
import com.prinero.single_coach_module.ui.main.message.MessageActivity;
import com.prinero.single_coach_module.ui.main.message.SingleMessageActivity;
import com.prinero.single_coach_module.ui.main.mine.invitatestuent.InvitateStudentActivity;
import com.prinero.single_coach_module.ui.main.performance_report.Intelligent_assistant.assistant_list.AssistantListActivity;
import com.prinero.single_coach_module.ui.main.performance_report.reportform.WorkAnalysisReportActivity;
import com.prinero.single_coach_module.ui.main.performance_report.xiaomi.PPXiaoMiActivity;
import com.prinero.single_coach_module.ui.main.receiptorder.BuyVipActivity;
import com.prinero.single_coach_module.ui.main.viplist.SingleAddVipSuccessActivity;
import com.prinero.single_coach_module.ui.main.viplist.detail.RecordFollowActivity;
import com.prinero.single_coach_module.ui.main.viplist.detail.main.NewSingleVipDtailActivity;
import com.prinero.single_coach_module.ui.main.viplist.detail.main.VipBaseDetailActivity;
import com.prinero.single_coach_module.ui.main.viplist.detail.progress_record.ProgressRecordActivity;
import com.prinero.single_coach_module.ui.main.viplist.detail.trainplan.TrainPlanActivity;
import com.prinero.single_coach_module.ui.main.viplist.newlist.AllVipGroupInfoActivity;
import com.prinero.single_coach_module.ui.main.viplist.newlist.GeneralSelectMemberActivity;
import com.prinero.single_coach_module.ui.main.viplist.newlist.SaveOrUdateGroupActivity;
import com.prinero.single_coach_module.ui.main.viplist.newlist.VipManagerByTagActivity;
import com.prinero.single_coach_module.ui.main.viplist.search.VipSearchActivity;

public class SingleBuildIntentUtils {

    /**
     * The member id goes under "id", not "memberId", for this screen and the next three builders.
     */
    public static Intent vipDetailIntent(Context context, String memberId) {
        Intent intent = new Intent(context, NewSingleVipDtailActivity.class);
        intent.putExtra("id", memberId);
        return intent;
    }

    /**
     * Same "id" key as vipDetailIntent, but the target is the base detail screen.
     */
    public static Intent vipBaseDetailIntent(Context context, String memberId) {
        Intent intent = new Intent(context, VipBaseDetailActivity.class);
        intent.putExtra("id", memberId);
        return intent;
    }

    /**
     * Adds the member name under "name" next to the id.
     */
    public static Intent vipProgressrecord(Context context, String memberId, String memberName) {
        Intent intent = new Intent(context, ProgressRecordActivity.class);
        intent.putExtra("id", memberId);
        intent.putExtra("name", memberName);
        return intent;
    }

    /**
     * The phone number is sent under "phone" alongside "id".
     */
    public static Intent vipTrainPlan(Context context, String memberId, String memberPhone) {
        Intent intent = new Intent(context, TrainPlanActivity.class);
        intent.putExtra("id", memberId);
        intent.putExtra("phone", memberPhone);
        return intent;
    }

    /**
     * No extras; the invite screen needs no input from the caller.
     */
    public static Intent invitateStudent(Context context) {
        Intent intent = new Intent(context, InvitateStudentActivity.class);
        return intent;
    }

    /**
     * Here the member id uses the key "memberId", unlike the detail builders above that use "id".
     */
    public static Intent recordFollow(Context context, String memberId) {
        Intent intent = new Intent(context, RecordFollowActivity.class);
        intent.putExtra("memberId", memberId);
        return intent;

    }

    /**
     * Carries the new member's id, phone and name so the success screen can display them.
     */
    public static Intent addVipSuccess(Context context, String memberId, String phone, String name) {
        Intent intent = new Intent(context, SingleAddVipSuccessActivity.class);
        intent.putExtra("memberId", memberId);
        intent.putExtra("phone", phone);
        intent.putExtra("name", name);
        return intent;

    }

    /**
     * Sends only "url". "tabPosition" is absent, so the report screen falls back to whatever
     * default it reads.
     */
    public static Intent workReport(Context context, String url) {
        Intent intent = new Intent(context, WorkAnalysisReportActivity.class);
        intent.putExtra("url", url);
        return intent;
    }


    /**
     * Same screen as workReport, plus an int "tabPosition" choosing the initial tab.
     */
    public static Intent analysisReport(Context context, int position, String url) {
        Intent intent = new Intent(context, WorkAnalysisReportActivity.class);
        intent.putExtra("tabPosition", position);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * The int is stored under "type_list". The overload below omits it entirely.
     */
    public static Intent generalSelectVip(Context context, int type) {
        Intent intent = new Intent(context, GeneralSelectMemberActivity.class);
        intent.putExtra("type_list", type);
        return intent;
    }

    /**
     * No "type_list" extra, so the receiver's default applies.
     */
    public static Intent generalSelectVip(Context context) {
        Intent intent = new Intent(context, GeneralSelectMemberActivity.class);
        return intent;
    }

    /**
     * Passes an int "fromType". The overload below sends no extra.
     */
    public static Intent allVipGroupInfo(Context context, int fromType) {
        Intent intent = new Intent(context, AllVipGroupInfoActivity.class);
        intent.putExtra("fromType", fromType);
        return intent;
    }

    public static Intent allVipGroupInfo(Context context) {
        Intent intent = new Intent(context, AllVipGroupInfoActivity.class);
        return intent;
    }


    /**
     * Same "fromType" key and overload pattern as allVipGroupInfo.
     */
    public static Intent saveOrUpdateGroup(Context context, int fromType) {
        Intent intent = new Intent(context, SaveOrUdateGroupActivity.class);
        intent.putExtra("fromType", fromType);
        return intent;
    }

    public static Intent saveOrUpdateGroup(Context context) {
        Intent intent = new Intent(context, SaveOrUdateGroupActivity.class);
        return intent;
    }

    /**
     * The int parameter is stored under "sourceFlag", not under its own parameter name.
     */
    public static Intent appointTimeCourse(Context context, String memberId, String memberName, int activityOneon) {
        Intent intent = new Intent(context, AppointTimeActivity.class);
        intent.putExtra("memberId", memberId);
        intent.putExtra("memberName", memberName);
        intent.putExtra("sourceFlag", activityOneon);
        return intent;
    }

    /**
     * The int "searchType" is the only extra; its meaning is decided by the search screen.
     */
    public static Intent searchVip(Context context, int searchType) {
        Intent intent = new Intent(context, VipSearchActivity.class);
        intent.putExtra("searchType", searchType);
        return intent;
    }

    /**
     * The type id is stored under "msgTypeId", not "typeId".
     */
    public static Intent assistantMsgList(Context context, String msgName, String typeId) {
        Intent intent = new Intent(context, AssistantListActivity.class);
        intent.putExtra("msgName", msgName);
        intent.putExtra("msgTypeId", typeId);
        return intent;
    }

    /**
     * Both tag values travel as strings under "tagKey" and "tagType".
     */
    public static Intent vipManagerByTag(Context context, String tagKey, String tagType) {
        Intent intent = new Intent(context, VipManagerByTagActivity.class);
        intent.putExtra("tagKey", tagKey);
        intent.putExtra("tagType", tagType);
        return intent;
    }


    /**
     * This and the next four builders carry no extras and only pick the target screen.
     */
    public static Intent heatCalculator(Context context) {
        Intent intent = new Intent(context, HeatCalculatorActivity.class);
        return intent;
    }

    public static Intent nutrition(Context context) {
        Intent intent = new Intent(context, NutritionActivity.class);
        return intent;
    }

    public static Intent buyVip(Context context) {
        Intent intent = new Intent(context, BuyVipActivity.class);
        return intent;
    }

    public static Intent singleMessage(Context context) {
        Intent intent = new Intent(context, SingleMessageActivity.class);
        return intent;
    }

    public static Intent pPXiaoMiActivity(Context context) {
        Intent intent = new Intent(context, PPXiaoMiActivity.class);
        return intent;
    }

    /**
     * Returns the Intent directly, since there are no extras to add.
     */
    public static Intent mineTemplate(Context context) {
        return new Intent(context, MineMarketActivity.class);
    }

    /**
     * The extra keys come from getters on MessageActivity's companion, so the receiver itself
     * defines the key strings.
     */
    public static Intent messageDetailActivity(Context context,int typeId,String messageTypeName) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(MessageActivity.Companion.getEXTRA_GROUP_TYPE(), typeId);
        intent.putExtra(MessageActivity.Companion.getEXTRA_GROUP_NAME(), messageTypeName);
        return intent;
    }

    /**
     * Both ids use keys taken from BenefitsCourseRecordActivity's companion, as in
     * messageDetailActivity.
     */
    public static Intent benefitsCourseRecordActivity(Context context,String courseContractId,String courseMemberId) {
        Intent intent = new Intent(context, BenefitsCourseRecordActivity.class);
        intent.putExtra(BenefitsCourseRecordActivity.Companion.getEXTRA_COURSECONTRACTID(), courseContractId);
        intent.putExtra(BenefitsCourseRecordActivity.Companion.getEXTRA_COURSEMEMBERID(), courseMemberId);
        return intent;
    }
}
