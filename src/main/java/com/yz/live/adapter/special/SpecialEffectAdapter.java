/*
 * Shows beauty effect options as icon-and-name rows in a RecyclerView and reports taps through
 * ConnectCallback. The adapter keeps one selected index, tag, which changes only through setTag;
 * onBindViewHolder reads it to paint the chosen name orange and the rest white. A tap does not
 * move the selection by itself, so the callback owner must call setTag to highlight the tapped
 * row.
 */
package com.yz.live.adapter.special;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.live.R;
import com.yz.live.model.SpecialEffectModel;

import java.util.List;

/**
 * --> 特效选项（图标 + 名称），tag 为选中的位置
 */
public class SpecialEffectAdapter extends RecyclerView.Adapter<SpecialEffectAdapter.ViewHolder> {
    private Context mContext;
    private List<SpecialEffectModel> models;
    private ConnectCallback callback;
    /**
     * Index into models of the highlighted row; it starts at 0, so the first option is highlighted
     * before any call to setTag.
     */
    private int tag = 0;

    public SpecialEffectAdapter(Context mContext, List<SpecialEffectModel> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
    }

    public List<SpecialEffectModel> getModels() {
        return models;
    }

    /**
     * Replaces the list reference only; rows already on screen keep their old content until the
     * adapter is notified.
     */
    public void setModels(List<SpecialEffectModel> models) {
        this.models = models;
    }

    public int getTag() {
        return tag;
    }

    /**
     * notifyDataSetChanged rebinds every row because both the old and the new selected rows need
     * new text colours.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.special_effect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SpecialEffectModel model = models.get(position);
        holder.effectIcon.setImageResource(model.getIcon());
        holder.effectName.setText(model.getName());
        // 选中项用橙色标出
        holder.effectName.setTextColor(mContext.getResources().getColor(position == tag ? R.color.harley_davidson_orange : R.color.white));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time instead of capturing the bound position, since
                // rows can move after binding; NO_POSITION appears while a layout update is
                // pending, and such taps are ignored.
                int pos = holder.getLayoutPosition();
                if (callback != null && pos != RecyclerView.NO_POSITION) {
                    callback.itemCallback(pos, models.get(pos));
                }
            }
        });
    }

    /**
     * models must be non-null, because its size is read directly.
     */
    @Override
    public int getItemCount() {
        return models.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView effectIcon;
        TextView effectName;

        ViewHolder(View itemView) {
            super(itemView);
            effectIcon = itemView.findViewById(R.id.effectIcon);
            effectName = itemView.findViewById(R.id.effectName);
        }
    }

    public interface ConnectCallback {
        void itemCallback(int position, SpecialEffectModel specialEffectModel);
    }
}
