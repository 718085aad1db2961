/*
 * Signs a user in with mobile number and password, then logs the same user into the Tencent IM
 * kit. login() checks both fields and the agreement checkbox, posts member.login.index, and
 * viewHandler turns the returned data into a UserModel for imLogin. The user model and token are
 * stored in spImp and the main screen replaces this one only when the IM login succeeds; an IM
 * error just shows its code and text.
 */
package com.yz.live.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.yz.live.R;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.model.BaseModel;
import com.yz.live.model.UserModel;
import com.yz.live.utils.SoftKeyboardUtil;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * class: LoginActivity
 * 用户登录界面
 */
public class LoginActivity extends BaseFragmentActivity {

    private TextView tips;
    private CheckBox checkBox;
    private EditText userNameEd;
    private EditText pwdEd;
    private TextView agreementTv;
    private TextView agreementTv2;
    private TextView forgetPwdTv;
    private Button loginBtn;

    @Override
    public void setContentView() {
        setContentView(R.layout.login_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white);
        setTitleView("用户登录");
        tips = (TextView) findViewById(R.id.tips);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        userNameEd = (EditText) findViewById(R.id.userNameEd);
        pwdEd = (EditText) findViewById(R.id.pwdEd);
        agreementTv = (TextView) findViewById(R.id.agreementTv);
        agreementTv2 = (TextView) findViewById(R.id.agreementTv2);
        forgetPwdTv = (TextView) findViewById(R.id.forgetPwdTv);
        loginBtn = (Button) findViewById(R.id.loginBtn);
    }

    @Override
    public void setListener() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(UserAgreementActivity.class);
            }
        });
        agreementTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(PrivacyAgreementActivity.class);
            }
        });
        forgetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Tapping the tip text toggles the agreement checkbox, the same as tapping the box itself.
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        // A view keeps only one click listener, so this one replaces the empty listener set on
        // forgetPwdTv above.
        forgetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(ForgotPasswordActivity.class);
            }
        });
    }

    private void login() {
        // Checks run in order phone, password, consent and stop at the first that fails; both
        // fields are judged after trimming.
        if (TextUtils.isEmpty(userNameEd.getText().toString().trim())) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(pwdEd.getText().toString().trim())) {
            showToast("请输入密码");
            return;
        }
        if (!checkBox.isChecked()) {
            // Agreeing here only ticks the checkbox; the request is not sent until the user taps
            // login again.
            showSweetDialog("提示", "请先同意《用户协议》、《隐私协议》", "取消", "同意", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    checkBox.setChecked(true);
                }
            });
            return;
        }
        // From here on, every path through the callbacks below ends in onBaseSuccess or
        // onBaseFailure.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        showSweetDialogLoading("登录...");
        try {
            postDataTask("member.login.index", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel fromJsonGetData = fromJsonGetData(t);
                        // Result 1 passes data on under code 1, which viewHandler's first case
                        // turns into a UserModel; any other result only shows the server message.
                        if (fromJsonGetData.result == 1) {
                            onSuccessView(1, fromJsonGetData.data);
                        } else {
                            showToast(fromJsonGetData.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    super.onSuccess(t);
                    onBaseSuccess(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null, strMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onBaseFailure(null);
        }
    }

    /**
     * 进行IM登录
     */
    private void imLogin(final UserModel userModel) {

        showSweetDialogLoading("登录验证...");
        // The IM login uses the member id and user signature taken from the server's login
        // response.
        TUIKit.login(userModel.getMember_id(), userModel.getUser_sig(), new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                onBaseSuccess(null);
                // The user model and token are persisted only here, after the IM login succeeds,
                // so a failed IM login stores nothing new.
                spImp.setUserModel(userModel);
                spImp.setToken(userModel.getToken());
                jumpActivityAndFinish(MainActivity.class);
            }

            @Override
            public void onError(String module, final int errCode, final String errInfo) {
                // The failure is posted with runOnUiThread so the dialog and toast work runs on
                // the UI thread whatever thread the kit calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBaseFailure(null, "登录失败, errCode = " + errCode + ", errInfo = " + errInfo);
                    }
                });
            }
        });
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams ajaxParams = new AjaxParams();
        // Both fields are trimmed, so leading or trailing spaces in the password are not sent.
        ajaxParams.put("mobile", userNameEd.getText().toString().trim());
        ajaxParams.put("password", pwdEd.getText().toString().trim());
        if (!isMultiChannel)
            ajaxParams.put("i", "2");
        return ajaxParams;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected void viewHandler(Message msg, int what, String data) {
        switch (what) {
            case 1: {
                // The payload must carry member id, user signature and token, since imLogin and
                // its success callback read all three.
                UserModel userModel = gson.fromJson(data, UserModel.class);
                imLogin(userModel);
            }
            break;
        }
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    /**
     * Fixed answers to the base activity's questions: no full screen, a title bar, transition
     * animation.
     */
    @Override
    protected boolean isIntentAnimation() {
        return true;
    }
}
