package com.prinero.pos.bean

/**
 * One share channel of the report picture: type picks the channel, imgID is its icon.
 */
class ShareReportBean(var type: Int, var imgID: Int, var typeName: String)
