/*
 * Lists the member's live rooms page by page and lets the user create a room or start broadcasting
 * in one. initData posts the page number, and viewHandler for code 1 builds or extends the
 * LiveListAdapter. Pull-down resets page to 1 and drops the adapter; pull-up moves to the next
 * page. Wherever the adapter is dropped or the screen is destroyed, its cancelAllTimers is called
 * first. Going live first asks the live-status endpoint about the room and opens LiveActivity only
 * when that call returns result 1, while creating a room through CreateLiveActivity reloads the
 * list from page 1.
 */
package com.yz.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yz.live.R;
import com.yz.live.adapter.LiveListAdapter;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.model.BaseModel;
import com.yz.live.model.LiveModel;
import com.yz.live.model.LivePageModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 我要直播
 */
public class LiveListActivity extends BaseFragmentActivity {
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ImageButton addLiveBtn;
    private int page = 1;
    private Type type = new TypeToken<LivePageModel>() {
    }.getType();
    private LiveListAdapter liveListAdapter;
    /**
     * A tap on a row does nothing. The go-live action on a row passes that row's model to
     * checkoutLive.
     */
    private LiveListAdapter.ConnectCallback callback = new LiveListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int index, LiveModel entity) {
        }

        @Override
        public void itemLiveGoCallback(int index, final LiveModel entity) {
            checkoutLive(entity);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(true);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.live_list_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white);
        setTitleView("我要直播");
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pullToRefreshListView.getRefreshableView();
        addLiveBtn = (ImageButton) findViewById(R.id.addLiveBtn);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.zhibo_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });


        addLiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1000 is matched in onActivityResult, where RESULT_OK triggers a
                // full reload.
                onStartActivityForResult(1000, CreateLiveActivity.class);
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // cancelAllTimers is called while the old adapter is still reachable; once the
                // field is null, nothing here can call it again.
                if (null != liveListAdapter) {
                    liveListAdapter.cancelAllTimers();
                    liveListAdapter = null;
                }
                initData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                initData(false);
            }
        });
    }

    /**
     * Shows a loading dialog and asks the server for the room's live status by its id. Only on
     * result 1 does it open LiveActivity, with the room's url under "0", group id under "1" and
     * room id under "2". Any other result shows the server message and stays on this screen.
     */
    private void checkoutLive(final LiveModel entity) {
        this.showSweetDialogLoading("验证中....");
        try {
            postDataTask("plugin.room.frontend.member.live-status", getLiveStateAjaxParams(entity.getId()), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String resultString) {
                    try {
                        BaseModel baseModel = fromJsonGetData(resultString);
                        if (baseModel.result == 1) {
                            Map<String, Object> pram = new HashMap<String, Object>();
                            pram.put("0", entity.getUrl());
                            pram.put("1", entity.getGroup_id());
                            pram.put("2", entity.getId());
                            jumpActivity(LiveActivity.class, false, pram);
                        }else {
                            showToast(baseModel.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors and network failures go through onBaseFailure with the pull
                        // list, as in initData, and onBaseSuccess follows every response. page is
                        // not touched, because no page was requested.
                        onBaseFailure(pullToRefreshListView);
                    }
                    super.onSuccess(resultString);
                    onBaseSuccess(pullToRefreshListView);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(pullToRefreshListView, strMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onBaseFailure(pullToRefreshListView);
        }
    }

    /**
     * Uses the same token and "i" rules as getAjaxParams, with room_id in place of page.
     */
    public AjaxParams getLiveStateAjaxParams(int room_id) throws JSONException {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());
        if (!isMultiChannel) {
            params.put("i", "2");
        }
        params.put("room_id", String.valueOf(room_id));
        return params;
    }

    /**
     * Loads the page held in page. true shows the loading dialog; onCreate and the reload after
     * creating a room pass true, while pull refreshes pass false.
     */
    private void initData(boolean isProgressDialog) {
        if (isProgressDialog) {
            this.showSweetDialogLoading("加载中...");
        }
        try {
            postDataTask("plugin.room.frontend.member.live", getAjaxParams(), new AjaxCallBack<String>() {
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
                        onBaseFailure(pullToRefreshListView);
                        // A parse failure counts as a failed page and steps page back, like a
                        // refusal from the server.
                        page--;
                    }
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
            // An exception before the request is sent leaves page as it was.
            e.printStackTrace();
            onBaseFailure(pullToRefreshListView);
        }
    }


    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());
        if (!isMultiChannel) {
            params.put("i", "2");
        }
        params.put("page", String.valueOf(page));
        return params;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }


    @Override
    protected void viewHandler(Message msg, int what, String resultString) {
        // Code 1 matches the code initData gives onSuccessView.
        switch (what) {
            case 1:
                LivePageModel livePageModel = gson.fromJson(resultString, type);
                // With an existing adapter, the rows of the new page are appended and redrawn, and
                // an empty page adds nothing. With no adapter, this page's rows become the whole
                // list. Example: with pages 1 and 2 loaded, a pull-down sets page to 1 and drops
                // the adapter, so the next page-1 response replaces all rows.
                if (null != liveListAdapter) {
                    if (null != livePageModel.getData() && livePageModel.getData().size() > 0) {
                        for (LiveModel liveModel : livePageModel.getData()) {
                            liveListAdapter.addItem(liveModel);
                        }
                        liveListAdapter.notifyDataSetChanged();
                    }
                } else {
                    liveListAdapter = new LiveListAdapter(this, livePageModel.getData(), callback);
                    listView.setAdapter(liveListAdapter);
                }
                // Shows the response message when rows came, and "暂无数据" when the page was empty or
                // missing.
                if (null != livePageModel.getData() && livePageModel.getData().size() > 0) {
                    showToast(baseModel.msg);
                } else {
                    showToast("暂无数据");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // A RESULT_OK return from CreateLiveActivity restarts paging the same way a
                    // pull-down does, but with the loading dialog.
                    page = 1;
                    if (null != liveListAdapter) {
                        liveListAdapter.cancelAllTimers();
                        liveListAdapter = null;
                    }
                    initData(true);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Timers are cancelled after super.onDestroy. The adapter reference itself is kept.
        super.onDestroy();
        if (null != liveListAdapter) {
            liveListAdapter.cancelAllTimers();
        }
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
