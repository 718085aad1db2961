/*
 * List adapter for top-level categories that highlights the chosen row with a background colour.
 * Each row shows the model's name. A tap reports the position and model to ConnectCallback, and
 * the caller highlights a row by calling setTag with its position, which redraws the list. addItem
 * changes the shared list without a redraw.
 */
package com.yz.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yz.live.R;
import com.yz.live.model.CategoryModel;

import java.util.List;

public class CategorySelectByGoodsListAdapter extends BaseAdapter{
    private List<CategoryModel> models;
    private Context context;
    private ViewHolder holder;
    private ConnectCallback callback;
    public CategorySelectByGoodsListAdapter(Context context, List<CategoryModel> models, ConnectCallback callback){
        this.context=context;
        this.models=models;
        this.callback=callback;
    }

    /**
     * Appends to the caller's list; the view updates only after a notifyDataSetChanged.
     */
    public void addItem(CategoryModel model){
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
     * Highlighted position. -1 matches no row, so every row starts white.
     */
    private int tag = -1;

    public int getTag() {
        return tag;
    }

    /**
     * For example, setTag(0) gives row 0 the app_bg_color_3 background and every other row white.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row gets a holder kept in the view tag, so recycled rows skip the view lookups.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.category_select_by_goods_list_item, null);
            holder.itemLin= (RelativeLayout) convertView.findViewById(R.id.itemLin);
            holder.categoryName= (TextView) convertView.findViewById(R.id.categoryName);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.categoryName.setText(models.get(position).getName());

        // The colour is set on both branches so a recycled view drops a highlight left from an
        // earlier position.
        if(position == tag){
            holder.itemLin.setBackgroundColor(context.getResources().getColor(R.color.app_bg_color_3));
        }else{
            holder.itemLin.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Rebinding the listener each time keeps the reported position in step with the row being
        // shown.
        holder.itemLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(position,models.get(position));
            }
        });
        return convertView;
    }

    static class ViewHolder{
        RelativeLayout itemLin;
        TextView categoryName;
    }

    public interface ConnectCallback {
        void itemCallback(int position, CategoryModel model);
    }
}
