/*
 * Checks the profile screen after sign-in: the member's name, id and counts from the test backend,
 * a pull-to-refresh that reloads them, the re-login prompt shown for a token the backend does not
 * know, the entries to the live list and history, and a logout that clears the stored session only
 * when confirmed.
 */
package com.yz.live;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.yz.live.activity.LiveHistoryActivity;
import com.yz.live.activity.LiveListActivity;
import com.yz.live.activity.LoginActivity;
import com.yz.live.activity.MainActivity;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The profile with its counts, refresh, expired token, logout and entries. */
public class MainProfileTest extends ScreenTestBase {

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsMemberCountsAndReloadsOnPull() throws Exception {
        signIn("13800138000", "123456");
        MainActivity a = open(MainActivity.class);
        waitFor(() -> text(a, R.id.userName).equals("主播小云"));
        assertEquals("ID:1", text(a, R.id.userId));
        assertEquals("16", text(a, R.id.releaseTv));
        assertEquals("3741", text(a, R.id.lookTv));
        assertEquals("128", text(a, R.id.fansTv));
        assertEquals("主播小云", sp().getNickName());

        ((TextView) a.findViewById(R.id.userName)).setText("");
        SwipeRefreshLayout refresh = a.findViewById(R.id.refresh);
        refresh.setRefreshing(true);
        // A refresh normally starts from a drag gesture, so the layout's private listener is read
        // by reflection and called directly.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
        idle(1000);
        // Refreshing must both restore the name and end the spinner.
        waitFor(() -> text(a, R.id.userName).equals("主播小云") && !refresh.isRefreshing());
    }

    @Test
    public void unknownTokenBringsReLoginPrompt() {
        sp().setToken("expired-token");
        open(MainActivity.class);
        Dialog d = waitDialog("登录失效，请重新登录!");
        tapText(d, "重新登录");
        Intent login = waitStarted(LoginActivity.class);
        // Re-login must start the sign-in screen with CLEAR_TASK set, dropping the old back stack.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void entriesOpenListsAndLogoutClearsSession() {
        signIn("13800138000", "123456");
        MainActivity a = open(MainActivity.class);
        waitFor(() -> text(a, R.id.userName).equals("主播小云"));
        tap(a, R.id.liveLin);
        // next() removes each started intent, so each check sees only its own screen.
        assertEquals(LiveListActivity.class.getName(), next().getComponent().getClassName());
        tap(a, R.id.liveRecordLin);
        assertEquals(LiveHistoryActivity.class.getName(), next().getComponent().getClassName());

        tap(a, R.id.logoutBtn);
        tapText(waitDialog("是否退出当前账号！"), "取消");
        // Cancelling logout keeps the token. Confirming clears the token and member id, starts
        // sign-in and finishes the profile.
        assertFalse(sp().getToken().isEmpty());
        tap(a, R.id.logoutBtn);
        tapText(waitDialog("是否退出当前账号！"), "确定");
        assertEquals("", sp().getToken());
        assertEquals(null, sp().getUserModel().getMember_id());
        waitStarted(LoginActivity.class);
        assertTrue(a.isFinishing());
    }
}
