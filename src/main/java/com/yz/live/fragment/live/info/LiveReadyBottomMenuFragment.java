/*
 * Bottom menu of the pre-broadcast screen. It forwards the beauty button and the start-live button
 * to a single host callback. The listeners are attached in setFragmentListener after the views are
 * bound. Clicks are ignored while no callback is set.
 */
package com.yz.live.fragment.live.info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yz.live.R;
import com.yz.live.base.BaseFragment;

import java.text.ParseException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class LiveReadyBottomMenuFragment extends BaseFragment {
    private LinearLayout beautyBtn;
    private Button startLiveBtn;
    private ShowSpecialEffectCallback showSpecialEffectCallback;


    @Override
    public int setFragmentContentView() {
        return R.layout.live_ready_bottom_menu_fragment;
    }

    @Override
    public void findFragmentViewById(View fragmentView, Bundle savedInstanceState) {
        beautyBtn = (LinearLayout) fragmentView.findViewById(R.id.beautyBtn);
        startLiveBtn = (Button) fragmentView.findViewById(R.id.startLiveBtn);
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
        // Each listener reads the callback field when the click happens. The host can therefore
        // register the callback before or after setFragmentListener runs, and a null callback
        // simply drops the click.
        beautyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != showSpecialEffectCallback) {
                    showSpecialEffectCallback.showSpecialEffect();
                }
            }
        });
        startLiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != showSpecialEffectCallback) {
                    showSpecialEffectCallback.startLive();
                }
            }
        });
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
     * Replaces any earlier callback. Passing null turns both buttons into no-ops.
     */
    public void setShowSpecialEffectCallback(ShowSpecialEffectCallback showSpecialEffectCallback) {
        this.showSpecialEffectCallback = showSpecialEffectCallback;
    }

    /**
     * Implemented by the host. showSpecialEffect runs on a beauty-button click, and startLive runs
     * on a start-button click.
     */
    public interface ShowSpecialEffectCallback {
        void showSpecialEffect();

        void startLive();
    }
}
