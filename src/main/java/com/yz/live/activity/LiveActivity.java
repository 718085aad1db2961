/*
 * Runs the host's side of a live broadcast. It first checks that the push URL can be played, then
 * sets up a TXLivePusher with camera preview and beauty settings, logs in to IM, joins the room's
 * group and shows the ready-stage menus until the host starts pushing. Group messages come in
 * through the IM listener and are routed by type to the chat, viewer-count and purchase fragments,
 * to the gift animation queue, or to the ban flow. Fragments report back through the callback
 * fields for beauty, sending, lens and start. Every exit path goes through stopLive, which opens a
 * summary screen for request 1000, and an OK result from it stops pushing and finishes.
 */
package com.yz.live.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.yz.live.R;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.fragment.live.info.LiveBuyInfoFragment;
import com.yz.live.fragment.live.info.LiveChatSendFragment;
import com.yz.live.fragment.live.info.LiveChatViewFragment;
import com.yz.live.fragment.live.info.LiveProgressFragment;
import com.yz.live.fragment.live.info.LiveReadyBottomMenuFragment;
import com.yz.live.fragment.live.info.LiveReadyTopMenuFragment;
import com.yz.live.fragment.live.info.LiveSpecialEffectFragment;
import com.yz.live.fragment.live.info.LiveViewPeopleFragment;
import com.yz.live.fragment.live.special.BeautyFragment;
import com.yz.live.model.UserModel;
import com.yz.live.model.chat.CustomMsgReward;
import com.yz.live.model.chat.CustomMsgText;
import com.yz.live.reward.AnimMessage;
import com.yz.live.reward.LPAnimationManager;
import com.yz.live.utils.SoftKeyboardUtil;
import com.yz.live.utils.logic.TCPusherMgr;
import com.yz.live.utils.message.MyMessageInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, push listener, IM message listener and TCPusherMgr listener,
 * so every one of those event sources calls methods of this instance.
 */
public class LiveActivity extends BaseFragmentActivity implements View.OnClickListener, ITXLivePushListener, TIMMessageListener, TCPusherMgr.PusherListener {

    public static final String TAG = "LiveActivity";
    /**
     * Replaced in onCreate by the intent extra "1", which is null when the extra is missing.
     * safetyCall treats a null or empty value as not ready for messaging.
     */
    private String groupId = "1";

    //房间号
    private int room_id;

    /**
     * 视频播放
     */
    private TCPusherMgr mTCPusherMgr;
    /**
     * Stays null until initLive's test play of the push URL succeeds. Most methods that use it
     * check for null first.
     */
    private TXLivePusher mTXLivePusher;
    /**
     * Built once by initLiveConfig and edited in onPushEvent, then handed back to the pusher with
     * setConfig. The flash and lens switches use a null value here as a second sign that pushing
     * was never set up.
     */
    private TXLivePushConfig mTXPushConfig;
    private TXCloudVideoView mTXCloudVideoView;
    /**
     * Used to test-play mPushUrl before any pusher is created. It draws into the same video view
     * as the camera preview and is stopped in onDestroy.
     */
    private TXLivePlayer txLivePlayer;
    /**
     * Taken from the pusher in initLive. The beauty callback takes it again if it is still null.
     */
    private TXBeautyManager mTXBeautyManager;
    private String mPushUrl = "";
    /**
     * Set in onStop and cleared in onResume, so onResume restarts the pusher only after a real
     * stop, not after a bare onPause.
     */
    private boolean mPasuing = false;
    /**
     * Flips on each lens switch the host makes. onResume reads it to apply the switch again after
     * a stop.
     */
    private boolean mCamera = false;
    /**
     * Mirrors the bitrate last written to the config: 700 or 1000 from initLiveConfig, and 700
     * after event 1103.
     */
    private int videoBitrate = 700;
    /**
     * Changed only after turnOnFlashLight reports success, and forced back to false by every lens
     * switch.
     */
    private boolean mFlashOn = false;

    /**
     * IM
     */
    private TIMConversation mTIMConversation;
    private TIMFriendshipManager mTIMFriendshipManager;

    /**
     * 消息
     */
    private CustomMsgText customMsgText;
    /**
     * customMsgText is filled once in onCreate with the sender's details, and each send replaces
     * only its text. customMsgReward holds the most recently parsed reward message.
     */
    private CustomMsgReward customMsgReward;

    /**
     * 动画
     */
    private LinearLayout llGiftContainer;

    /**
     * Fragment
     */
    private FragmentManager fragmentManager;
    /**
     * Every show/hide helper begins a fresh transaction and commits it, because a committed
     * FragmentTransaction cannot be committed again.
     */
    private FragmentTransaction fragmentTransaction;
    private LiveReadyTopMenuFragment liveReadyTopMenuFragment;
    private LiveReadyBottomMenuFragment liveReadyBottomMenuFragment;
    private LiveProgressFragment liveProgressFragment;
    private LiveViewPeopleFragment liveViewPeopleFragment;
    private LiveBuyInfoFragment liveBuyInfoFragment;
    private LiveSpecialEffectFragment liveSpecialEffectFragment;
    private LiveChatSendFragment liveChatSendFragment;
    private LiveChatViewFragment liveChatViewFragment;
    /**
     * Beauty panel for the ready stage, toggled by switchBeauty2. liveSpecialEffectFragment is the
     * panel used during the broadcast and is toggled by the beauty button. Both share
     * beautyChangeCallback.
     */
    private LiveSpecialEffectFragment liveSpecialEffectFragment2;

    /**
     * View
     */
    //下方控件
    private LinearLayout infoBottomView;
    //上方控件
    private RelativeLayout infoTopView;
    private ImageButton liveChatBtn;
    private ImageButton liveFlashlightBtn;
    private ImageButton liveCameraBtn;
    private ImageButton liveBeautyBtn;
    private ImageButton liveDisplayBtn;
    private ImageButton liveCloseBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //在Activity可见时保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Extras "0", "1" and "2" carry the push URL, the IM group id and the room id, and room_id
        // falls back to -1. The listener is set on the shared TCPusherMgr so its results come
        // here, and onDestroy clears it again.
        mPushUrl = getIntent().getStringExtra("0");
        groupId = getIntent().getStringExtra("1");
        room_id = getIntent().getIntExtra("2", -1);
        mTCPusherMgr = TCPusherMgr.getInstance();
        mTCPusherMgr.setPusherListener(this);

        // initLive must not run before findViewById has created txLivePlayer and set up the video
        // view it needs.
        super.onCreate(savedInstanceState);

        // The sender fields of every outgoing chat message are fixed here from stored user data,
        // and the level is always 0.
        customMsgText = new CustomMsgText();
        customMsgText.setMemberAvatar(spImp.getUserAvatar());
        customMsgText.setMemberId(spImp.getUserModel().getMember_id());
        customMsgText.setNickName(spImp.getNickName());
        customMsgText.setMemberLevel(0);

        // Starts the chain: test play, pusher setup, IM login, group join, then the ready menus.
        initLive();
    }


    /**
     * Fragment初始化设置
     */
    private BeautyFragment.ChangeCallback beautyChangeCallback = new BeautyFragment.ChangeCallback() {
        @Override
        public void changeCallback(int key, int value) {
            // Fetches the manager on demand, which only works once mTXLivePusher exists.
            if (null == mTXBeautyManager) {
                mTXBeautyManager = mTXLivePusher.getBeautyManager();
            }
            // Each key applies the value to the live beauty manager and also stores it through
            // beautySpImp. The three style keys set both the style and the level, and save the
            // level under a slot for that style, so each style keeps its own level. Whiteness and
            // ruddy do not depend on the style, and unknown keys are ignored.
            switch (key) {
                case BeautyFragment.BEAUTY_STYLE_SMOOTH:
                    mTXBeautyManager.setBeautyStyle(TXLiveConstants.BEAUTY_STYLE_SMOOTH);
                    mTXBeautyManager.setBeautyLevel(value);
                    beautySpImp.setBeautyStyle(BeautyFragment.BEAUTY_STYLE_SMOOTH);
                    beautySpImp.setBeautyStyleSmooth(value);
                    break;
                case BeautyFragment.BEAUTY_STYLE_NATURE:
                    mTXBeautyManager.setBeautyStyle(TXLiveConstants.BEAUTY_STYLE_NATURE);
                    mTXBeautyManager.setBeautyLevel(value);
                    beautySpImp.setBeautyStyle(BeautyFragment.BEAUTY_STYLE_NATURE);
                    beautySpImp.setBeautyStyleNature(value);
                    break;
                case BeautyFragment.BEAUTY_STYLE_PS:
                    // The PS key maps to the SDK's PITU style.
                    mTXBeautyManager.setBeautyStyle(TXLiveConstants.BEAUTY_STYLE_PITU);
                    mTXBeautyManager.setBeautyLevel(value);
                    beautySpImp.setBeautyStyle(BeautyFragment.BEAUTY_STYLE_PS);
                    beautySpImp.setBeautyStylePs(value);
                    break;
                case BeautyFragment.BEAUTY_WHITENESS_LEVEL:
                    mTXBeautyManager.setWhitenessLevel(value);
                    beautySpImp.setBeautyWhitenessLevel(value);
                    break;
                case BeautyFragment.BEAUTY_RUDDY_LEVEL:
                    mTXBeautyManager.setRuddyLevel(value);
                    beautySpImp.setBeautyRuddyLevel(value);
                    break;
                default:
                    break;
            }
        }
    };
    private LiveChatSendFragment.SendMessageCallback sendMessageCallback = new LiveChatSendFragment.SendMessageCallback() {
        @Override
        public void sendMessage(String content) {
            // safetyCall fails when group join has not produced a conversation yet, or when no
            // group id was passed. Sending is then refused with a toast instead.
            if (safetyCall()) {
                sendTextMessage(content);
            } else {
                SoftKeyboardUtil.hideSoftKeyboard(LiveActivity.this);
                showToast("消息模块初始化错误，暂时无法互动。");
            }
        }
    };
    LiveReadyTopMenuFragment.LensChangeCallback lensChangeCallback = new LiveReadyTopMenuFragment.LensChangeCallback() {

        @Override
        public void lensChange() {
            // Passes true so that mCamera flips and onResume can apply the chosen lens again
            // later.
            switchCamera(true);
        }
    };
    LiveReadyBottomMenuFragment.ShowSpecialEffectCallback showSpecialEffectCallback = new LiveReadyBottomMenuFragment.ShowSpecialEffectCallback() {

        @Override
        public void showSpecialEffect() {
            // In the ready stage the effect button toggles only the ready-stage beauty panel.
            switchBeauty2();
        }

        @Override
        public void startLive() {
            // Starting the live means starting the push; startPublish then swaps in the live-stage
            // fragments.
            startPublish();
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.live_activity);
    }

    @Override
    public void findViewById() {
        // All fragments come from the layout, so findFragmentById finds them already attached.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.videoView);
        infoTopView = (RelativeLayout) findViewById(R.id.infoTopView);
        liveReadyTopMenuFragment = (LiveReadyTopMenuFragment) fragmentManager.findFragmentById(R.id.liveReadyTopMenuFragment);
        // Callbacks are wired before any panel is shown, so fragment events are routed to this
        // activity from the first use.
        liveReadyTopMenuFragment.setLensChangeCallback(lensChangeCallback);
        liveReadyBottomMenuFragment = (LiveReadyBottomMenuFragment) fragmentManager.findFragmentById(R.id.liveReadyBottomMenuFragment);
        liveReadyBottomMenuFragment.setShowSpecialEffectCallback(showSpecialEffectCallback);
        liveSpecialEffectFragment2 = (LiveSpecialEffectFragment) fragmentManager.findFragmentById(R.id.liveSpecialEffectFragment2);
        liveSpecialEffectFragment2.setBeautyChangeCallback(beautyChangeCallback);
        fragmentTransaction.hide(liveReadyTopMenuFragment);
        fragmentTransaction.hide(liveReadyBottomMenuFragment);
        fragmentTransaction.hide(liveSpecialEffectFragment2);
        liveProgressFragment = (LiveProgressFragment) fragmentManager.findFragmentById(R.id.liveProgressFragment);
        liveViewPeopleFragment = (LiveViewPeopleFragment) fragmentManager.findFragmentById(R.id.liveViewPeopleFragment);
        liveBuyInfoFragment = (LiveBuyInfoFragment) fragmentManager.findFragmentById(R.id.liveBuyInfoFragment);
        liveSpecialEffectFragment = (LiveSpecialEffectFragment) fragmentManager.findFragmentById(R.id.liveSpecialEffectFragment);
        liveSpecialEffectFragment.setBeautyChangeCallback(beautyChangeCallback);
        liveChatSendFragment = (LiveChatSendFragment) fragmentManager.findFragmentById(R.id.liveChatSendFragment);
        liveChatSendFragment.setSendMessageCallback(sendMessageCallback);
        liveChatViewFragment = (LiveChatViewFragment) fragmentManager.findFragmentById(R.id.liveChatViewFragment);
        // One transaction hides every panel except liveChatViewFragment. The screen then shows
        // only video until readyLive or startPublishViewFragment reveals more.
        fragmentTransaction.hide(liveProgressFragment);
        fragmentTransaction.hide(liveViewPeopleFragment);
        fragmentTransaction.hide(liveBuyInfoFragment);
        fragmentTransaction.hide(liveSpecialEffectFragment);
        fragmentTransaction.hide(liveChatSendFragment);
        fragmentTransaction.commit();

        infoBottomView = (LinearLayout) findViewById(R.id.infoBottomView);
        // INVISIBLE keeps the bottom bar's space in the layout. It becomes visible in
        // startPublishViewFragment.
        infoBottomView.setVisibility(View.INVISIBLE);

        liveChatBtn = (ImageButton) findViewById(R.id.liveChatBtn);
        liveFlashlightBtn = (ImageButton) findViewById(R.id.liveFlashlightBtn);
        liveCameraBtn = (ImageButton) findViewById(R.id.liveCameraBtn);
        liveBeautyBtn = (ImageButton) findViewById(R.id.liveBeautyBtn);
        liveDisplayBtn = (ImageButton) findViewById(R.id.liveDisplayBtn);
        liveCloseBtn = (ImageButton) findViewById(R.id.liveCloseBtn);

        // The animation manager is tied to this activity and its gift container here, and released
        // in onDestroy.
        LPAnimationManager.init(this);
        llGiftContainer = (LinearLayout) findViewById(R.id.llGiftContainer);
        LPAnimationManager.addGiftContainer(llGiftContainer);

        // The test player draws into the same view that later shows the camera preview.
        txLivePlayer = new TXLivePlayer(this);
        txLivePlayer.setPlayerView(mTXCloudVideoView);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setListener() {
        //控件点击事件
        liveChatBtn.setOnClickListener(this);
        liveFlashlightBtn.setOnClickListener(this);
        liveCameraBtn.setOnClickListener(this);
        liveBeautyBtn.setOnClickListener(this);
        liveDisplayBtn.setOnClickListener(this);
        liveCloseBtn.setOnClickListener(this);
        //屏幕点击事件
        mTXCloudVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    closeChat();
                }
                // Returning false leaves the touch unconsumed, so the view still handles it.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liveBeautyBtn:
                switchBeauty();
                break;
            case R.id.liveCameraBtn:
                switchCamera(true);
                break;
            case R.id.liveChatBtn:
                switchChat();
                break;
            case R.id.liveCloseBtn:
                // The close button opens the same quit dialog as the back key.
                showQuitLiveDialog("是否退出直播？");
                break;
            case R.id.liveDisplayBtn:
                clearScreen();
                break;
            case R.id.liveFlashlightBtn:
                switchCameraFlash();
                break;
            default:
                break;
        }
    }

    /**
     * 视频播放
     */

    /**
     * 初始化直播
     */
    private void initLive() {
        //拉流测试
        if (txLivePlayer.startPlay(mPushUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP) == 0) {
            //初始化推流配置
            initLiveConfig();
            //开始推流
            mTXLivePusher = new TXLivePusher(this);
            // startPlay returning 0 is the only gate. Only then are the config, pusher, camera
            // preview, beauty manager and IM login set up. Registering the push listener is what
            // routes push events to onPushEvent.
            mTXLivePusher.setConfig(mTXPushConfig);
            mTXLivePusher.setPushListener(this);
            //开启预览功能
            mTXLivePusher.startCameraPreview(mTXCloudVideoView);
            //初始化美颜设置
            mTXBeautyManager = mTXLivePusher.getBeautyManager();
            //登录IM
            loginIm();
        } else {
            // On failure nothing is created and mTXLivePusher stays null. The error dialog then
            // ends the live through stopLive.
            showInitLiveError();
        }
    }

    /**
     * 初始化推流配置
     */
    private void initLiveConfig() {
        mTXPushConfig = new TXLivePushConfig();
        // Turned off first, but both branches below turn it back on.
        mTXPushConfig.setAutoAdjustBitrate(false);
        mTXPushConfig.setTouchFocus(false);
        // Below API 18 the push uses 360x640 at 700; otherwise it uses 540x960 at 1000. Both use
        // software encoding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mTXPushConfig.setVideoBitrate(700);
            mTXPushConfig.setVideoResolution(TXLiveConstants.VIDEO_RESOLUTION_TYPE_360_640);
            mTXPushConfig.setHardwareAcceleration(TXLiveConstants.ENCODE_VIDEO_SOFTWARE);
            mTXPushConfig.setAutoAdjustBitrate(true);
            videoBitrate = 700;
        } else { // 4.3 以上
            mTXPushConfig.setVideoResolution(TXLiveConstants.VIDEO_RESOLUTION_TYPE_540_960);
            mTXPushConfig.setVideoBitrate(1000);
            mTXPushConfig.setHardwareAcceleration(TXLiveConstants.ENCODE_VIDEO_SOFTWARE);
            mTXPushConfig.setAutoAdjustBitrate(true);
            videoBitrate = 1000;
        }
        // Decoded as ARGB_8888 and set as the config's pause image, which the pusher uses while
        // paused by onStop.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pause_publish, options);
        mTXPushConfig.setPauseImg(bitmap);
    }

    /**
     * 登录IM
     */
    private void loginIm() {
        // If IM already has a logged-in user, login is skipped and the group is joined directly.
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            // With no user model, token or user sig it returns quietly. Neither addGroup nor
            // readyLive runs from here, so mTIMConversation stays null and safetyCall stays false.
            if (spImp.getUserModel() == null
                    || TextUtils.isEmpty(spImp.getToken())
                    || TextUtils.isEmpty(spImp.getUserModel().getUser_sig())) {
                return;
            }

            UserModel userModel = spImp.getUserModel();
            TUIKit.login(userModel.getMember_id(), userModel.getUser_sig(), new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    addGroup();
                }

                @Override
                public void onError(String module, int code, String desc) {
                    // The login error is passed to the UI thread because it opens a dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAddGroupError(code, desc);
                        }
                    });
                }
            });
        } else {
            addGroup();
        }
    }

    /**
     * 加入群
     */
    private void addGroup() {
        //加入直播群
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "add live", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // A failed join offers the same continue-or-quit dialog as a failed login.
                Log.e(TAG, "applyJoinGroup err code = " + code + ", desc = " + desc);
                //显示加入群组错误
                showAddGroupError(code, desc);
            }

            @Override
            public void onSuccess() {
                // The order matters: sync the nickname, get the group conversation, register the
                // message listener, then show the ready menus. safetyCall depends on the
                // conversation being set before the host can chat.
                Log.i(TAG, "applyJoinGroup success");
                //重新设置自己的信息，同步到服务器
                modifyMyInfo();

                //获取会话(用与向群发送消息之类的)
                mTIMConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                //增加消息监听
                TIMManager.getInstance().addMessageListener(LiveActivity.this);
                //准备开播
                readyLive();
            }
        });
    }

    /**
     * 同步自己的信息
     */
    private void modifyMyInfo() {
        // Only the nickname is synced. Both results are ignored, so a failed update does not block
        // the broadcast.
        mTIMFriendshipManager = TIMFriendshipManager.getInstance();

        HashMap<String, Object> profile = new HashMap<>();
        // Tag_Profile_IM_Nick昵称
        profile.put("Tag_Profile_IM_Nick", spImp.getNickName());
        // 修改昵称
        mTIMFriendshipManager.modifySelfProfile(profile, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * 显示加入群组错误
     *
     * @param code
     * @param desc
     */
    private void showAddGroupError(int code, String desc) {

        String title = "消息系统启动失败";
        // Adds the IM error to the text. For example, code 42 with desc "x" shows "[code=42
        // desc=x]" on a new indented line.
        String content = "继续直播您会不能和粉丝互动！" + "\n\t[code=" + code + " desc=" + desc + "]";
        String cancelText = "取消";
        String sureText = "继续直播";
        showSweetDialogByTypeWarning(
                title,
                content,
                cancelText,
                sureText,
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Cancel ends the live through the summary screen.
                        dismissInitSweetAlertDialog();
                        stopLive();
                    }
                },
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Continue shows the ready menus anyway, with messaging unavailable
                        // because the conversation is null.
                        dismissInitSweetAlertDialog();
                        readyLive();
                    }
                }

        );
    }

    /**
     * 清屏
     */
    private void clearScreen() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        //切换
        boolean isShow = liveChatBtn.getVisibility() == View.VISIBLE;
        isShow = !isShow;

        //设置界面
        liveDisplayBtn.setImageDrawable(getResources().getDrawable(isShow ? R.drawable.zb_show_line : R.drawable.zb_hidden_line));
        // The close and display buttons are never hidden, so the host can always bring the
        // controls back.
        liveChatBtn.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        liveFlashlightBtn.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        liveCameraBtn.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        liveBeautyBtn.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        liveBeautyBtn.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        infoTopView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 闪光灯
     */
    private void switchCameraFlash() {
        // Does nothing before initLive has created the pusher and config.
        if (null == mTXLivePusher || null == mTXPushConfig)
            return;

        // Asks for the opposite of the current flag. On failure the flag and icon stay as they
        // were and a toast is shown.
        if (!mTXLivePusher.turnOnFlashLight(!mFlashOn)) {
            showToast("打开闪光灯失败");
            return;
        }
        mFlashOn = !mFlashOn;
        liveFlashlightBtn.setImageDrawable(getResources().getDrawable(mFlashOn ? R.drawable.zb_lightning_line : R.drawable.zb_lightning_close_line));
    }

    /**
     * 关闭闪光灯开关
     */
    private void closeCameraFlashView() {
        // Resets only the flag and the icon, without calling the pusher. It is called before every
        // lens switch.
        mFlashOn = false;
        liveFlashlightBtn.setImageDrawable(getResources().getDrawable(R.drawable.zb_lightning_close_line));
    }

    /**
     * 相机
     */
    private void switchCamera(boolean isShowToast) {
        // The flash icon is reset even when no pusher exists.
        closeCameraFlashView();

        if (null == mTXLivePusher || null == mTXPushConfig)
            return;

        mTXLivePusher.switchCamera();

        // Only onResume passes false, so applying a lens switch again after a stop does not flip
        // mCamera back.
        if (isShowToast) {
            mCamera = !mCamera;
        }
    }

    /**
     * Fragment控制
     */

    /**
     * 美颜设置
     */
    private void switchBeauty() {
        //隐藏键盘
        SoftKeyboardUtil.hideSoftKeyboard(this);
        //取得fragmentTransaction对象
        fragmentTransaction = fragmentManager.beginTransaction();
        //隐藏发送信息界面
        if (liveChatSendFragment != null && (!liveChatSendFragment.isHidden())) {
            // The beauty and chat input panels exclude each other: opening beauty hides chat
            // input, and switchChat does the reverse.
            fragmentTransaction.hide(liveChatSendFragment);
        }
        //切换美颜
        if (null != liveSpecialEffectFragment) {
            // Toggles the live-stage beauty panel based on its current hidden state.
            if (liveSpecialEffectFragment.isHidden()) {
                fragmentTransaction.show(liveSpecialEffectFragment);
            } else {
                fragmentTransaction.hide(liveSpecialEffectFragment);
            }
        }
        //后台服务提交
        fragmentTransaction.commit();
    }

    /**
     * 发消息
     */
    private void switchChat() {
        //隐藏键盘
        SoftKeyboardUtil.hideSoftKeyboard(this);
        //取得fragmentTransaction对象
        fragmentTransaction = fragmentManager.beginTransaction();
        //隐藏美颜
        if (liveSpecialEffectFragment != null && (!liveSpecialEffectFragment.isHidden())) {
            // Hides beauty before toggling chat input, the mirror of switchBeauty.
            fragmentTransaction.hide(liveSpecialEffectFragment);
        }
        //切换发送信息界面
        if (null != liveChatSendFragment) {
            // Shows the input panel if hidden, and hides it otherwise.
            if (liveChatSendFragment.isHidden()) {
                fragmentTransaction.show(liveChatSendFragment);
            } else {
                fragmentTransaction.hide(liveChatSendFragment);
            }
        }
        //后台服务提交
        fragmentTransaction.commit();
    }

    /**
     * 关闭聊天窗口
     */
    private void closeChat() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        //取得fragmentTransaction对象
        fragmentTransaction = fragmentManager.beginTransaction();
        //隐藏发送信息界面
        if (liveChatSendFragment != null && (!liveChatSendFragment.isHidden())) {
            // Hides only the input panel. The transaction is committed even when it holds no
            // change.
            fragmentTransaction.hide(liveChatSendFragment);
        }
        //后台服务提交
        fragmentTransaction.commit();
    }

    /**
     * 生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The video view follows the activity lifecycle.
        mTXCloudVideoView.onResume();
        // mPasuing is true only after onStop, so a pause without a stop left the pusher running
        // and only BGM needs resuming.
        if (mPasuing) {
            mPasuing = false;
            if (null != mTXLivePusher) {
                // Resumes the push, restarts the preview that onStop stopped, and resumes BGM.
                mTXLivePusher.resumePusher();
                mTXLivePusher.startCameraPreview(mTXCloudVideoView);
                mTXLivePusher.resumeBGM();
                // If the host had switched the lens an odd number of times, the switch is applied
                // again after the preview restarts.
                if (mCamera) {
                    switchCamera(false);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only BGM pauses here. The push itself keeps going until onStop.
        mTXCloudVideoView.onPause();
        if (null != mTXLivePusher) {
            mTXLivePusher.pauseBGM();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks a real stop for onResume, then stops the preview and pauses the push.
        mPasuing = true;
        if (null != mTXLivePusher) {
            mTXLivePusher.stopCameraPreview(false);
            mTXLivePusher.pausePusher();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the push, clears the shared TCPusherMgr listener, removes the IM message listener,
        // stops the test player and releases the gift animations.
        mTXCloudVideoView.onDestroy();
        stopPublish();
        mTCPusherMgr.setPusherListener(null);
        // The IM SDK keeps its listeners and the test player plays on until told, so both are
        // released here.
        TIMManager.getInstance().removeMessageListener(this);
        txLivePlayer.stopPlay(true);
        LPAnimationManager.release();
    }

    /**
     * 开始推流
     */
    private void startPublish() {
        // Uses the pusher from initLive. A non-zero result opens the error dialog and leaves the
        // ready UI in place.
        if (mTXLivePusher.startPusher(mPushUrl) != 0) {
            showInitLiveError();
            return;
        }
        // On success the ready UI is swapped for the live UI and the progress timer starts. Event
        // 1002 later reports the live status to the server.
        startPublishViewFragment();

        if (null != liveProgressFragment) {
            liveProgressFragment.startTiming();
        }
    }

    /**
     * 显示开启直播错误
     */
    private void showInitLiveError() {
        String title = "提示";
        String content = "直播启动失败！";
        String sureText = "确定";
        String cancelText = "取消";
        // Both buttons dismiss with different flags, and the dismiss callback ends the live with
        // stopLive in either case.
        showSweetDialogByTypeWarning(10,
                title, content, cancelText, sureText,
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog(true);
                    }
                },
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog(false);
                    }
                },
                new SweetAlertDialog.DismissCallback() {
                    @Override
                    public void dismissCallback(boolean back) {
                        //结束直播
                        stopLive();
                    }
                });
    }

    /**
     * 停止推流
     */
    private void stopPublish() {

        // Reached from the quit, error, ban and result paths and from onDestroy, so it can run
        // more than once for one broadcast. The null check covers the case where initLive never
        // created a pusher.
        if (null != mTXLivePusher) {
            mTXLivePusher.stopCameraPreview(false);
            mTXLivePusher.setPushListener(null);
            mTXLivePusher.stopPusher();
        }

        if (null != liveProgressFragment) {
            // Stops the live timer; stopLive later reads the duration from this fragment.
            liveProgressFragment.stopTiming();
        }
    }

    /**
     * 返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and opens the quit dialog instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitLiveDialog("是否退出直播？");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示退出直播
     */
    private void showQuitLiveDialog(String content) {
        String title = "提示";
        String cancelText = "取消";
        String sureText = "确定";
        showSweetDialog(title, content, cancelText, sureText,
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Cancel only closes the dialog, and the live goes on.
                        dismissInitSweetAlertDialog();
                    }
                },
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Quitting stops the push, opens the summary screen through stopLive, and
                        // reports status 1 for the room through quitRoom.
                        dismissInitSweetAlertDialog();
                        //停止推流
                        stopPublish();
                        //结束直播
                        stopLive();
                        //退出房间
                        quitRoom();
                    }
                }
        );
    }

    /**
     * 显示错误退出权限
     *
     * @param info
     * @param cancelable
     */
    private void showErrorAndQuit(String info, boolean cancelable) {
        // Whether the dialog can be cancelled depends on the caller. The cancel button is hidden,
        // and both buttons run the same stop-and-summary path.
        setSweetDialogCancelable(cancelable);
        setSweetDialogCancelButton(false);
        String content = info;
        String title = "提示";
        String sureText = "确定";
        String cancelText = "取消";
        showSweetDialogByTypeWarning(title, content, cancelText, sureText,
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        stopPublish();
                        stopLive();
                    }
                },
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        stopPublish();
                        stopLive();
                    }
                }
        );
    }

    /**
     * Needs stored user data. Status 1 is sent on quit, while onPushEvent sends status 0 once
     * pushing starts.
     */
    public void quitRoom() {
        if (spImp.getUserModel() == null) {
            return;
        }
        mTCPusherMgr.changeLiveStatus(this, spImp.getToken(), String.valueOf(room_id), 1, isMultiChannel);
    }

    @Override
    public void onPushEvent(int event, Bundle bundle) {
        // For negative events, -1307 gives a cancellable network dialog, while -1301 and -1302
        // give dialogs that cannot be cancelled, with -1302 also showing the event text. Any other
        // negative event shows its text and finishes directly, without the summary screen.
        if (event < 0) {
            if (event == -1307) {
                showErrorAndQuit("网络异常，请检查网络", true);
            } else if (event == -1301) {
                showErrorAndQuit("无法打开摄像头，需要摄像头权限", false);
            } else if (event == -1302) {
                showToast(bundle.getString("EVT_MSG"));
                showErrorAndQuit("无法打开麦克风，需要麦克风权限", false);
            } else {
                showToast(bundle.getString("EVT_MSG"));
                mTXCloudVideoView.onPause();
                finish();
            }
        }

        // 1103: 改用软编码和低分辨率
        if (event == 1103) {
            mTXPushConfig.setVideoResolution(TXLiveConstants.VIDEO_RESOLUTION_TYPE_360_640);
            mTXPushConfig.setVideoBitrate(700);
            videoBitrate = 700;
            mTXPushConfig.setHardwareAcceleration(TXLiveConstants.ENCODE_VIDEO_SOFTWARE);
            // setConfig applies the changed config to the pusher that is already running.
            mTXLivePusher.setConfig(mTXPushConfig);
        }

        // 1002: 推流开始，同步直播状态
        if (event == 1002) {
            // Without a stored user model the status update is skipped.
            if (spImp.getUserModel() == null) {
                return;
            }
            // Reports status 0 for this room once pushing has begun.
            TCPusherMgr.getInstance().changeLiveStatus(this, spImp.getToken(), String.valueOf(room_id), 0, isMultiChannel);
        } else if (event == 1103) {
            mTXPushConfig.setVideoBitrate(700);
            videoBitrate = 700;
            mTXPushConfig.setVideoResolution(TXLiveConstants.VIDEO_RESOLUTION_TYPE_360_640);
            mTXPushConfig.setHardwareAcceleration(TXLiveConstants.ENCODE_VIDEO_SOFTWARE);
            mTXLivePusher.setConfig(mTXPushConfig);
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onGetPusherUrl(int changeStatus, String msg, String url, String roomid) {

    }

    @Override
    public void onChangeLiveStatus(int status) {

    }

    protected boolean safetyCall() {
        // True only when the group conversation exists and groupId is non-empty. For example, a
        // failed group join leaves the conversation null, so this returns false.
        return !(mTIMConversation == null || TextUtils.isEmpty(groupId));
    }

    /**
     * 发送文本消息
     *
     * @param content
     */
    private void sendTextMessage(String content) {
        //构造一条消息
        TIMMessage msg = new TIMMessage();
        // The data is fixed bytes, the JSON of customMsgText carries the sender and text in desc,
        // and ext holds the marker string "customText".
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData("自定义文本".getBytes());
        // customMsgText is shared across sends, and only its text changes each time.
        customMsgText.setText(content);
        customElem.setDesc(gson.toJson(customMsgText));
        customElem.setExt("customText".getBytes());
        // A non-zero result means the element was not added, so nothing is sent.
        if (msg.addElement(customElem) != 0) {
            Log.d(TAG, "addElement failed");
            return;
        }
        //发送消息
        mTIMConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {

            @Override
            public void onError(int code, String desc) {
                // A failed send also closes the input panel.
                showToast("消息发送失败");
                closeChat();
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                System.out.println("消息发送成功=" + msg.toString());
                // The sent message is converted and added to the chat view the same way as
                // received ones, after the input panel closes.
                List<MessageInfo> list = MyMessageInfoUtil.TIMMessage2MessageInfo(msg, isGroup());
                closeChat();
                addGroupMessages(list);
            }

        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Returning false lets other IM listeners receive the same messages as well.
        if (safetyCall()) {
            if (msgs != null && msgs.size() > 0) {
                //处理数据
                for (TIMMessage timMessage : msgs) {
                    TIMConversation timConversation = timMessage.getConversation();
                    // Only group-type conversations are handled, and everything else is skipped.
                    if (timConversation.getType() == TIMConversationType.Group) {
                        onReceiveMessage(timConversation, timMessage);
                    }
                }
            }
        }
        return false;
    }

    /**
     * message
     *
     * @param conversation
     * @param msg
     */
    protected void onReceiveMessage(TIMConversation conversation, TIMMessage msg) {
        if (!safetyCall())
            return;
        // A missing conversation or peer id gives nothing to compare against the room's group, so
        // the message is dropped.
        if (conversation == null || conversation.getPeer() == null) {
            return;
        }
        addMessage(conversation, msg);
    }

    /**
     * 获取会话的PEER和添加消息到此人的窗口
     *
     * @param conversation
     * @param msg
     */
    protected void addMessage(TIMConversation conversation, TIMMessage msg) {
        if (!safetyCall())
            return;

        // A message that converts to no items is ignored.
        List<MessageInfo> list = MyMessageInfoUtil.TIMMessage2MessageInfo(msg, isGroup());
        if (list == null || list.size() == 0) {
            return;
        }

        // Only messages whose peer equals this room's group reach the UI and are marked read. For
        // example, with the room in group "A", a message from group "B" is dropped.
        if (mTIMConversation.getPeer().equals(conversation.getPeer())) {
            for (MessageInfo message : list) {
                message.setRead(true);
                addGroupMessage(message);
            }
            // Marks the group read up to this message; both outcomes are only logged.
            mTIMConversation.setReadMessage(msg, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    TUIKitLog.e("LiveActivity", "addMessage() setReadMessage failed, code = " + code + ", desc = " + desc);
                }

                @Override
                public void onSuccess() {
                    TUIKitLog.d("LiveActivity", "addMessage() setReadMessage success");
                }
            });
        }
    }

    private void addGroupMessages(List<MessageInfo> msgInfos) {
        for (MessageInfo info : msgInfos) {
            addGroupMessage(info);
        }
    }

    /**
     * 添加群聊消息
     *
     * @param msgInfo
     */
    private void addGroupMessage(MessageInfo msgInfo) {
        // Routes by custom type. Text, concern and come go to the chat list; reward goes to the
        // chat list and the gift animation; view number updates the viewer count; buy shows the
        // purchase banner; ban ends the live. Other types, such as MSG_TYPE_CUSTOM_NULL, are
        // ignored.
        if (msgInfo.getMsgType() == LiveChatViewFragment.MSG_TYPE_CUSTOM_TEXT
                || msgInfo.getMsgType() == LiveChatViewFragment.MSG_TYPE_CUSTOM_CONCERN
                || msgInfo.getMsgType() == LiveChatViewFragment.MSG_TYPE_CUSTOM_COME) {
            if (liveChatViewFragment != null) {
                liveChatViewFragment.addChatMessage(msgInfo);
            }
        } else if (msgInfo.getMsgType() == LiveChatViewFragment.MSG_TYPE_CUSTOM_REWARD) {
            //动画
            if (liveChatViewFragment != null) {
                liveChatViewFragment.addChatMessage(msgInfo);
            }

            // The reward data is the message's custom string. It must be non-empty and parse as a
            // JSON object before Gson reads it.
            String giftJsonStr = msgInfo.getTIMMessage().getCustomStr();

            if (TextUtils.isEmpty(giftJsonStr)) {
                return;
            }
            if (!isJson(giftJsonStr)) {
                return;
            }

            // Each reward replaces the previously stored one.
            customMsgReward = gson.fromJson(msgInfo.getTIMMessage().getCustomStr(), CustomMsgReward.class);

            if (customMsgReward != null) {
                // Queues one gift animation built from the reward's sender, count and gift fields.
                LPAnimationManager.addAnimMessage(new AnimMessage(customMsgReward.getMember_id(),
                        customMsgReward.getNickname(),
                        customMsgReward.getAvatar(),
                        customMsgReward.getNumber(),
                        customMsgReward.getReward_name(),
                        customMsgReward.getReward_icon()));
            }
        } else if (msgInfo.getMsgType() == LiveChatViewFragment.MSG_TYPE_CUSTOM_VIEW_NUM) {
            //收到心跳进行更新人数
            if (liveViewPeopleFragment != null) {
                // The raw custom string is passed on, and the fragment interprets it.
                liveViewPeopleFragment.setLiveViewNumber(msgInfo.getTIMMessage().getCustomStr());
            }
        } else if (msgInfo.getMsgType() == LiveChatViewFragment.MSG_TYPE_CUSTOM_BUY) {
            //收到购买信息
            if (liveBuyInfoFragment != null) {
                // The purchase banner gets its data before it is shown, and it stays visible after
                // this.
                fragmentTransaction = fragmentManager.beginTransaction();
                liveBuyInfoFragment.setBuyInfo(msgInfo.getTIMMessage().getCustomStr());
                fragmentTransaction.show(liveBuyInfoFragment);
                fragmentTransaction.commit();
            }
        } else if (msgInfo.getMsgType() == LiveChatViewFragment.MSG_TYPE_CUSTOM_BAN) {
            //当前直播间被禁用
            forbidLive();
        }
    }

    /**
     * 准备直播
     */
    private void readyLive() {
        //取得fragmentTransaction对象
        fragmentTransaction = fragmentManager.beginTransaction();
        //显示发车控件
        fragmentTransaction.show(liveReadyTopMenuFragment);
        // Reached after a successful group join, or from "continue" in the IM error dialog.
        fragmentTransaction.show(liveReadyBottomMenuFragment);
        //后台服务提交
        fragmentTransaction.commit();
    }

    /**
     * 美颜设置
     */
    private void switchBeauty2() {
        //隐藏键盘
        SoftKeyboardUtil.hideSoftKeyboard(this);
        //取得fragmentTransaction对象
        fragmentTransaction = fragmentManager.beginTransaction();
        //切换美颜
        if (null != liveSpecialEffectFragment2) {
            // Toggles only the ready-stage panel and does not touch the chat input panel.
            if (liveSpecialEffectFragment2.isHidden()) {
                fragmentTransaction.show(liveSpecialEffectFragment2);
            } else {
                fragmentTransaction.hide(liveSpecialEffectFragment2);
            }
        }
        //后台服务提交
        fragmentTransaction.commit();
    }

    /**
     * 开始状态
     */
    private void startPublishViewFragment() {
        //取得fragmentTransaction对象
        fragmentTransaction = fragmentManager.beginTransaction();
        //隐藏发车控件
        fragmentTransaction.hide(liveReadyTopMenuFragment);
        fragmentTransaction.hide(liveReadyBottomMenuFragment);
        // The ready-stage beauty panel is hidden too, so it does not stay open once the live
        // starts.
        fragmentTransaction.hide(liveSpecialEffectFragment2);
        //显示开播控件
        fragmentTransaction.show(liveViewPeopleFragment);
        fragmentTransaction.show(liveProgressFragment);
        fragmentTransaction.show(liveChatViewFragment);
        //显示其它
        infoBottomView.setVisibility(View.VISIBLE);
        //后台服务提交
        fragmentTransaction.commit();
        //开播时在聊天区加入一条提示消息
        MessageInfo msgInfo = new MessageInfo();
        // A placeholder message of the NULL type is sent through chatMessage rather than
        // addChatMessage as the opening notice.
        msgInfo.setMsgType(LiveChatViewFragment.MSG_TYPE_CUSTOM_NULL);
        List<MessageInfo> msgInfos = new ArrayList<MessageInfo>();
        msgInfos.add(msgInfo);
        if (liveChatViewFragment != null) {
            liveChatViewFragment.chatMessage(msgInfos);
        }
    }

    /**
     * 停止直播
     */
    private void stopLive() {
        // The summary screen gets the duration under "0" and the viewer count under "1". Without
        // the fragments these default to "00:00:00" and 1.
        Map<String, Object> params = new HashMap<String, Object>();
        if (null != liveProgressFragment) {
            params.put("0", liveProgressFragment.getLiveDuration());
        } else {
            params.put("0", "00:00:00");
        }
        if (null != liveViewPeopleFragment) {
            params.put("1", liveViewPeopleFragment.getLiveViewCount());
        } else {
            //没有观看人数控件时按1人计
            params.put("1", 1);
        }
        // Request code 1000 is matched in onActivityResult.
        onStartActivityForResult(1000, LiveCompleteActivity.class, params);
    }


    /**
     * Stops the push first, then shows a dialog that cannot be cancelled and has no cancel button.
     * Both buttons end the live through stopLive.
     */
    private void forbidLive() {
        //停止推流
        stopPublish();
        //停止直播
        setSweetDialogCancelable(false);
        setSweetDialogCancelButton(false);
        String title = "提示";
        String content = "当前直播间被禁用!";
        String cancelText = "取消";
        String sureText = "确定";
        showSweetDialogByTypeWarning(title, content, cancelText, sureText,
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog(true);
                        stopLive();
                    }
                },
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        stopLive();
                    }
                }
        );
    }

    /**
     * Base-class networking hooks; this activity makes no requests through them.
     */
    @Override
    protected void viewHandler(Message msg, int what, String json) {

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
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for request 1000 stops pushing and finishes. Any other result leaves
        // the activity open.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            stopPublish();
            finishActivity();
        }
    }

    /**
     * True only when the text parses as a JSON object. For example, "{\"a\":1}" gives true, while
     * "[1]" or "abc" makes JSONObject throw, so it gives false.
     */
    private boolean isJson(String content) {
        try {
            new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        // Base-class layout flags: not full screen, no title view, and transition animation on.
        return false;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    /**
     * Always true, so every conversion treats messages as group messages.
     */
    private boolean isGroup(){
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

}
