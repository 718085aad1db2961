/*
 * RecyclerView adapter that shows each item's thumbnail, title and ¥-prefixed price, using the
 * same item layout as LiveGoodsAdapter. onCreateViewHolder inflates a row, and ViewHolder looks up
 * its views once. onBindViewHolder then fills them from the model at the bound position. The list
 * is shared with the caller through the constructor, getModels, setModels and addItem, and none of
 * these notify the RecyclerView.
 */
package com.yz.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.live.R;
import com.yz.live.model.GoodsModel;

import java.util.List;

public class LiveGoodsAdapter2 extends RecyclerView.Adapter<LiveGoodsAdapter2.ViewHolder> {
    private List<GoodsModel> models;
    /**
     * Appends without notifying; the caller must call notifyItemInserted or notifyDataSetChanged.
     */
    public void addItem(GoodsModel model){
        models.add(model);
    }
    private Context mContext;
    private ConnectCallback callback;


    public LiveGoodsAdapter2(Context mContext, List<GoodsModel> models, ConnectCallback callback){
        this.mContext=mContext;
        this.models=models;
        this.callback=callback;
    }

    /**
     * Returns the backing list itself, so edits made through it change what is shown after a
     * notify call.
     */
    public List<GoodsModel> getModels() {
        return models;
    }

    /**
     * Replaces the list reference only; a full notifyDataSetChanged is needed before it shows.
     */
    public void setModels(List<GoodsModel> models) {
        this.models = models;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent gives the row its layout params. attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_goods_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every field is set on each bind because holders are reused across positions.
        holder.goodsIv.setImageURI(models.get(position).getThumb());
        holder.goodsName.setText(models.get(position).getTitle());
        holder.goodsPrice.setText("¥"+models.get(position).getPrice());
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Multiplies dpValue by screen density and rounds to nearest. For example, 10
     * at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Caches the row's views once per created holder, so binding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView goodsIv;
        public TextView goodsName;
        public TextView goodsPrice;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            goodsIv=itemView.findViewById(R.id.goodsIv);
            goodsName=itemView.findViewById(R.id.goodsName);
            goodsPrice=itemView.findViewById(R.id.goodsPrice);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    public interface ConnectCallback {
        void itemCallback(int position, GoodsModel model);
    }
}
