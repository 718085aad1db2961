/*
 * Shows a list of live broadcasts in a ListView, with one of five row layouts per item.
 * getItemViewType picks the layout from the item's ban flag, status and start time. getView
 * inflates or reuses a row and hands it to setView, which fills in the text fields and image.
 * setTime then starts a one-second CountDownTimer for each row whose start time is still ahead.
 * Timers are kept in countDownCounters, keyed by the row's countdown TextView, so a reused row
 * first stops its old timer. When a timer ends it refreshes the whole list, so a row can move from
 * the not-started layout to the started one.
 */
package com.yz.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.live.R;
import com.yz.live.model.LiveModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LiveListAdapter extends BaseAdapter {

    /**
     * Formats a start time as a local calendar date and minute for the liveStartTime field.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * The caller's list is kept by reference, not copied; every lookup in this adapter indexes it
     * by ListView position.
     */
    private List<LiveModel> models;
    private Context context;
    /**
     * These three fields, and the two declared further down, are reassigned on each getView call.
     * They only ever hold the holder of the row built last, and only getView reads them.
     */
    private LiveReviewHolder liveReviewHolder = null;
    private LiveNoStartHolder liveNoStartHolder = null;
    private LiveStartHolder liveStartHolder = null;
    private ConnectCallback callback;

    /**
     * These values double as ListView view types: getItemViewType returns them and getView
     * switches on them.
     */
    public static final int LIVE_REVIEW = 1; // 回顾
    public static final int LIVE_NO_START = 2;// 未开始
    public static final int LIVE_START = 3; // 直播中
    public static final int LIVE_FINISH = 4; // 直播结束
    public static final int LIVE_FORBID = 5; // 禁播

    /**
     * These three formats render a remaining duration, not a clock time. They are given new
     * Date(millisLeft), and the constructor sets their zone to GMT so that 0 ms reads as all
     * zeros.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd 天 HH 时 mm 分 ss 秒");
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH 时 mm 分 ss 秒");
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat3 = new SimpleDateFormat("mm 分 ss 秒");

    /**
     * One entry per row view, keyed by the hashCode of that row's countdown TextView; put for an
     * existing key replaces its timer.
     */
    private SparseArray<CountDownTimer> countDownCounters;// 管理CountDownTimer

    public LiveListAdapter(Context context, List<LiveModel> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
        countDownCounters = new SparseArray<CountDownTimer>();
        // With GMT, new Date(5000) formats as "00 时 00 分 05 秒"; in a zone such as GMT+8 the hour
        // field would show 08 instead.
        dateFormat1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        dateFormat2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        dateFormat3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * Cancels every running countdown so that no further ticks or list refreshes happen, for
     * example once the list is no longer shown. The entries stay in the array; only the timers are
     * stopped.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null)
            return;
        for (int i = 0; i < countDownCounters.size(); i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }

    }

    /**
     * Appends to the shared list without notifying the ListView, so the caller has to call
     * notifyDataSetChanged for the new row to appear.
     */
    public void addItem(LiveModel model) {
        models.add(model);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // view types run from 1 to LIVE_FORBID, so the count must cover index LIVE_FORBID
        return LIVE_FORBID + 1;
    }

    /**
     * Order matters here: a ban flag of 1 overrides every status. For status 2 the clock decides
     * the type, and any status outside 1 to 4 is shown as a review.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (models.get(position).getBan() == 1) {
            type = LIVE_FORBID;
        } else if (models.get(position).getStatus() == 1) {
            type = LIVE_REVIEW;
        } else if (models.get(position).getStatus() == 2) {
            // Because this compares against the current time, the same row can return a different
            // type on a later call. The onFinish refresh in setTime relies on this to redraw a
            // status-2 row with the started layout.
            if ((models.get(position).getLive_time() - System.currentTimeMillis()) > 0) {
                type = LIVE_NO_START;
            } else {
                type = LIVE_START;
            }
        } else if (models.get(position).getStatus() == 3) {
            type = LIVE_START;
        } else if (models.get(position).getStatus() == 4) {
            type = LIVE_FINISH;
        } else {
            type = LIVE_REVIEW;
        }
        return type;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only passes back a convertView that was built for the same view type, which
        // keeps the tag cast in each case valid.
        int type = getItemViewType(position);
        switch (type) {
            case LIVE_REVIEW:
                // A fresh holder is created before the check; when a reused view is passed in, the
                // one stored in its tag replaces it.
                liveReviewHolder = new LiveReviewHolder();
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.live_list_item_review, null);
                    liveReviewHolder.liveCountdown = convertView.findViewById(R.id.liveCountdown);
                    liveReviewHolder.liveIcon = convertView.findViewById(R.id.liveIcon);
                    liveReviewHolder.liveName = convertView.findViewById(R.id.liveName);
                    liveReviewHolder.liveStoreTypeName = convertView.findViewById(R.id.liveStoreTypeName);
                    liveReviewHolder.liveStartTime = convertView.findViewById(R.id.liveStartTime);
                    liveReviewHolder.liveGoodsCount = convertView.findViewById(R.id.liveGoodsCount);
                    liveReviewHolder.liveState = convertView.findViewById(R.id.liveState);
                    liveReviewHolder.liveGoTitle = convertView.findViewById(R.id.liveGoTitle);
                    // Storing the holder in the tag lets later reuses of this view skip the
                    // findViewById lookups.
                    convertView.setTag(liveReviewHolder);
                } else {
                    liveReviewHolder = (LiveReviewHolder) convertView.getTag();
                }
                // Binding also cancels and restarts this row's countdown, so each rebind resets
                // its timer.
                setView(liveReviewHolder, position);
                break;
            case LIVE_NO_START:
                liveNoStartHolder = new LiveNoStartHolder();
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.live_list_item_no_start, null);
                    liveNoStartHolder.liveCountdown = convertView.findViewById(R.id.liveCountdown);
                    liveNoStartHolder.liveIcon = convertView.findViewById(R.id.liveIcon);
                    liveNoStartHolder.liveName = convertView.findViewById(R.id.liveName);
                    liveNoStartHolder.liveStoreTypeName = convertView.findViewById(R.id.liveStoreTypeName);
                    liveNoStartHolder.liveStartTime = convertView.findViewById(R.id.liveStartTime);
                    liveNoStartHolder.liveGoodsCount = convertView.findViewById(R.id.liveGoodsCount);
                    liveNoStartHolder.liveState = convertView.findViewById(R.id.liveState);
                    liveNoStartHolder.liveGoTitle = convertView.findViewById(R.id.liveGoTitle);
                    convertView.setTag(liveNoStartHolder);
                } else {
                    liveNoStartHolder = (LiveNoStartHolder) convertView.getTag();
                }
                setView(liveNoStartHolder, position);
                break;
            case LIVE_START:
                liveStartHolder = new LiveStartHolder();
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.live_list_item_start, null);
                    liveStartHolder.liveCountdown = convertView.findViewById(R.id.liveCountdown);
                    liveStartHolder.liveIcon = convertView.findViewById(R.id.liveIcon);
                    liveStartHolder.liveName = convertView.findViewById(R.id.liveName);
                    liveStartHolder.liveStoreTypeName = convertView.findViewById(R.id.liveStoreTypeName);
                    liveStartHolder.liveStartTime = convertView.findViewById(R.id.liveStartTime);
                    liveStartHolder.liveGoodsCount = convertView.findViewById(R.id.liveGoodsCount);
                    liveStartHolder.liveState = convertView.findViewById(R.id.liveState);
                    liveStartHolder.liveGoTitle = convertView.findViewById(R.id.liveGoTitle);
                    convertView.setTag(liveStartHolder);
                } else {
                    liveStartHolder = (LiveStartHolder) convertView.getTag();
                }
                setView(liveStartHolder, position);
                break;
            case LIVE_FINISH:
                liveFinishHolder = new LiveFinishHolder();
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.live_list_item_finish, null);
                    liveFinishHolder.liveCountdown = convertView.findViewById(R.id.liveCountdown);
                    liveFinishHolder.liveIcon = convertView.findViewById(R.id.liveIcon);
                    liveFinishHolder.liveName = convertView.findViewById(R.id.liveName);
                    liveFinishHolder.liveStoreTypeName = convertView.findViewById(R.id.liveStoreTypeName);
                    liveFinishHolder.liveStartTime = convertView.findViewById(R.id.liveStartTime);
                    liveFinishHolder.liveGoodsCount = convertView.findViewById(R.id.liveGoodsCount);
                    liveFinishHolder.liveState = convertView.findViewById(R.id.liveState);
                    liveFinishHolder.liveGoTitle = convertView.findViewById(R.id.liveGoTitle);
                    convertView.setTag(liveFinishHolder);
                } else {
                    liveFinishHolder = (LiveFinishHolder) convertView.getTag();
                }
                setView(liveFinishHolder, position);
                break;
            case LIVE_FORBID:
                liveForbidHolder = new LiveForbidHolder();
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.live_list_item_forbid, null);
                    liveForbidHolder.liveCountdown = convertView.findViewById(R.id.liveCountdown);
                    liveForbidHolder.liveIcon = convertView.findViewById(R.id.liveIcon);
                    liveForbidHolder.liveName = convertView.findViewById(R.id.liveName);
                    liveForbidHolder.liveStoreTypeName = convertView.findViewById(R.id.liveStoreTypeName);
                    liveForbidHolder.liveStartTime = convertView.findViewById(R.id.liveStartTime);
                    liveForbidHolder.liveGoodsCount = convertView.findViewById(R.id.liveGoodsCount);
                    liveForbidHolder.liveState = convertView.findViewById(R.id.liveState);
                    liveForbidHolder.liveGoTitle = convertView.findViewById(R.id.liveGoTitle);
                    convertView.setTag(liveForbidHolder);
                } else {
                    liveForbidHolder = (LiveForbidHolder) convertView.getTag();
                }
                setView(liveForbidHolder, position);
                break;
        }
        return convertView;
    }

    /**
     * Fills title, cover, start time, shop name and goods count from the model at position, then
     * sets up the countdown; liveState is not written here. The click listener captures the
     * position of this bind, and each bind replaces the view's previous listener.
     */
    public void setView(final ViewHolder holder, final int position) {
        holder.liveName.setText(models.get(position).getTitle());
        holder.liveIcon.setImageURI(Uri.parse(models.get(position).getCover()));
        // live_time is treated as epoch milliseconds, both here and in the comparisons against
        // System.currentTimeMillis().
        holder.liveStartTime.setText(sdf.format(new Date(models.get(position).getLive_time())));
        holder.liveStoreTypeName.setText(models.get(position).getShop_name());
        holder.liveGoodsCount.setText(String.valueOf(models.get(position).getGoods_num()));
        holder.liveGoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemLiveGoCallback(position, models.get(position));
            }
        });
        setTime(holder, position);

    }

    /**
     * One minute in milliseconds. minutes * 60 is one hour (3,600,000 ms) and minutes * 60 * 24 is
     * one day (86,400,000 ms).
     */
    private long minutes = 60 * 1000;

    @SuppressLint("SetTextI18n")
    private void setTime(final ViewHolder holder, final int position) {
        // If this TextView's row was last bound to another item, that item's timer would keep
        // writing into it. Cancelling by the same key stops that first.
        CountDownTimer oldCounter = countDownCounters.get(holder.liveCountdown.hashCode());
        if (oldCounter != null) {
            oldCounter.cancel();
        }
        // Time left until the start. For example, a start time 90 s ahead gives 90000, which
        // produces 90 ticks, one per second.
        long duration = models.get(position).getLive_time() - System.currentTimeMillis();
        if (duration > 0) {
            final CountDownTimer counter = new CountDownTimer(duration, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // For more than a day, one day is subtracted because "dd" gives the day of the
                    // month, which starts at 01. Trace: 2 days 3 h minus 1 day is 1 day 3 h, which
                    // is 1970-01-02 03:00 GMT and reads "02 天 03 时 00 分 00 秒".
                    if (millisUntilFinished > minutes * 60 * 24) {
                        millisUntilFinished = millisUntilFinished - minutes * 60 * 24;
                        holder.liveCountdown.setText(dateFormat1.format(new Date(millisUntilFinished)));
                    } else if (millisUntilFinished < minutes * 60 * 24 && millisUntilFinished > minutes * 60) {
                        holder.liveCountdown.setText(dateFormat2.format(new Date(millisUntilFinished)));
                    } else if (millisUntilFinished < minutes * 60) {
                        holder.liveCountdown.setText(dateFormat3.format(new Date(millisUntilFinished)));
                    } else {
                        holder.liveCountdown.setText(dateFormat2.format(new Date(millisUntilFinished)));
                    }

                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onFinish() {
                    holder.liveCountdown.setText("00:00");
                    // Refreshing makes getItemViewType run again. Now that the start time has
                    // passed, a status-2 row changes to the LIVE_START layout and gets no new
                    // timer.
                    notifyDataSetChanged(); // 刷新页面
                }

            };
            counter.start();
            // Recording the timer under the TextView's key is what lets the next bind of this view
            // and cancelAllTimers find and stop it.
            countDownCounters.put(holder.liveCountdown.hashCode(), counter);// 为每个CountDownTimer记录ID，方便分别
        } else {
            // The start time is now or already past, so no timer starts. Any earlier timer for
            // this view was cancelled above.
            holder.liveCountdown.setText("00:00");
        }
    }

    /**
     * Implemented by the host to receive row actions; setView calls itemLiveGoCallback when
     * liveGoTitle is tapped.
     */
    public interface ConnectCallback {
        void itemCallback(int position, LiveModel model);

        void itemLiveGoCallback(int position, LiveModel model);

    }

    private LiveForbidHolder liveForbidHolder = null;
    private LiveFinishHolder liveFinishHolder = null;

    /**
     * The five subclasses add no fields. Each gives its layout a distinct holder type, so the cast
     * in getView matches the view type of the row.
     */
    static class LiveReviewHolder extends ViewHolder {

    }

    static class LiveNoStartHolder extends ViewHolder {
    }

    static class LiveStartHolder extends ViewHolder {

    }

    static class LiveFinishHolder extends ViewHolder {

    }

    static class LiveForbidHolder extends ViewHolder {

    }

    /**
     * References to one row's views, looked up once when the row is inflated in getView.
     */
    static class ViewHolder {
        TextView liveCountdown;
        SimpleDraweeView liveIcon;
        TextView liveName;
        TextView liveStoreTypeName;
        TextView liveStartTime;
        TextView liveGoodsCount;
        TextView liveState;
        TextView liveGoTitle;
    }

}
