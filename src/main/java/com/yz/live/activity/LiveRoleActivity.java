/*
 * Lets the user pick one role entity (shop, store, supplier or hotel) from a server list and hands
 * it back to the calling screen. The role type, a preselected id and a preselected model arrive as
 * intent extras keyed "0", "1" and "2"; the role type sets the title and is sent with every query.
 * Search results come back through postDataTask, are parsed in viewHandler and shown by a
 * LiveRoleAdapter, whose item callback stores the picked model in liveRoleModel. The submit button
 * returns that model under extra "0" with RESULT_OK.
 */
package com.yz.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.yz.live.R;
import com.yz.live.adapter.LiveRoleAdapter;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.model.BaseModel;
import com.yz.live.model.LiveRoleModel;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * class: LiveRoleActivity
 * 角色（商城、门店、供应商、酒店）选择列表
 */
public class LiveRoleActivity extends BaseFragmentActivity {

    /**
     * Role codes sent as role_id; any other value gets the generic title. A missing "0" extra
     * defaults to 0, the shop list.
     */
    public static final int LIVE_HOTEL = 3;
    public static final int LIVE_SUPPLIER = 2;
    public static final int LIVE_STORE = 1;
    public static final int LIVE_SHOP = 0;

    private LiveRoleModel liveRoleModel;
    private EditText searchEd;
    private Button searchBtn;
    private RecyclerView recyclerView;
    private Button submitBtn;
    private LiveRoleAdapter liveRoleAdapter;
    /**
     * Role code from extra "0"; sent unchanged as the role_id request parameter.
     */
    private int role_id;
    private String title;
    /**
     * Id marked as selected when the adapter is first built; -1 when extra "1" is absent.
     */
    private int shop_id;
    /**
     * Gson needs the full generic type to build a List of LiveRoleModel rather than untyped maps,
     * hence the TypeToken.
     */
    private Type type = new TypeToken<List<LiveRoleModel>>() {
    }.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so role_id is already set for any setup the base
        // class runs, such as the title chosen in findViewById.
        role_id = getIntent().getIntExtra("0", 0);
        shop_id = getIntent().getIntExtra("1", -1);
        liveRoleModel = (LiveRoleModel) getIntent().getSerializableExtra("2");
        super.onCreate(savedInstanceState);
        // getAjaxParams reads searchEd, so the first load runs only after super.onCreate.
        initData(true);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.live_role_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white);
        if (role_id == LIVE_HOTEL)
            title = "选择酒店";
        else if (role_id == LIVE_SUPPLIER)
            title = "选择供应商";
        else if (role_id == LIVE_STORE)
            title = "选择门店";
        else if (role_id == LIVE_SHOP)
            title = "选择商城";
        else
            title = "选择角色";
        setTitleView(title);
        searchEd = (EditText) findViewById(R.id.searchEd);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        submitBtn = (Button) findViewById(R.id.submitBtn);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.zhibo_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the adapter makes viewHandler build a fresh one from the search results
                // instead of appending them to the old list.
                if (liveRoleAdapter != null) {
                    liveRoleAdapter = null;
                }
                initData(true);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRoleId();
            }
        });
    }

    private void initData(boolean isLoading) {
        if (isLoading)
            showSweetDialogLoading("加载中...");
        try {
            postDataTask("plugin.room.frontend.create-live.role-check", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel model = fromJsonGetData(t);
                        // Only result 1 counts as success; its data goes on under code 1, the code
                        // viewHandler's first case matches. Any other result just shows the server
                        // message.
                        if (model.result == 1) {
                            onSuccessView(1, model.data);
                        } else {
                            showToast(model.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    super.onSuccess(t);
                    onBaseSuccess(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null, strMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onBaseFailure(null);
        }
    }

    private void setRoleId() {
        // && binds tighter than ||, so this reads: (adapter exists and its tag id is 0) or no
        // model or model id at most 0. Example: with a preselected model of id 5 passed in and
        // nothing tapped, the check passes and that same model is returned.
        if (liveRoleAdapter != null && liveRoleAdapter.getTagId() == 0 ||
                liveRoleModel == null ||
                liveRoleModel.getId() <= 0) {
            showToast("请" + title);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("0", liveRoleModel);
        setResult(RESULT_OK, intent);
        finishActivity();
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("yz_token", spImp.getToken());
        // The fixed "i" value is sent only when isMultiChannel is false.
        if (!isMultiChannel)
            ajaxParams.put("i", "2");
        ajaxParams.put("role_id", role_id + "");
        // The trimmed keyword is always sent; an empty search box sends an empty string.
        ajaxParams.put("keyword", searchEd.getText().toString().trim());
        return ajaxParams;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected void viewHandler(Message msg, int what, String data) {
        switch (what) {
            case 1: {
                List<LiveRoleModel> liveRoleModelList = gson.fromJson(data, type);
                // With an adapter already in place, non-empty results are appended one by one and
                // the list redrawn; empty or null results leave it untouched.
                if (liveRoleAdapter != null) {
                    if (liveRoleModelList != null && liveRoleModelList.size() > 0) {
                        for (LiveRoleModel liveRoleModel : liveRoleModelList) {
                            liveRoleAdapter.addItem(liveRoleModel);
                        }
                        liveRoleAdapter.notifyDataSetChanged();
                    }
                } else {
                    // First load or after a search: the adapter wraps the parsed list directly,
                    // which may be null, and shop_id marks the preselected row.
                    liveRoleAdapter = new LiveRoleAdapter(this, liveRoleModelList, callback);
                    liveRoleAdapter.setTagId(shop_id);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemViewCacheSize(10);
                    recyclerView.setAdapter(liveRoleAdapter);
                }
                // baseModel here is the base class field, not the local model from initData.
                if (liveRoleModelList != null && liveRoleModelList.size() > 0)
                    showToast(baseModel.msg);
                else
                    showToast("暂无数据");
            }
            break;
        }
    }

    /*商城、门店、供应商、酒店选中回调*/
    private LiveRoleAdapter.ConnectCallback callback = new LiveRoleAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int pos, LiveRoleModel liveRoleModel) {
            // Both the adapter's tag id and liveRoleModel are updated, so the checks in setRoleId
            // see the latest pick.
            liveRoleAdapter.setTagId(liveRoleModel.getId());
            LiveRoleActivity.this.liveRoleModel = liveRoleModel;
        }
    };

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    /**
     * Fixed answers to the base activity's questions: no full screen, a title bar, transition
     * animation.
     */
    @Override
    protected boolean isIntentAnimation() {
        return true;
    }
}
