package com.prinero.pos.widget;

/**
 * 控制MyRectView的修改接口
 */
public interface ControlViewListener{

    /** 输出move点的位置,并对阴影进行移动及绘制 */
    void invalidateMoveXY(float x, float y);

    /** 手指抬起，删除点或更早到相应dialog并清空草稿 */
    void invalidateUpXY();

    /** 执行触摸点相关操作 */
    void checkDragPoint();

}
