/*
 * Shared screen for one shop type in live-stream creation: the user picks a shop, a start time and
 * goods, each in its own activity started for a result. onActivityResult stores what comes back
 * and refreshes the matching label. The shop and goods stay in this fragment, while the time is
 * kept on the host CreateLiveActivity, so every type's fragment shows the same value. Goods can be
 * picked only after a shop, and changing the shop empties them. verifyLive and the getters let the
 * host read the final choice.
 */
package com.yz.live.fragment.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.live.R;
import com.yz.live.activity.CreateLiveActivity;
import com.yz.live.activity.LiveDateActivity;
import com.yz.live.activity.LiveGoodsActivity;
import com.yz.live.activity.LiveRoleActivity;
import com.yz.live.base.BaseFragment;
import com.yz.live.model.GoodsModel;
import com.yz.live.model.LiveRoleModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 创建直播里按店铺类型（商城、门店、供应商、酒店）的公共部分：选择店铺、直播时间和直播商品。
 * 子类只给出 getLiveRoleType()。
 */
public abstract class LiveRoleFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell which picker returned.
     */
    private static final int REQUEST_ROLE = 1;
    private static final int REQUEST_TIME = 2;
    private static final int REQUEST_GOODS = 3;
    /**
     * Indexed by getLiveRoleType(), so that value must be 0 to 3; anything else makes getRoleName
     * throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] ROLE_NAMES = {"商城", "门店", "供应商", "酒店"};

    private LinearLayout shopLin, timeLin, goodsLin;
    private TextView shopLabelTv, shopNameTv, liveTimeTv, goodsCountTv;
    private LiveRoleModel liveRoleModel;
    /**
     * Never null: it starts empty, and a result with no list is replaced by an empty list.
     */
    private List<GoodsModel> goodsModels = new ArrayList<>();

    /**
     * LiveRoleActivity.LIVE_SHOP、LIVE_STORE、LIVE_SUPPLIER、LIVE_HOTEL
     */
    public abstract int getLiveRoleType();

    private String getRoleName() {
        return ROLE_NAMES[getLiveRoleType()];
    }

    /**
     * 0 when no shop is chosen; onActivityResult compares against this to spot a shop change.
     */
    public int getShopId() {
        return liveRoleModel == null ? 0 : liveRoleModel.getId();
    }

    public List<GoodsModel> getGoodsByLive() {
        return goodsModels;
    }

    /**
     * 店铺和商品都已选择时返回true，否则提示缺少的一项
     */
    public boolean verifyLive() {
        // The shop is checked before the goods, so only the first missing item is reported.
        if (liveRoleModel == null) {
            showToast("请选择" + getRoleName());
            return false;
        }
        if (goodsModels.size() == 0) {
            showToast("请选择直播商品");
            return false;
        }
        return true;
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.live_role_fragment;
    }

    @Override
    public void findFragmentViewById(View fragmentView, Bundle savedInstanceState) {
        shopLin = (LinearLayout) fragmentView.findViewById(R.id.shopLin);
        timeLin = (LinearLayout) fragmentView.findViewById(R.id.timeLin);
        goodsLin = (LinearLayout) fragmentView.findViewById(R.id.goodsLin);
        shopLabelTv = (TextView) fragmentView.findViewById(R.id.shopLabelTv);
        shopNameTv = (TextView) fragmentView.findViewById(R.id.shopNameTv);
        liveTimeTv = (TextView) fragmentView.findViewById(R.id.liveTimeTv);
        goodsCountTv = (TextView) fragmentView.findViewById(R.id.goodsCountTv);
    }

    @Override
    public void setFragmentListener() {
        shopLin.setOnClickListener(this);
        timeLin.setOnClickListener(this);
        goodsLin.setOnClickListener(this);
    }

    @Override
    public void onFragmentCreate() {
    }

    /**
     * The labels need getRoleName, so they are set here, once the subclass type is known and the
     * views exist.
     */
    @Override
    public void onFragmentActivityCreated() {
        shopLabelTv.setText("直播" + getRoleName());
        shopNameTv.setText("请选择" + getRoleName());
        showGoods();
        showTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 直播时间保存在CreateLiveActivity中，各类型共用，切换回来时重新显示
        showTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopLin: {
                Intent intent = new Intent(getActivity(), LiveRoleActivity.class);
                // Extras keyed "0", "1" and "2" carry the shop type, the current shop id and the
                // current shop, so the picker can mark the existing choice.
                intent.putExtra("0", getLiveRoleType());
                intent.putExtra("1", getShopId());
                intent.putExtra("2", liveRoleModel);
                startActivityForResult(intent, REQUEST_ROLE);
            }
            break;
            case R.id.timeLin: {
                String liveTime = getCreateLiveActivity().getLiveTime();
                long time = System.currentTimeMillis();
                boolean isShowTagTime = false;
                // Reopens the picker on the stored time when it parses; otherwise the picker opens
                // at now with no day preselected, and a parse failure is only logged.
                if (!TextUtils.isEmpty(liveTime)) {
                    try {
                        time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(liveTime).getTime();
                        isShowTagTime = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(getActivity(), LiveDateActivity.class);
                intent.putExtra("time", time);
                intent.putExtra("isShowTagTime", isShowTagTime);
                startActivityForResult(intent, REQUEST_TIME);
            }
            break;
            case R.id.goodsLin: {
                // Goods belong to a shop, so the goods picker needs the shop id and will not open
                // without one.
                if (liveRoleModel == null) {
                    showToast("请先选择" + getRoleName());
                    return;
                }
                Intent intent = new Intent(getActivity(), LiveGoodsActivity.class);
                intent.putExtra("0", getLiveRoleType());
                // The current goods are sent so the picker can start from the existing selection.
                intent.putExtra("1", (Serializable) goodsModels);
                intent.putExtra("2", getShopId());
                startActivityForResult(intent, REQUEST_GOODS);
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result leaves all state unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ROLE:
                LiveRoleModel model = (LiveRoleModel) data.getSerializableExtra("0");
                if (model != null) {
                    // 换了店铺，原店铺的商品不能再用
                    if (model.getId() != getShopId()) {
                        goodsModels = new ArrayList<>();
                        showGoods();
                    }
                    // Assigned only after the comparison above, which needs the previous id; e.g.
                    // a first pick of id 5 against 0 clears the already empty goods, while
                    // choosing the same shop again keeps them.
                    liveRoleModel = model;
                    shopNameTv.setText(model.getStore_name());
                }
                break;
            case REQUEST_TIME:
                // The time string comes back under key "0" and is stored on the host rather than
                // here, so the other type fragments see it in onResume.
                getCreateLiveActivity().setLiveTime(data.getStringExtra("0"));
                showTime();
                break;
            case REQUEST_GOODS:
                List<GoodsModel> list = (List<GoodsModel>) data.getSerializableExtra("0");
                // A missing list becomes empty, so showGoods and verifyLive never see null.
                goodsModels = list == null ? new ArrayList<GoodsModel>() : list;
                showGoods();
                break;
        }
    }

    /**
     * Requires the host to be a CreateLiveActivity; any other host makes the time methods throw
     * ClassCastException.
     */
    private CreateLiveActivity getCreateLiveActivity() {
        return (CreateLiveActivity) getActivity();
    }

    private void showTime() {
        // Guards calls made while no view is bound or no host is attached.
        if (liveTimeTv == null || getActivity() == null) {
            return;
        }
        String liveTime = getCreateLiveActivity().getLiveTime();
        liveTimeTv.setText(TextUtils.isEmpty(liveTime) ? "请选择直播时间" : liveTime);
    }

    private void showGoods() {
        // Example: three goods give the selected-count text with 3; an empty list shows the prompt
        // instead.
        goodsCountTv.setText(goodsModels.size() == 0 ? "请选择直播商品" : "已选" + goodsModels.size() + "件商品");
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public String getJSONObject() {
        return null;
    }

    @Override
    public AjaxParams getAjaxParams() {
        return null;
    }

    @Override
    public void post() {
    }

    @Override
    public void post(Object o) {
    }
}
