// Stand-in for the app's modified SweetAlertDialog (countdown and dismiss callback; not served in that form); written from its callers, views built in code.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 类型: 0 普通, 2 成功, 3 警告, 4 自定义图片, 5 加载中(无按钮)。
 */
public class SweetAlertDialog extends Dialog {

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public interface DismissCallback {
        void dismissCallback(boolean back);
    }

    private int mAlertType;
    private final ImageView mImage;
    private final ProgressBar mProgress;
    private final TextView mTitle;
    private final TextView mContent;
    private final Button mConfirm;
    private final Button mCancel;
    private String mConfirmText = "确定";
    private boolean mShowCancel;
    private int mCustomImageRes;
    private OnSweetClickListener mConfirmListener;
    private OnSweetClickListener mCancelListener;
    private DismissCallback mDismissCallback;
    private boolean mCloseFromCancel;
    private int mCountdown;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCountdown--;
            if (mCountdown <= 0) {
                mCountdown = 0;
                mConfirm.setText(mConfirmText);
                dismissWithAnimation();
            } else {
                mConfirm.setText(mConfirmText + "(" + mCountdown + ")");
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public SweetAlertDialog(Context context) {
        this(context, 0);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(280));
        root.setPadding(dp(20), dp(20), dp(20), dp(16));

        mImage = new ImageView(context);
        root.addView(mImage, new LinearLayout.LayoutParams(dp(48), dp(48)));
        mProgress = new ProgressBar(context);
        root.addView(mProgress, new LinearLayout.LayoutParams(dp(48), dp(48)));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setPadding(0, dp(8), 0, 0);
        root.addView(mTitle);
        mContent = new TextView(context);
        mContent.setTextColor(Color.DKGRAY);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContent.setGravity(Gravity.CENTER);
        mContent.setPadding(0, dp(8), 0, 0);
        mContent.setVisibility(View.GONE);
        root.addView(mContent);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, dp(16), 0, 0);
        mCancel = new Button(context);
        mCancel.setText("取消");
        mCancel.setTextColor(Color.BLACK);
        mCancel.setBackgroundColor(Color.rgb(0xD0, 0xD0, 0xD0));
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloseFromCancel = true;
                if (mCancelListener != null) {
                    mCancelListener.onClick(SweetAlertDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        mConfirm = new Button(context);
        mConfirm.setText(mConfirmText);
        mConfirm.setTextColor(Color.WHITE);
        mConfirm.setBackgroundColor(Color.rgb(0x3A, 0x8E, 0xE6));
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(SweetAlertDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(110), dp(40));
        lp.setMargins(dp(8), 0, dp(8), 0);
        buttons.addView(mCancel, lp);
        buttons.addView(mConfirm, new LinearLayout.LayoutParams(lp));
        root.addView(buttons);
        setContentView(root);
        changeAlertType(alertType);
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getContext().getResources().getDisplayMetrics());
    }

    public int getAlertType() {
        return mAlertType;
    }

    public void changeAlertType(int alertType) {
        mAlertType = alertType;
        mProgress.setVisibility(alertType == 5 ? View.VISIBLE : View.GONE);
        // Type 1 shows no image in this stub, while the public library draws its error mark for
        // that type. Success and warning show flat colour squares here instead of the library's
        // animated icons.
        mImage.setVisibility(alertType == 2 || alertType == 3 || alertType == 4 ? View.VISIBLE : View.GONE);
        if (alertType == 2) {
            mImage.setImageDrawable(new ColorDrawable(Color.rgb(0xA5, 0xDC, 0x86)));
        } else if (alertType == 3) {
            mImage.setImageDrawable(new ColorDrawable(Color.rgb(0xF8, 0xBB, 0x86)));
        } else if (alertType == 4 && mCustomImageRes != 0) {
            mImage.setImageResource(mCustomImageRes);
        }
        mConfirm.setVisibility(alertType == 5 ? View.GONE : View.VISIBLE);
        mCancel.setVisibility(alertType != 5 && mShowCancel ? View.VISIBLE : View.GONE);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitle.setText(text);
        mTitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContent.setText(text);
        mContent.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text == null ? "" : text;
        mConfirm.setText(mConfirmText);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancel.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mShowCancel = show;
        mCancel.setVisibility(show && mAlertType != 5 ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setCustomImage(int resId) {
        mCustomImageRes = resId;
        if (resId != 0) {
            mImage.setImageResource(resId);
        }
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    /** 倒计时秒数显示在确认按钮上，到0时自动关闭；传0停止 */
    public void setCountdown(int seconds) {
        mHandler.removeCallbacks(mTick);
        mCountdown = seconds;
        mConfirm.setText(mConfirmText);
        if (seconds > 0 && isShowing()) {
            mHandler.post(mTick);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mCountdown > 0) {
            mHandler.removeCallbacks(mTick);
            mHandler.post(mTick);
        }
    }

    public void setDismissCallback(DismissCallback callback) {
        mDismissCallback = callback;
    }

    public DismissCallback getmDismissCallback() {
        return mDismissCallback;
    }

    /** 是否通过取消按钮或返回键关闭 */
    public boolean ismCloseFromCancel() {
        return mCloseFromCancel;
    }

    /**
     * Dismisses at once here, whereas the public library's dismissWithAnimation first plays its
     * closing animation and dismisses when it ends.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    public void dismissWithAnimationByCancel(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        dismiss();
    }

    @Override
    public void cancel() {
        mCloseFromCancel = true;
        super.cancel();
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mTick);
        super.dismiss();
    }
}
