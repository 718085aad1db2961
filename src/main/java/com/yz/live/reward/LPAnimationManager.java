/*
 * Plays gift notices one at a time in a single container, using only static state shared across
 * the app. init resets everything and creates a main-thread Handler, addGiftContainer sets the
 * target view, and addAnimMessage queues a message and starts playback if idle. showNext shows one
 * row and schedules next, which clears the row and shows the following message. release stops the
 * cycle and drops all references.
 */
package com.yz.live.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.live.R;

import java.util.LinkedList;

/**
 * 礼物动画：排队的礼物依次在容器中滑入显示，每个停留 SHOW_TIME 毫秒
 */
public class LPAnimationManager {
    public static final long SHOW_TIME = 3000;

    private static Context mContext;
    private static LinearLayout giftContainer;
    /**
     * Unsynchronized; next runs on the main looper, so callers must also add messages from the
     * main thread.
     */
    private static final LinkedList<AnimMessage> queue = new LinkedList<>();
    private static Handler handler;
    /**
     * True from when a row is shown until next clears it; this keeps addAnimMessage from starting
     * a second row meanwhile.
     */
    private static boolean showing = false;

    private static final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (giftContainer != null) {
                giftContainer.removeAllViews();
            }
            showing = false;
            showNext();
        }
    };

    public static void init(Context context) {
        // Cancels any pending next and clears leftovers from a previous screen before the new
        // context is kept.
        release();
        mContext = context;
        handler = new Handler(Looper.getMainLooper());
    }

    public static void addGiftContainer(LinearLayout container) {
        giftContainer = container;
    }

    public static void addAnimMessage(AnimMessage animMessage) {
        // Messages are dropped before init or after release, while handler is null.
        if (animMessage == null || handler == null) {
            return;
        }
        queue.add(animMessage);
        if (!showing) {
            showNext();
        }
    }

    private static void showNext() {
        AnimMessage msg = queue.poll();
        // An empty queue ends the cycle with showing false; without a container, the polled
        // message is discarded.
        if (msg == null || giftContainer == null) {
            return;
        }
        showing = true;
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_gift_item, giftContainer, false);
        ((SimpleDraweeView) view.findViewById(R.id.giftUserIcon)).setImageURI(msg.getAvatar());
        ((TextView) view.findViewById(R.id.giftUserName)).setText(msg.getNickname());
        ((TextView) view.findViewById(R.id.giftName)).setText("送出 " + msg.getGiftName());
        ((SimpleDraweeView) view.findViewById(R.id.giftIcon)).setImageURI(msg.getGiftIcon());
        ((TextView) view.findViewById(R.id.giftCount)).setText("x" + msg.getCount());
        giftContainer.addView(view);
        // 从左侧滑入
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        in.setDuration(300);
        view.startAnimation(in);
        // Example: three gifts added at once show at about 0, 3000 and 6000 ms, since each run of
        // next starts the following one.
        handler.postDelayed(next, SHOW_TIME);
    }

    public static void release() {
        if (handler != null) {
            handler.removeCallbacks(next);
        }
        if (giftContainer != null) {
            giftContainer.removeAllViews();
        }
        queue.clear();
        showing = false;
        // Nulling the context and container lets the screen they belong to be freed.
        giftContainer = null;
        mContext = null;
        handler = null;
    }
}
