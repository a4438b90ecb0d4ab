/*
 * Loads invitation records page by page for a RecordsView and keeps every page received since the
 * last refresh in coachInfoList. One PostPageBean is reused for all requests, with its page number
 * updated before each post. On success the total, score and combined list go to the view. On a
 * parse error or a failure, a load-more step is rolled back so the same page is requested next
 * time.
 */
package com.prinero.single_coach_module.ui.main.mine.invitation2share;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.single_coach_module.bean.InvitationBean;
import com.prinero.single_coach_module.bean.InvitationCoachInfo;
import com.prinero.single_coach_module.bean.PostPageBean;
import com.prinero.single_coach_module.net.httpmanager.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InvitationRecordsPresenter {
    private Contract.RecordsView view;
    private int pageNum=1;
    private int pageSize=10;
    /**
     * Starts true so the first load-more is allowed before any response arrives.
     */
    private boolean hasNextPage = true;
    public List<InvitationCoachInfo> coachInfoList = new ArrayList<>();
    private final PostPageBean postPageBean;

    public InvitationRecordsPresenter(Contract.RecordsView view) {
        this.view = view;
        postPageBean = new PostPageBean(pageNum,pageSize);
    }

    public void getRecords(Boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
            postPageBean.setPageNum(pageNum);
            postRecords(isRefresh);
        } else {
            // With no next page, no request is made; a toast says there is no more data and the
            // load-more spinner is closed as a success.
            if (hasNextPage) {
                pageNum++;
                postPageBean.setPageNum(pageNum);
                postRecords(isRefresh);
            } else {
                ToastUtil.showText("没有更多的数据了");
                view.finishReFreshLayout(true,isRefresh);
            }
        }

    }

    private void postRecords(Boolean isRefresh) {
        HttpManager.PostInvitationrecords(postPageBean, new ResultJSONObjectObserver(view.getMLifeCycle()) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    InvitationBean bean = new Gson().fromJson(response.toString(), InvitationBean.class);
                    Integer invitationTotal = bean.getTotal();
                    if (invitationTotal != null) {
                        view.showTotalRecord(invitationTotal);
                    }
                    Integer score = bean.getActIntegralNum();
                    if (score != null) {
                        view.showScore(score);
                    }
                    List<InvitationCoachInfo> datas = bean.getUserReferrernInfoVoList();
                    // A full page means more may follow: 10 rows keep load-more enabled, 7 rows
                    // stop it.
                    hasNextPage = datas.size() >= pageSize;
                    if (isRefresh) {
                        // A refresh drops earlier pages before adding page 1.
                        coachInfoList.clear();
                    }
                    coachInfoList.addAll(datas);

                    // The same list object is passed each time, so the adapter ends up holding
                    // this presenter's list.
                    view.showCoachList(coachInfoList);
                    view.finishReFreshLayout(true,isRefresh);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (!isRefresh) {
                        // Undoes the increment from getRecords, e.g. a failed page 3 leaves
                        // pageNum at 2.
                        pageNum--;
                    }
                    view.finishReFreshLayout(false,isRefresh);
                }
            }

            @Override
            public void onFail(String error) {
                if (!isRefresh) {
                    pageNum--;
                }
                view.finishReFreshLayout(false,isRefresh);
            }
        });
    }
}
