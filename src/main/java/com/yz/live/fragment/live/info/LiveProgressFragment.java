/*
 * Shows the broadcaster's avatar, a blinking dot and an elapsed-time clock for the live session.
 * startTiming records the start moment, starts the blink and posts a runnable on the main-thread
 * Handler, which reschedules itself every second. stopTiming and onDestroy clear the animation and
 * remove any pending runnable. getLiveDuration reads back whatever the clock last displayed.
 */
package com.yz.live.fragment.live.info;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.live.R;
import com.yz.live.base.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class LiveProgressFragment extends BaseFragment {
    private SimpleDraweeView userIcon;
    private View progressPointView;
    private TextView progressTime;
    private Handler mHandler = new Handler();
    private long startTime, diff;
    /**
     * Formats elapsed milliseconds as if they were a time of day. addCallbacksHandler sets the
     * zone to GMT so that 0 ms reads 00:00:00 instead of being shifted by the device offset.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    private Date startDate, curDate;
    private AlphaAnimation mAnimation;

    @Override
    public int setFragmentContentView() {
        return R.layout.live_progress_fragment;
    }

    @Override
    public void findFragmentViewById(View fragmentView, Bundle savedInstanceState) {
        userIcon = (SimpleDraweeView) fragmentView.findViewById(R.id.userIcon);
        progressPointView = fragmentView.findViewById(R.id.progressPointView);
        progressTime = (TextView) fragmentView.findViewById(R.id.progressTime);

    }

    @Override
    public void onFragmentActivityCreated() {
        userIcon.setImageURI(Uri.parse(spImp.getUserAvatar()));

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
     * startDate must be set before the runnable is posted, because each tick subtracts it. Calling
     * this again restarts the clock from zero.
     */
    public void startTiming() {
        alphaAnimationCode();
        startTime = System.currentTimeMillis();
        startDate = new Date(startTime);
        addCallbacksHandler();
    }

    public void stopTiming() {
        progressPointView.clearAnimation();
        removeCallbacksHandler();
    }

    private void addCallbacksHandler() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Removes any pending runnable before posting. Without this, repeated starts would leave
        // two self-rescheduling chains, and the clock would update twice per second.
        removeCallbacksHandler();
        mHandler.post(myRunnable);
    }

    private void removeCallbacksHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacks(myRunnable);
        }
    }

    // Ticks once per second and shows the elapsed live time
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is scheduled first, so the chain runs until removeCallbacks. For
            // example, 65,000 ms after the start the clock shows 00:01:05.
            mHandler.postDelayed(myRunnable, 1000);
            curDate = new Date(System.currentTimeMillis());
            diff = curDate.getTime() - startDate.getTime();
            progressTime.setText(dateFormat.format(new Date(diff)));
        }
    };

    private void alphaAnimationCode() {
        mAnimation = new AlphaAnimation(1.0f, 0.2f);
        mAnimation.setDuration(1000);
        // The dot fades from 1.0 to 0.2 each second until clearAnimation is called.
        mAnimation.setRepeatCount(Animation.INFINITE);
        // Keeps the view at the animation's end alpha when it stops, instead of snapping back.
        mAnimation.setFillAfter(true);
        progressPointView.setAnimation(mAnimation);
        progressPointView.startAnimation(mAnimation);
    }

    private void stopAnimation() {
        progressPointView.clearAnimation();
    }

    /**
     * Stopping both here ensures no queued tick updates the clock view after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAnimation();
        removeCallbacksHandler();
    }

    /**
     * Returns the trimmed clock text. If the clock never ticked and the text is blank, it returns
     * 00:00:00.
     */
    public String getLiveDuration() {
        if (!TextUtils.isEmpty(progressTime.getText().toString().trim())) {
            return progressTime.getText().toString().trim();
        } else {
            return "00:00:00";
        }

    }
}
