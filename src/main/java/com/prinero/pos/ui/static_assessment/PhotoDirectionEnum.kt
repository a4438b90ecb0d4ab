package com.prinero.pos.ui.static_assessment

/**
 * Which posture photo is taken. value is the type passed to StaticPhotoActivity.
 */
enum class PhotoDirectionEnum(val value: Int) {
    TYPE_FRONT(StaticPhotoActivity.TYPE_FRONT),//正面照
    TYPE_SIDE(StaticPhotoActivity.TYPE_SIDE)//侧身照
}
