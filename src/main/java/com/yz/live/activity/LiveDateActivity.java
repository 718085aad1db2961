/*
 * Bottom sheet that hosts a DateTimeFragment for picking a live broadcast time. The starting time
 * and the isShowTagTime flag come from the intent and are handed to the fragment in a Bundle
 * together with a fixed title. setDateTime is the public exit point: a non-empty value is returned
 * under extra "0" with RESULT_OK, and an empty one closes the screen without a result.
 */
package com.yz.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.yz.live.R;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.fragment.DateTimeFragment;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 直播时间
 */
public class LiveDateActivity extends BaseFragmentActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.live_date_activity);
    }

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private DateTimeFragment dateTimeFragment;
    private long oldTime;
    private boolean isShowTagTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Falls back to the current time when the caller passes no "time" extra, so the picker
        // always opens at a defined instant.
        oldTime = getIntent().getLongExtra("time",System.currentTimeMillis());
        isShowTagTime = getIntent().getBooleanExtra("isShowTagTime", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViewById() {
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity= Gravity.BOTTOM;
        window.setAttributes(lp);
        // Unlike the captcha prompt, a tap outside the window closes it, which also returns no
        // result.
        this.setFinishOnTouchOutside(true);

        Bundle bundle = new Bundle();
        bundle.putString("title","直播时间");
        bundle.putLong("time",oldTime);
        bundle.putBoolean("isShowTagTime",isShowTagTime);

        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        dateTimeFragment = new DateTimeFragment();
        dateTimeFragment.setArguments(bundle);
        // The fragment is added to my_main_view and committed each time findViewById runs.
        fragmentTransaction.add(R.id.my_main_view, dateTimeFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void setListener() {

    }

    /**
     * Null or empty input finishes without setResult, so the caller gets RESULT_CANCELED; any
     * other value is returned under "0" with RESULT_OK.
     */
    public void setDateTime(String dateTime){
        if (TextUtils.isEmpty(dateTime)){
            finishActivity();
        }else{
            Intent intent = new Intent();
            intent.putExtra("0",dateTime);
            setResult(Activity.RESULT_OK, intent);
            finishActivity();
        }
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        return null;
    }

    @Override
    protected void viewHandler(Message msg, int what, String data) {

    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isTitleView() {
        return false;
    }

    protected boolean isIntentAnimation() {
        return false;
    }
}
