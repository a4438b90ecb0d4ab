package com.prinero.pos.bean

/**
 * Static assessment result: the image files to upload and the values posted with their URLs.
 */
class StaticRequestBean {
    var pathList: ArrayList<String> = ArrayList()
    var valueMap: HashMap<String, String> = HashMap()
}
