/*
 * Splash screen that waits 1.5 seconds and then opens either the login screen or the main screen,
 * finishing itself. The choice is made once in findViewById, from whether the stored token is
 * empty. It is carried to the Handler as message what 0 or 1, and onDestroy drops the message if
 * it is still pending.
 */
package com.yz.live.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yz.live.R;
import com.yz.live.base.BaseFragmentActivity;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class StartActivity extends BaseFragmentActivity {

    /**
     * The Handler is built on the thread that creates the activity. It routes what 0 to
     * LoginActivity and 1 to MainActivity, and ignores any other value. The suppression covers the
     * implicit reference that this anonymous inner class keeps to the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    jumpActivityAndFinish(LoginActivity.class);
                    break;
                case 1:
                    jumpActivityAndFinish(MainActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void viewHandler(Message msg, int what, String msgString) {

    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.start_activity);
    }

    /**
     * A null or empty token sends 0, which leads to login; any other token sends 1, which leads to
     * the main screen. Both branches use the same 1500 ms delay.
     */
    @Override
    public void findViewById() {
        if(TextUtils.isEmpty(spImp.getToken())){
            handler.sendEmptyMessageDelayed(0,1500);
        }else{
            handler.sendEmptyMessageDelayed(1,1500);
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving within the delay opens nothing afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        return null;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }


}
