/*
 * Shows live broadcasts in a RecyclerView. getItemViewType turns the item's status into an
 * ITEM_TYPE ordinal, and onCreateViewHolder inflates a layout and holder from that ordinal.
 * onBindViewHolder then dispatches on the holder's class to one binding method per kind. The model
 * list is shared by reference with the caller through the constructor and getModels or setModels.
 */
package com.yz.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.live.R;
import com.yz.live.model.LiveModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LiveListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private List<LiveModel> models;
    private Context mContext;
    private ConnectCallback callback;

    /**
     * View types are these ordinals: LIVE_NO_START 0, LIVE_START 1, LIVE_REVIEW 2, LIVE_FINISH 3.
     * Both getItemViewType and onCreateViewHolder use ordinal(), so reordering the constants
     * changes the numbers but keeps the two in step.
     */
    public enum ITEM_TYPE {
        LIVE_NO_START, //未开始
        LIVE_START, //进行中
        LIVE_REVIEW, //回顾
        LIVE_FINISH
    }

    public LiveListAdapter2(Context mContext, List<LiveModel> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
    }

    /**
     * Neither addItem nor setModels notifies the RecyclerView, so the caller has to refresh after
     * using them.
     */
    public void addItem(LiveModel model) {
        models.add(model);
    }

    /**
     * Returns the held list itself, so changes the caller makes to it show at the next refresh.
     */
    public List<LiveModel> getModels() {
        return models;
    }

    public void setModels(List<LiveModel> models) {
        this.models = models;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LIVE_FINISH (3), like any other type, falls through to the last branch and gets the
        // review layout and LiveReviewHolder.
        if (viewType == ITEM_TYPE.LIVE_NO_START.ordinal()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_list_item_no_start, parent, false);
            return new LiveNoStartHolder(view);
        } else if (viewType == ITEM_TYPE.LIVE_START.ordinal()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_list_item_start, parent, false);
            return new LiveStartHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_list_item_review, parent, false);
            return new LiveReviewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, not by view type, so finished items bound to a
        // LiveReviewHolder go through liveReviewHolderView.
        if (holder instanceof LiveNoStartHolder) {
            liveNoStartHolderView((LiveNoStartHolder) holder, position);
        } else if (holder instanceof LiveStartHolder) {
            liveStartHolderView((LiveStartHolder) holder, position);
        } else if (holder instanceof LiveReviewHolder) {
            liveReviewHolderView((LiveReviewHolder) holder, position);
        }
    }

    /**
     * 未开始的
     */
    private void liveNoStartHolderView(LiveNoStartHolder viewHolder, final int position) {
        // Sets title, cover, formatted start time and goods count; the shop name and countdown
        // views are left as inflated.
        viewHolder.liveName.setText(models.get(position).getTitle());
        viewHolder.liveIcon.setImageURI(Uri.parse(models.get(position).getCover()));
        viewHolder.liveStartTime.setText(sdf.format(new Date(models.get(position).getLive_time())));
        viewHolder.liveGoodsCount.setText(String.valueOf(models.get(position).getGoods_num()));
    }

    /**
     * 开始的
     */
    private void liveStartHolderView(LiveStartHolder viewHolder, final int position) {

    }

    /**
     * 回顾
     */

    private void liveReviewHolderView(LiveReviewHolder viewHolder, final int position) {

    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is no ban check here, and status 2 always maps to not-started whatever the current
        // time, unlike LiveListAdapter.getItemViewType. Unknown statuses are shown as reviews.
        if (models.get(position).getStatus() == 1) {
            return ITEM_TYPE.LIVE_REVIEW.ordinal();
        } else if (models.get(position).getStatus() == 2) {
            return ITEM_TYPE.LIVE_NO_START.ordinal();
        } else if (models.get(position).getStatus() == 3) {
            return ITEM_TYPE.LIVE_START.ordinal();
        } else if (models.get(position).getStatus() == 4) {
            return ITEM_TYPE.LIVE_FINISH.ordinal();
        } else {
            return ITEM_TYPE.LIVE_REVIEW.ordinal();
        }
    }


    /**
     * The three holder classes have the same fields and lookups; they exist as separate classes so
     * the instanceof checks in onBindViewHolder can tell them apart.
     */
    static class LiveReviewHolder extends RecyclerView.ViewHolder {
        public TextView liveCountdown;
        public SimpleDraweeView liveIcon;
        public TextView liveName;
        public TextView liveStoreTypeName;
        public TextView liveStartTime;
        public TextView liveGoodsCount;

        public LiveReviewHolder(View view) {
            super(view);
            liveCountdown = view.findViewById(R.id.liveCountdown);
            liveIcon = view.findViewById(R.id.liveIcon);
            liveName = view.findViewById(R.id.liveName);
            liveStoreTypeName = view.findViewById(R.id.liveStoreTypeName);
            liveStartTime = view.findViewById(R.id.liveStartTime);
            liveGoodsCount = view.findViewById(R.id.liveGoodsCount);

        }
    }

    static class LiveStartHolder extends RecyclerView.ViewHolder {
        public TextView liveCountdown;
        public SimpleDraweeView liveIcon;
        public TextView liveName;
        public TextView liveStoreTypeName;
        public TextView liveStartTime;
        public TextView liveGoodsCount;

        public LiveStartHolder(View view) {
            super(view);
            liveCountdown = view.findViewById(R.id.liveCountdown);
            liveIcon = view.findViewById(R.id.liveIcon);
            liveName = view.findViewById(R.id.liveName);
            liveStoreTypeName = view.findViewById(R.id.liveStoreTypeName);
            liveStartTime = view.findViewById(R.id.liveStartTime);
            liveGoodsCount = view.findViewById(R.id.liveGoodsCount);

        }
    }

    static class LiveNoStartHolder extends RecyclerView.ViewHolder {
        public TextView liveCountdown;
        public SimpleDraweeView liveIcon;
        public TextView liveName;
        public TextView liveStoreTypeName;
        public TextView liveStartTime;
        public TextView liveGoodsCount;

        public LiveNoStartHolder(View view) {
            super(view);
            liveCountdown = view.findViewById(R.id.liveCountdown);
            liveIcon = view.findViewById(R.id.liveIcon);
            liveName = view.findViewById(R.id.liveName);
            liveStoreTypeName = view.findViewById(R.id.liveStoreTypeName);
            liveStartTime = view.findViewById(R.id.liveStartTime);
            liveGoodsCount = view.findViewById(R.id.liveGoodsCount);
        }
    }


    public interface ConnectCallback {
        void itemCallback(int position, LiveModel model);

    }

    /**
     * Converts dp to pixels, rounding to nearest for positive values: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.0, which truncates to 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
