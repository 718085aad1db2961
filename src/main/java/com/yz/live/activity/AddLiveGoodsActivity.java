/*
 * Lets the user browse, search and filter goods page by page, tick a set of them, and hand that
 * set back to the calling screen. The caller passes a role id as extra "0", earlier picks as a
 * serializable list in "1", and a shop id in "2". The picks live in goodsSelectMap, keyed by goods
 * id; the adapter callback toggles entries, and the map's values go back as extra "0" on back or
 * submit. initData posts the request built by getAjaxParams, and viewHandler appends the returned
 * page or builds a new adapter. Choosing a category opens CategoryDialogActivity with request 1000
 * and reloads from page 1.
 */
package com.yz.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yz.live.R;
import com.yz.live.adapter.LiveGoodsAdapter;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.model.BaseModel;
import com.yz.live.model.CategoryChildrenModel;
import com.yz.live.model.CategoryModel;
import com.yz.live.model.GoodsModel;
import com.yz.live.utils.SoftKeyboardUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class AddLiveGoodsActivity extends BaseFragmentActivity{
    private EditText searchEd;
    private Button searchBtn;
    private LinearLayout level1Lin;
    private LinearLayout level2Lin;
    private TextView level1Tv;
    private TextView level2Tv;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * 1-based page number sent as "page". Pull-up raises it, search, pull-down and a category
     * change reset it to 1, and a failed load lowers it again.
     */
    private int page = 1;
    private LiveGoodsAdapter liveGoodsAdapter;
    private int role_id;
    /**
     * Gson target type for parsing the goods list JSON in viewHandler.
     */
    private Type type = new TypeToken<List<GoodsModel>>(){}.getType();
    private List<GoodsModel> goodsSelectModels;
    /**
     * Keyed by goods id, so a goods item is picked at most once; if the incoming list holds the
     * same id twice, the later entry wins.
     */
    private Map<Integer,GoodsModel> goodsSelectMap = new HashMap<>();
    private Button submitBtn;
    /**
     * Set from the category dialog's result. Only the child's id is sent to the server, as
     * cate_id.
     */
    private CategoryModel tagCategoryModel;
    private CategoryChildrenModel tagCategoryChildrenModel;
    private int shop_id;
    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read and the map is filled before super.onCreate, so the selection
        // already exists when the views come up.
        role_id = getIntent().getIntExtra("0",0);
        goodsSelectModels = (List<GoodsModel>) getIntent().getSerializableExtra("1");
        shop_id = getIntent().getIntExtra("2",0);
        if(goodsSelectModels == null){
            goodsSelectModels = new ArrayList<>();
        }
        for(GoodsModel goodsModel : goodsSelectModels){
            goodsSelectMap.put(goodsModel.getId(),goodsModel);
        }
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate because getAjaxParams reads searchEd and initGoodsBtnCount
        // writes submitBtn, and findViewById must set both first.
        initData(true);
        initGoodsBtnCount();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.add_live_goods_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white);
        setTitleView("选择商品");
        searchEd = (EditText)findViewById(R.id.searchEd);
        searchBtn = (Button)findViewById(R.id.searchBtn);
        level1Lin = (LinearLayout)findViewById(R.id.level1Lin);
        level2Lin = (LinearLayout)findViewById(R.id.level2Lin);
        level1Tv = (TextView)findViewById(R.id.level1Tv);
        level2Tv = (TextView)findViewById(R.id.level2Tv);
        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView=pullToRefreshListView.getRefreshableView();

        submitBtn = (Button)findViewById(R.id.submitBtn);
    }

    @Override
    public void setListener() {
        // The title back button returns the current picks even when there are none, unlike
        // submitBtn.
        setLeft_1_Btn(R.drawable.zhibo_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyGoodsBase();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardUtil.hideSoftKeyboard(AddLiveGoodsActivity.this);
                // Resetting page and nulling the adapter makes viewHandler build a new adapter
                // that replaces the list. Otherwise the results would be appended to the old rows.
                page = 1;
                if(liveGoodsAdapter != null){
                    liveGoodsAdapter = null;
                }
                initData(true);
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉
                page = 1;
                if(liveGoodsAdapter != null){
                    liveGoodsAdapter = null;
                }
                // Passes false so no loading dialog appears; the pull-to-refresh header shows
                // progress instead.
                initData(false);

            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉
                // For example, after pages 1 and 2 have loaded, page becomes 3 and only page 3's
                // goods are appended.
                page = page + 1;
                initData(false);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyGoods();
            }
        });

        level1Lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initCategory();
            }
        });

        level2Lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initCategory();
            }
        });
    }

    /**
     * 加载数据
     * @param isLoading
     */
    private void initData(final boolean isLoading){
        // Only the first load and a search show the modal loading dialog.
        if (isLoading)
            showSweetDialogLoading("加载中...");
        try {
            postDataTask("plugin.room.frontend.create-live.get-goods", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {

                    try {
                        BaseModel model = fromJsonGetData(t);
                        // result 1 means success. The data is passed on with code 1, which
                        // viewHandler handles as the goods list.
                        if (model.result == 1) {
                            onSuccessView(1, model.data);
                        }else {
                            showToast(model.msg);
                            // This page did not load, so the next pull-up asks for it again.
                            page--;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A response that cannot be parsed rolls page back too, like a server
                        // error.
                        onBaseFailure(pullToRefreshListView);
                        page--;
                    }
                    super.onSuccess(t);

                    // Runs after every response that reaches onSuccess, whatever its result.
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

            e.printStackTrace();
            //数据转化异常，数据获取失败
            onBaseFailure(pullToRefreshListView);
        }

    }

    /**
     * The label shows the pick count, e.g. 3 picks gives "确定（3件商品）"; with no picks it reads just
     * "确定".
     */
    private void initGoodsBtnCount(){
        String btnStr;
        if(goodsSelectMap.size() == 0){
            btnStr = "确定";
        }else {
            btnStr = "确定（"+goodsSelectMap.size()+"件商品）";
        }
        submitBtn.setText(btnStr);
    }

    /**
     * 添加商品
     */
    private void verifyGoodsBase(){
        // The list follows HashMap iteration order, not the order in which items were picked.
        List<GoodsModel> list = new ArrayList<>(goodsSelectMap.values());
        Intent intent = new Intent();
        intent.putExtra("0", (Serializable) list);
        setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    /**
     * 添加商品验证
     */
    private void verifyGoods(){
        // Submit needs at least one pick; the back paths return even an empty list.
        if(goodsSelectMap.size() == 0 ){
            showToast("请选择商品");
        }else {
            verifyGoodsBase();
        }
    }

    /**
     * 初始化分类数据
     */
    private void initCategory(){
        // Both category rows start the same flow: fetch the category tree, then open the picker
        // dialog.
        showSweetDialogLoading("获取中...");
        try {
            postDataTask("plugin.room.frontend.create-live.get-category", getCategoryAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel model = fromJsonGetData(t);
                        if (model.result == 1) {
                            // Request code 1000 matches onActivityResult. The dialog reads this
                            // JSON from its extra "0".
                            onStartActivityForResult(1000,CategoryDialogActivity.class,"0",model.data);
                        }else {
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
            //数据转化异常，数据获取失败
            onBaseFailure(null);
        }
    }

    /**
     * Same base fields as getAjaxParams but without cate_id, keyword and page. "i" is sent only
     * when isMultiChannel is false.
     */
    public AjaxParams getCategoryAjaxParams() throws JSONException {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("yz_token",spImp.getToken());
        if(!isMultiChannel)
            ajaxParams.put("i","2");
        ajaxParams.put("role_id",String.valueOf(role_id));
        ajaxParams.put("shop_id",String.valueOf(shop_id));
        return ajaxParams;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("yz_token",spImp.getToken());
        if(!isMultiChannel)
            ajaxParams.put("i","2");
        ajaxParams.put("role_id",String.valueOf(role_id));
        ajaxParams.put("shop_id",String.valueOf(shop_id));
        // With no category chosen, an empty cate_id is still sent.
        if(tagCategoryChildrenModel != null){
            ajaxParams.put("cate_id",String.valueOf(tagCategoryChildrenModel.getId()));
        }else {
            ajaxParams.put("cate_id","");
        }
        // The keyword is trimmed, so a blank search sends an empty string.
        ajaxParams.put("keyword",searchEd.getText().toString().trim());
        ajaxParams.put("page",String.valueOf(page));
        return ajaxParams;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Toggles an item by id: if it is in the map it is removed, otherwise it is added. Tapping the
     * same item twice leaves the selection unchanged.
     */
    private LiveGoodsAdapter.ConnectCallback callback = new LiveGoodsAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, GoodsModel goodsModel) {
            if(goodsSelectMap.get(goodsModel.getId()) != null){
                goodsSelectMap.remove(goodsModel.getId());
            }else {
                goodsSelectMap.put(goodsModel.getId(),goodsModel);
            }
            // The adapter is dropped while a search or reload is on its way; the new one takes the map.
            if (liveGoodsAdapter != null) {
                liveGoodsAdapter.setMap(goodsSelectMap);
                liveGoodsAdapter.notifyDataSetChanged();
            }
            initGoodsBtnCount();
        }
    };

    @Override
    protected void viewHandler(Message msg, int what, String data) {

        switch (what) {
            case 1://获取商品列表
                // A null or empty result takes the "暂无数据" branch below.
                List<GoodsModel> models = gson.fromJson(data,type);
                // An existing adapter means a pull-up page, so rows are appended. A null adapter
                // means a fresh load, so a new one replaces the list.
                if(liveGoodsAdapter != null){
                    if(models != null && models.size() >0){
                        for(GoodsModel goodsModel : models){
                            liveGoodsAdapter.addItem(goodsModel);
                        }
                        liveGoodsAdapter.notifyDataSetChanged();
                    }
                }else {
                    liveGoodsAdapter = new LiveGoodsAdapter(this,models,callback);
                    // The new adapter gets the shared map, so items picked earlier show as
                    // selected in the fresh list.
                    liveGoodsAdapter.setMap(goodsSelectMap);
                    listView.setAdapter(liveGoodsAdapter);
                }
                if(models != null && models.size() >0){
                    showToast(baseModel.msg);
                }else {
                    showToast("暂无数据");
                }

                break;

        }
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns the picks the same way the title back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                verifyGoodsBase();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 1000:
                    if(data != null){
                        // The dialog sets both extras only after a child category has been chosen,
                        // so both are present here.
                        tagCategoryModel = (CategoryModel) data.getSerializableExtra("0");
                        tagCategoryChildrenModel = (CategoryChildrenModel) data.getSerializableExtra("1");
                        level1Tv.setText(tagCategoryModel.getName());
                        level2Tv.setText(tagCategoryChildrenModel.getName());
                        // A new category restarts paging and replaces the list, without the modal
                        // dialog.
                        page = 1;
                        if(liveGoodsAdapter != null){
                            liveGoodsAdapter = null;
                        }
                        initData(false);
                    }
                    break;
            }
        }
    }
}
