package com.prinero.commonlib.constant

/**
 * Module codes the server sends (task, banner and message jump targets); ArouterUtils maps each
 * one to its screen. Every value must stay distinct.
 */
object ActivityConstant {
    const val USER_INFO = "userInfo"//个人信息完善
    const val CERTIFICATION_STATE = "certificationState"//认证管理
    const val SINGLE_COACH_POS_TOOL = "singleCoachPosTool"//体测工具
    const val SINGLE_COACH_POS = "singleCoachPos"
    const val PERFECT_GIRTH = "perfectGirth"//完善围度信息
    const val PHYSICAL_FITNESS = "physicalFitness"//体侧
    const val STATIC_EVALUATION = "staticEvaluation"//静态评价
    const val MOTION_EVALUATION = "motionEvaluation"//动态评价
    const val SPORT_PERFORMANCE = "sportPerformance"//运动表现
    const val TRAINING_PLAN = "trainingPlan"//训练计划
    const val MEMBER_DYNAMIC = "memberDynamic"//会员动态
    const val INVITATION_SHARE = "invitationShare"//分享邀请
    const val MY_QRCODE_CARD = "myQrcodeCard"//我的二维码名片
    const val COURSE_DETAIL = "courseDetail"//课程视频
    const val COURSE_CATOGERY = "courseCategory"//课程分类
    const val MATCH_POPULARIZE = "matchPopularize"//赛事推广
    const val GAME_INDEX = "gameIndex"//新比赛页
    const val ACTION_MAIN = "actionMain"//动作库
    const val LESSON_PREPARATION_1 = "lessonPreparation1"
    const val APPOINTMENT_1 = "appointment1"
    const val FITNESS_MYSIGN = "fitnessMySign"
    const val FITNESS_MATCH = "fitnessMatch"
    const val FITNESS_TEAM = "fitnessTeam"
    const val FITNESS_MATCH_ABOUT_VISIT = "fitnessMatchAboutVisit"
    const val BAPP_CP_POPULARITY_RANKING = "bappCpPopularityRanking"//人气排行
    const val MINE_INTEGRAL = "mineIntegral"//我的积分
    const val RECORD_NEGOTIATION_ORDER = "recordNegotiationOrder"
    const val INPUT_TARGET_ACHIEVEMENT = "inputTargetAchievement"//业绩目标
    const val REPORT_WORKLIST = "reportWorklist"//工作报表
    const val APPOINTMENT = "appointment"//约课
    const val INVITE_STUNDET = "inviteStudent"//邀请学员
    const val ADD_STUNDET = "addStudent"//添加学员
    const val H5_PERFORMANCE_ANALYSIS = "h5PerformanceAnalysis"//业绩分析
    const val H5_CLASS_ANALYSIS = "h5ClassAnalysis"//课程分析
    const val INPUT_TARGET_CLASS = "inputTargetClass"//课时目标
    const val MEMBER_TAG = "memberTag"//学员标签
    const val CALORI_METER = "caloriMeter"//热量计算
    const val BUY_VIP = "buyVip"
    const val NUTRIENT_EVALUATION = "nutrientEvaluation"//营养评估
    const val GAME_DYNAMICLIST = "gameDynamicList"
    const val ISSUE_GAMEDYNAMIC = "issueGameDynamic"
    const val MEMBER_MANGER = "memberManager"//学员管理
    const val SINGLEMESSAGE_SYSTEM = "singleMessageSystem"//系统消息
    const val SINGLEMESSAGE_ACTIVITY = "singleMessageActivity"//活动消息
    const val SINGLEMESSAGE_COMMUNITY = "singleMessageCommunity"//社区消息
    const val ORDER = "order"
    const val SINGLE_RECEIP_ORDER = "singleReceiptOrder"//接单
    const val SINGLE_RECEIP_ORDER_OPTION = "singleReceiptOrderOption"
    const val COURSE_STATISTICS = "courseStatistics"
    const val LESSON_PREPARATION = "lessonPreparation"//备课
    const val JOIN_TEAM_DIALOG = "joinTeamDialog"//加入团队弹窗
    const val GAME_VOTE_USER = "gameVoteUser"//新比赛详情
}
