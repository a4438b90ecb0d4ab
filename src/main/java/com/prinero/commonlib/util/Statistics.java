/*
 * Holds string keys for usage statistics events in workbench, my and pos groups. Workbench keys
 * are literal strings sharing the app_workbench_ prefix. The my and pos keys are built by
 * appending a suffix to the group keys kStatistics_my and kStatistics_pos. Interface fields are
 * implicitly public static final. Each one is built only from literals and other constants, so all
 * are compile-time constants inlined where they are used.
 */
package com.prinero.commonlib.util;

public interface  Statistics {


    /**
     * These names start with kStatistics_app_workbench_, while the later group uses
     * kStatistics_workbench_; both sets of values begin with app_workbench_.
     */
    public final static String kStatistics_app_workbench_fxjh_xq = "app_workbench_fxjh_xq";
    public final static String kStatistics_app_workbench_zdyxljh = "app_workbench_zdyxljh";
    public final static String kStatistics_app_workbench_rlsrjsq = "app_workbench_rlsrjsq";

    public final static String kStatistics_app_workbench_yk = "app_workbench_yk";
    public final static String kStatistics_app_workbench_bk = "app_workbench_bk";
    public final static String kStatistics_app_workbench_qbk = "app_workbench_qbk";
    public final static String kStatistics_app_workbench_dzk = "app_workbench_dzk";
    public final static String kStatistics_app_workbench_yys = "app_workbench_yys";
    public final static String kStatistics_app_workbench_fshypc = "app_workbench_fshypc";
    public final static String kStatistics_app_workbench_fqyk = "app_workbench_fqyk";
    /**
     * 统计方案列表
     */
    public final static String  kStatistics_workbench_fpjh = "app_workbench_fpjh";
    /**
     * kStatistics_workbench_fxjh is app_workbench_fxjh, distinct from
     * kStatistics_app_workbench_fxjh_xq, which adds _xq.
     */
    public final static String kStatistics_workbench_gjjl = "app_workbench_gjjl";
    public final static String kStatistics_workbench_fsjh = "app_workbench_fsjh";
    public final static String kStatistics_workbench_yhgl = "app_workbench_yhgl";
    public final static String kStatistics_workbench_tjjh = "app_workbench_tjjh";
    public final static String kStatistics_workbench_jbxx = "app_workbench_jbxx";
    public final static String kStatistics_workbench_fxjh = "app_workbench_fxjh";
    public final static String kStatistics_workbench_jhxq = "app_workbench_jhxq";
    public final static String kStatistics_workbench_xljh = "app_workbench_xljh";
    public final static String kStatistics_workbench_tjyh = "app_workbench_tjyh";


    /**
     * Group keys, whose values also serve as prefixes for the derived keys below, so changing one
     * changes every key built from it.
     */
    public final static String kStatistics_workbench = "app_workbench";
    public final static String kStatistics_my = "app_my";
    public final static String kStatistics_pos = "app_pos";



    /**
     * Concatenation of constants, so kStatistics_my + "_jf" evaluates to app_my_jf.
     */
    public final static String kStatistics_my_tjrz =kStatistics_my +"_tjrz";
    public final static String kStatistics_my_zzrz =kStatistics_my +"_zzrz";
    public final static String kStatistics_my_yqyj =kStatistics_my +"_yqyj";
    public final static String kStatistics_my_ewmmm =kStatistics_my +"_ewmmm";
    public final static String kStatistics_my_jkyq =kStatistics_my +"_jkyq";
    public final static String kStatistics_my_jf =kStatistics_my +"_jf";



    /**
     * Built the same way from kStatistics_pos, so kStatistics_pos_dzpg is app_pos_dzpg.
     */
    public final static String kStatistics_pos_ydbx =kStatistics_pos +"_ydbx";
    public final static String kStatistics_pos_wmwd =kStatistics_pos +"_wmwd";
    public final static String kStatistics_pos_jtpg =kStatistics_pos +"_jtpg";
    public final static String kStatistics_pos_tsnpg =kStatistics_pos +"_tsnpg";
    public final static String kStatistics_pos_dzpg =kStatistics_pos +"_dzpg";


}
