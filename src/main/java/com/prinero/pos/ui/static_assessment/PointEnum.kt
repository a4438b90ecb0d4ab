package com.prinero.pos.ui.static_assessment

/**
 * Body points marked on the posture photos. The first group belongs to the front photo, the last
 * five to the side photo. value is what DragPointView reports in IphotoCrop.onClickCircle, so every
 * value must be distinct.
 */
enum class PointEnum(val value: Int) {
    //正面
    POINT_EAR_LEFT(0),//左耳
    POINT_EAR_RIGHT(1),//右耳
    POINT_JIAN_LEFT(2),//左肩
    POINT_JIAN_RIGHT(3),//右肩
    POINT_NAVEL(4),//肚脐
    POINT_HIPBONE_LEFT(5),//左髋骨
    POINT_HIPBONE_RIGHT(6),//右髋骨
    POINT_KNEE_LEFT(7),//左膝盖
    POINT_KNEE_RIGHT(8),//右膝盖
    POINT_ANKLE_LEFT(9),//左脚踝
    POINT_ANKLE_RIGHT(10),//右脚踝
    POINT_TIPTOE_LEFT(11),//左脚尖
    POINT_TIPTOE_RIGHT(12),//右脚尖

    //侧面
    POINT_EAR(13),//耳朵
    POINT_JIAN(14),//肩后侧
    POINT_GONGGU(15),//肱骨外上髁
    POINT_HIPBONE(16),//髂前上棘
    POINT_KNEE(17)//膝盖后侧
}
