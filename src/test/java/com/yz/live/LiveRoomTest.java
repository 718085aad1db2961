/*
 * Opens the live room activity with the extras the list would give. It then exercises the ready
 * menus, lens and beauty panel, the start and close flows, the broadcast timer, the chat fed by
 * incoming group messages, the summary screen and the status reporter. IM traffic is simulated
 * in-process: a helper logs in as another member, joins the group and sends to it, logs back in as
 * member 1, and hands the sent message straight to every registered listener. The room registers
 * itself as one of those listeners, so listeners are cleared before each test. Private fields and
 * one private method are reached through reflection to read flash and pusher state and to reach
 * the broadcast state.
 */
package com.yz.live;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;
import com.yz.live.activity.LiveActivity;
import com.yz.live.activity.LiveCompleteActivity;
import com.yz.live.activity.MainActivity;
import com.yz.live.adapter.chat.ChatMessageAdapter;
import com.yz.live.fragment.live.info.LiveProgressFragment;
import com.yz.live.sp.beauty.BeautySpImp;
import com.yz.live.utils.logic.TCPusherMgr;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live room and its summary. */
public class LiveRoomTest extends ScreenTestBase {
    private static final int ROOM = 15; // member 1's room, not started

    @Before
    public void clearListeners() {
        // The IM manager is a process-wide singleton. Without this, a room left registered by an
        // earlier test would also receive the messages that incoming() replays.
        TIMManager.getInstance().getMessageListeners().clear();
    }

    private JSONObject post(String route, String... kv) throws Exception {
        // The signed-in token always goes first. kv must come in name/value pairs; an odd count
        // throws on the last name.
        FormBody.Builder f = new FormBody.Builder().add("yz_token", sp().getToken());
        for (int i = 0; i < kv.length; i += 2) f.add(kv[i], kv[i + 1]);
        String url = "http://localhost:8090/addons/yun_shop/api.php?shop_id=null&type=14&i=2&route=" + route;
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(url).post(f.build()).build()).execute().body().string());
    }

    private JSONObject room() throws Exception {
        for (int p = 1; p <= 2; p++) {
            // Room 15 may fall on either of the member's first two pages, so both are searched. A
            // null result means it was on neither.
            JSONArray rooms = post("plugin.room.frontend.member.live", "page", "" + p).getJSONObject("data").getJSONArray("data");
            for (int i = 0; i < rooms.length(); i++) if (rooms.getJSONObject(i).getInt("id") == ROOM) return rooms.getJSONObject(i);
        }
        return null;
    }

    /** Signs in and opens the room with the extras LiveListActivity gives. */
    private LiveActivity openRoom(String group) throws Exception {
        signIn("13800138000", "123456");
        // Waiting for the nickname makes sure the profile data is stored before the room reads it.
        open(MainActivity.class); // the profile keeps nickname and avatar
        waitFor(() -> "主播小云".equals(sp().getNickName()));
        JSONObject room = room();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("0", room.getString("url")).putExtra("1", group == null ? room.getString("group_id") : group).putExtra("2", ROOM);
        // setup() runs create, start, resume and makes the activity visible, so the ready
        // fragments exist when this returns.
        return Robolectric.buildActivity(LiveActivity.class, in).setup().get();
    }

    private static Fragment frag(FragmentActivity a, int id) {
        return a.getSupportFragmentManager().findFragmentById(id);
    }

    private static boolean shown(FragmentActivity a, int id) {
        // A missing fragment id makes frag return null, and this throws.
        return !frag(a, id).isHidden();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // Only fields declared on the object's exact class are found; inherited ones are not.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** What the chat list shows, row by row. */
    private static List<String> chat(Activity a) {
        RecyclerView rv = a.findViewById(R.id.liveChatListView);
        // The list is measured and laid out by hand at 800 by 4000 px so its rows become children
        // that can be read. Rows beyond that height would be left out of the result.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(((TextView) rv.getChildAt(i).findViewById(R.id.messageTv)).getText().toString());
        return rows;
    }

    /** Goes past the licence: what a successful startPusher leads to. */
    private static void startedWithoutLicence(LiveActivity a) throws Exception {
        // Calls the private step that normally follows a successful push start, then starts the
        // progress timer. The final idle lets the posted UI changes run.
        Method m = LiveActivity.class.getDeclaredMethod("startPublishViewFragment");
        m.setAccessible(true);
        m.invoke(a);
        ((LiveProgressFragment) frag(a, R.id.liveProgressFragment)).startTiming();
        idle(10);
    }

    /** Plays the cloud: member 2 sends a custom message into the group, which reaches the app's listener. */
    private static void incoming(String group, String ext, String json) {
        incoming("2", group, ext, json);
    }

    /** The same, sent by that member (member 1 is the anchor's own account on another device). */
    private static void incoming(String from, String group, String ext, String json) {
        // A one-slot array lets the send callback hand the message back to this method.
        TIMMessage[] sent = new TIMMessage[1];
        TIMCallBack none = new TIMCallBack() {
            public void onError(int code, String desc) { }
            public void onSuccess() { }
        };
        // Logging in as the sender first makes that member the author of the message.
        TIMManager.getInstance().login(from, "sig-" + from, none);
        TIMGroupManager.getInstance().applyJoinGroup(group, "", none);
        TIMMessage msg = new TIMMessage();
        TIMCustomElem e = new TIMCustomElem();
        e.setDesc(json);
        // The message kind travels as bytes in ext and the payload JSON in desc. A null json tests
        // messages with no payload.
        e.setExt(ext.getBytes());
        msg.addElement(e);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, group).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) { }
            public void onSuccess(TIMMessage m) { sent[0] = m; }
        });
        idle(10);
        // Logs back in as member 1, the anchor, so the app's own account is active when the
        // listeners run.
        TIMManager.getInstance().login("1", "sig-1", none);
        idle(10);
        // The listener list is copied first because a listener may remove itself while handling
        // the message. Delivery is direct, so it does not depend on the SDK pushing the message
        // back.
        for (TIMMessageListener l : new ArrayList<>(TIMManager.getInstance().getMessageListeners())) l.onNewMessages(Collections.singletonList(sent[0]));
        idle(10);
    }

    @Test
    public void readyMenusLensBeautyAndStartEndsInLicenceRefusal() throws Exception {
        LiveActivity a = openRoom(null);
        waitFor(() -> shown(a, R.id.liveReadyTopMenuFragment) && shown(a, R.id.liveReadyBottomMenuFragment));
        // Opening the room is enough to add it as an IM listener.
        assertTrue(TIMManager.getInstance().getMessageListeners().contains(a));
        assertFalse(shown(a, R.id.liveSpecialEffectFragment2));

        // the flash needs the back lens: refused first, lit after the lens switch
        tap(a, R.id.liveFlashlightBtn);
        // toast() reads only the latest toast, so this check must come before any other toast
        // appears.
        assertEquals("打开闪光灯失败", toast());
        tap(a, R.id.lensChangeBtn);
        tap(a, R.id.liveFlashlightBtn);
        assertTrue((Boolean) field(a, "mFlashOn"));

        // beauty panel: five options, a level reaches the beauty manager and is kept
        tap(a, R.id.beautyBtn);
        idle(10);
        assertTrue(shown(a, R.id.liveSpecialEffectFragment2));
        View panel = frag(a, R.id.liveSpecialEffectFragment2).getView();
        RecyclerView options = panel.findViewById(R.id.recyclerView);
        // Five beauty options. Their children exist only after the explicit measure and layout,
        // which is why clicks can reach them.
        assertEquals(5, options.getAdapter().getItemCount());
        options.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 800, 200);
        options.getChildAt(3).performClick(); // 美白
        SeekBar seekBar = panel.findViewById(R.id.seekBar);
        // setProgress calls the bar's listener with fromUser false. The level must still reach
        // both the pusher's beauty manager and the stored preference.
        seekBar.setProgress(7);
        TXBeautyManager beauty = ((TXLivePusher) field(a, "mTXLivePusher")).getBeautyManager();
        assertEquals(7, beauty.getWhitenessLevel());
        assertEquals(7, BeautySpImp.getInstance(a).getBeautyWhitenessLevel());
        options.getChildAt(1).performClick(); // 自然
        seekBar.setProgress(4);
        assertEquals(4, beauty.getBeautyLevel());
        // Choosing the second option stores style 1 alongside the beauty level.
        assertEquals(1, BeautySpImp.getInstance(a).getBeautyStyle());
        // A second room opened from the same intent must show level 4 again on both the bar and
        // its label, so the chosen level outlives the activity.
        ActivityController<LiveActivity> second = Robolectric.buildActivity(LiveActivity.class, a.getIntent()).setup();
        LiveActivity again = second.get();
        waitFor(() -> shown(again, R.id.liveReadyBottomMenuFragment));
        tap(again, R.id.beautyBtn);
        idle(10);
        View panel2 = frag(again, R.id.liveSpecialEffectFragment2).getView();
        assertEquals(4, ((SeekBar) panel2.findViewById(R.id.seekBar)).getProgress());
        assertEquals("4", ((TextView) panel2.findViewById(R.id.seekBarTv)).getText().toString());
        // a closed room lets go of the IM messages and stops its test playback
        TXLivePlayer player = field(again, "txLivePlayer");
        // The ready screen plays back through its own player, and closing the room must stop it.
        assertTrue(player.isPlaying());
        // The full pause, stop, destroy sequence of a real close must also remove the room from
        // the IM listeners.
        second.pause().stop().destroy();
        assertFalse(TIMManager.getInstance().getMessageListeners().contains(again));
        assertFalse(player.isPlaying());

        // start: the licence stand-in refuses, the prompt leads to the summary
        tap(a, R.id.startLiveBtn);
        tapText(waitDialog("直播启动失败！"), "取消"); // 确定 carries the countdown
        idle(10);
        // Refusing the prompt leads to the summary with a zero duration under "0" and zero viewers
        // under "1".
        Intent summary = waitStarted(LiveCompleteActivity.class);
        assertEquals("00:00:00", summary.getStringExtra("0"));
        assertEquals(0, summary.getIntExtra("1", -1));

        // the prompt closed by a newer dialog (a ban arriving) still leads to the summary
        tap(a, R.id.startLiveBtn);
        waitDialog("直播启动失败！");
        // The second prompt is left open while a ban arrives. The ban's own dialog appears, and
        // the summary follows without tapping either dialog.
        incoming("live_room_" + ROOM, "ban", "{}");
        waitDialog("当前直播间被禁用!");
        waitStarted(LiveCompleteActivity.class);
    }

    @Test
    public void closeAsksReportsEndedAndSummaryOkFinishesRoom() throws Exception {
        LiveActivity a = openRoom(null);
        waitFor(() -> shown(a, R.id.liveReadyBottomMenuFragment));
        // The back key and the close button both ask before leaving. Cancelling must close the
        // dialog and keep the room open.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tapText(waitDialog("是否退出直播？"), "取消");
        idle(10);
        assertFalse(dialog().isShowing());
        assertFalse(a.isFinishing());

        tap(a, R.id.liveCloseBtn);
        tapText(waitDialog("是否退出直播？"), "确定");
        Intent summary = waitStarted(LiveCompleteActivity.class);
        // Confirming reports the room as ended. The status route is polled until its message says
        // so, and any request failure counts as not yet.
        waitFor(() -> {
            try {
                return "该直播已结束".equals(post("plugin.room.frontend.member.live-status", "room_id", "" + ROOM).getString("msg"));
            } catch (Exception e) {
                return false;
            }
        });

        summary.putExtra("0", "00:12:34"); // as after a running broadcast
        // The summary shows the stored nickname, the passed duration and zero viewers.
        LiveCompleteActivity done = open(LiveCompleteActivity.class, summary);
        assertEquals("主播小云", ((TextView) done.findViewById(R.id.userName)).getText().toString());
        assertEquals("00:12:34", ((TextView) done.findViewById(R.id.liveDuration)).getText().toString());
        assertEquals("0", ((TextView) done.findViewById(R.id.liveViewCount)).getText().toString());
        tap(done, R.id.sureBtn);
        // OK on the summary returns RESULT_OK. Delivering that result back to the room must finish
        // the room too.
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        assertTrue(done.isFinishing());
        shadowOf(a).receiveResult(summary, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutGroupTheRoomOffersToGoOnWithoutChat() throws Exception {
        // An empty group id makes IM setup fail. The room offers to continue, and any chat sent
        // afterwards only toasts that messaging is unavailable.
        LiveActivity a = openRoom("");
        tapText(waitDialog("消息系统启动失败"), "继续直播");
        waitFor(() -> shown(a, R.id.liveReadyBottomMenuFragment));
        tap(a, R.id.liveChatBtn);
        idle(10);
        ((TextView) frag(a, R.id.liveChatSendFragment).getView().findViewById(R.id.chatEd)).setText("在吗");
        tap(a, R.id.sendBtn);
        assertEquals("消息模块初始化错误，暂时无法互动。", toast());
    }

    @Test
    public void broadcastTimerChatIncomingMessagesGiftAndBan() throws Exception {
        LiveActivity a = openRoom(null);
        String group = "live_room_" + ROOM;
        waitFor(() -> shown(a, R.id.liveReadyBottomMenuFragment));
        startedWithoutLicence(a);
        // Once broadcasting, the ready bottom menu is hidden and the progress and info views are
        // shown.
        assertTrue(shown(a, R.id.liveProgressFragment) && !shown(a, R.id.liveReadyBottomMenuFragment));
        assertEquals(View.VISIBLE, a.findViewById(R.id.infoBottomView).getVisibility());
        Thread.sleep(1100);
        idle(1000);
        assertEquals("00:00:01", ((TextView) a.findViewById(R.id.progressTime)).getText().toString());

        // clear screen hides the top and the buttons but keeps itself; camera then flash
        tap(a, R.id.liveDisplayBtn);
        // Clear screen removes the top view (GONE) but only hides the chat button (INVISIBLE), and
        // the toggle itself stays visible so it can be tapped back.
        assertEquals(View.GONE, a.findViewById(R.id.infoTopView).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.liveChatBtn).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.liveDisplayBtn).getVisibility());
        tap(a, R.id.liveDisplayBtn);
        assertEquals(View.VISIBLE, a.findViewById(R.id.infoTopView).getVisibility());
        tap(a, R.id.liveCameraBtn);
        tap(a, R.id.liveFlashlightBtn);
        // During the broadcast, switching the camera and then the flash leaves the flash on, as
        // the lens switch did before going live.
        assertTrue((Boolean) field(a, "mFlashOn"));

        // own chat line
        tap(a, R.id.liveChatBtn);
        idle(10);
        ((TextView) a.findViewById(R.id.chatEd)).setText("  大家好 ");
        // The input is sent with its surrounding spaces trimmed and shown as the anchor's own
        // line. The send panel then hides.
        tap(a, R.id.sendBtn);
        idle(10);
        assertTrue(chat(a).contains("我：大家好"));
        assertTrue(frag(a, R.id.liveChatSendFragment).isHidden());
        incoming("1", group, "customText", null); // own, from another device, with no custom string
        // With no custom payload, the newest row shows empty text.
        assertEquals("", chat(a).get(chat(a).size() - 1));

        // other members' messages of each kind
        incoming(group, "customText", "{\"nickName\":\"阿众\",\"text\":\"主播好\",\"memberLevel\":3}");
        incoming(group, "come", "{\"nickname\":\"小李\"}");
        incoming(group, "concern", "{\"nickname\":\"小王\"}");
        incoming(group, "unknown", "{\"nickname\":\"没人\"}");
        List<String> rows = chat(a);
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("阿众：主播好", "小李：进入直播间", "小王：关注主播")));
        assertFalse(rows.toString().contains("没人"));

        incoming(group, "view_num", "{\"view_num\":42}");
        // The viewer count follows view_num, and a message with no payload keeps the previous
        // value of 42.
        assertEquals("42", ((TextView) a.findViewById(R.id.liveViewNumber)).getText().toString());
        incoming(group, "view_num", null);
        assertEquals("42", ((TextView) a.findViewById(R.id.liveViewNumber)).getText().toString());
        incoming(group, "buy", "{\"nickname\":\"小李\",\"count\":3}");
        assertTrue(shown(a, R.id.liveBuyInfoFragment));
        // Each buy message replaces the banner. A count of 3 adds a marker for others plus the
        // count, while a count of 1 shows the name alone.
        assertEquals("小李...等3人正在去买", ((TextView) a.findViewById(R.id.liveBuyNumberTitle)).getText().toString());
        incoming(group, "buy", "{\"nickname\":\"小赵\",\"count\":1}");
        assertEquals("小赵正在去买", ((TextView) a.findViewById(R.id.liveBuyNumberTitle)).getText().toString());

        // gifts: listed, then animated one after another
        String gift = "{\"member_id\":\"2\",\"nickname\":\"阿众\",\"avatar\":\"\",\"number\":%d,\"reward_name\":\"鲜花\",\"reward_icon\":\"\"}";
        // Two rewards from the same member add a chat line and queue their animations. Only one
        // gift view shows at a time: x3 first, x5 about three seconds later, and none after six.
        incoming(group, "reward", String.format(gift, 3));
        incoming(group, "reward", String.format(gift, 5));
        assertTrue(chat(a).contains("阿众：送出 鲜花"));
        ViewGroup gifts = a.findViewById(R.id.llGiftContainer);
        assertEquals(1, gifts.getChildCount());
        assertEquals("x3", ((TextView) gifts.findViewById(R.id.giftCount)).getText().toString());
        idle(3000);
        assertEquals("x5", ((TextView) gifts.findViewById(R.id.giftCount)).getText().toString());
        idle(3000);
        assertEquals(0, gifts.getChildCount());

        // a message for another group is not shown
        incoming("live_room_99", "customText", "{\"nickName\":\"外人\",\"text\":\"串门\"}");
        // Messages are filtered by group id, so another room's text never reaches this chat.
        assertFalse(chat(a).toString().contains("串门"));

        // ban: pushing stops and the forbid prompt leads to the summary
        incoming(group, "ban", "{}");
        tapText(waitDialog("当前直播间被禁用!"), "确定");
        Intent summary = waitStarted(LiveCompleteActivity.class);
        // The summary carries the last viewer count, 42, and the timer text exactly as displayed.
        assertEquals(42, summary.getIntExtra("1", 0));
        assertEquals(((TextView) a.findViewById(R.id.progressTime)).getText().toString(), summary.getStringExtra("0"));
    }

    @Test
    public void chatRowWithoutAnObjectShowsNothingOfTheRowBoundBefore() {
        signIn("13800138000", "123456");
        List<MessageInfo> rows = new ArrayList<>();
        // The first custom string is a JSON object with name and text. The second is a JSON array,
        // not an object.
        for (String custom : new String[]{"{\"nickName\":\"阿众\",\"text\":\"主播好\",\"memberLevel\":3}", "[]"}) {
            TIMMessage m = new TIMMessage();
            m.setCustomStr(custom);
            MessageInfo info = new MessageInfo();
            info.setMsgType(-1000);
            info.setTIMMessage(m);
            rows.add(info);
        }
        ChatMessageAdapter adapter = new ChatMessageAdapter(RuntimeEnvironment.getApplication(), rows, null);
        // One holder of custom type -1000 is reused for both rows, the way RecyclerView recycles
        // it. Binding the array row must clear the text rather than keep the earlier line.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), -1000);
        TextView text = row.itemView.findViewById(R.id.messageTv);
        adapter.bindViewHolder(row, 0);
        assertEquals("阿众：主播好", text.getText().toString());
        adapter.bindViewHolder(row, 1);
        assertEquals("", text.getText().toString());
    }

    @Test
    public void statusChangeIsReportedOnlyWhenTheBackendAccepts() throws Exception {
        signIn("13800138000", "123456");
        List<Integer> got = new ArrayList<>();
        TCPusherMgr.getInstance().setPusherListener(new TCPusherMgr.PusherListener() {
            public void onGetPusherUrl(int s, String m, String u, String r) { }
            public void onChangeLiveStatus(int status) { got.add(status); }
        });
        // Room 17 with status 1 and room 15 with status 0 are both reported. Only one callback may
        // arrive, carrying 0, which shows that only the change the backend accepts is passed on.
        TCPusherMgr.getInstance().changeLiveStatus(RuntimeEnvironment.getApplication(), sp().getToken(), "17", 1, true);
        TCPusherMgr.getInstance().changeLiveStatus(RuntimeEnvironment.getApplication(), sp().getToken(), "" + ROOM, 0, true);
        waitFor(() -> got.size() == 1);
        // The extra wait leaves time for any late second callback before the list is checked.
        Thread.sleep(300);
        idle(10);
        assertEquals(Collections.singletonList(0), got);
        assertEquals(3, room().getInt("status")); // status 0 made the room live
        // The manager is a singleton, so the listener is removed to keep it out of later tests.
        TCPusherMgr.getInstance().setPusherListener(null);
    }
}
