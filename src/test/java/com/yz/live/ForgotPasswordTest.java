/*
 * Robolectric tests of the password reset screen against a test backend. Requesting an SMS code
 * goes through an image captcha sheet whose result is handed back by hand, and confirming needs
 * the area code, phone, SMS code and the password typed twice. A successful reset starts the login
 * screen on a cleared task, and the new password then signs in. A wrong captcha, a wrong code and
 * incomplete fields are each refused with their own toast.
 */
package com.yz.live;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.yz.live.activity.ForgotPasswordActivity;
import com.yz.live.activity.ImageCaptchaActivity;
import com.yz.live.activity.LoginActivity;
import com.yz.live.model.CaptchaModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The password reset through the image captcha and the SMS code. */
public class ForgotPasswordTest extends ScreenTestBase {
    private static final String MOBILE = "13800138000";

    /** Asks for the SMS code and answers the image captcha sheet with the given text. */
    private void requestCode(ForgotPasswordActivity a, String captchaText) {
        type(a, R.id.phoneEd, MOBILE);
        tap(a, R.id.verCodeBtn);
        Intent sheet = waitStarted(ImageCaptchaActivity.class);
        // The sheet receives the captcha as a base64 PNG data URI inside a CaptchaModel under
        // extra 0.
        assertTrue(((CaptchaModel) sheet.getSerializableExtra("0")).getImg().startsWith("data:image/png;base64,"));
        ImageCaptchaActivity c = open(ImageCaptchaActivity.class, sheet);
        // A null captchaText means typing the server's current captcha; any other value is typed
        // as it is.
        type(c, R.id.codeEd, captchaText == null ? server.captcha() : captchaText);
        tap(c, R.id.sureBtn);
        ShadowActivity sc = shadowOf(c);
        assertEquals(Activity.RESULT_OK, sc.getResultCode());
        shadowOf(a).receiveResult(sheet, sc.getResultCode(), sc.getResultIntent());
    }

    @Test
    public void resetWithCaptchaAndSmsCodeThenSignInWithNewPassword() {
        ForgotPasswordActivity a = open(ForgotPasswordActivity.class);
        requestCode(a, null);
        Button codeBtn = a.findViewById(R.id.verCodeBtn);
        waitFor(() -> !codeBtn.isEnabled());
        assertEquals("验证码已发送", toast());
        // Two seconds into the countdown, the button shows the remaining seconds followed by a
        // lowercase s.
        idle(2000);
        assertEquals("57s", codeBtn.getText().toString());
        assertFalse(codeBtn.isAllCaps()); // shown as written, not "57S"

        type(a, R.id.verCodeEd, server.smsCode(MOBILE));
        type(a, R.id.pwdEd, "abc888");
        type(a, R.id.pwd2Ed, "abc888");
        tap(a, R.id.confirmBtn);
        Intent login = waitStarted(LoginActivity.class);
        // The login intent asks for a cleared task, so the reset screen does not stay behind it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());

        signIn(MOBILE, "abc888");
    }

    @Test
    public void emptyFieldsMismatchWrongCaptchaAndWrongCodeAreRefused() {
        ForgotPasswordActivity a = open(ForgotPasswordActivity.class);
        tap(a, R.id.verCodeBtn);
        assertEquals("请输入手机号", toast());
        type(a, R.id.areaEd, "");
        tap(a, R.id.confirmBtn);
        assertEquals("请输国家区号", toast());
        // Each row types one field and expects the toast for the next empty one; the view ids are
        // kept as strings in the table and parsed back before use.
        String[][] steps = {{"" + R.id.areaEd, "86", "请输入手机号"}, {"" + R.id.phoneEd, MOBILE, "请输入验证码"},
                {"" + R.id.verCodeEd, "123456", "请输入密码"}, {"" + R.id.pwdEd, "abc888", "请再次输入密码"},
                {"" + R.id.pwd2Ed, "abc889", "请确认两次输入的密码是否相同"}};
        for (String[] s : steps) {
            type(a, Integer.parseInt(s[0]), s[1]);
            tap(a, R.id.confirmBtn);
            assertEquals(s[2], toast());
        }

        requestCode(a, "WRONG");
        waitToast("图形验证码错误");
        // A wrong captcha starts no countdown, so the button stays enabled.
        assertTrue(((Button) a.findViewById(R.id.verCodeBtn)).isEnabled());

        type(a, R.id.pwd2Ed, "abc888");
        tap(a, R.id.confirmBtn);
        waitToast("验证码错误或已过期");
        // The refused code starts no screen and leaves the form open.
        assertNull(next());
        assertFalse(a.isFinishing());
    }
}
