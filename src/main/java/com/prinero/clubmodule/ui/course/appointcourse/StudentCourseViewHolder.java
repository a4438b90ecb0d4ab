/*
 * Holds the views for one row of an expandable list of students and their courses. Each view is
 * looked up once in the constructor, so binding code can reuse the public fields. The two
 * overridden getters give the base holder the layout ids of the group container and the child
 * container.
 */
package com.prinero.clubmodule.ui.course.appointcourse;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinero.clubmodule.R;
import com.prinero.commonlib.widget.ImageOrTxtCircleView;

import drawthink.expandablerecyclerview.holder.BaseViewHolder;

public class StudentCourseViewHolder extends BaseViewHolder {

    public final ImageOrTxtCircleView ivHeader;

    public final ImageView ivselect;

    public final ImageView ivSex;

    public final TextView tvName;

    public final RelativeLayout rlCourse;

    public final TextView tvCourseName;

    public final TextView tvCourseTime;

    /**
     * Every field is found within the same itemView, so an id that is absent from the inflated
     * layout leaves that field null.
     */
    public StudentCourseViewHolder(Context context, View itemView, int groupType) {
        super(context, itemView, groupType);
        ivHeader = itemView.findViewById(R.id.iv_header);
        ivselect = itemView.findViewById(R.id.iv_select);
        ivSex = itemView.findViewById(R.id.iv_sex);
        tvName = itemView.findViewById(R.id.tv_name);
        rlCourse = itemView.findViewById(R.id.rl_course);
        tvCourseName = itemView.findViewById(R.id.tv_course_name);
        tvCourseTime = itemView.findViewById(R.id.tv_course_time);
    }

    @Override
    public int getGroupViewResId() {
        // Id of the group row's container.
        return R.id.ll_parent;
    }

    @Override
    public int getChildViewResId() {
        // Id of the child row's container, which sits beside the group container in the same item
        // layout.
        return R.id.rl_child;
    }
}
