/*
 * Password reset screen: the user enters an area code, phone number, SMS code and a new password
 * twice. Tapping the code button first posts a captcha check, and isCaptcha hands the returned
 * data to onSuccessView with code 1, which matches viewHandler's what == 1 branch. That branch
 * either requests the SMS code at once or opens ImageCaptchaActivity with request code 1000; the
 * typed image code comes back through onActivityResult into captcha, and getCode then sends it. A
 * successful SMS request starts a countdown on the button, driven by a Handler and a Runnable that
 * reposts itself. Confirm validates the form, posts the password change, and on success clears the
 * stored token and opens LoginActivity.
 */
package com.yz.live.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.yz.live.R;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.model.BaseModel;
import com.yz.live.model.CaptchaDataModel;
import com.yz.live.utils.SoftKeyboardUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class ForgotPasswordActivity extends BaseFragmentActivity {

	private EditText areaEd;
	private EditText phoneEd;
	private EditText verCodeEd;
	private Button verCodeBtn;
	private EditText pwdEd;
	private EditText pwd2Ed;
	private Button confirmBtn;
	/**
	 * Image code typed in ImageCaptchaActivity; set only in onActivityResult and sent by
	 * getAjaxParams, so it stays null when the captcha check lets getCode run directly.
	 */
	private String captcha;
	@Override
	public void setContentView() {
		setContentView(R.layout.forgot_password_activity);
	}

	@Override
	public void findViewById() {
		setSysTitleColor(R.color.white);
		setTitleView("忘记密码");
		areaEd=(EditText)findViewById(R.id.areaEd);
		phoneEd=(EditText)findViewById(R.id.phoneEd);
		verCodeEd=(EditText)findViewById(R.id.verCodeEd);
		verCodeBtn=(Button)findViewById(R.id.verCodeBtn);
		pwdEd=(EditText)findViewById(R.id.pwdEd);
		pwd2Ed=(EditText)findViewById(R.id.pwd2Ed);
		confirmBtn=(Button)findViewById(R.id.confirmBtn);
	}

	@Override
	public void setListener() {
		setLeft_1_Btn(R.drawable.zhibo_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		verCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCaptcha();
			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}
	/**
	 * Checks run in field order and the first empty field shows its toast and stops, so only one
	 * message appears per tap; every value is trimmed, so input made only of spaces counts as
	 * empty.
	 */
	private void confirm(){
		if (TextUtils.isEmpty(areaEd.getText().toString().trim())){
			showToast("请输国家区号");
			return;
		}
		if (TextUtils.isEmpty(phoneEd.getText().toString().trim())){
			showToast("请输入手机号");
			return;
		}
		if (TextUtils.isEmpty(verCodeEd.getText().toString().trim())){
			showToast("请输入验证码");
			return;
		}
		if (TextUtils.isEmpty(pwdEd.getText().toString().trim())){
			showToast("请输入密码");
			return;
		}
		if (TextUtils.isEmpty(pwd2Ed.getText().toString().trim())){
			showToast("请再次输入密码");
			return;
		}
		// Compared after trimming, so "abc " and "abc" count as the same password.
		if(!pwdEd.getText().toString().trim().equals(pwd2Ed.getText().toString().trim())){
			showToast("请确认两次输入的密码是否相同");
			return;
		}
		SoftKeyboardUtil.hideSoftKeyboard(this);
		showSweetDialogLoading("提交中...");
		try {
			// Uses getAjaxParams2 (mobile, password, code) rather than getAjaxParams, which
			// carries the SMS request fields.
			postDataTask("member.register.changePassword", getAjaxParams2(),
					new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					try {
						BaseModel baseModel = fromJsonGetData(t);
						// The server marks success with result == 1; any other value only shows
						// the server's msg and leaves the form as it is.
						if (baseModel.result == 1) {
							showToast(baseModel.msg);
							//清除token
							spImp.setToken("");
							//登录
							jumpActivityAndFinish(LoginActivity.class, true);
						} else {
							showToast(baseModel.msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onBaseFailure(null);
					}
					// Runs after both branches and also after a parse error caught above, so
					// onBaseSuccess is reached whatever the JSON held.
					super.onSuccess(t);
					onBaseSuccess(null);
				}

				@Override
				public void onFailure(Throwable t, int errorNo,
                                      String strMsg) {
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
	 * 获取验证码
	 */
	private void getCode() {
		// Reached from viewHandler when no image captcha is needed, or from onActivityResult once
		// an image code is returned; only a result of 1 starts the countdown.
		showSweetDialogLoading("获取中...");
		try {
			postDataTask("member.register.sendCodeV2", getAjaxParams(), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						BaseModel baseModel = fromJsonGetData(t);
						if (baseModel.result == 1) {
							showToast(baseModel.msg);
							setVerCodeBtn();
						} else {
							showToast(baseModel.msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onBaseFailure(null);
					}
					super.onSuccess(t);
					onBaseSuccess(null);
				}

				@Override
				public void onFailure(Throwable t, int errorNo,
                                      String strMsg) {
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
	 * Only the phone number is required here; the area code is sent in getAjaxParams but is not
	 * checked until confirm.
	 */
	private void isCaptcha(){
		if (TextUtils.isEmpty(phoneEd.getText().toString().trim())){
			showToast("请输入手机号");
			return;
		}
		SoftKeyboardUtil.hideSoftKeyboard(this);
		showSweetDialogLoading("验证中...");
		try {
			postDataTask("home-page.getCaptcha", getCaptchaAjaxParams(), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						BaseModel baseModel = fromJsonGetData(t);
						if (baseModel.result == 1) {
							// Code 1 is the value viewHandler tests for when it routes the captcha
							// response.
							onSuccessView(1,baseModel.data);
						} else {
							showToast(baseModel.msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onBaseFailure(null);
					}
					super.onSuccess(t);
					onBaseSuccess(null);
				}

				@Override
				public void onFailure(Throwable t, int errorNo,
                                      String strMsg) {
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
	 * 获取图片验证码请求参数
	 * @return
	 * @throws JSONException
	 */
	public AjaxParams getCaptchaAjaxParams() throws JSONException {
		// Sends only the stored token, plus "i" = "2" when isMultiChannel is false.
		AjaxParams params = new AjaxParams();
		params.put("yz_token", spImp.getToken());
		if (!isMultiChannel)
			params.put("i", "2");
		return params;
	}
	/**
	 * 验证码倒计时
	 */
	private int time = 60;
	private Handler mDialogHandler=new Handler();
	/**
	 * Decrements before showing, and the first run is posted with no delay, so the button shows
	 * "60s" only briefly and then "59s"; the run that brings time to 0, about 59 seconds later,
	 * restores the label and enables the button again.
	 */
	private Runnable myDialogRunnable=new Runnable() {
		@SuppressLint("SetTextI18n")
        @Override
		public void run() {
			time--;
			if (time > 0) {
				mDialogHandler.postDelayed(myDialogRunnable, 1000);
				verCodeBtn.setText(time + "s");
			} else {
				removeDialogCallbacksHandler();
				verCodeBtn.setText("获取验证码");
				verCodeBtn.setEnabled(true);
			}
		}
	};

	/**
	 * Disables the button first so no second SMS request can be sent while the countdown is
	 * running.
	 */
	private void setVerCodeBtn() {
		verCodeBtn.setEnabled(false);
		time = 60;
		verCodeBtn.setText(time + "s");
		addDialogCallbacksHandler();
	}
	/**
	 * 开启延时任务
	 */
	private void addDialogCallbacksHandler(){
		// Removing any pending run first keeps a single chain alive; two chains would each
		// decrement time and make the count fall twice per second.
		removeDialogCallbacksHandler();
		mDialogHandler.post(myDialogRunnable);
	}
	/**
	 * 清除延时任务
	 */
	private void removeDialogCallbacksHandler(){
		if(mDialogHandler!=null){
			mDialogHandler.removeCallbacks(myDialogRunnable);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so the Runnable does not keep touching verCodeBtn after the screen
		// is destroyed.
		removeDialogCallbacksHandler();
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public AjaxParams getAjaxParams() throws JSONException {
		AjaxParams params = new AjaxParams();
		// Used for the SMS request; captcha is included even when null, which is the case on the
		// path that needs no image code.
		params.put("mobile",phoneEd.getText().toString().trim());
		params.put("state", areaEd.getText().toString().trim());
		params.put("reset","1");
		params.put("sms_type","2");
		params.put("captcha", captcha);
		params.put("yz_token", spImp.getToken());
		if (!isMultiChannel)
			params.put("i", "2");
		return params;
	}
	@Override
	protected void viewHandler(Message msg, int what, String responseObj) {
		if(what == 1){
			CaptchaDataModel model = gson.fromJson(responseObj, CaptchaDataModel.class);
			// A captcha status of "0" sends the SMS request at once; any other status, or a null
			// captcha, opens the image captcha screen instead.
			if (model.getCaptcha() != null && model.getCaptcha().getStatus().equals("0")) {
				getCode();
			}else {
				Map<String, Object> parmes = new HashMap<>();
				// ImageCaptchaActivity reads its CaptchaModel from the extra "0", and 1000 is the
				// request code that onActivityResult checks for.
				parmes.put("0", model.getCaptcha());
				onStartActivityForResult(1000,ImageCaptchaActivity.class, parmes);
			}
		}
	}

	/**
	 * Params for the password change; confirm_password is taken from pwdEd, not pwd2Ed, because
	 * confirm has already checked that the two match. The area code is not sent.
	 */
	public AjaxParams getAjaxParams2() throws JSONException {
		AjaxParams params = new AjaxParams();
		params.put("mobile",phoneEd.getText().toString().trim());
		params.put("password", pwdEd.getText().toString().trim());
		params.put("confirm_password",pwdEd.getText().toString().trim());
		params.put("code",verCodeEd.getText().toString().trim());
		params.put("yz_token", spImp.getToken());
		if (!isMultiChannel)
			params.put("i", "2");
		return params;
	}
	protected boolean isFullScreen() {
		return false;
	}

	protected boolean isTitleView() {
		return true;
	}
	protected boolean isIntentAnimation() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on request 1000 with RESULT_OK and data; an empty code shows a toast and sends
		// nothing. Cancelling skips all of this but still hides the keyboard.
		if(resultCode == RESULT_OK && requestCode == 1000 && data != null){
			captcha = data.getStringExtra("0");
			if(TextUtils.isEmpty(captcha)){
				showToast("验证码错误，请重新填写");
				return;
			}
			getCode();
		}
		SoftKeyboardUtil.hideSoftKeyboard(this);
	}
}
