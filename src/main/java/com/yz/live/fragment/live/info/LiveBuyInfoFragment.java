/*
 * Shows a one-line notice about who is going to buy, built from a JSON payload passed to
 * setBuyInfo. The text view is found in findFragmentViewById, so setBuyInfo only works after the
 * view has been bound. The other base-class hooks do nothing or return null.
 */
package com.yz.live.fragment.live.info;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yz.live.R;
import com.yz.live.base.BaseFragment;
import com.yz.live.model.chat.CustomMsgBuy;

import java.text.ParseException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBuyInfoFragment extends BaseFragment {
    private TextView liveBuyNumberTitle;
    private CustomMsgBuy customMsgBuy;

    @Override
    public int setFragmentContentView() {
        return R.layout.live_buy_info_fragment;
    }

    @Override
    public void findFragmentViewById(View fragmentView, Bundle savedInstanceState) {
        liveBuyNumberTitle = (TextView) fragmentView.findViewById(R.id.liveBuyNumberTitle);
    }

    @Override
    public void onFragmentActivityCreated() {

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
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException, ParseException {
        return null;
    }

    @Override
    public void setFragmentListener() {

    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object o) {

    }

    /**
     * Empty text and text that is not a JSON object are ignored. Otherwise the inherited gson
     * parses it into CustomMsgBuy. A count above 1 adds the count, so nickname "A" with count 3
     * reads "A...等3人正在去买", while a count of 1 or 0 gives only the nickname and the short suffix.
     */
    @SuppressLint("SetTextI18n")
    public void setBuyInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (!isJson(json)) {
            return;
        }
        customMsgBuy = gson.fromJson(json, CustomMsgBuy.class);
        if (null != customMsgBuy) {
            if (customMsgBuy.getCount() > 1) {
                liveBuyNumberTitle.setText(customMsgBuy.getNickname() + "...等" + customMsgBuy.getCount() + "人正在去买");
            } else {
                liveBuyNumberTitle.setText(customMsgBuy.getNickname() + "正在去买");
            }

        }
    }

    /**
     * Returns true only when the text parses as a JSON object. A JSON array or a bare value makes
     * the JSONObject constructor throw, so it returns false and the stack trace is printed.
     */
    private boolean isJson(String content) {
        boolean flag = true;
        try {
            new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
}
