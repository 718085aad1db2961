/*
 * Lets the user choose a day from the next seven, plus an hour and minute, then hands the combined
 * yyyy-MM-dd HH:mm text to the host LiveDateActivity. onFragmentActivityCreated reads the
 * arguments, builds the seven WeekDay entries, wires the day adapter and sets both pickers from
 * the given time. confirm later joins the adapter's selected day with the picker values and
 * rejects empty or past choices. The day selection lives in WeekTimeAdapter's time tag, which is
 * set both by taps and by the optional preselection.
 */
package com.yz.live.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.yz.live.R;
import com.yz.live.activity.LiveDateActivity;
import com.yz.live.adapter.WeekTimeAdapter;
import com.yz.live.base.BaseFragment;
import com.yz.live.model.WeekDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.http.AjaxParams;

/**
 * 直播时间选择：今天起7天里选一天，再选时、分，确定后交给 LiveDateActivity.setDateTime（yyyy-MM-dd HH:mm）。
 * 参数 "title" 标题，"time" 毫秒，"isShowTagTime" 为true时预先选中 time 那一天。
 */
public class DateTimeFragment extends BaseFragment {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar numbers Sunday as 1 through Saturday
     * as 7; e.g. Wednesday is 4 and maps to index 3.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private TextView titleTv;
    private RecyclerView recyclerView;
    private NumberPicker hourPicker, minutePicker;
    private Button confirmBtn;
    private WeekTimeAdapter weekTimeAdapter;
    /**
     * Both formats use the default locale and zero-padded fixed-width fields, which lets confirm
     * compare their output as plain strings.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public int setFragmentContentView() {
        return R.layout.date_time_fragment;
    }

    @Override
    public void findFragmentViewById(View fragmentView, Bundle savedInstanceState) {
        titleTv = (TextView) fragmentView.findViewById(R.id.titleTv);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerView);
        hourPicker = (NumberPicker) fragmentView.findViewById(R.id.hourPicker);
        minutePicker = (NumberPicker) fragmentView.findViewById(R.id.minutePicker);
        confirmBtn = (Button) fragmentView.findViewById(R.id.confirmBtn);
    }

    @Override
    public void setFragmentListener() {
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @Override
    public void onFragmentCreate() {
    }

    @Override
    public void onFragmentActivityCreated() {
        // Missing arguments fall back to an empty Bundle, giving a null title, the current time
        // and no preselected day.
        Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
        titleTv.setText(bundle.getString("title"));
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(bundle.getLong("time", System.currentTimeMillis()));
        // Key in the same yyyy-MM-dd form as WeekDay.timeString, so it can serve as the adapter's
        // selected tag.
        String tagDay = dayFormat.format(time.getTime());

        List<WeekDay> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Starts at today and advances one calendar day per pass, so Calendar handles month and
        // year rollovers; the first entry shows the today label instead of a weekday.
        for (int i = 0; i < 7; i++) {
            String day = String.format(Locale.CHINA, "%02d-%02d\n%s", calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), i == 0 ? "今天" : WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
            days.add(new WeekDay(dayFormat.format(calendar.getTime()), day));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        weekTimeAdapter = new WeekTimeAdapter(getActivity(), days, new WeekTimeAdapter.ConnectCallback() {
            @Override
            public void itemCallback(int position, WeekDay model) {
                // Tapping a day makes its yyyy-MM-dd string the selection that confirm reads.
                weekTimeAdapter.setTimeTag(model.getTimeString());
            }
        });
        if (bundle.getBoolean("isShowTagTime", false)) {
            weekTimeAdapter.setTimeTag(tagDay);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(weekTimeAdapter);

        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // The pickers start at the hour and minute of the passed time, or of now when none was
        // given.
        hourPicker.setValue(time.get(Calendar.HOUR_OF_DAY));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(time.get(Calendar.MINUTE));
    }

    /**
     * 未选日期或时间早于当前分钟时提示，否则返回 yyyy-MM-dd HH:mm
     */
    private void confirm() {
        // Requires the host to be a LiveDateActivity, which receives the final text; any other
        // host makes the cast at the end throw.
        String day = weekTimeAdapter.getTimeTag();
        if (TextUtils.isEmpty(day)) {
            showToast("请选择直播日期");
            return;
        }
        // Example: a selected day with hour 9 and minute 5 yields the day key followed by 09:05.
        String dateTime = String.format(Locale.CHINA, "%s %02d:%02d", day, hourPicker.getValue(), minutePicker.getValue());
        // String order equals time order here because both sides have identical zero-padded
        // layouts. The current minute itself passes, while an earlier one, e.g. 09:04 when it is
        // 09:05 on the same day, is rejected.
        if (dateTime.compareTo(timeFormat.format(new Date())) < 0) {
            showToast("直播时间不能早于当前时间");
            return;
        }
        ((LiveDateActivity) getActivity()).setDateTime(dateTime);
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    public String getJSONObject() {
        return null;
    }

    @Override
    public AjaxParams getAjaxParams() {
        return null;
    }

    @Override
    public void post() {
    }

    @Override
    public void post(Object o) {
    }
}
