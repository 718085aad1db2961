/*
 * Provides the chat input bar: pressing send takes the trimmed text from the edit field and hands
 * it to a callback the host registers. The click listener is attached in setFragmentListener,
 * which relies on findFragmentViewById having already bound the button and field.
 */
package com.yz.live.fragment.live.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.yz.live.R;
import com.yz.live.base.BaseFragment;

import java.text.ParseException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class LiveChatSendFragment extends BaseFragment {
    private EditText chatEd;
    private Button sendBtn;
    private SendMessageCallback sendMessageCallback;

    @Override
    public int setFragmentContentView() {
        return R.layout.live_chat_send_fragment;
    }

    @Override
    public void findFragmentViewById(View fragmentView, Bundle savedInstanceState) {
        chatEd = (EditText) fragmentView.findViewById(R.id.chatEd);
        sendBtn = (Button) fragmentView.findViewById(R.id.sendBtn);
    }

    @Override
    public void onFragmentActivityCreated() {

    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException, ParseException {
        return null;
    }

    @Override
    public void setFragmentListener() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMsg();
            }
        });

    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object o) {

    }

    /**
     * The text is trimmed before the check, so input made only of spaces shows the toast and
     * stops. The field is cleared only after a callback has received the text. With no callback
     * set, the typed text stays in place and nothing is sent.
     */
    private void sendMsg() {
        if (TextUtils.isEmpty(chatEd.getText().toString().trim())) {
            showToast("请输入消息内容");
            return;
        }
        if (null != sendMessageCallback) {
            sendMessageCallback.sendMessage(chatEd.getText().toString().trim());
            chatEd.setText("");
        }
    }

    public void setSendMessageCallback(SendMessageCallback sendMessageCallback) {
        this.sendMessageCallback = sendMessageCallback;
    }

    /**
     * Implemented by the host. It receives the trimmed, non-empty message text once per successful
     * send.
     */
    public interface SendMessageCallback {
        void sendMessage(String message);
    }
}
