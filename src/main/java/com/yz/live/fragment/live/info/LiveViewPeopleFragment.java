/*
 * Shows the live audience count taken from custom chat message text, and keeps the last parsed
 * message so the count can be read back later.
 */
package com.yz.live.fragment.live.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yz.live.R;
import com.yz.live.base.BaseFragment;
import com.yz.live.model.chat.CustomMsgViewNum;

import java.text.ParseException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveViewPeopleFragment extends BaseFragment {

    /**
     * Last successfully parsed message; it is null until a valid message arrives and is replaced
     * by each later one.
     */
    private CustomMsgViewNum customMsgViewNum;
    private TextView liveViewNumber;

    @Override
    public int setFragmentContentView() {
        return R.layout.live_view_people_fragment;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        liveViewNumber = view.findViewById(R.id.liveViewNumber);
    }

    @Override
    public void setFragmentListener() {

    }

    @Override
    public void onFragmentActivityCreated() {

    }

    /**
     * Empty or null text and anything that is not a JSON object are ignored, leaving the shown
     * count and the stored message unchanged; a bare number string such as "5" fails the object
     * check.
     */
    public void setLiveViewNumber(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (!isJson(content)) {
            return;
        }

        customMsgViewNum = gson.fromJson(content, CustomMsgViewNum.class);
        // The text view is updated only when Gson returns an object.
        if (customMsgViewNum != null) {
            liveViewNumber.setText(String.valueOf(customMsgViewNum.getView_num()));
        }
    }

    /**
     * Only text that org.json accepts as an object returns true; arrays such as "[1]" and
     * malformed text throw JSONException and return false.
     */
    private boolean isJson(String content) {
        boolean isJson;

        try {
            new JSONObject(content);
            isJson = true;
        } catch (JSONException e) {
            e.printStackTrace();
            isJson = false;
        }

        return isJson;
    }

    /**
     * Returns 0 until the first valid message arrives, and after that the view_num of the latest
     * one.
     */
    public int getLiveViewCount() {
        int liveViewCount = 0;
        if (customMsgViewNum != null) {
            liveViewCount = customMsgViewNum.getView_num();
        }

        return liveViewCount;
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object o) {

    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException, ParseException {
        return null;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void onFragmentCreate() {

    }
}
