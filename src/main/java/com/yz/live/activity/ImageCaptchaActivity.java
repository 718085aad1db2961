/*
 * Bottom-anchored image captcha prompt whose only job is to return the text the user types. Its
 * CaptchaModel is read from extra "0" before super.onCreate, and initView then decodes the base64
 * image into codeIv. Sure returns the trimmed input under the extra key "0" with RESULT_OK. Cancel
 * and Back close the screen without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.yz.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.live.R;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.model.CaptchaModel;
import com.yz.live.utils.SoftKeyboardUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 图片验证码
 */
public class ImageCaptchaActivity extends BaseFragmentActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.image_captcha_activity);
    }

    private SimpleDraweeView codeIv;
    private EditText codeEd;
    private Button cancelBtn,sureBtn;
    private CaptchaModel captchaModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the model is already set when initView runs right after
        // it.
        captchaModel = (CaptchaModel) getIntent().getSerializableExtra("0");
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void findViewById() {
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity= Gravity.BOTTOM;
        window.setAttributes(lp);
        // Taps outside the window do not close it, so the user must choose Cancel, Sure or Back.
        this.setFinishOnTouchOutside(false);


        codeIv = (SimpleDraweeView) findViewById(R.id.codeIv);
        codeEd = (EditText) findViewById(R.id.codeEd);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        sureBtn = (Button) findViewById(R.id.sureBtn);
    }

    private void initView(){
        // Takes the text after the first comma, as in a data URI of the form
        // "data:image/png;base64,...". A value with no comma has no element [1] and throws.
        String base64Str = captchaModel.getImg().split(",")[1];
        byte[] bitmapArray = Base64.decode(base64Str, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image, and the view is
        // then given a null bitmap.
        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bitmapArray, 0,bitmapArray.length);
        codeIv.setImageBitmap(decodeByteArray);
    }
    @Override
    public void setListener() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardUtil.hideSoftKeyboard(ImageCaptchaActivity.this);
                finishActivity();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCode();
            }
        });
    }

    private void setCode(){
        // An empty or all-space entry keeps the screen open with a toast instead of returning an
        // empty code.
        if (TextUtils.isEmpty(codeEd.getText().toString().trim())) {
            showToast("请填写验证码");
            return;
        }
        Intent intent = new Intent();
        // Key "0" is the extra ForgotPasswordActivity reads in onActivityResult.
        intent.putExtra("0",codeEd.getText().toString().trim());
        setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes without setResult, so the caller sees RESULT_CANCELED, the same as Cancel.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finishActivity();
        }
        return false;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        return null;
    }

    @Override
    protected void viewHandler(Message msg, int what, String responseObj) {

    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isTitleView() {
        return false;
    }

    protected boolean isIntentAnimation() {
        return true;
    }
}
