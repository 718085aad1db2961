// Stand-in for the customviewlibs screen base class (not served anywhere); written from its callers.
package com.jfc.app.customviewlibs.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.Serializable;
import java.util.Map;

public abstract class BaseParentsFragmentActivity extends FragmentActivity {

    /** 进度对话框 */
    protected Dialog customProDialog;

    /** 设置布局 */
    public abstract void setContentView();

    /** 查找控件 */
    public abstract void findViewById();

    /** 设置监听 */
    public abstract void setListener();

    /** 是否有标题栏 */
    protected abstract boolean isTitleView();

    /** 是否全屏 */
    protected abstract boolean isFullScreen();

    /** 跳转是否带动画 */
    protected abstract boolean isIntentAnimation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView();
        if (isTitleView()) {
            onFindTitleView();
        }
        findViewById();
        setListener();
    }

    /** 标题栏控件查找，子类覆盖 */
    protected void onFindTitleView() {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void jumpActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
        animIn();
    }

    /** isFinish: 跳转后关闭当前页面; map的值按类型放入Intent */
    public void jumpActivity(Class<?> cls, boolean isFinish, Map<String, Object> map) {
        startActivity(putExtras(new Intent(this, cls), map));
        animIn();
        if (isFinish) {
            finish();
        }
    }

    public void jumpActivityAndFinish(Class<?> cls) {
        jumpActivityAndFinish(cls, false);
    }

    /** clearTask: 新页面在清空的任务栈上启动（退出登录、重新登录） */
    public void jumpActivityAndFinish(Class<?> cls, boolean clearTask) {
        Intent intent = new Intent(this, cls);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        animIn();
        finish();
    }

    public void onStartActivityForResult(int requestCode, Class<?> cls) {
        startActivityForResult(new Intent(this, cls), requestCode);
        animIn();
    }

    public void onStartActivityForResult(int requestCode, Class<?> cls, Map<String, Object> map) {
        startActivityForResult(putExtras(new Intent(this, cls), map), requestCode);
        animIn();
    }

    public void onStartActivityForResult(int requestCode, Class<?> cls, String key, String value) {
        startActivityForResult(new Intent(this, cls).putExtra(key, value), requestCode);
        animIn();
    }

    public void finishActivity() {
        finish();
        if (isIntentAnimation()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private void animIn() {
        if (isIntentAnimation()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private static Intent putExtras(Intent intent, Map<String, Object> map) {
        if (map == null) {
            return intent;
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Integer) {
                intent.putExtra(e.getKey(), (int) (Integer) v);
            } else if (v instanceof Long) {
                intent.putExtra(e.getKey(), (long) (Long) v);
            } else if (v instanceof Boolean) {
                intent.putExtra(e.getKey(), (boolean) (Boolean) v);
            } else if (v instanceof String) {
                intent.putExtra(e.getKey(), (String) v);
            } else if (v instanceof Serializable) {
                intent.putExtra(e.getKey(), (Serializable) v);
            }
        }
        return intent;
    }
}
