/*
 * Shows the list of chosen goods, one row per GoodsModel with a thumbnail, the title, a price
 * prefixed with ¥, and a delete button. The adapter keeps the caller's list by reference. A delete
 * tap only reports the row's position and model to ConnectCallback; the row leaves the list only
 * when removeItem is called, which removes it by index and redraws every row.
 */
package com.yz.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.live.R;
import com.yz.live.model.GoodsModel;

import java.util.List;

/**
 * --> 已选择商品列表
 */
public class LiveSelectGoodsAdapter extends RecyclerView.Adapter<LiveSelectGoodsAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so changes made through the list returned by getModels appear at the next
     * rebind.
     */
    private List<GoodsModel> models;
    private ConnectCallback callback;

    public List<GoodsModel> getModels() {
        return models;
    }


    /**
     * Swaps the list without notifying the RecyclerView, so callers must trigger a notify call
     * themselves before the rows change.
     */
    public void setModels(List<GoodsModel> models) {
        this.models = models;
    }

    public LiveSelectGoodsAdapter(Context mContext, List<GoodsModel> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
    }

    //  移除商品--》 根据位置
    public void removeItem(int position){
        // A position outside 0 to size-1 throws IndexOutOfBoundsException. The full
        // notifyDataSetChanged makes every row rebind, so the positions that later rows captured
        // for their delete clicks are refreshed.
        models.remove(position);

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_select_goods_item, parent, false);
        return new ViewHolder(view);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.goodsIv.setImageURI(models.get(position).getThumb());
        holder.goodsName.setText(models.get(position).getTitle());
        holder.goodsPrice.setText("¥"+models.get(position).getPrice());

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when the row was bound, together with the model at
                // that index; the list itself is left unchanged.
                callback.itemDeleteCallback(position,models.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView goodsIv;
        public TextView goodsName;
        public TextView goodsPrice;
        public Button deleteBtn;


        public ViewHolder(View itemView) {
            super(itemView);


            goodsIv = itemView.findViewById(R.id.goodsIv);      //  商品图片
            goodsName = itemView.findViewById(R.id.goodsName);  //  商品名称
            goodsPrice = itemView.findViewById(R.id.goodsPrice);//  商品价格
            deleteBtn = itemView.findViewById(R.id.deleteBtn);  //  商品删除

        }
    }

    public interface ConnectCallback {

        void itemCallback(int position, GoodsModel model);

        // 删除商品
        void itemDeleteCallback(int position, GoodsModel model);


    }

}
