/*
 * Displays the live-room chat in a RecyclerView. It follows the newest message while the user is
 * at the bottom and shows an unread badge otherwise. The first call to chatMessage or
 * addChatMessage creates the adapter, sets the vertical layout manager and adds the top fade
 * decoration; later calls only append items and refresh. A scroll listener keeps isSlidingToLast
 * in step with whether the list is at its bottom, and clears the badge when it gets there. The
 * message-type constants are public so other code can tag messages the same way.
 */
package com.yz.live.fragment.live.info;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.yz.live.R;
import com.yz.live.adapter.chat.ChatMessageAdapter;
import com.yz.live.base.BaseFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class LiveChatViewFragment extends BaseFragment {
    private RecyclerView liveChatListView;
    /**
     * True while the list sits at its bottom. It starts true so early messages scroll into view,
     * and it changes only when the scroll state changes.
     */
    boolean isSlidingToLast = true;
    private ChatMessageAdapter chatMessageAdapter;
    private LinearGradient linearGradient;
    private Paint mPaint;
    private int layerId;
    /**
     * Negative int codes for custom message kinds. In this class, showUnread compares getMsgType
     * only against the TEXT and REWARD codes.
     */
    public static final int MSG_TYPE_CUSTOM_TEXT = -1000; // 文字消息

    public static final int MSG_TYPE_CUSTOM_CONCERN = -2000; // 主播关注消息
    public static final int MSG_TYPE_CUSTOM_COME = -3000; // 进入直播间消息
    public static final int MSG_TYPE_CUSTOM_VIEW_NUM = -4000; // 观看直播间人数

    public static final int MSG_TYPE_CUSTOM_BUY = -5000; // 购买消息

    public static final int MSG_TYPE_CUSTOM_TEXT_ME = -6000; // 自己文字消息

    public static final int MSG_TYPE_CUSTOM_NULL = -7000; // 占位符

    public static final int MSG_TYPE_CUSTOM_REWARD = -8000; // 打赏

    public static final int MSG_TYPE_CUSTOM_BAN = -9000; // 禁言

    /**
     * String keys naming the same custom message kinds. They are not read in this class.
     */
    public static final String CUSTOM_TEXT = "customText"; // 文字消息
    public static final String CUSTOM_CONCERN = "concern"; // 主播关注消息
    public static final String CUSTOM_COME = "come"; // 进入直播间消息
    public static final String CUSTOM_VIEW_NUM = "view_num"; // 观看直播间人数
    public static final String CUSTOM_BUY = "buy"; // 购买消息

    public static final String CUSTOM_REWARD = "reward"; // 打赏

    public static final String CUSTOM_BAN = "ban"; // 禁言

    /**
     * Counts qualifying messages that arrive while the user is scrolled up. hiddenUnread resets it
     * to 0.
     */
    private int unread = 0;

    private TextView unreadTv;

    @Override
    public int setFragmentContentView() {
        return R.layout.live_chat_view_fragment;
    }

    @Override
    public void findFragmentViewById(View fragmentView, Bundle savedInstanceState) {
        liveChatListView = (RecyclerView) fragmentView.findViewById(R.id.liveChatListView);
        unreadTv = (TextView) fragmentView.findViewById(R.id.unreadTv);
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
        // canScrollVertically(1) is false when nothing is left below, which means the list is at
        // its bottom. That is the only case that resumes following and clears the badge.
        liveChatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 只有当recyclerView已滚动到最底部时，才让其跟随最新的内容
                if (recyclerView.canScrollVertically(1)) {
                    isSlidingToLast = false;
                } else {
                    isSlidingToLast = true;
                    hiddenUnread();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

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
     * On the first call, the list goes straight to the adapter constructor as its starting data.
     * On later calls, each item is appended and the list is refreshed once, and a null or empty
     * list is skipped. This path neither scrolls nor changes the unread count.
     */
    public void chatMessage(List<MessageInfo> messageList) {
        if (chatMessageAdapter != null) {
            if (null != messageList && messageList.size() > 0) {
                for (MessageInfo messageInfo : messageList) {
                    chatMessageAdapter.addItem(messageInfo);
                }
                chatMessageAdapter.notifyDataSetChanged();
            }
        } else {
            chatMessageAdapter = new ChatMessageAdapter(getContext(), messageList, callback);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            liveChatListView.setLayoutManager(layoutManager);
            // Keeps up to 10 off-screen item views cached before they are recycled.
            liveChatListView.setItemViewCacheSize(10);
            liveChatListView.setAdapter(chatMessageAdapter);
            doTopGradualEffect();
        }
    }

    /**
     * Appends one message. If no adapter exists yet, one is created around a one-item list.
     * Afterwards the list either jumps to the last item or counts the message as unread. For
     * example, with 5 items while at the bottom, it scrolls to position 4.
     */
    public void addChatMessage(MessageInfo messageInfo) {
        if (null != chatMessageAdapter) {
            chatMessageAdapter.addItem(messageInfo);
            chatMessageAdapter.notifyDataSetChanged();
        } else {
            List<MessageInfo> list = new ArrayList<>();
            list.add(0, messageInfo);
            chatMessageAdapter = new ChatMessageAdapter(getContext(), list, callback);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            liveChatListView.setLayoutManager(layoutManager);
            liveChatListView.setItemViewCacheSize(10);
            liveChatListView.setAdapter(chatMessageAdapter);
            chatMessageAdapter.notifyDataSetChanged();
            doTopGradualEffect();
        }
        if (isSlidingToLast) {
            liveChatListView.scrollToPosition(chatMessageAdapter.getItemCount() - 1);
        } else {
            showUnread(messageInfo);
        }
    }

    /**
     * 显示新消息条数
     *
     * @param messageInfo
     */
    @SuppressLint("SetTextI18n")
    private void showUnread(MessageInfo messageInfo) {
        if (null == messageInfo) {
            return;
        }
        // Only reward messages, and text messages that carry an IM message and were not sent by
        // this user, raise the badge. Entries, follows, view counts and the user's own messages do
        // not.
        if (messageInfo.getMsgType() == MSG_TYPE_CUSTOM_REWARD
                || (messageInfo.getMsgType() == MSG_TYPE_CUSTOM_TEXT && messageInfo.getTIMMessage() != null && !messageInfo.isSelf())) {
            unread++;
            // The label caps at 99+ while the counter keeps growing. For example, the 100th unread
            // message shows "99+条新消息".
            unreadTv.setText(unread > 99 ? "99+条新消息" : unread + "条新消息");
            unreadTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清空未读数
     */
    @SuppressLint("SetTextI18n")
    private void hiddenUnread() {
        unread = 0;
        unreadTv.setText(unread + "条新消息");
        unreadTv.setVisibility(View.GONE);
    }

    /**
     * Passed to every adapter this class creates. Its body is empty, so item callbacks from the
     * adapter have no effect here.
     */
    private ChatMessageAdapter.ConnectCallback callback = new ChatMessageAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, TIMMessage timMessage) {

        }
    };

    /**
     * Fades the top 100 pixels of the list. onDraw opens an off-screen layer before the items are
     * drawn. onDrawOver then draws a vertical gradient from fully transparent at y=0 to opaque at
     * y=100 using DST_IN, which scales the items already drawn by the gradient's alpha.
     * restoreToCount then composites the layer back. Each call adds another decoration, and this
     * class calls it only where the adapter is first created.
     */
    public void doTopGradualEffect() {
        if (null == liveChatListView) {
            return;
        }
        mPaint = new Paint();
        final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        mPaint.setXfermode(xfermode);

        linearGradient = new LinearGradient(0, 0, 0, 100, new int[]{ 0, 0xFF000000 }, null, Shader.TileMode.CLAMP);
        liveChatListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // The layer id is kept in a field so onDrawOver restores exactly this layer. The
                // two callbacks must run as a pair in each frame.
                layerId = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), mPaint, Canvas.ALL_SAVE_FLAG);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // The xfermode is set again because it is cleared after each draw below. The
                // shader is applied here so the same Paint carries the gradient only for the fade
                // rectangle.
                mPaint.setXfermode(xfermode);
                mPaint.setShader(linearGradient);
                c.drawRect(0, 0, parent.getRight(), 100, mPaint);
                mPaint.setXfermode(null);
                c.restoreToCount(layerId);

                if (null != chatMessageAdapter) {
                    chatMessageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });

    }
}
