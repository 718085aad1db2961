/*
 * Drives the live-list and history screens against the local test backend after signing in through
 * the login screen. Rows are read back through the list's own adapter, not through laid-out views.
 * Helpers find the ListView inside the pull-to-refresh wrapper, count its adapter's items, bind a
 * row by its title and send a short drag to trigger paging or a reload. The tests check five row
 * kinds and their state labels, the ticking countdown, the page sizes after pulls, what tapping a
 * row's go-live control does, and a room created through the backend appearing after creation
 * returns. The second adapter is also bound by hand, without any screen.
 */
package com.yz.live;

import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yz.live.activity.CreateLiveActivity;
import com.yz.live.activity.LiveActivity;
import com.yz.live.activity.LiveHistoryActivity;
import com.yz.live.activity.LiveListActivity;
import com.yz.live.adapter.LiveListAdapter;
import com.yz.live.adapter.LiveListAdapter2;
import com.yz.live.model.LiveModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live list with its row kinds, paging and go-live, and the history. */
public class LiveListTest extends ScreenTestBase {

    /**
     * Every helper reads through this, so the adapter seen is the one the screen set on its inner
     * ListView.
     */
    private static ListView list(android.app.Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
    }

    private static int count(android.app.Activity a) {
        // A result of -1 marks a list with no adapter yet, so waitFor(count == n) keeps waiting
        // while the first page loads instead of ever matching an empty list.
        ListAdapter ad = list(a).getAdapter();
        return ad == null ? -1 : ad.getCount();
    }

    /** Drags the pull view by dy (positive: down at the top, negative: up at the end). */
    private static void pull(android.app.Activity a, float dy) {
        PullToRefreshListView v = a.findViewById(R.id.pullToRefreshListView);
        // Scrolls to the last row for an upward drag and to the first row for a downward one, so
        // the gesture starts at the end that loads more or refreshes. The idle lets the selection
        // settle before any touch arrives.
        list(a).setSelection(dy < 0 ? count(a) - 1 : 0);
        idle(100);
        // The down event is at y=300 and the up event comes 50 ms later at 300+dy, for example 700
        // for dy=400 or -100 for dy=-400. No move events are sent between them.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    /** The row of the room with that title, bound by the list's adapter. */
    private static View row(LiveListActivity a, String title) {
        ListAdapter ad = list(a).getAdapter();
        // Each position is bound afresh with a null convertView, so the returned view is a new one
        // from getView, not the row on screen. The loop fails the test when no title matches.
        for (int i = 0; i < ad.getCount(); i++) {
            View v = ad.getView(i, null, list(a));
            if (title.contentEquals(((TextView) v.findViewById(R.id.liveName)).getText())) return v;
        }
        throw new AssertionError("no row " + title);
    }

    private static String state(View row) {
        return ((TextView) row.findViewById(R.id.liveState)).getText().toString();
    }

    @Test
    public void listShowsEachStateCountsDownAndPages() {
        signIn("13800138000", "123456");
        LiveListActivity a = open(LiveListActivity.class);
        waitFor(() -> count(a) == 10);
        Set<Integer> types = new HashSet<>();
        // Ten rows spanning five view types matches the five state labels checked below, one per
        // kind of room.
        for (int i = 0; i < 10; i++) types.add(list(a).getAdapter().getItemViewType(i));
        assertEquals(5, types.size());
        int[] changed = {0};
        // Registered only after the first page is in, so only notifications caused by the
        // countdown ticks that follow are counted.
        list(a).getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() { changed[0]++; }
        });
        assertEquals("已禁播", state(row(a, "违规直播间")));
        assertEquals("回顾", state(row(a, "上周直播精彩回顾")));
        assertEquals("直播中", state(row(a, "耳机限时秒杀进行中")));
        assertEquals("已结束", state(row(a, "年货节预热")));
        // The countdown shares its parent with the state label, so the label is read through that
        // parent.
        TextView countdown = row(a, "鲜果到店品鉴").findViewById(R.id.liveCountdown);
        assertEquals("未开始", state((View) countdown.getParent()));
        idle(10);
        String before = countdown.getText().toString();
        // The hour part is fixed at 01 while minutes and seconds stay free, because they depend on
        // when the test runs.
        assertTrue(before, before.matches("01 时 \\d\\d 分 \\d\\d 秒"));
        // Three seconds of main-looper time must change the text, so the ticks are tasks posted on
        // the looper.
        idle(3000);
        assertNotEquals(before, countdown.getText().toString());
        assertEquals(0, changed[0]); // binding rows whose time has passed asks for no new binding

        // Loading more at the end grows the list from 10 to 16, so the second page holds six
        // rooms. Pulling down at the top then reloads just the first page.
        pull(a, -400);
        waitFor(() -> count(a) == 16);
        pull(a, 400);
        waitFor(() -> count(a) == 10);
    }

    @Test
    public void goLiveOpensRoomOrShowsBackendReason() {
        signIn("13800138000", "123456");
        LiveListActivity a = open(LiveListActivity.class);
        waitFor(() -> count(a) == 10);
        // The banned and ended rooms only toast the backend's reason. next() returning null after
        // both shows that neither one started a screen.
        row(a, "违规直播间").findViewById(R.id.liveGoTitle).performClick();
        waitToast("该直播间已被禁播");
        row(a, "年货节预热").findViewById(R.id.liveGoTitle).performClick();
        waitToast("该直播已结束");
        assertNull(next());

        row(a, "鲜果到店品鉴").findViewById(R.id.liveGoTitle).performClick();
        Intent live = waitStarted(LiveActivity.class);
        // The room is opened with its push url, chat group and id under the extras "0", "1" and
        // "2". The values for room 15 come from the test backend.
        assertEquals("rtmp://localhost/live/15", live.getStringExtra("0"));
        assertEquals("live_room_15", live.getStringExtra("1"));
        assertEquals(15, live.getIntExtra("2", -1));
    }

    @Test
    public void plusOpensCreationAndACreatedRoomReloadsTheList() throws Exception {
        signIn("13800138000", "123456");
        LiveListActivity a = open(LiveListActivity.class);
        waitFor(() -> count(a) == 10);
        tap(a, R.id.addLiveBtn);
        // The plus button starts creation for a result, so the list can react when creation
        // returns.
        ShadowActivity.IntentForResult create = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CreateLiveActivity.class.getName(), create.intent.getComponent().getClassName());

        // Creates the room directly through the backend API, with a start time 3600000 ms (one
        // hour) ahead, so the creation screen itself is never driven.
        FormBody form = new FormBody.Builder().add("yz_token", sp().getToken()).add("title", "新建测试直播")
                .add("cover", "c.png").add("banner", "").add("live_time", "" + (System.currentTimeMillis() + 3600000))
                .add("role_id", "0").add("shop_id", "1").add("goods", "").build();
        String url = "http://localhost:8090/addons/yun_shop/api.php?i=2&route=plugin.room.frontend.create-live.create";
        // The backend reports success as result 1 in its JSON body.
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(url).post(form).build()).execute()
                .body().string().contains("\"result\":1"));
        // Delivering RESULT_OK as the creation screen's result must make the list reload.
        shadowOf(a).receiveResult(create.intent, android.app.Activity.RESULT_OK, new Intent());
        // The reloaded list still holds ten rows but starts with the new room, which shows it came
        // back from page one. The cast means the adapter is not wrapped.
        waitFor(() -> count(a) == 10 && "新建测试直播".contentEquals(((LiveListAdapter) list(a).getAdapter())
                .getView(0, null, list(a)).<TextView>findViewById(R.id.liveName).getText()));
    }

    @Test
    public void historyShowsEndedRoomsInPages() {
        signIn("13800138000", "123456");
        LiveHistoryActivity a = open(LiveHistoryActivity.class);
        waitFor(() -> count(a) == 10);
        View first = list(a).getAdapter().getView(0, null, list(a));
        assertEquals("年货节预热", ((TextView) first.findViewById(R.id.liveName)).getText().toString());
        assertEquals("已结束", state(first));
        pull(a, -400);
        // The history holds one more ended room after the first ten. The next pull finds nothing,
        // toasts, and leaves the count at 11.
        waitFor(() -> count(a) == 11);
        pull(a, -400);
        waitToast("暂无数据");
        assertEquals(11, count(a));
    }

    @Test
    public void listAdapter2BindsTheListRows() {
        Gson gson = new Gson();
        // Gson accepts these lenient literals with unquoted names and single quotes. The second
        // room has an empty cover and status 1.
        LiveModel noStart = gson.fromJson("{id:1,title:'未开始房间',cover:'http://localhost/c.png',live_time:0,goods_num:3,status:2}", LiveModel.class);
        LiveModel review = gson.fromJson("{id:2,title:'回顾房间',cover:'',status:1}", LiveModel.class);
        // Built straight from the application context with a null third argument, so no activity
        // is involved.
        LiveListAdapter2 adapter = new LiveListAdapter2(RuntimeEnvironment.getApplication(), Arrays.asList(noStart, review), null);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // createViewHolder and bindViewHolder are RecyclerView's public wrappers around
        // onCreateViewHolder and onBindViewHolder, so the adapter's own code runs as it would
        // inside a list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals("未开始房间", ((TextView) holder.itemView.findViewById(R.id.liveName)).getText().toString());
        assertEquals("3", ((TextView) holder.itemView.findViewById(R.id.liveGoodsCount)).getText().toString());
        // No bind happens here: the label must already be set when the holder is created for the
        // review view type.
        assertEquals("回顾", state(adapter.createViewHolder(parent, adapter.getItemViewType(1)).itemView));
    }
}
