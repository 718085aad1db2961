/*
 * Shows the signed-in member's profile page: avatar, nickname, id and counts of rooms, views and
 * fans fetched from plugin.room.frontend.member.index with the stored token. init() posts the
 * request; result 1 reaches viewHandler case 1, which fills the views, caches avatar and nickname
 * in spImp and then checks runtime permissions, while every failure path sends code 0 so case 0
 * stops the pull-to-refresh spinner. Once every requested permission is granted, two folders are
 * created under external storage. The rows open the live list and history screens, and logout,
 * after confirmation, calls spImp.init() and returns to the login screen.
 */
package com.yz.live.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.live.R;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.model.BaseModel;
import com.yz.live.model.UserLiveInfoModel;
import com.yz.live.utils.SoftKeyboardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * class: MainActivity
 * 主界面，我的
 */
public class MainActivity extends BaseFragmentActivity {


    private Button logoutBtn;
    private TextView releaseTv;
    private TextView lookTv;
    private TextView fansTv;
    private SwipeRefreshLayout refresh;

    /**
     * Request code that ties onRequestPermissionsResult back to the request made in
     * checkPublishPermission.
     */
    private static final int REQ_PERMISSION_CODE = 0x100;
    private RelativeLayout liveLin;
    private RelativeLayout liveRecordLin;
    private SimpleDraweeView userIcon;
    private TextView userName;
    private TextView userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load shows a blocking loading dialog; pull-to-refresh reloads without it.
        init(true);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.main_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.harley_davidson_orange);
        setTitleView("我的");
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        // The same color is passed twice, so the spinner shows a single color.
        refresh.setColorSchemeColors(Color.parseColor("#F53939"), Color.parseColor("#F53939"));
        userIcon = (SimpleDraweeView) findViewById(R.id.userIcon);
        userName = (TextView) findViewById(R.id.userName);
        userId = (TextView) findViewById(R.id.userId);
        releaseTv = (TextView) findViewById(R.id.releaseTv);
        lookTv = (TextView) findViewById(R.id.lookTv);
        fansTv = (TextView) findViewById(R.id.fansTv);
        liveLin = (RelativeLayout) findViewById(R.id.liveLin);
        liveRecordLin = (RelativeLayout) findViewById(R.id.liveRecordLin);
        logoutBtn = (Button) findViewById(R.id.logoutBtn);
    }

    @Override
    public void setListener() {
        liveLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(LiveListActivity.class);
            }
        });
        liveRecordLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(LiveHistoryActivity.class);
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts after a 1000 ms delay; the spinner keeps turning until
                // viewHandler handles code 1 or 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init(false);
                    }
                }, 1000);
            }
        });
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    private void init(boolean isProgressDialog) {
        // Hides the soft keyboard before each load, refreshes included.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        if (isProgressDialog)
            showSweetDialogLoading("加载中...");
        try {
            postDataTask("plugin.room.frontend.member.index", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel fromJsonGetData = fromJsonGetData(t);
                        // Only result 1 fills the page; every other outcome, including a parse
                        // error or network failure, calls onFailureView(0, "") so the refresh
                        // spinner does not stay on.
                        if (fromJsonGetData.result == 1) {
                            onSuccessView(1, fromJsonGetData.data);
                        } else {
                            showToast(fromJsonGetData.msg);
                            onFailureView(0, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                        onFailureView(0, "");
                    }
                    super.onSuccess(t);
                    onBaseSuccess(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null, strMsg);
                    onFailureView(0, "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onBaseFailure(null);
            onFailureView(0, "");
        }
    }


    private void logout() {
        // Cancel only closes the dialog; confirm runs spImp.init() and opens LoginActivity while
        // finishing this screen, passing true to jumpActivityAndFinish.
        showSweetDialog("提示", "是否退出当前账号！", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
                spImp.init();
                jumpActivityAndFinish(LoginActivity.class, true);
            }
        });
    }


    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams ajaxParams = new AjaxParams();
        // Every load sends the stored token; the fixed "i" value is added only when isMultiChannel
        // is false.
        ajaxParams.put("yz_token", spImp.getToken());
        if (!isMultiChannel)
            ajaxParams.put("i", "2");
        return ajaxParams;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void viewHandler(Message msg, int what, String data) {
        switch (what) {
            case 1: {
                UserLiveInfoModel userLiveInfoModel = gson.fromJson(data, UserLiveInfoModel.class);
                spImp.setUserAvatar(userLiveInfoModel.getAvatar());
                spImp.setNickName(userLiveInfoModel.getNickname());
                // The avatar string is parsed straight into a Uri for the Fresco view.
                userIcon.setImageURI(Uri.parse(userLiveInfoModel.getAvatar()));
                userName.setText(userLiveInfoModel.getNickname());
                userId.setText("ID:" + userLiveInfoModel.getId());
                // Counts are turned into strings first, since TextView.setText with an int would
                // look the number up as a string resource id.
                releaseTv.setText(userLiveInfoModel.getRoom_count() + "");
                lookTv.setText(userLiveInfoModel.getView_count() + "");
                fansTv.setText(userLiveInfoModel.getFan_count() + "");
                // Permissions are checked after each successful load, refreshes included; when all
                // are already granted nothing is requested.
                checkPublishPermission();
                if (refresh.isRefreshing())
                    refresh.setRefreshing(false);
            }
            break;
            // Failure code: stops the spinner and leaves the last shown data in place.
            case 0: {
                if (refresh.isRefreshing())
                    refresh.setRefreshing(false);
            }
            break;
        }
    }

    private boolean checkPublishPermission() {
        /*6.0才用动态权限*/
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            List<String> permission = new ArrayList<>();
            // Each of the five permissions not yet granted is collected. Example: if only camera
            // and record audio are missing, both go out in one request and the method returns
            // false.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.CAMERA);
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.RECORD_AUDIO);
            }

            if (permission.size() != 0) {
                // toArray allocates a larger array when the list holds more than one entry, so
                // every missing permission is passed.
                ActivityCompat.requestPermissions(this, permission.toArray(new String[1]), REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSION_CODE: {
                // 请求被中断时结果为空，视为未授权
                boolean allGranted = grantResults.length > 0;
                // A single denial is enough to show the warning; the folders are created only when
                // every entry is granted.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (!allGranted) { // 有权限未授予
                    showToast("未全部授权，部分功能可能无法使用！");
                } else {
                    audioFilePath();
                    imgFilePath();
                }
            }
            break;
            default:
                // Other request codes fall through to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private String audioFilePath() {
        // Creates yunZhong at the root of external storage if it is missing or is not a directory;
        // returns the storage root path, not the new folder.
        String filePath = Environment.getExternalStorageDirectory().getPath();
        File fileDir = new File(filePath + "/yunZhong");
        if (!fileDir.exists() || !fileDir.isDirectory()) {
            fileDir.mkdirs();
        }
        return filePath;
    }

    private String imgFilePath() {
        String filePath = Environment.getExternalStorageDirectory().getPath();
        // Same pattern for yunZhong/img; mkdirs also creates yunZhong when it is absent.
        File fileDir = new File(filePath + "/yunZhong/img");
        if (!fileDir.exists() || !fileDir.isDirectory()) {
            fileDir.mkdirs();
        }
        return filePath;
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
