/*
 * Lists the member's past live sessions page by page in a pull-to-refresh list. initData posts the
 * token and page number to the record endpoint. A result of 1 hands the data to onSuccessView with
 * code 1, and viewHandler for code 1 parses it into a LivePageModel. Both pull directions share
 * the page field: pull-down resets it to 1 and drops the adapter so the next response builds a
 * fresh list, while pull-up increments it and the response is appended. Failed responses step page
 * back by one.
 */
package com.yz.live.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yz.live.R;
import com.yz.live.adapter.LiveHistoryAdapter;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.model.BaseModel;
import com.yz.live.model.LiveModel;
import com.yz.live.model.LivePageModel;

import java.lang.reflect.Type;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 直播历史
 */
public class LiveHistoryActivity extends BaseFragmentActivity {
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private int page = 1;
    /**
     * Gson needs the full generic type of LivePageModel, captured here through an anonymous
     * TypeToken subclass.
     */
    private Type type = new TypeToken<LivePageModel>() {
    }.getType();
    private LiveHistoryAdapter liveHistoryAdapter;
    private LiveHistoryAdapter.ConnectCallback callback = new LiveHistoryAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int index, LiveModel entity) {
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(true);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.live_history_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white);
        setTitleView("直播记录");
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pullToRefreshListView.getRefreshableView();

    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.zhibo_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting the adapter to null makes viewHandler build a new adapter from page 1,
                // instead of appending page 1 after the old rows.
                page = 1;
                if (null != liveHistoryAdapter) {
                    liveHistoryAdapter = null;
                }
                initData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages count from 1. For example, after the first load page is 1 and one pull-up
                // requests page 2; if that fails, page goes back to 1, so the next pull-up asks
                // for 2 again.
                page++;
                initData(false);
            }
        });
    }

    /**
     * isProgressDialog is true only for the first load from onCreate; the pull refreshes pass
     * false.
     */
    private void initData(boolean isProgressDialog) {
        if (isProgressDialog) {
            this.showSweetDialogLoading("加载中...");
        }
        try {
            postDataTask("plugin.room.frontend.member.record", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String resultString) {
                    try {
                        BaseModel baseModel = fromJsonGetData(resultString);
                        if (baseModel.result == 1) {
                            onSuccessView(1, baseModel.data);
                        }else {
                            showToast(baseModel.msg);
                            // This page did not load, so the next pull-up asks for it again.
                            page--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A response that cannot be parsed counts as a failed page, the same as a
                        // network failure.
                        onBaseFailure(pullToRefreshListView);
                        page--;
                    }
                    // onBaseSuccess is called with the list after every response that reaches
                    // here, including ones whose parsing failed and already went through
                    // onBaseFailure.
                    super.onSuccess(resultString);
                    onBaseSuccess(pullToRefreshListView);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(pullToRefreshListView, strMsg);
                    page--;
                }
            });
        } catch (Exception e) {
            // An exception while building or posting the request leaves page unchanged, unlike the
            // failures on a response.
            e.printStackTrace();
            onBaseFailure(pullToRefreshListView);
        }
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
        // Every request carries the saved token. "i" is sent as "2" only when isMultiChannel is
        // false.
        params.put("yz_token", spImp.getToken());
        if (!isMultiChannel) {
            params.put("i", "2");
        }
        params.put("page", String.valueOf(page));
        return params;
    }

    @Override
    protected void viewHandler(Message msg, int what, String resultString) {
        // Code 1 is the value initData passes to onSuccessView; other codes are ignored.
        switch (what) {
            case 1:
                LivePageModel livePageModel = gson.fromJson(resultString, type);
                // With an adapter present, the page is appended, and an empty page changes
                // nothing. Without one, the adapter is built from this page's data as the whole
                // list.
                if (null != liveHistoryAdapter) {
                    if (null != livePageModel.getData() && livePageModel.getData().size() > 0) {
                        for (LiveModel liveModel : livePageModel.getData()) {
                            liveHistoryAdapter.addItem(liveModel);
                        }
                        liveHistoryAdapter.notifyDataSetChanged();
                    }
                } else {
                    liveHistoryAdapter = new LiveHistoryAdapter(this, livePageModel.getData(), callback);
                    listView.setAdapter(liveHistoryAdapter);
                }
                // Shows the response message when rows arrived, and "暂无数据" when the page was empty
                // or missing, which is also what a pull-up past the last page shows.
                if (null != livePageModel.getData() && livePageModel.getData().size() > 0) {
                    showToast(baseModel.msg);
                } else {
                    showToast("暂无数据");
                }
                break;
        }
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }
}
