/*
 * List adapter for second-level categories that marks one chosen row with a check icon. Each row
 * shows the model's name. Tapping a row reports its position and model to ConnectCallback, and the
 * caller marks a row by passing its position to setTag, which redraws the list. The list is shared
 * with the caller by reference, and setModels and addItem do not redraw.
 */
package com.yz.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yz.live.R;
import com.yz.live.model.CategoryChildrenModel;

import java.util.List;

public class CategorySecondSelectByGoodsListAdapter extends BaseAdapter{
    private List<CategoryChildrenModel> models;
    private Context context;
    private ViewHolder holder;
    private ConnectCallback callback;

    /**
     * Swaps the backing list by reference; rows change only after the caller calls
     * notifyDataSetChanged.
     */
    public void setModels(List<CategoryChildrenModel> models) {
        this.models = models;
    }

    public CategorySecondSelectByGoodsListAdapter(Context context, List<CategoryChildrenModel> models, ConnectCallback callback){
        this.context=context;
        this.models=models;
        this.callback=callback;
    }

    /**
     * Appends to the shared list without redrawing; getCount sees the new size at once.
     */
    public void addItem(CategoryChildrenModel model){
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

    /**
     * Position of the marked row. It starts at -1, which matches no position, so no icon shows.
     */
    private int tag = -1;

    public int getTag() {
        return tag;
    }

    /**
     * For example, setTag(2) followed by the redraw shows icon1 on row 2 and hides it on every
     * other row.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only for a new row. A recycled row reuses the holder
        // stored in its view tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.category_second_select_by_goods_list_item, null);
            holder.itemLin= (RelativeLayout) convertView.findViewById(R.id.itemLin);
            holder.categoryName= (TextView) convertView.findViewById(R.id.categoryName);
            holder.icon1= (ImageView) convertView.findViewById(R.id.icon1);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.categoryName.setText(models.get(position).getName());

        // The listener is set again on every bind, so a recycled row reports its current position,
        // not the one it was built for.
        holder.itemLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(position,models.get(position));
            }
        });

        // Both branches are needed because a recycled view may still show the previous row's icon.
        if(tag == position){
            holder.icon1.setVisibility(View.VISIBLE);
        }else{
            holder.icon1.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder{
        RelativeLayout itemLin;
        TextView categoryName;
        ImageView icon1;
    }

    public interface ConnectCallback {
        void itemCallback(int position, CategoryChildrenModel model);
    }
}
