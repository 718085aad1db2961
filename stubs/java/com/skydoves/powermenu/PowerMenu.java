// Stand-in for skydoves PowerMenu (only AndroidX/Material builds are served; this app keeps the support library); written from its callers, views built in code.
package com.skydoves.powermenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 弹出的条目列表，点击回报位置和条目 */
public class PowerMenu {

    private final PopupWindow popup;
    private final LinearLayout content;

    private PowerMenu(final Builder b) {
        Context context = b.context;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(b.menuColor);
        bg.setCornerRadius(b.radius);
        content.setBackground(bg);
        content.setElevation(b.shadow);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        for (int i = 0; i < b.items.size(); i++) {
            final int position = i;
            final PowerMenuItem item = b.items.get(i);
            TextView tv = new TextView(context);
            tv.setText(item.title);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad, pad, pad);
            tv.setTextColor(item.isSelected ? b.selectedTextColor : b.textColor);
            if (item.isSelected) {
                tv.setBackgroundColor(b.selectedMenuColor);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (b.listener != null) {
                        b.listener.onItemClick(position, item);
                    }
                }
            });
            content.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The library by default animates the menu in and dims the screen behind it, while this
        // popup appears with neither.
        popup = new PopupWindow(content, b.width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    /** 显示在 anchor 的正中 */
    public void showAsAnchorCenter(View anchor) {
        int w = popup.getWidth();
        content.measure(w > 0 ? View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int x = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = -(anchor.getHeight() + content.getMeasuredHeight()) / 2;
        popup.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final List<PowerMenuItem> items = new ArrayList<PowerMenuItem>();
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private float radius;
        private float shadow;
        private int textColor = Color.BLACK;
        private int selectedTextColor = Color.BLACK;
        private int menuColor = Color.WHITE;
        private int selectedMenuColor = Color.LTGRAY;
        private OnMenuItemClickListener<PowerMenuItem> listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addItemList(List<PowerMenuItem> list) {
            items.addAll(list);
            return this;
        }

        public Builder addItem(PowerMenuItem item) {
            items.add(item);
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setMenuRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setMenuShadow(float shadow) {
            this.shadow = shadow;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setSelectedTextColor(int color) {
            this.selectedTextColor = color;
            return this;
        }

        public Builder setMenuColor(int color) {
            this.menuColor = color;
            return this;
        }

        public Builder setSelectedMenuColor(int color) {
            this.selectedMenuColor = color;
            return this;
        }

        public Builder setOnMenuItemClickListener(OnMenuItemClickListener<PowerMenuItem> listener) {
            this.listener = listener;
            return this;
        }

        public PowerMenu build() {
            return new PowerMenu(this);
        }
    }
}
