/*
 * Lists roles in a RecyclerView, each row showing a thumbnail, store name and ID, with a checkbox
 * for single selection. Which row is checked comes only from tagId, which setTagId changes before
 * rebinding every row. Taps on the row or the checkbox go to the host's ConnectCallback, which is
 * left to choose the selection.
 */
package com.yz.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.live.R;
import com.yz.live.model.LiveRoleModel;

import java.util.List;

public class LiveRoleAdapter extends RecyclerView.Adapter<LiveRoleAdapter.ViewHolder> {
    private Context mContext;
    private List<LiveRoleModel> models;
    private ConnectCallback callback;
    /**
     * Id of the selected role; rows whose model id equals it are shown checked. It starts at 0, so
     * no row is checked unless a model has id 0.
     */
    private int tagId;

    public LiveRoleAdapter(Context mContext, List<LiveRoleModel> models,
                           ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
    }

    public void addItem(LiveRoleModel model) {
        models.add(model);
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
        // Rebinding every row is what unchecks the previously selected row, which keeps at most
        // one matching id checked.
        notifyDataSetChanged();
    }

    public List<LiveRoleModel> getModels() {
        return models;
    }

    /**
     * Replaces the list without notifying, so the caller has to refresh the adapter.
     */
    public void setModels(List<LiveRoleModel> models) {
        this.models = models;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_role_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.roleIv.setImageURI(models.get(position).getThumb());
        holder.roleName.setText(models.get(position).getStore_name());
        // An id of 42 is shown as "ID:42".
        holder.liveRoleId.setText("ID:" + models.get(position).getId());
        // The checked state is set on every bind, so a reused holder never keeps the check from an
        // earlier row.
        if (tagId == models.get(position).getId()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // A CheckBox flips its own state when tapped; that state holds only until the next bind
        // resets it from tagId.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(position, models.get(position));
            }
        });
        // A tap anywhere on the row reports the same callback as the checkbox, so the host handles
        // both in one place.
        holder.itemLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(position, models.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLin;
        public SimpleDraweeView roleIv;
        public TextView roleName;
        public TextView liveRoleId;
        public CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            itemLin = view.findViewById(R.id.itemLin);
            roleIv = view.findViewById(R.id.roleIv);
            roleName = view.findViewById(R.id.roleName);
            liveRoleId = view.findViewById(R.id.liveRoleId);
            checkBox = view.findViewById(R.id.checkBox);
        }
    }


    public interface ConnectCallback {
        void itemCallback(int position, LiveRoleModel model);

    }

    /**
     * Same rounding conversion as LiveListAdapter2.dip2px: 10 dp at density 2.75 gives 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
