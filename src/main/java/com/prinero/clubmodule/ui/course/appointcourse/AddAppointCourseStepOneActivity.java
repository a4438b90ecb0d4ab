/*
 * Loads every student together with their private courses and shows them in one list, where each
 * student row is followed by that student's course rows. Tapping a course row opens the second
 * step with the chosen student and course. When the second step reports a saved booking, this step
 * passes the same result code back to its own caller and closes, so both steps leave together. The
 * rows list is shared by the load callback and the adapter: it is refilled in place and the
 * adapter is notified, so the adapter always reads the current contents.
 */
package com.prinero.clubmodule.ui.course.appointcourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinero.clubmodule.R;
import com.prinero.clubmodule.bean.GroupedStudentBean;
import com.prinero.clubmodule.net.httpmanager.HttpManager;
import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.ImageLoader;
import com.prinero.commonlib.widget.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 新增学员预约上课 第一步：选学员和私教课. Extras hour, minute, weekDay, date and p2mParentId are passed
 * on to the second step; a saved booking (result 4567) closes this step too.
 */
public class AddAppointCourseStepOneActivity extends MvcBaseActivity {
    /**
     * Request code that onActivityResult checks, so results from other screens are ignored.
     */
    private static final int REQUEST_STEP_TWO = 1;
    /**
     * The second step's result code after a save; it is forwarded unchanged, so the caller of this
     * step also receives 4567.
     */
    private static final int RESULT_SAVED = 4567;

    /**
     * Rows in display order: a GroupedStudentBean, then its PrivateCoachCourseVOSBean rows.
     */
    private final List<Object> rows = new ArrayList<>();
    private RecyclerView.Adapter<StudentCourseViewHolder> adapter;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_add_appoint_course_step_one;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setTitle("选择学员课程");
        navigationBar.hideLeftSecondIv();
        navigationBar.setBackClickListener(this);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before loadData runs, because the load callback calls
        // notifyDataSetChanged on it.
        adapter = new StudentCourseAdapter();
        rv.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        showLoading();
        // Sends an empty parameter map; a successful response is a JSON array of students.
        HttpManager.getHasHeaderHasParam(HttpManager.GET_COURSE_STUDENT_LIST_URL, new HashMap<String, String>(), new ResultJSONArrayObserver(getLifecycle()) {
            @Override
            public void onSuccess(JSONArray result) {
                hideLoading();
                List<GroupedStudentBean> students = new Gson().fromJson(result.toString(),
                        new TypeToken<List<GroupedStudentBean>>() {
                        }.getType());
                // Clearing before refilling stops a reload from adding the rows twice. For
                // example, student A with two courses and student B with none become [A, a1, a2,
                // B], which is four rows.
                rows.clear();
                if (students != null) {
                    for (GroupedStudentBean student : students) {
                        rows.add(student);
                        if (student.getPrivateCoachCourseVOS() != null) {
                            rows.addAll(student.getPrivateCoachCourseVOS());
                        }
                    }
                }
                // The whole list is rebuilt, so the whole data set is notified rather than single
                // items.
                adapter.notifyDataSetChanged();
                // A student without courses still adds a row, so this toast appears only when the
                // response holds no students at all.
                if (rows.isEmpty()) {
                    showToast("暂无可预约的学员");
                }
            }

            @Override
            public void onFail(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    private void toStepTwo(GroupedStudentBean student, GroupedStudentBean.PrivateCoachCourseVOSBean course) {
        Intent intent = new Intent(this, AddAppointCourseStepTwoActivity.class);
        // The "selectGroupedStudentBean" and "course" extras are put after this copy, so they
        // replace any same-named extras copied from the starting intent.
        intent.putExtras(getIntent());
        intent.putExtra("selectGroupedStudentBean", student);
        intent.putExtra("course", course);
        startActivityForResult(intent, REQUEST_STEP_TWO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including going back, keeps this step open so another course can be
        // picked.
        if (requestCode == REQUEST_STEP_TWO && resultCode == RESULT_SAVED) {
            setResult(RESULT_SAVED);
            finish();
        }
    }

    private class StudentCourseAdapter extends RecyclerView.Adapter<StudentCourseViewHolder> {
        private static final int TYPE_GROUP = 0;
        private static final int TYPE_CHILD = 1;

        @Override
        public int getItemViewType(int position) {
            // Only student beans count as group rows; every other row is treated as a course row.
            return rows.get(position) instanceof GroupedStudentBean ? TYPE_GROUP : TYPE_CHILD;
        }

        @NonNull
        @Override
        public StudentCourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layout = viewType == TYPE_GROUP ? R.layout.item_course_student_group : R.layout.item_course_student_child;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            // The holder receives its view type because the two layouts hold different views.
            return new StudentCourseViewHolder(parent.getContext(), view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull StudentCourseViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof GroupedStudentBean) {
                GroupedStudentBean student = (GroupedStudentBean) row;
                // The avatar URL is the stored image base followed by headPath, and the member
                // name is passed with it.
                ImageLoader.loadCircleOrTxt(holder.context, SharePreferenceUtil.getImageUrl() + student.getHeadPath(), holder.ivHeader, student.getMemberName());
                // memberSex 1 shows the man icon; any other value shows the women icon.
                holder.ivSex.setImageResource(student.getMemberSex() == 1 ? R.mipmap.lg_man : R.mipmap.lg_women);
                holder.tvName.setText(student.getMemberName());
                return;
            }
            final GroupedStudentBean.PrivateCoachCourseVOSBean course = (GroupedStudentBean.PrivateCoachCourseVOSBean) row;
            holder.tvCourseName.setText(course.getMemberCourseName());
            // For example, consumingMinute 60 and courseNumSurplus 3 give "60分钟  剩余3节".
            holder.tvCourseTime.setText(course.getConsumingMinute() + "分钟  剩余" + course.getCourseNumSurplus() + "节");
            // The student is looked up when the row is bound and captured by the listener, so a
            // click uses the student that owned this position at its last bind.
            final GroupedStudentBean student = findStudent(position);
            holder.rlCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toStepTwo(student, course);
                }
            });
        }

        /**
         * The student row above a course row.
         */
        private GroupedStudentBean findStudent(int position) {
            // Walks up from the course row. Each course row was added straight after its own
            // student, so the first student found above it is its owner.
            for (int i = position; i >= 0; i--) {
                if (rows.get(i) instanceof GroupedStudentBean) {
                    return (GroupedStudentBean) rows.get(i);
                }
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
