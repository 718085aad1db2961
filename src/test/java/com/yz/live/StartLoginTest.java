/*
 * Robolectric tests of the splash, sign-in and agreement screens, driven through helpers inherited
 * from ScreenTestBase. The tests check results in three places: which screen starts next, what
 * sp() holds afterward and, for sign-in, the IM SDK's login user. The agreement test also fetches
 * the page URLs over real HTTP from localhost:8090, the port TestBackend.PORT names.
 */
package com.yz.live;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.tencent.imsdk.TIMManager;
import com.yz.live.activity.LoginActivity;
import com.yz.live.activity.MainActivity;
import com.yz.live.activity.PrivacyAgreementActivity;
import com.yz.live.activity.StartActivity;
import com.yz.live.activity.UserAgreementActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash's routing, sign-in and the agreement pages. */
public class StartLoginTest extends ScreenTestBase {

    @Test
    public void splashOpensSignInWithoutTokenAndProfileWithOne() {
        open(StartActivity.class);
        // With no token stored, nothing may have started after idle(1400), and sign-in must have
        // started after a further idle(200), so the splash's routing delay must fall between those
        // totals of 1400 and 1600.
        idle(1400);
        assertNull(next());
        idle(200);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // Once a token is stored, a fresh splash must route to MainActivity instead, and the
        // single idle(1600) covers the same delay window.
        sp().setToken("some-token");
        open(StartActivity.class);
        idle(1600);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void rightPasswordSignsInThroughImAndStoresSession() {
        // The stored member id and the IM SDK's login user must both read 1, which ties the saved
        // session and the IM sign-in to one account, and a non-empty token shows the session was
        // written.
        signIn("13800138000", "123456");
        assertFalse(sp().getToken().isEmpty());
        assertEquals("1", sp().getUserModel().getMember_id());
        assertEquals("1", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void emptyFieldsUntickedBoxAndWrongPasswordAreRefused() {
        LoginActivity a = open(LoginActivity.class);
        // Validation checks one field at a time in this order: phone, then password, then the
        // agreement box. Each tap therefore adds only the next missing piece and expects that
        // step's message.
        tap(a, R.id.loginBtn);
        assertEquals("请输入手机号", toast());
        type(a, R.id.userNameEd, "13800138000");
        tap(a, R.id.loginBtn);
        assertEquals("请输入密码", toast());
        type(a, R.id.pwdEd, "000000");
        tap(a, R.id.loginBtn);
        Dialog d = waitDialog("请先同意《用户协议》、《隐私协议》");
        // Agreeing in the dialog ticks the box but starts no screen, and the user must tap sign-in
        // again, which is why next() is still null here.
        tapText(d, "同意");
        assertTrue(((CheckBox) a.findViewById(R.id.checkBox)).isChecked());
        assertNull(next());

        tap(a, R.id.loginBtn);
        // The refusal arrives asynchronously, hence waitToast, and it must leave no screen started
        // and the stored token empty.
        waitToast("密码错误");
        assertNull(next());
        assertEquals("", sp().getToken());
    }

    @Test
    public void imSignInErrorKeepsTheSignInScreenAndStoresNothing() {
        LoginActivity a = open(LoginActivity.class);
        // Feeds a sign-in response straight into onSuccessView with an empty user_sig so that the
        // IM login step fails; only the toast prefix is matched because the error code follows it.
        a.onSuccessView(1, "{\"member_id\":\"1\",\"token\":\"t1\",\"user_sig\":\"\"}");
        waitFor(() -> toast() != null && toast().startsWith("登录失败, errCode = "));
        assertNull(next());
        // The token is still empty, so the session must be stored only after the IM sign-in
        // succeeds.
        assertEquals("", sp().getToken());
    }

    @Test
    public void agreementLinksLoadBothPagesFromTheBackend() throws Exception {
        LoginActivity a = open(LoginActivity.class);
        tap(a, R.id.agreementTv);
        checkPage(UserAgreementActivity.class, next(), "http://localhost:8090/agreement/user?i=2", "用户协议");
        tap(a, R.id.agreementTv2);
        checkPage(PrivacyAgreementActivity.class, next(), "http://localhost:8090/agreement/privacy?i=2", "隐私协议");
    }

    /**
     * Checks that the intent targets the expected page, opens that page with the intent and reads
     * from the Robolectric shadow the URL its WebView was asked to load, since a WebView loads
     * nothing under Robolectric. It then requests the same URL over real HTTP and expects status
     * 200 and the heading inside an h1.
     */
    private void checkPage(Class<? extends android.app.Activity> c, Intent intent, String url, String heading) throws Exception {
        assertEquals(c.getName(), intent.getComponent().getClassName());
        WebView web = open(c, intent).findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, con.getResponseCode());
        try (InputStream in = con.getInputStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>" + heading + "</h1>"));
        }
    }
}
