/*
 * Sets up app-wide services when the process starts: Fresco image loading, the Tencent live SDK
 * licence, the Tencent IM UI kit, and two folders on external storage. It keeps itself and its
 * application context in static fields, so other classes can reach them once onCreate has run. The
 * order matters: instance is assigned before initLive, which passes it to setLicence.
 */
package com.yz.live;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.rtmp.TXLiveBase;
import com.yz.live.helper.ConfigHelper;

import java.io.File;

public class MyApp extends Application {
    /**
     * Both static fields stay null until onCreate runs, so callers that run earlier get null.
     */
    private static MyApp instance;
    private static Context mContext;

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * Returns the same object as getInstance.
     */
    public static MyApp instance() {
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        Fresco.initialize(this);
        super.onCreate();
        // Must come before initLive, because setLicence receives instance; moving it below would
        // pass null.
        instance = this;
        mContext = getApplicationContext();
        initLive();
        initIM();
        //初始化文件路径
        imgFilePath();
        audioFilePath();
    }


    private void initIM() {
        //TUIKit 里面的各个组件也需要做一些初始化的操作
        if (SessionWrapper.isMainProcess(getApplicationContext())) {
            // The app id is stored as a string resource and parsed here; non-numeric text throws
            // NumberFormatException and aborts onCreate.
            TUIKit.init(this, Integer.valueOf(getResources().getString(R.string.imSDKAppID)), new ConfigHelper().getConfigs());
            if (IMFunc.isBrandXiaoMi()) {
            } else if (IMFunc.isBrandHuawei()) {
            } else if (IMFunc.isBrandMeizu()) {
            } else if (IMFunc.isBrandVivo()) {
            } else if (IMFunc.isBrandOppo()) {
            }
        }

    }

    /**
     * 初始化直播许可证
     */
    private void initLive() {
        //设置licence
        TXLiveBase.setConsoleEnabled(true);
        TXLiveBase.getInstance().setLicence(instance, getResources().getString(R.string.licenceUrl), getResources().getString(R.string.licenseKey));
    }

    /**
     * 创建录音文件目录
     * @return 外部存储根路径
     */
    private String audioFilePath() {
        String file_path = Environment.getExternalStorageDirectory().getPath();
        File file = new File(file_path + "/yunZhong");
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file_path;
    }

    /**
     * 创建采集图片目录
     * @return 外部存储根路径
     */
    private String imgFilePath() {
        String file_path = Environment.getExternalStorageDirectory().getPath();
        // mkdirs also creates missing parents, so this call alone builds both yunZhong and
        // yunZhong/img; onCreate ignores the returned root path.
        File file = new File(file_path + "/yunZhong/img");
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file_path;
    }
}
