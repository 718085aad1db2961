/*
 * Shows the privacy agreement web page on a screen with a title bar and a back button. It plugs
 * into BaseWebViewActivity through overrides. setContentView inflates the agreement layout,
 * findViewById styles the title and looks up the WebView, initWebView hands that WebView back, and
 * setLoadUrl supplies the address. No request parameters are built and no messages are handled.
 */
package com.yz.live.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.yz.live.R;
import com.yz.live.base.BaseWebViewActivity;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class PrivacyAgreementActivity extends BaseWebViewActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Returns the field that findViewById assigns, so the value is null if this runs before that
     * lookup.
     */
    @Override
    public WebView initWebView() {
        return webView;
    }

    /**
     * Fills the privacyAgreementUrl format with the domain and i strings, in that order. The
     * suppression turns off lint's check that these arguments match the resource's placeholders.
     */
    @SuppressLint("StringFormatMatches")
    @Override
    public String setLoadUrl() {
        return String.format(getResources().getString(R.string.privacyAgreementUrl),getResources().getString(R.string.domain),getResources().getString(R.string.i));
    }

    @Override
    protected void viewHandler(Message msg, int what, String msgString) {

    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.agreement_activity);
    }

    /**
     * The layout must contain R.id.webView, or the field stays null.
     */
    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white);
        setTitleView("隐私协议");
        webView = (WebView) findViewById(R.id.webView);
    }

    /**
     * The left title button closes only this screen, through the base class's finishActivity.
     */
    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.zhibo_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        return null;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void onWebViewProgressChanged() {

    }
}
