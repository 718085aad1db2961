/*
 * List adapter for finished live sessions. Each row shows the session's title, cover image,
 * formatted start time, shop name and goods count. getView inflates a row or reuses a recycled one
 * along with its holder. It then passes the holder to setView, which copies the fields of the
 * model at that position into the views.
 */
package com.yz.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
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

public class LiveHistoryAdapter extends BaseAdapter {
    private List<LiveModel> models;
    /**
     * One formatter is shared by all rows. The pattern gives year-month-day and a 24-hour
     * hour:minute, in the device's default locale and time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public void addItem(LiveModel model){
        models.add(model);
    }
    private Context context;
    private ViewHolder viewHolder;
    private ConnectCallback callback;
    /**
     * The list is kept by reference; addItem appends to it without redrawing.
     */
    public LiveHistoryAdapter(Context context, List<LiveModel> models, ConnectCallback callback){
        this.context=context;
        this.models=models;
        this.callback=callback;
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On a recycled row, the holder stored in the view's tag replaces this new one.
        viewHolder = new ViewHolder();
        if(convertView == null){
            convertView = View.inflate(context, R.layout.live_list_item_finish, null);
            viewHolder.liveCountdown=convertView.findViewById(R.id.liveCountdown);
            viewHolder.liveIcon=convertView.findViewById(R.id.liveIcon);
            viewHolder.liveName=convertView.findViewById(R.id.liveName);
            viewHolder.liveStoreTypeName=convertView.findViewById(R.id.liveStoreTypeName);
            viewHolder.liveStartTime=convertView.findViewById(R.id.liveStartTime);
            viewHolder.liveGoodsCount=convertView.findViewById(R.id.liveGoodsCount);
            viewHolder.liveState=convertView.findViewById(R.id.liveState);
            viewHolder.liveGoTitle = convertView.findViewById(R.id.liveGoTitle);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setView(viewHolder,position);

        return convertView;
    }

    @SuppressLint("SetTextI18n")
    public void setView(ViewHolder holder, final int position){
        holder.liveName.setText(models.get(position).getTitle());
        // The cover string is turned into a Uri for the Fresco image view.
        holder.liveIcon.setImageURI(Uri.parse(models.get(position).getCover()));
        // new Date(long) takes getLive_time as milliseconds since the epoch.
        holder.liveStartTime.setText(sdf.format(new Date(models.get(position).getLive_time())));
        holder.liveStoreTypeName.setText(models.get(position).getShop_name());
        // The count is turned into text first, because an int passed straight to setText is taken
        // as a string resource id.
        holder.liveGoodsCount.setText(String.valueOf(models.get(position).getGoods_num()));
    }

    static class ViewHolder{
       SimpleDraweeView liveIcon;
       TextView liveName;
       TextView liveStoreTypeName;
       TextView liveStartTime;
       TextView liveGoodsCount;
       TextView liveState;
       TextView liveCountdown;
       TextView liveGoTitle;

    }

    public interface ConnectCallback {
        void itemCallback(int position, LiveModel model);
    }
}
