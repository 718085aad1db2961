/*
 * Draws one tappable day cell per WeekDay for a schedule's date picker. Each cell is styled by
 * comparing its yyyy-MM-dd string with today and with the selected timeTag. The constructor fixes
 * today at midnight, and timeCompareTo measures each cell's date against it. That measurement both
 * chooses the style in onBindViewHolder and gates taps, so only days from today on reach
 * ConnectCallback. Changing the selection through setTimeTag redraws every cell.
 */
package com.yz.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yz.live.R;
import com.yz.live.model.WeekDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**  -- 节目单--> 日期选择
 *
 */
public class WeekTimeAdapter extends RecyclerView.Adapter<WeekTimeAdapter.ViewHolder> {
    private Context mContext;
    private List<WeekDay> models;
    private ConnectCallback callback;

    /**
     * Date string of the selected day, matched against WeekDay.getTimeString with equals; while it
     * is null, no cell gets the selected style.
     */
    private String timeTag;

    /**
     * One day-only pattern parses both today and every item, so all comparisons ignore the time of
     * day.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    private Calendar calendar;
    private Date currentDate;

    public List<WeekDay> getModels() {
        return models;
    }


    public void setModels(List<WeekDay> models) {
        this.models = models;
    }

    public String getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(String timeTag) {
        this.timeTag = timeTag;
        // Redraws every cell because both the old and the new selected cell change style.
        notifyDataSetChanged();
    }

    public WeekTimeAdapter(Context mContext, List<WeekDay> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;

        calendar = Calendar.getInstance();
        // Formatting and then reparsing drops the time of day: a clock reading of 15:30 becomes
        // 00:00 of the same day. As a result, today's cell differs from currentDate by 0 rather
        // than by a negative amount.
        String time = formatter.format(calendar.getTime());
        try {
            currentDate = formatter.parse(time);
        } catch (ParseException e) {
            // In this branch currentDate keeps the current time of day. Today's cell, parsed as
            // midnight, then compares as negative and is treated as a past day.
            currentDate=new Date(System.currentTimeMillis());
            e.printStackTrace();
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.week_day_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        //  判断时间是否小于  当前时间
        if (timeCompareTo(models.get(position).getTimeString())<0){
            holder.day.setBackgroundResource(R.drawable.time_bg_b);
            holder.day.setTextColor(mContext.getResources().getColor(R.color.aluminum_1));
        }
        //  判断时间是否等于选中时间
        else if (models.get(position).getTimeString().equals(timeTag)){
            holder.day.setBackgroundResource(R.drawable.time_bg_a);
            holder.day.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            holder.day.setBackgroundResource(R.drawable.time_bg_b);
            holder.day.setTextColor(mContext.getResources().getColor(R.color.black));
        }


        holder.day.setText(models.get(position).getDay());

        holder.day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on past days do nothing. A difference of 0 passes, which covers both today
                // and strings that fail to parse.
                if (timeCompareTo(models.get(position).getTimeString())>=0){
                    callback.itemCallback(position, models.get(position));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView day;

        public ViewHolder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.day);      //  日期
        }
    }

    public interface ConnectCallback {
        void itemCallback(int position, WeekDay model);
    }



    /**
     * 计算日期与今天相差的毫秒数，解析失败返回0
     */
    private long timeCompareTo(String timeString) {
        // Example: the day after today gives about 86,400,000 ms and the day before gives a
        // negative value of the same size; callers use only the sign.
        long diff = 0;

        try {
            diff = formatter.parse(timeString).getTime()-currentDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diff;
    }

}
