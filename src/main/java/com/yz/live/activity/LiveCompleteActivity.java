/*
 * Full-screen summary shown when a live broadcast ends. The duration and viewer count come in as
 * intent extras "0" and "1"; the avatar and nickname come from the stored preferences in spImp.
 * Both the confirm button and Back set RESULT_OK before finishing, so the caller cannot tell which
 * one the user chose.
 */
package com.yz.live.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.live.R;
import com.yz.live.base.BaseFragmentActivity;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 直播结束弹出页
 */
public class LiveCompleteActivity extends BaseFragmentActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.live_complete_activity);
    }

    private SimpleDraweeView userIcon;
    private TextView userName,liveDuration,liveViewCount;
    private Button sureBtn;

    /**
     * The default is replaced in onCreate even when the extra is absent, because getStringExtra
     * returns null in that case.
     */
    private String liveDurationStr="00:00:00";
    /**
     * Stays 0 when extra "1" is missing, because getIntExtra falls back to its second argument.
     */
    private int liveViewCountInt=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so they are already set when initView runs after
        // it.
        liveDurationStr = getIntent().getStringExtra("0");
        liveViewCountInt = getIntent().getIntExtra("1",0);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void findViewById() {
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity= Gravity.CENTER;
        window.setAttributes(lp);
        userIcon = (SimpleDraweeView) findViewById(R.id.userIcon);
        userName = (TextView) findViewById(R.id.userName);
        liveDuration = (TextView) findViewById(R.id.liveDuration);
        liveViewCount = (TextView) findViewById(R.id.liveViewCount);
        sureBtn = (Button) findViewById(R.id.sureBtn);
    }

    @Override
    public void setListener() {
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finishActivity();
            }
        });
    }

    private void initView(){
        // The stored avatar string is loaded as a URI.
        userIcon.setImageURI(Uri.parse(spImp.getUserAvatar()));
        userName.setText(spImp.getNickName());
        liveDuration.setText(liveDurationStr);
        // Converted to a String because setText(int) would treat the number as a resource id.
        liveViewCount.setText(String.valueOf(liveViewCountInt));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns the same RESULT_OK as the confirm button.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResult(Activity.RESULT_OK);
            finishActivity();
        }
        return false;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        return null;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected void viewHandler(Message msg, int what, String responseObj) {

    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isTitleView() {
        return false;
    }

    protected boolean isIntentAnimation() {
        return true;
    }
}
