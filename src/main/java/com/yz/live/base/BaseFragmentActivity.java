/*
 * Serves as the abstract base activity that bundles title-bar setup, HTTP posting through
 * FinalHttp, JSON parsing with Gson, SweetAlert dialog handling, permission checks and a picture
 * upload over OkHttp. onCreate builds the shared helpers before the parent class runs, and
 * onFindTitleView binds the title views that the setLeft and setRight setters later toggle.
 * Network replies can pass through fromJsonGetData or the fromJson helpers, and then onBaseSuccess
 * or onBaseFailure stops refresh spinners and loading dialogs. Results reach the subclass through
 * onSuccessView or onFailureView, which post a Message so the abstract viewHandler method runs on
 * the handler's thread. A single sweetAlertDialog field holds the dialog on screen, and the
 * isCancelable and isShowCancelButton flags are read each time a new dialog is built.
 */
package com.yz.live.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jfc.app.customviewlibs.base.BaseParentsFragmentActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yz.live.R;
import com.yz.live.activity.LoginActivity;
import com.yz.live.config.aes.AES;
import com.yz.live.model.BaseModel;
import com.yz.live.sp.SpImp;
import com.yz.live.sp.beauty.BeautySpImp;

import java.io.File;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply getAjaxParams(), getJSONObject() and viewHandler(Message, int, String).
 * Several fields, such as baseModel, jsonObject and sweetAlertDialog, are reused across calls
 * rather than recreated per request, so a subclass reading them sees whatever the latest call left
 * behind.
 */
public abstract class BaseFragmentActivity extends BaseParentsFragmentActivity {
    /**
     * 自己的请求参数
     */
    public abstract AjaxParams getAjaxParams() throws JSONException;

    /**
     * 自己的请求参数
     */
    public abstract String getJSONObject() throws JSONException;

    /**
     * Model解析实体类
     */
    protected BaseModel baseModel = new BaseModel();
    /**
     * json对象
     */
    protected JSONObject jsonObject;

    /**
     * 公共请求
     */
    protected FinalHttp fh;
    /**
     * 公共解析
     */
    protected Gson gson;
    /**
     * 是否加密
     */
    private boolean isAes = false;
    /**
     * 是否是多渠道
     */
    public boolean isMultiChannel = true;

    /**
     * Per-context preference helpers obtained in onCreate; both stay null until onCreate has run.
     */
    protected SpImp spImp;
    protected BeautySpImp beautySpImp;

    /**
     * 公共的语句, 在base中初始化
     */
    protected String checkout;
    /**
     * Localized dialog text read from resources in onCreate, next to checkout, so subclasses can
     * use it without another lookup; it is null before onCreate.
     */
    protected String loading;

    private TelephonyManager telephonyMgr;
    private IntentFilter intentFilter = new IntentFilter();

    /**
     * Creates the HTTP client, Gson parser, preference helpers and dialog strings before calling
     * super.onCreate, so they already exist if the parent's onCreate leads to code that uses them.
     * The sweetAlertDialog is built only after super.onCreate returns. That gives later dismiss
     * calls a non-null object before any show method replaces it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        telephonyMgr = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        fh = new FinalHttp();
        gson = new Gson();
        spImp = SpImp.getInstance(this);
        beautySpImp = BeautySpImp.getInstance(this);
        checkout = getResources().getString(R.string.dialog_checkout);
        loading = getResources().getString(R.string.dialog_loading);
        super.onCreate(savedInstanceState);
        sweetAlertDialog = new SweetAlertDialog(this);
    }

    /**
     * 页面title的左边按钮
     */
    private ImageButton left_btn_1, left_btn_2, right_btn_1, right_btn_2;
    /**
     * 页面title的左边文案
     */
    private TextView left_text_1, left_text_2, right_text_1, right_text_2;
    /**
     * 页面标题
     */
    private TextView title_textview;

    /**
     * Binds four ImageButtons, four TextViews and the title TextView by id, then lets the parent
     * continue. Every setTitleView, setLeft and setRight call dereferences these fields, so those
     * calls must come after this method, and a layout lacking one of these ids leaves that field
     * null.
     */
    @Override
    protected void onFindTitleView() {
        left_btn_1 = (ImageButton) findViewById(R.id.left_btn_1);
        left_btn_2 = (ImageButton) findViewById(R.id.left_btn_2);
        right_btn_1 = (ImageButton) findViewById(R.id.right_btn_1);
        right_btn_2 = (ImageButton) findViewById(R.id.right_btn_2);
        left_text_1 = (TextView) findViewById(R.id.left_text_1);
        left_text_2 = (TextView) findViewById(R.id.left_text_2);
        right_text_1 = (TextView) findViewById(R.id.right_text_1);
        right_text_2 = (TextView) findViewById(R.id.right_text_2);

        title_textview = (TextView) findViewById(R.id.title_textview);

        super.onFindTitleView();
    }

    /**
     * 设置页面自定义标题title
     *
     * @param title 页面标题
     */
    public void setTitleView(String title) {
        // Null and empty titles both clear the text rather than leaving the previous title in
        // place.
        if (TextUtils.isEmpty(title))
            title_textview.setText("");
        else
            title_textview.setText(title);
    }

    /**
     * 设置页面自定义标题至左的第一部分TextView的文案
     *
     * @param left_1_text
     */
    public void setLeft_1_Btn(String left_1_text) {
        // Each title corner has a text slot and an image slot at the same position. These setters
        // always show one and set the other to GONE, so the hidden one takes no space. Text-only
        // variants keep whatever click listener the TextView already had.
        if (TextUtils.isEmpty(left_1_text))
            left_text_1.setText("");
        else
            left_text_1.setText(left_1_text);
        left_text_1.setVisibility(View.VISIBLE);
        left_btn_1.setVisibility(View.GONE);
    }

    /**
     * 设置页面自定义标题至左第一部分TextView跟点击事件
     *
     * @param left_1_text
     * @param listener
     */
    public void setLeft_1_Btn(String left_1_text, android.view.View.OnClickListener listener) {
        // The listener goes on the TextView only; the hidden ImageButton keeps any listener it was
        // given earlier.
        if (TextUtils.isEmpty(left_1_text))
            left_text_1.setText("");
        else
            left_text_1.setText(left_1_text);
        left_text_1.setVisibility(View.VISIBLE);
        left_text_1.setOnClickListener(listener);
        left_btn_1.setVisibility(View.GONE);
    }

    /**
     * 左侧包括文案和图标
     * 设置页面自定义标题至左第一部分TextView跟图标和点击事件
     *
     * @param left_1_text
     * @param listener
     */
    public void setLeft_1_Btn(String left_1_text, int id, android.view.View.OnClickListener listener) {
        // The icon is added only for a positive id, so passing 0 keeps the text alone. A compound
        // drawable set by an earlier call stays, since nothing here clears it.
        if (TextUtils.isEmpty(left_1_text))
            left_text_1.setText("");
        else
            left_text_1.setText(left_1_text);
        if (id > 0) {
            Drawable drawable = getResources().getDrawable(id);
            // setCompoundDrawables draws with the drawable's own bounds, so without setting them
            // to the minimum width and height the icon would have zero size and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
            left_text_1.setCompoundDrawables(null, null, drawable, null);//画在右边
        }
        left_text_1.setVisibility(View.VISIBLE);
        left_text_1.setOnClickListener(listener);
        left_btn_1.setVisibility(View.GONE);
    }

    /**
     * 左侧第一个BUTTON的图片，如果没有就传0
     *
     * @param resId
     */
    public void setLeft_1_Btn(int resId) {
        // A non-positive resId skips setImageResource, so the button keeps its layout or previous
        // image but is still made visible.
        if (resId > 0) {
            left_btn_1.setImageResource(resId);
        }
        left_btn_1.setVisibility(View.VISIBLE);
        left_text_1.setVisibility(View.GONE);
    }

    /**
     * 左侧第一个BUTTON的图片跟点击事件，如果没有就传0
     *
     * @param resId
     * @param listener
     */
    public void setLeft_1_Btn(int resId, android.view.View.OnClickListener listener) {
        // Unlike the text setters, this attaches the listener to the ImageButton; left_text_1
        // keeps any listener it had but is hidden.
        if (resId > 0) {
            left_btn_1.setImageResource(resId);
        }
        left_btn_1.setVisibility(View.VISIBLE);
        left_btn_1.setOnClickListener(listener);
        left_text_1.setVisibility(View.GONE);
    }

    /**
     * 设置页面自定义标题至左的第二部分TextView的文案
     *
     * @param left_2_text
     */
    public void setLeft_2_Btn(String left_2_text) {
        // Same text-slot rule as the first left slot: null or empty clears the text, and the image
        // button of this slot is hidden.
        if (TextUtils.isEmpty(left_2_text))
            left_text_2.setText("");
        else
            left_text_2.setText(left_2_text);
        left_text_2.setVisibility(View.VISIBLE);
        left_btn_2.setVisibility(View.GONE);
    }

    /**
     * 设置页面自定义标题至左的第二部分TextView跟点击事件
     *
     * @param left_2_text
     * @param listener
     */
    public void setLeft_2_Btn(String left_2_text, android.view.View.OnClickListener listener) {
        if (TextUtils.isEmpty(left_2_text))
            left_text_2.setText("");
        else
            left_text_2.setText(left_2_text);
        left_text_2.setVisibility(View.VISIBLE);
        left_text_2.setOnClickListener(listener);
        left_btn_2.setVisibility(View.GONE);
    }

    /**
     * 设置页面自定义标题至左的第二部分TextView跟图标和点击事件
     *
     * @param left_2_text
     * @param listener
     */
    public void setLeft_2_Btn(String left_2_text, int resId, android.view.View.OnClickListener listener) {
        // The icon goes to the right of the text, as in the other text-and-icon setters, and only
        // when resId is positive.
        if (TextUtils.isEmpty(left_2_text))
            left_text_2.setText("");
        else
            left_text_2.setText(left_2_text);
        if (resId > 0) {
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
            left_text_2.setCompoundDrawables(null, null, drawable, null);//画在右边
        }
        left_text_2.setVisibility(View.VISIBLE);
        left_text_2.setOnClickListener(listener);
        left_btn_2.setVisibility(View.GONE);
    }

    /**
     * 左侧第二个BUTTON的图片
     *
     * @param resId
     */
    public void setLeft_2_Btn(int resId) {
        // A non-positive resId leaves the second left button's current image but still shows the
        // button and hides its text.
        if (resId > 0) {
            left_btn_2.setImageResource(resId);
        }
        left_btn_2.setVisibility(View.VISIBLE);
        left_text_2.setVisibility(View.GONE);
    }

    /**
     * 左侧第二个BUTTON的图片跟点击事件
     *
     * @param resId
     * @param listener
     */
    public void setLeft_2_Btn(int resId, android.view.View.OnClickListener listener) {
        if (resId > 0) {
            left_btn_2.setImageResource(resId);
        }
        left_btn_2.setVisibility(View.VISIBLE);
        left_btn_2.setOnClickListener(listener);
        left_text_2.setVisibility(View.GONE);
    }

    /**
     * 左侧第二部分TextView的左侧图标、文案跟点击事件
     *
     * @param listener
     */
    public void setLeft_2_Btn(int resId, String text, android.view.View.OnClickListener listener) {
        // This is the only setter that places the icon to the left of the text, as the first
        // argument of setCompoundDrawables. Its parameter order also differs, with resId before
        // the text, which keeps it distinct from setLeft_2_Btn(String, int, listener).
        if (TextUtils.isEmpty(text))
            left_text_2.setText("");
        else
            left_text_2.setText(text);
        if (resId > 0) {
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
            left_text_2.setCompoundDrawables(drawable, null, null, null);//画在左边
        }
        left_text_2.setVisibility(View.VISIBLE);
        left_text_2.setOnClickListener(listener);
        left_btn_2.setVisibility(View.GONE);
    }

    /**
     * 设置页面自定义标题至右的第一部分TextView的文案
     *
     * @param right_1_text
     */
    public void setRight_1_Btn(String right_1_text) {
        // Right-side setters follow the same show-one, hide-the-other rule as the left ones, here
        // for the first right slot.
        if (TextUtils.isEmpty(right_1_text))
            right_text_1.setText("");
        else
            right_text_1.setText(right_1_text);
        right_text_1.setVisibility(View.VISIBLE);
        right_btn_1.setVisibility(View.GONE);
    }

    /**
     * 设置页面自定义标题至右第一部分TextView跟点击事件
     *
     * @param right_1_text
     * @param listener
     */
    public void setRight_1_Btn(String right_1_text, android.view.View.OnClickListener listener) {
        if (TextUtils.isEmpty(right_1_text))
            right_text_1.setText("");
        else
            right_text_1.setText(right_1_text);
        right_text_1.setVisibility(View.VISIBLE);
        right_text_1.setOnClickListener(listener);
        right_btn_1.setVisibility(View.GONE);
    }

    /**
     * 右侧包括文案和图标
     * 设置页面自定义标题至右第一部分TextView跟图标和点击事件
     *
     * @param right_1_text
     * @param listener
     */
    public void setRight_1_Btn(String right_1_text, int id, android.view.View.OnClickListener listener) {
        if (TextUtils.isEmpty(right_1_text))
            right_text_1.setText("");
        else
            right_text_1.setText(right_1_text);
        // The drawable is drawn to the right of the text only for a positive id; 0 leaves the text
        // without a new icon.
        if (id > 0) {
            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
            right_text_1.setCompoundDrawables(null, null, drawable, null);//画在右边
        }
        right_text_1.setVisibility(View.VISIBLE);
        right_text_1.setOnClickListener(listener);
        right_btn_1.setVisibility(View.GONE);
    }

    /**
     * 右侧第一个BUTTON的图片
     *
     * @param resId
     */
    public void setRight_1_Btn(int resId) {
        // A non-positive resId skips the image change yet still makes the button visible and hides
        // right_text_1.
        if (resId > 0) {
            right_btn_1.setImageResource(resId);
        }
        right_btn_1.setVisibility(View.VISIBLE);
        right_text_1.setVisibility(View.GONE);
    }

    /**
     * 右侧第一个BUTTON的图片跟点击事件
     *
     * @param resId
     * @param listener
     */
    public void setRight_1_Btn(int resId, android.view.View.OnClickListener listener) {
        if (resId > 0) {
            right_btn_1.setImageResource(resId);
        }
        right_btn_1.setVisibility(View.VISIBLE);
        right_btn_1.setOnClickListener(listener);
        right_text_1.setVisibility(View.GONE);
    }

    /**
     * 设置页面自定义标题至右的第二部分TextView的文案
     *
     * @param right_2_text
     */
    public void setRight_2_Btn(String right_2_text) {
        if (TextUtils.isEmpty(right_2_text))
            right_text_2.setText("");
        else
            right_text_2.setText(right_2_text);
        right_text_2.setVisibility(View.VISIBLE);
        right_btn_2.setVisibility(View.GONE);
    }

    /**
     * 设置页面自定义标题至右第二部分TextView跟点击事件
     *
     * @param right_2_text
     * @param listener
     */
    public void setRight_2_Btn(String right_2_text, android.view.View.OnClickListener listener) {
        if (TextUtils.isEmpty(right_2_text))
            right_text_2.setText("");
        else
            right_text_2.setText(right_2_text);
        right_text_2.setVisibility(View.VISIBLE);
        right_text_2.setOnClickListener(listener);
        right_btn_2.setVisibility(View.GONE);
    }

    /**
     * 设置页面自定义标题至右第二部分TextView跟图标和点击事件
     *
     * @param right_2_text
     * @param listener
     */
    public void setRight_2_Btn(String right_2_text, int resId, android.view.View.OnClickListener listener) {
        if (TextUtils.isEmpty(right_2_text))
            right_text_2.setText("");
        else
            right_text_2.setText(right_2_text);
        // Same as the first right slot's text-and-icon setter, applied to right_text_2 with the
        // icon on the right.
        if (resId > 0) {
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
            right_text_2.setCompoundDrawables(null, null, drawable, null);//画在右边
        }
        right_text_2.setVisibility(View.VISIBLE);
        right_text_2.setOnClickListener(listener);
        right_btn_2.setVisibility(View.GONE);
    }

    /**
     * 右侧第二个BUTTON的图片
     *
     * @param resId
     */
    public void setRight_2_Btn(int resId) {
        if (resId > 0) {
            right_btn_2.setImageResource(resId);
        }
        right_btn_2.setVisibility(View.VISIBLE);
        right_text_2.setVisibility(View.GONE);
    }

    /**
     * 右侧第二个BUTTON的图片跟点击事件
     *
     * @param resId
     * @param listener
     */
    public void setRight_2_Btn(int resId, android.view.View.OnClickListener listener) {
        // Here the listener is attached before the visibility change, the reverse of the other
        // image setters; the outcome is the same because both steps run before the method returns.
        if (resId > 0) {
            right_btn_2.setImageResource(resId);
        }
        right_btn_2.setOnClickListener(listener);
        right_btn_2.setVisibility(View.VISIBLE);
        right_text_2.setVisibility(View.GONE);
    }

    /**
     * 封装请求参数，需要时加密
     *
     * @param para 请求实体
     * @return
     */
    public AjaxParams getAjaxParams(String para) {
        // Wraps the request body under the single key "para". isAes is private and assigned only
        // at its declaration, so as the class stands the string goes in unchanged. If encryption
        // is switched on and throws, the trace is printed and the params come back with no "para"
        // entry rather than the exception reaching the caller.
        AjaxParams params = new AjaxParams();
        try {
            params.put("para", isAes ? AES.encrypt(para) : para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * post通用请求时需要
     *
     * @param para     请求接口
     * @param callback 请求回调接口
     */
    protected void postDataTask(final String para, final AjaxCallBack<String> callback) {
        // The multi-channel URL comes from formatting the url string resource with the domain and
        // i resources as its two arguments; otherwise a fixed endpoint whose query already ends in
        // route= is used. This overload appends no route, so the request goes to the base endpoint
        // itself.
        if (isMultiChannel) {
            fh.post(String.format(getResources().getString(R.string.url), getResources().getString(R.string.domain), getResources().getString(R.string.i)), getAjaxParams(para), callback);
        } else {
            fh.post("https://api.shop.example/addons/yun_shop/api.php?shop_id=null&type=14&i=2&route=", getAjaxParams(para), callback);
        }
    }

    /**
     * post通用请求时需要
     *
     * @param route    请求接口r值
     * @param para     请求实体
     * @param callback 请求回调接口
     */
    protected void postDataTask(String route, final String para, final AjaxCallBack<String> callback) {
        // Adds "/" plus route after the formatted base, and "/" plus route after route= on the
        // fixed endpoint; route "a.b" therefore ends the fixed URL with route=/a.b.
        if (isMultiChannel) {
            fh.post(String.format(getResources().getString(R.string.url), getResources().getString(R.string.domain), getResources().getString(R.string.i)) + "/" + route, getAjaxParams(para), callback);
        } else {
            fh.post("https://api.shop.example/addons/yun_shop/api.php?shop_id=null&type=14&i=2&route=/" + route, getAjaxParams(para), callback);
        }
    }

    /**
     * post通用请求时需要
     *
     * @param route    请求接口r值
     * @param para     请求接口
     * @param callback 请求回调接口
     */
    protected void postDataTask(final String route, final AjaxParams para, final AjaxCallBack<String> callback) {
        // Unlike the String overloads, the formatted branch appends route with no separator, so
        // callers include any leading slash themselves, while the fixed branch still inserts "/".
        // The params are sent as given, without getAjaxParams wrapping or encryption.
        if (isMultiChannel) {
            fh.post(String.format(getResources().getString(R.string.url), getResources().getString(R.string.domain), getResources().getString(R.string.i)) + route, para, callback);
        } else {
            fh.post("https://api.shop.example/addons/yun_shop/api.php?shop_id=null&type=14&i=2&route=/" + route, para, callback);
        }
    }

    /**
     * get通用请求时需要
     *
     * @param route    请求接口r值
     * @param para     请求实体
     * @param callback 请求回调接口
     */
    protected void getDataTask(final String route, final AjaxParams para, final AjaxCallBack<String> callback) {
        // Uses the same URL rules as the AjaxParams post overload but sends a GET through
        // FinalHttp.
        if (isMultiChannel) {
            fh.get(String.format(getResources().getString(R.string.url), getResources().getString(R.string.domain), getResources().getString(R.string.i)) + route, para, callback);
        } else {
            fh.get("https://api.shop.example/addons/yun_shop/api.php?shop_id=null&type=14&i=2&route=/" + route, para, callback);
        }
    }

    /**
     * post通用请求时需要
     *
     * @param host     请求host
     * @param route    请求接口r值
     * @param para     请求实体
     * @param callback 请求回调接口
     */
    protected void postDataTask(String host, String route, final String para, final AjaxCallBack<String> callback) {
        if (isMultiChannel) {
            // host takes the place of the domain in the formatted URL.
            fh.post(String.format(getResources().getString(R.string.url), host, getResources().getString(R.string.i)) + "/" + route, getAjaxParams(para), callback);
        } else {
            // In the fixed branch host is joined directly to "/addons...", so a host ending in a
            // slash yields two slashes in the path; the path and query otherwise match the fixed
            // endpoint used elsewhere.
            fh.post(host + "/addons/yun_shop/api.php?shop_id=null&type=14&i=2&route=/" + route, getAjaxParams(para), callback);
        }
    }

    /**
     * 解析json
     *
     * @param jsonString 解析字符串
     * @param type       非null解析为集合
     * @param modelClass type为null，非null解析为实体
     * @return
     * @throws Exception
     */

    protected <T> T fromJson(String jsonString, Type type, Class<T> modelClass) throws Exception {
        // An empty or null string is rejected before parsing. With a non-null type, Gson reads
        // jsonString as is and modelClass is ignored. Only when type is null is modelClass needed,
        // and on that path the text is decrypted first if isAes is set. The debug print decrypts
        // separately, so with isAes set decryption runs twice per call.
        if (TextUtils.isEmpty(jsonString))
            throw new Exception("jsonString is null");
        System.out.println("json_ase=" + (isAes ? AES.decrypt(jsonString) : jsonString));
        if (type != null) {
            return gson.fromJson(jsonString, type);
        }
        if (modelClass == null) {
            throw new Exception("modelClass is null");
        }
        return gson.fromJson(isAes ? AES.decrypt(jsonString) : jsonString, modelClass);
    }

    /**
     * 解析json
     *
     * @param jsonString 解析字符串
     * @return
     * @throws Exception
     */
    protected String fromJson(String jsonString) throws Exception {
        // Returns the reply text, decrypted when isAes is set, after printing it; no parsing
        // happens here, so malformed JSON is not detected at this point.
        if (TextUtils.isEmpty(jsonString))
            throw new Exception("jsonString is null");
        System.out.println("json_ase=" + (isAes ? AES.decrypt(jsonString) : jsonString));
        return isAes ? AES.decrypt(jsonString) : jsonString;
    }

    /**
     * 解析json
     *
     * @param jsonString 解析字符串
     * @return data数据实体类
     * @throws Exception
     */
    protected BaseModel fromJsonGetData(String jsonString) throws Exception {
        // Parses the envelope into the shared baseModel and jsonObject fields, overwriting them on
        // each call, and returns that same instance, so a caller holding an earlier result sees it
        // change. Missing data, msg or result keys, or a non-integer result, raise JSONException.
        // data is taken with get(...).toString(), so an object, array, number or string all arrive
        // as text for later Gson parsing.
        System.out.println(jsonString);
        if (TextUtils.isEmpty(jsonString))
            throw new Exception("jsonString is null");
        jsonObject = new JSONObject(isAes ? AES.decrypt(jsonString) : jsonString);
        System.out.println("json_ase=" + (isAes ? AES.decrypt(jsonString) : jsonString));

        baseModel.data = jsonObject.get("data").toString();
        baseModel.msg = jsonObject.getString("msg");
        baseModel.result = jsonObject.getInt("result");
        // A result of 0 with one of three fixed msg texts, one being token_invalid, opens a
        // cancelable dialog whose two buttons both reset the dialog flags, close it and call
        // jumpActivityAndFinish with LoginActivity. The method still returns baseModel normally,
        // so the caller's own handling runs as well.
        if (!TextUtils.isEmpty(baseModel.msg) && baseModel.result == 0
                && (baseModel.msg.equals("未找到门店") || baseModel.msg.equals("会员不存在") || baseModel.msg.equals("token_invalid"))) {
            setSweetDialogCancelable(true);
            showSweetDialog("提示", "登录失效，请重新登录!", "取消", "重新登录", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissInitSweetAlertDialog();
                            jumpActivityAndFinish(LoginActivity.class, true);
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissInitSweetAlertDialog();
                            jumpActivityAndFinish(LoginActivity.class, true);
                        }
                    }
            );
        }
        return baseModel;
    }

    /**
     * 解析json
     *
     * @param jsonString 解析字符串
     * @param type       非null解析为集合
     * @return
     * @throws Exception
     */

    protected <T> T fromJsonGetModel(String jsonString, Type type) throws Exception {
        // No decryption happens here: the string goes straight to Gson, and a null type is refused
        // with an exception instead of being passed on.
        if (TextUtils.isEmpty(jsonString))
            throw new Exception("jsonString is null");
        if (type == null) {
            throw new Exception("type is null");
        }
        return gson.fromJson(jsonString, type);
    }

    /**
     * gson解析json
     *
     * @param jsonString 解析字符串
     * @param modelClass 非null解析为实体
     * @return
     * @throws Exception
     */

    protected <T> T fromJsonGetModel(String jsonString, Class<T> modelClass) throws Exception {
        // Same checks as the Type overload, but for a concrete class; a null modelClass raises an
        // exception before Gson is called.
        if (TextUtils.isEmpty(jsonString))
            throw new Exception("jsonString is null");
        if (modelClass == null) {
            throw new Exception("modelClass is null");
        }
        return gson.fromJson(jsonString, modelClass);
    }

    /**
     * Receives every Message posted by onSuccessView and onFailureView. success_failure is the
     * message's what value and error_msg its obj cast to String, so the implementation tells
     * success from failure by the what codes the caller chose.
     */
    protected abstract void viewHandler(Message msg, int success_failure, String error_msg);

    /**
     * Stops the pull-to-refresh spinner if view is one of the two supported widgets, ignoring
     * other views and null. It then hides the inherited progress dialog, closes the sweet dialog
     * only if it is a loading one, resets the dialog flags and shows the default failure toast.
     */
    protected void onBaseFailure(View view) {
        if (view != null) {
            if (view instanceof PullToRefreshScrollView)
                ((PullToRefreshScrollView) view).onRefreshComplete();
            else if (view instanceof PullToRefreshListView)
                ((PullToRefreshListView) view).onRefreshComplete();
        }
        if (customProDialog != null && customProDialog.isShowing()) {
            customProDialog.dismiss();
        }
        dismissSweetAlertLoadingDialog();
        showToast(getResources().getString(R.string.on_base_failure_string));
    }

    /**
     * Differs from the one-argument form by also dismissing any showing sweetAlertDialog, whatever
     * its type, and by showing msg when it is non-empty; a null or empty msg falls back to the
     * default string.
     */
    protected void onBaseFailure(View view, String msg) {
        if (view != null) {
            if (view instanceof PullToRefreshScrollView)
                ((PullToRefreshScrollView) view).onRefreshComplete();
            else if (view instanceof PullToRefreshListView)
                ((PullToRefreshListView) view).onRefreshComplete();
        }
        if (customProDialog != null && customProDialog.isShowing()) {
            customProDialog.dismiss();
        }
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismiss();
        }
        showToast(TextUtils.isEmpty(msg) ? getResources().getString(R.string.on_base_failure_string) : msg);
        dismissSweetAlertLoadingDialog();
    }

    /**
     * Same cleanup as onBaseFailure but without a toast, and a non-loading sweet dialog, such as a
     * confirmation, stays open.
     */
    protected void onBaseSuccess(View view) {
        if (view != null) {
            if (view instanceof PullToRefreshScrollView)
                ((PullToRefreshScrollView) view).onRefreshComplete();
            else if (view instanceof PullToRefreshListView)
                ((PullToRefreshListView) view).onRefreshComplete();
        }
        if (customProDialog != null && customProDialog.isShowing()) {
            customProDialog.dismiss();
        }
        dismissSweetAlertLoadingDialog();
    }

    /**
     * Recomputes the three sizes on every focus change. For example, a visible frame whose top is
     * 72 and a content view whose top is 72 give statusBarHeight 72 and titleBarHeight 0;
     * viewHeight is the content view's height.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        View v = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        titleBarHeight = v.getTop() - statusBarHeight;
        viewHeight = v.getHeight();
    }

    /**
     * Returns 0 until the first onWindowFocusChanged, since the field is only set there.
     */
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * 校验手机号
     *
     * @param phoneNum
     * @param phoneNumberCountryCode
     * @return
     */
    public boolean checkPhoneNum(String phoneNum, String phoneNumberCountryCode) {

        // A leading plus is removed from the country code, so "+44" becomes "44"; a null code
        // throws NullPointerException here before the phone number is checked.
        String phoneNumberCountryCodeString = phoneNumberCountryCode.startsWith("+") ? phoneNumberCountryCode.substring(1) : phoneNumberCountryCode;
        if (TextUtils.isEmpty(phoneNum)) {
            showToast("请填写手机号");
            return false;
        } else {
            // Accepts exactly eleven digits starting with 1 whose second digit is 3, 4, 5, 7 or 8,
            // and matches() needs the whole string to fit. "13812345678" passes, while
            // "12812345678" or a ten-digit number fails and shows a toast.
            String p = "^1(3|5|7|8|4)\\d{9}";
            Pattern regextestp = Pattern.compile(p);
            Matcher regp = regextestp.matcher(phoneNum);
            if (!regp.matches()) {
                showToast("请填写正确的手机号码");
                return false;
            }
        }
        return true;
    }

    public ImageButton getLeft_btn_1() {
        return left_btn_1;
    }

    public ImageButton getLeft_btn_2() {
        return left_btn_2;
    }

    public ImageButton getRight_btn_1() {
        return right_btn_1;
    }

    public ImageButton getRight_btn_2() {
        return right_btn_2;
    }

    public TextView getLeft_text_1() {
        return left_text_1;
    }

    public TextView getLeft_text_2() {
        return left_text_2;
    }

    public TextView getRight_text_1() {
        return right_text_1;
    }

    public TextView getRight_text_2() {
        return right_text_2;
    }

    public TextView getTitle_textview() {
        return title_textview;
    }

    public boolean isEmail(String strEmail) {
        boolean isTrue = false;
        if (strEmail != null && !"".equals(strEmail)) {
            // Requires word characters, optionally joined by -, + or ., then @, a domain, and at
            // least one dot followed by more word characters. "a.b@c-d.com" matches and "a@b"
            // fails for lack of a dot; null or empty returns false without compiling the pattern.
            String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(strEmail);
            if (m.matches()) {
                isTrue = true;
            }
        }
        return isTrue;
    }

    /**
     * 设置系统顶部颜色及状态栏透明
     *
     * @param id 设置色值
     */
    public void setSysTitleColor(int id) {
        // A negative id returns at once. On KitKat and later the status bar is first made
        // translucent, and then the tint manager paints it with the colour resource; on older
        // releases only the tint manager step runs.
        if (id < 0)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintResource(id);
    }

    /**
     * Sets or clears only the translucent-status bit with OR and AND-NOT, leaving the window's
     * other flags as they were, then writes the attributes back so the change takes effect.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Returns true when CAMERA is already granted. Otherwise it starts the asynchronous system
     * request with code 2 and returns false at once, so the caller has to retry after
     * onRequestPermissionsResult rather than treat false as a refusal.
     */
    public boolean checkCAMERA() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
            return false;
        }
        return true;
    }

    /**
     * The two storage checks test the same permission and differ only in request code, 3 here and
     * 4 in checkWRITE_EXTERNAL_STORAGE, which lets onRequestPermissionsResult tell them apart.
     */
    public boolean checkSTORAGE() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            return false;
        }
        return true;
    }

    public boolean checkWRITE_EXTERNAL_STORAGE() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            return false;
        }
        return true;
    }

    /**
     * Codes 2 and 3 scan the results and return at the first denial, otherwise break; code 4 and
     * any other code go to default. No path takes further action in this class, so a subclass that
     * must react overrides this method and keeps the super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED)
                        return;
                }
            }
            break;
            case 3: {
                for (int result : grantResults)
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel: 10dp at density 1.5 gives 15.5, then 15, and at density 2.0
     * gives 20.5, then 20.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Read when each sweet dialog is built, not when it is shown, and kept until
     * dismissInitSweetAlertDialog or dismissSweetAlertLoadingDialog resets both flags to true. A
     * false value set for one dialog therefore carries over to the next one unless reset.
     */
    boolean isCancelable = true;

    boolean isShowCancelButton = true;

    /**
     * Created with no Looper argument while the activity is constructed, so it is bound to the
     * main thread's looper; messages sent from any thread are handled there. A null message is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            BaseFragmentActivity.this.viewHandler(msg, msg.what, (String) msg.obj);
            super.handleMessage(msg);
        }
    };
    /**
     * Holds the dialog currently on screen. Every show method dismisses the old one and replaces
     * this reference, so only one sweet dialog is tracked at a time.
     */
    public SweetAlertDialog sweetAlertDialog;
    /**
     * Filled in by onWindowFocusChanged; zero until then.
     */
    int statusBarHeight;
    int titleBarHeight;
    int viewHeight;

    /**
     * 设置dialog是否可取消
     */
    protected void setSweetDialogCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
    }

    protected void setSweetDialogCancelButton(boolean showCancelButton) {
        this.isShowCancelButton = showCancelButton;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found, and returns null if the chain ends
     * without one.
     */
    private Activity getDialogActivity(Context context) {
        while ((!(context instanceof Activity)) && ((context instanceof ContextWrapper))) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if ((context instanceof Activity)) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * Skips showing when the owning activity is finishing or the dialog is already visible, so a
     * repeated call does not open it twice.
     */
    private void showDialog(SweetAlertDialog dialog) {
        if ((!getDialogActivity(dialog.getContext()).isFinishing()) && (!dialog.isShowing())) {
            dialog.show();
        }
    }

    /**
     * The loading dialog is created as type 5, the type dismissSweetAlertLoadingDialog looks for.
     * It never shows a cancel button, whatever isShowCancelButton says, while back-press
     * cancelling still follows isCancelable.
     */
    protected void showSweetDialogLoading(@NonNull String title) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(this, 5);
        sweetAlertDialog.changeAlertType(5);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setCancelable(isCancelable);
        sweetAlertDialog.showCancelButton(false);
        showDialog(sweetAlertDialog);
    }

    /**
     * Builds a fresh dialog on each call after dismissing the previous one. Content is set only
     * when non-empty, and the cancel text only when isShowCancelButton is true. The countdown and
     * dismiss callback are wired only for a positive countdownInt, so with 0 the dc argument is
     * ignored.
     */
    private void showSweetDialogBase(int countdownInt, @NonNull String title, @NonNull String content, @NonNull String cancelTitle, @NonNull String confirmTitle, @NonNull SweetAlertDialog.OnSweetClickListener cancelListener, @NonNull SweetAlertDialog.OnSweetClickListener confirmListener, SweetAlertDialog.DismissCallback dc) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setConfirmText(confirmTitle);
        if (!TextUtils.isEmpty(content)) {
            sweetAlertDialog.setContentText(content);
        }
        sweetAlertDialog.setCancelClickListener(cancelListener);
        sweetAlertDialog.setConfirmClickListener(confirmListener);
        sweetAlertDialog.setTitleText(title);
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelTitle);
        }
        sweetAlertDialog.setCancelable(isCancelable);
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        if (countdownInt > 0) {
            sweetAlertDialog.setCountdown(countdownInt);
            sweetAlertDialog.setDismissCallback(dc);
            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // This reads the dialog that is closing, not the sweetAlertDialog field, which
                    // a newer dialog may hold by then. The callback is told whether the close came
                    // through the cancel path.
                    if (((SweetAlertDialog) dialogInterface).getmDismissCallback() != null)
                        ((SweetAlertDialog) dialogInterface).getmDismissCallback().dismissCallback(((SweetAlertDialog) dialogInterface).ismCloseFromCancel());
                }
            });
        }
        showDialog(sweetAlertDialog);
    }

    /**
     * Content-free form: passes an empty content, which showSweetDialogBase skips, and no
     * countdown.
     */
    protected void showSweetDialog(@NonNull String title, @NonNull String cancelTitle, @NonNull String confirmTitle, @NonNull SweetAlertDialog.OnSweetClickListener cancelListener, @NonNull SweetAlertDialog.OnSweetClickListener confirmListener) {
        showSweetDialogBase(0, title, "", cancelTitle, confirmTitle, cancelListener, confirmListener, null);
    }

    protected void showSweetDialog(int countdownInt, @NonNull String title, @NonNull String cancelTitle, @NonNull String confirmTitle, @NonNull SweetAlertDialog.OnSweetClickListener cancelListener, @NonNull SweetAlertDialog.OnSweetClickListener confirmListener, SweetAlertDialog.DismissCallback dc) {
        // A positive count is raised by one before use, so 3 reaches setCountdown as 4; zero or
        // negative values pass through unchanged and leave the dialog without a countdown.
        countdownInt = countdownInt > 0 ? countdownInt + 1 : countdownInt;
        showSweetDialogBase(countdownInt, title, "", cancelTitle, confirmTitle, cancelListener, confirmListener, dc);
    }

    /**
     * Same as the content-free form but with body text, still with no countdown and no dismiss
     * callback.
     */
    protected void showSweetDialog(@NonNull String title, @NonNull String content, @NonNull String cancelTitle, @NonNull String confirmTitle, @NonNull SweetAlertDialog.OnSweetClickListener cancelListener, @NonNull SweetAlertDialog.OnSweetClickListener confirmListener) {
        showSweetDialogBase(0, title, content, cancelTitle, confirmTitle, cancelListener, confirmListener, null);
    }

    protected void showSweetDialog(int countdownInt, @NonNull String title, @NonNull String content, @NonNull String cancelTitle, @NonNull String confirmTitle, @NonNull SweetAlertDialog.OnSweetClickListener cancelListener, @NonNull SweetAlertDialog.OnSweetClickListener confirmListener, SweetAlertDialog.DismissCallback dc) {
        countdownInt = countdownInt > 0 ? countdownInt + 1 : countdownInt;
        showSweetDialogBase(countdownInt, title, content, cancelTitle, confirmTitle, cancelListener, confirmListener, dc);
    }

    /**
     * Same build steps as showSweetDialogBase, except content is always set, even when empty, and
     * the alert type is switched to 2 after the buttons are set up.
     */
    private void showSweetDialogByTypeSuccessBase(int countdownInt, String title, String content, String cancelTitle, String confirmTitle, SweetAlertDialog.OnSweetClickListener cancelListener, SweetAlertDialog.OnSweetClickListener confirmListener, SweetAlertDialog.DismissCallback dc) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setConfirmText(confirmTitle);
        sweetAlertDialog.setCancelClickListener(cancelListener);
        sweetAlertDialog.setConfirmClickListener(confirmListener);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(content);
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelTitle);
        }
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        sweetAlertDialog.setCancelable(isCancelable);
        sweetAlertDialog.changeAlertType(2);
        if (countdownInt > 0) {
            sweetAlertDialog.setCountdown(countdownInt);
            sweetAlertDialog.setDismissCallback(dc);
            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (((SweetAlertDialog) dialogInterface).getmDismissCallback() != null)
                        ((SweetAlertDialog) dialogInterface).getmDismissCallback().dismissCallback(((SweetAlertDialog) dialogInterface).ismCloseFromCancel());
                }
            });
        }
        showDialog(sweetAlertDialog);
    }

    /**
     * 成功用枚举跟标题内容
     *
     * @param title
     * @param content
     * @param cancelTitle
     * @param confirmTitle
     * @param cancelListener
     * @param confirmListener
     */
    protected void showSweetDialogByTypeSuccess(String title, String content, String cancelTitle, String confirmTitle, SweetAlertDialog.OnSweetClickListener cancelListener, SweetAlertDialog.OnSweetClickListener confirmListener) {
        showSweetDialogByTypeSuccessBase(0, title, content, cancelTitle, confirmTitle, cancelListener, confirmListener, null);
    }

    protected void showSweetDialogByTypeSuccess(int countdownInt, String title, String content, String cancelTitle, String confirmTitle, SweetAlertDialog.OnSweetClickListener cancelListener, SweetAlertDialog.OnSweetClickListener confirmListener, SweetAlertDialog.DismissCallback dc) {
        countdownInt = countdownInt > 0 ? countdownInt + 1 : countdownInt;
        showSweetDialogByTypeSuccessBase(countdownInt, title, content, cancelTitle, confirmTitle, cancelListener, confirmListener, dc);
    }

    /**
     * Identical to the type 2 builder apart from changeAlertType(3).
     */
    private void showSweetDialogByTypeWarningBase(int countdownInt, String title, String content, String cancelTitle, String confirmTitle, SweetAlertDialog.OnSweetClickListener cancelListener, SweetAlertDialog.OnSweetClickListener confirmListener, SweetAlertDialog.DismissCallback dc) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setConfirmText(confirmTitle);
        sweetAlertDialog.setCancelClickListener(cancelListener);
        sweetAlertDialog.setConfirmClickListener(confirmListener);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(content);
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelTitle);
        }
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        sweetAlertDialog.setCancelable(isCancelable);
        sweetAlertDialog.changeAlertType(3);
        if (countdownInt > 0) {
            sweetAlertDialog.setCountdown(countdownInt);
            sweetAlertDialog.setDismissCallback(dc);
            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (((SweetAlertDialog) dialogInterface).getmDismissCallback() != null)
                        ((SweetAlertDialog) dialogInterface).getmDismissCallback().dismissCallback(((SweetAlertDialog) dialogInterface).ismCloseFromCancel());
                }
            });
        }
        showDialog(sweetAlertDialog);
    }

    protected void showSweetDialogByTypeWarning(String title, String content, String cancelTitle, String confirmTitle, SweetAlertDialog.OnSweetClickListener cancelListener, SweetAlertDialog.OnSweetClickListener confirmListener) {
        showSweetDialogByTypeWarningBase(0, title, content, cancelTitle, confirmTitle, cancelListener, confirmListener, null);
    }

    protected void showSweetDialogByTypeWarning(int countdownInt, String title, String content, String cancelTitle, String confirmTitle, SweetAlertDialog.OnSweetClickListener cancelListener, SweetAlertDialog.OnSweetClickListener confirmListener, SweetAlertDialog.DismissCallback dc) {
        countdownInt = countdownInt > 0 ? countdownInt + 1 : countdownInt;
        showSweetDialogByTypeWarningBase(countdownInt, title, content, cancelTitle, confirmTitle, cancelListener, confirmListener, dc);
    }

    /**
     * Sets a custom image resource before the text and switches to type 4 last, after the
     * countdown wiring; the cancel button and cancelable flags follow the shared fields as in the
     * other builders.
     */
    private void showSweetDialogByImageBase(int countdownInt, String title, String content, int imageResId, String cancelTitle, String confirmTitle, SweetAlertDialog.OnSweetClickListener cancelListener, SweetAlertDialog.OnSweetClickListener confirmListener, SweetAlertDialog.DismissCallback dc) {
        dismissSweetAlertDialog();
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setConfirmText(confirmTitle);
        sweetAlertDialog.setCustomImage(imageResId);
        sweetAlertDialog.setCancelClickListener(cancelListener);
        sweetAlertDialog.setConfirmClickListener(confirmListener);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(content);
        if (isShowCancelButton) {
            sweetAlertDialog.setCancelText(cancelTitle);
        }
        if (countdownInt > 0) {
            sweetAlertDialog.setCountdown(countdownInt);
            sweetAlertDialog.setDismissCallback(dc);
            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (((SweetAlertDialog) dialogInterface).getmDismissCallback() != null)
                        ((SweetAlertDialog) dialogInterface).getmDismissCallback().dismissCallback(((SweetAlertDialog) dialogInterface).ismCloseFromCancel());
                }
            });
        }
        sweetAlertDialog.showCancelButton(isShowCancelButton);
        sweetAlertDialog.setCancelable(isCancelable);
        sweetAlertDialog.changeAlertType(4);
        showDialog(sweetAlertDialog);
    }

    protected void showSweetDialogByImage(String title, String content, int imageResId, String cancelTitle, String confirmTitle, SweetAlertDialog.OnSweetClickListener cancelListener, SweetAlertDialog.OnSweetClickListener confirmListener) {
        showSweetDialogByImageBase(0, title, content, imageResId, cancelTitle, confirmTitle, cancelListener, confirmListener, null);
    }

    protected void showSweetDialogByImage(int countdownInt, String title, String content, int imageResId, String cancelTitle, String confirmTitle, SweetAlertDialog.OnSweetClickListener cancelListener, SweetAlertDialog.OnSweetClickListener confirmListener, SweetAlertDialog.DismissCallback dc) {
        countdownInt = countdownInt > 0 ? countdownInt + 1 : countdownInt;
        showSweetDialogByImageBase(countdownInt, title, content, imageResId, cancelTitle, confirmTitle, cancelListener, confirmListener, dc);
    }

    /**
     * Only a showing dialog is touched. The countdown is set to 0 before the animated dismiss, and
     * fromCancel is handed to dismissWithAnimationByCancel, while the no-argument version uses
     * plain dismissWithAnimation.
     */
    private void dismissSweetAlertDialog(boolean fromCancel) {
        if ((this.sweetAlertDialog != null) && (this.sweetAlertDialog.isShowing())) {
            this.sweetAlertDialog.setCountdown(0);
            this.sweetAlertDialog.dismissWithAnimationByCancel(fromCancel);
        }
    }

    /**
     * Resets both shared flags to true before closing, so a dialog opened later starts from the
     * defaults even if the closing one had turned them off.
     */
    protected void dismissInitSweetAlertDialog(boolean fromCancel) {
        setSweetDialogCancelButton(true);
        setSweetDialogCancelable(true);
        dismissSweetAlertDialog(fromCancel);
    }

    protected void dismissInitSweetAlertDialog() {
        setSweetDialogCancelButton(true);
        setSweetDialogCancelable(true);
        dismissSweetAlertDialog();
    }

    private void dismissSweetAlertDialog() {
        if ((this.sweetAlertDialog != null) && (this.sweetAlertDialog.isShowing())) {
            this.sweetAlertDialog.setCountdown(0);
            this.sweetAlertDialog.dismissWithAnimation();
        }
    }

    /**
     * Closes the current dialog only if it is showing with type 5, so a confirmation or warning
     * stays open; the two flags are reset to true either way.
     */
    private void dismissSweetAlertLoadingDialog() {
        if ((this.sweetAlertDialog != null) && (this.sweetAlertDialog.getAlertType() == 5) && (this.sweetAlertDialog.isShowing())) {
            this.sweetAlertDialog.setCountdown(0);
            this.sweetAlertDialog.dismissWithAnimation();
        }
        setSweetDialogCancelButton(true);
        setSweetDialogCancelable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Wraps what and msg in a Message for viewHandler. onFailureView builds the same message, so
     * both reach viewHandler(Message, int, String) the same way and can be called from a
     * background thread.
     */
    public void onSuccessView(int what, String msg) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        viewHandler.sendMessage(message);
    }

    public void onFailureView(int what, String msg) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        viewHandler.sendMessage(message);
    }

    /**
     * Runs the request synchronously with execute(), so it blocks the calling thread and must not
     * be called on the main thread, where Android rejects network access. A failed connection or a
     * missing file surfaces as an exception to the caller.
     */
    protected String upload(String path) throws Exception {

        OkHttpClient client = new OkHttpClient();

        // The multi-channel URL appends upload.uploadPic directly after the formatted base with no
        // separator; the fixed URL places it after route=.
        String url = isMultiChannel ? String.format(getResources().getString(R.string.url), getResources().getString(R.string.domain), getResources().getString(R.string.i)) + "upload.uploadPic"
                : "https://api.shop.example/addons/yun_shop/api.php?shop_id=null&type=14&i=2&route=upload.uploadPic";

        // The whole file at path becomes the part body with media type image/png; it is sent under
        // form field "file" with the file name "head_image".
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), new File(path));

        RequestBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "head_image", requestBody)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();

        Response response = client.newCall(request).execute();
        // The body is read fully as a string whatever the HTTP status, so an error response comes
        // back as text rather than as an exception.
        return response.body().string();
    }

}
