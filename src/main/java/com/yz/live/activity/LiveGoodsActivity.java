/*
 * Shows the goods chosen for a live broadcast and hands the edited list back to the caller as a
 * result. The list arrives in the launching intent with a role id and a shop id. When the list is
 * empty, onCreate opens AddLiveGoodsActivity at once instead of building the list view. Clearing
 * all, a returned pick from AddLiveGoodsActivity, the title back button and the back key each end
 * in keycodeBackCallback, which puts goodsModels into the result under key "0" and finishes.
 * Deleting one item stays on this screen, and goodsModels is reset to the adapter's models after
 * each delete.
 */
package com.yz.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.yz.live.R;
import com.yz.live.adapter.LiveSelectGoodsAdapter;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.model.GoodsModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 已选择商品
 */
public class LiveGoodsActivity extends BaseFragmentActivity {
    private ImageButton addLiveGoodsBtn, addLiveGoodsBtn2;
    private RelativeLayout listLin, emptyLin;
    private List<GoodsModel> goodsModels;
    private LiveSelectGoodsAdapter liveSelectGoodsAdapter;
    private RecyclerView recyclerView;
    /**
     * Both ids come from intent keys "0" and "2". They are only passed on, under the same keys, to
     * AddLiveGoodsActivity.
     */
    private int role_id, shop_id;//角色类型id;店铺id
    /**
     * Only the delete event does anything here; a plain item tap is ignored.
     */
    private LiveSelectGoodsAdapter.ConnectCallback callback = new LiveSelectGoodsAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int index, GoodsModel entity) {

        }

        @Override
        public void itemDeleteCallback(int index, GoodsModel entity) {
            deleteGoodsItem(index,entity);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before the base onCreate runs. Whatever arrives, goodsModels is non-null
        // from here on, so the later size checks cannot throw.
        role_id = getIntent().getIntExtra("0", 0);
        goodsModels = (List<GoodsModel>) getIntent().getSerializableExtra("1");
        shop_id = getIntent().getIntExtra("2", 0);
        if (null == goodsModels) {
            goodsModels = new ArrayList<GoodsModel>();
        }
        super.onCreate(savedInstanceState);
        // With nothing selected yet, the picker opens at once and initView is skipped. The list
        // and empty panels stay as the layout sets them until a result comes back.
        if (goodsModels.size() == 0) {
            addLiveGoods();
            return;
        }
        initView();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.live_goods_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white);
        setTitleView("已选择商品");
        emptyLin = (RelativeLayout) findViewById(R.id.emptyLin);
        listLin = (RelativeLayout) findViewById(R.id.listLin);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addLiveGoodsBtn = (ImageButton) findViewById(R.id.addLiveGoodsBtn);
        addLiveGoodsBtn2 = (ImageButton) findViewById(R.id.addLiveGoodsBtn2);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.zhibo_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keycodeBackCallback();
            }
        });

        setRight_1_Btn("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyGoods();
            }
        });
        addLiveGoodsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLiveGoods();
            }
        });
        addLiveGoodsBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLiveGoods();
            }
        });
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        return null;
    }

    @Override
    protected void viewHandler(Message msg, int what, String resultString) {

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


    /**
     * Picks the empty panel or the list panel from goodsModels, then binds the list either way, so
     * an empty list still reaches the adapter. Depends on the views bound in findViewById.
     */
    private void initView() {
        if (null == goodsModels || goodsModels.size() == 0) {
            emptyLin.setVisibility(View.VISIBLE);
            listLin.setVisibility(View.GONE);
        } else {
            emptyLin.setVisibility(View.GONE);
            listLin.setVisibility(View.VISIBLE);
        }
        initListView();

    }

    /**
     * The adapter, a vertical layout manager and a cache of 10 item views are set up only on the
     * first call. Later calls swap in the current goodsModels and redraw, keeping the same
     * RecyclerView wiring.
     */
    private void initListView() {
        if (null == liveSelectGoodsAdapter) {
            liveSelectGoodsAdapter = new LiveSelectGoodsAdapter(this, goodsModels, callback);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemViewCacheSize(10);
            recyclerView.setAdapter(liveSelectGoodsAdapter);
        } else {
            liveSelectGoodsAdapter.setModels(goodsModels);
            liveSelectGoodsAdapter.notifyDataSetChanged();
        }

    }


    private void deleteGoodsItem(final int index, final GoodsModel entity) {
        showSweetDialog("提示", "确定删除当前商品？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The adapter drops the row at index, and goodsModels is replaced by the
                        // adapter's models so the result sent back later reflects the deletion.
                        liveSelectGoodsAdapter.removeItem(index);
                        goodsModels = liveSelectGoodsAdapter.getModels();
                        // Shows the empty panel once the last one is gone.
                        initView();
                        dismissInitSweetAlertDialog();
                    }
                }
        );
    }

    private void emptyGoods() {
        showSweetDialog("提示", "确定清空当前所有商品？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Clearing swaps in a new empty list rather than emptying the old one,
                        // shows the empty panel, and then returns that empty list to the caller at
                        // once.
                        dismissInitSweetAlertDialog();
                        goodsModels = new ArrayList<GoodsModel>();
                        initView();
                        keycodeBackCallback();
                    }
                }
        );
    }

    /**
     * 添加直播商品
     */
    private void addLiveGoods() {
        // The current selection goes under key "1" so the picker starts from it, with role_id and
        // shop_id under "0" and "2". Request code 1000 is the one onActivityResult looks for.
        Map<String, Object> parm = new HashMap<String, Object>();
        parm.put("0", role_id);
        parm.put("1", goodsModels);
        parm.put("2", shop_id);
        onStartActivityForResult(1000, AddLiveGoodsActivity.class, parm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    if (null != data) {
                        // The picker's list under key "0" replaces the selection and is passed
                        // straight back to this screen's caller, which closes this screen. A
                        // result that is not RESULT_OK, or that has no data, leaves the screen
                        // open.
                        goodsModels = (List<GoodsModel>) data.getSerializableExtra("0");
                        keycodeBackCallback();

                    }

                    break;
            }
        }
    }

    /**
     * Back sends the current list as the result before finishing. false is returned for every key,
     * and super is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keycodeBackCallback();
        }
        return false;
    }

    /**
     * Every exit through here reports RESULT_OK, even when nothing changed, so the caller always
     * receives the list under key "0".
     */
    private void keycodeBackCallback() {
        Intent intent = new Intent();
        intent.putExtra("0", (Serializable) goodsModels);
        setResult(RESULT_OK, intent);
        finishActivity();
    }

}
