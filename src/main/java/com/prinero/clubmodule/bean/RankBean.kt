/*
 * Holds the display strings for one rank row. Every property is nullable and starts as null.
 */
package com.prinero.clubmodule.bean

/**
 * 任务完成率排名的一行
 */
class RankBean {
    var headImg: String? = null
    var name: String? = null
    /**
     * 完成率，不带 %
     */
    var completedPrecent: String? = null
    var tvRankPosition: String? = null
}
