/*
 * Top bar of the pre-broadcast screen. It shows the current user's avatar and nickname from stored
 * preferences and forwards lens-button clicks to a host callback. The views are bound in
 * findFragmentViewById, filled in onFragmentActivityCreated and wired in setFragmentListener.
 */
package com.yz.live.fragment.live.info;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.live.R;
import com.yz.live.base.BaseFragment;

import java.text.ParseException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class LiveReadyTopMenuFragment extends BaseFragment {
    private SimpleDraweeView userIcon;
    private TextView userName;
    private ImageButton lensChangeBtn, screenChangeBtn;
    private LensChangeCallback lensChangeCallback;


    @Override
    public int setFragmentContentView() {
        return R.layout.live_ready_top_menu_fragment;
    }

    @Override
    public void findFragmentViewById(View fragmentView, Bundle savedInstanceState) {
        userIcon = (SimpleDraweeView) fragmentView.findViewById(R.id.userIcon);
        userName = (TextView) fragmentView.findViewById(R.id.userName);
        lensChangeBtn = (ImageButton) fragmentView.findViewById(R.id.lensChangeBtn);
        screenChangeBtn = (ImageButton) fragmentView.findViewById(R.id.screenChangeBtn);
    }

    @Override
    public void onFragmentActivityCreated() {
        // The avatar string is parsed as a Uri and, together with the nickname, read once from the
        // inherited spImp. Later changes to the stored values show up only when this hook runs
        // again.
        userIcon.setImageURI(Uri.parse(spImp.getUserAvatar()));
        userName.setText(spImp.getNickName());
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
        // The callback field is read at click time, so setLensChangeCallback may come before or
        // after this. Clicks made while the callback is null are ignored.
        lensChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != lensChangeCallback) {
                    lensChangeCallback.lensChange();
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
     * Replaces any earlier callback. Passing null makes the lens button a no-op.
     */
    public void setLensChangeCallback(LensChangeCallback lensChangeCallback) {
        this.lensChangeCallback = lensChangeCallback;
    }

    /**
     * Implemented by the host. lensChange runs once per click on the lens button.
     */
    public interface LensChangeCallback {
        void lensChange();
    }
}
