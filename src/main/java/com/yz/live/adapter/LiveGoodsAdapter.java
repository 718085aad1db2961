/*
 * Adapter for a list of goods with a checkbox on each item. Each row binds the thumbnail, the
 * title and the price prefixed with ¥. A box is checked when the item's id is a key in the
 * selection map, which this adapter reads but never changes. Tapping either the card or the
 * checkbox reports the position and model to ConnectCallback. The caller then updates the map, or
 * replaces it with setMap, and calls notifyDataSetChanged so the check states are read again.
 */
package com.yz.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.live.R;
import com.yz.live.model.GoodsModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveGoodsAdapter extends BaseAdapter {
    private List<GoodsModel> models;
    public void addItem(GoodsModel model){
        models.add(model);
    }
    private Context context;
    private ViewHolder holder;
    private ConnectCallback callback;
    /**
     * Selection keyed by goods id. Only whether a non-null value exists counts; the stored model
     * itself is never read here.
     */
    private Map<Integer,GoodsModel> map;

    /**
     * Keeps the caller's map by reference, so later edits to it show on the next redraw.
     */
    public void setMap(Map<Integer, GoodsModel> map) {
        this.map = map;
    }

    public LiveGoodsAdapter(Context context, List<GoodsModel> models, ConnectCallback callback){
        this.context=context;
        this.models=models;
        this.callback=callback;
        map = new HashMap<>();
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

    private int tag = -1;

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row and cached in the tag. Recycled rows reuse
        // them.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.live_goods_item, null);
            holder.itemCardView=convertView.findViewById(R.id.itemCardView);
            holder.goodsIv=convertView.findViewById(R.id.goodsIv);
            holder.goodsName=convertView.findViewById(R.id.goodsName);
            holder.goodsPrice=convertView.findViewById(R.id.goodsPrice);
            holder.checkBox = convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.goodsIv.setImageURI(models.get(position).getThumb());
        holder.goodsName.setText(models.get(position).getTitle());
        holder.goodsPrice.setText("¥"+models.get(position).getPrice());

        // The lookup is by id, not position, so a selection follows the item if the list order
        // changes. For example, an item with id 15 at position 3 is checked when the map holds key
        // 15.
        if(map.get(models.get(position).getId()) != null){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }

        // A click toggles the CheckBox on screen at once. getView later sets the state from the
        // map again, so a toggle the callback does not record in the map is reverted on redraw.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(position,models.get(position));
            }
        });
        // A card tap makes the same callback as a checkbox tap, so the receiver cannot tell the
        // two apart.
        holder.itemCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(position,models.get(position));
            }
        });

        return convertView;
    }

    static class ViewHolder{
        CardView itemCardView;
        SimpleDraweeView goodsIv;
        TextView goodsName;
        TextView goodsPrice;
        CheckBox checkBox;
    }

    public interface ConnectCallback {
        void itemCallback(int position, GoodsModel model);
    }
}
