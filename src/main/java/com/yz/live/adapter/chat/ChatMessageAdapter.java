/*
 * Renders a live room's chat feed from MessageInfo items, choosing a row layout for each message.
 * getItemViewType uses the message's own type but routes self-sent messages to the my-message
 * layout. onCreateViewHolder picks a holder class for each type, and onBindViewHolder dispatches
 * on that class to a binder. Each binder checks that the custom string is a JSON object, maps it
 * with Gson into a CustomMsg model, then colours the text before the first full-width colon. The
 * member level picks both the name colour and the row background.
 */
package com.yz.live.adapter.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.yz.live.R;
import com.yz.live.fragment.live.info.LiveChatViewFragment;
import com.yz.live.model.chat.CustomMsgCome;
import com.yz.live.model.chat.CustomMsgConcern;
import com.yz.live.model.chat.CustomMsgReward;
import com.yz.live.model.chat.CustomMsgText;
import com.yz.live.sp.SpImp;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * --> 聊天消息数据
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MessageInfo> models;
    private ConnectCallback callback;


    /**
     * Each of these is overwritten on every bind of its row type and holds only the last parsed
     * payload; no method here reads one across binds.
     */
    private CustomMsgText customMsgText;//  文字
    private CustomMsgCome customMsgCome;//  进入直播间
    private CustomMsgConcern customMsgConcern;//  关注主播
    private CustomMsgReward customMsgReward;//  赠送礼物

    private Random random = new Random();
    private Gson gson;
    private SpImp spImp;
    private String userId;


    public List<MessageInfo> getModels() {
        return models;
    }


    public void setModels(List<MessageInfo> models) {
        this.models = models;
    }

    public ChatMessageAdapter(Context mContext, List<MessageInfo> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;

        gson = new Gson();
        spImp = SpImp.getInstance(mContext);
        // Read once when the adapter is built; getUserModel's result is dereferenced directly, so
        // a stored user model must exist before construction.
        userId = spImp.getUserModel().getMember_id();
    }


    //  添加数据
    public void addItem(MessageInfo messageInfo) {
        // Appends without notifying the RecyclerView, so the caller must issue a notify call or
        // the new row stays hidden until the next refresh.
        models.add(messageInfo);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each known message type gets its own layout and holder. Any other type falls back to the
        // plain text layout with CustomTextHolder, so it binds as an ordinary chat line.
        switch (viewType) {
            case LiveChatViewFragment.MSG_TYPE_CUSTOM_TEXT:
                View textView = LayoutInflater.from(mContext).inflate(R.layout.chat_message_item_text, parent, false);
                return new CustomTextHolder(textView);
            case LiveChatViewFragment.MSG_TYPE_CUSTOM_TEXT_ME:
                View textMeView = LayoutInflater.from(mContext).inflate(R.layout.chat_message_item_text_me, parent, false);
                return new CustomTextMeHolder(textMeView);
            case LiveChatViewFragment.MSG_TYPE_CUSTOM_CONCERN:
                View concernView = LayoutInflater.from(mContext).inflate(R.layout.chat_message_item_concern, parent, false);
                return new CustomConcernHolder(concernView);
            case LiveChatViewFragment.MSG_TYPE_CUSTOM_COME:
                View comeView = LayoutInflater.from(mContext).inflate(R.layout.chat_message_item_come, parent, false);
                return new CustomComeHolder(comeView);
            case LiveChatViewFragment.MSG_TYPE_CUSTOM_NULL:
                View nullView = LayoutInflater.from(mContext).inflate(R.layout.chat_message_item_null, parent, false);
                return new CustomNullHolder(nullView);
            case LiveChatViewFragment.MSG_TYPE_CUSTOM_REWARD:
                View rewardView = LayoutInflater.from(mContext).inflate(R.layout.chat_message_item_reward, parent, false);
                return new CustomRewardHolder(rewardView);
            default:
                View defaultView = LayoutInflater.from(mContext).inflate(R.layout.chat_message_item_text, parent, false);
                return new CustomTextHolder(defaultView);
        }

    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatch goes by holder class, not viewType, so rows created by the default branch go
        // through the normal text binder.
        if (holder instanceof CustomTextHolder) {
            customTextHolderView((CustomTextHolder) holder, position);
        } else if (holder instanceof CustomTextMeHolder) {
            customTextMeHolderView((CustomTextMeHolder) holder, position);
        } else if (holder instanceof CustomConcernHolder) {
            customConcernHolderView((CustomConcernHolder) holder, position);
        } else if (holder instanceof CustomComeHolder) {
            customComeHolderView((CustomComeHolder) holder, position);
        } else if (holder instanceof CustomNullHolder) {
            customNullHolderView((CustomNullHolder) holder, position);
        } else if (holder instanceof CustomRewardHolder) {
            customRewardHolder((CustomRewardHolder) holder, position);
        }
    }

    //  发钱送礼
    @SuppressLint("SetTextI18n")
    private void customRewardHolder(CustomRewardHolder holder, int position) {
        MessageInfo messageInfo = models.get(position);

        String customStr = messageInfo.getTIMMessage().getCustomStr();
        // Empty or non-object JSON leaves the row blank, so a recycled row shows nothing old.
        holder.messageTv.setText("");
        holder.newFansLin.setBackgroundResource(R.drawable.fans_bg_0);
        // TextUtils.isEmpty is true for null as well as for an empty string, so neither reaches
        // Gson.
        if (TextUtils.isEmpty(customStr)) {
            return;
        }
        if (!isJson(customStr)) {
            return;
        }

        customMsgReward = gson.fromJson(customStr, CustomMsgReward.class);
        if (customMsgReward != null) {
            // Example: nickname A and reward name B give "A：送出 B", with the colour span covering
            // index 0 up to the colon at index 1.
            String text = customMsgReward.getNickname() + "：送出 " + customMsgReward.getReward_name();
            SpannableString spannableString = new SpannableString(text);
            // The text is built with a full-width colon, so the index is never -1. If the nickname
            // contains one itself, the colouring stops at that earlier colon.
            int colonIndex = text.indexOf("：");
            // Reward rows ignore any sender level and always use level 9 for both the name colour
            // and the row background.
            spannableString = setColor(spannableString, getMemberLevelColor(9), 0, colonIndex);
            //  背景文字
            holder.newFansLin.setBackgroundResource(getMemberLevelLinBg(9));
            holder.messageTv.setText(spannableString);
        }


    }

    //  占位
    private void customNullHolderView(CustomNullHolder holder, int position) {
        // Fills the tips template with the tips title; this row needs no message payload, so
        // position is not read.
        holder.messageTv.setText(String.format(mContext.getString(R.string.tips), mContext.getString(R.string.tips_title)));
    }

    //  聊天
    @SuppressLint("SetTextI18n")
    private void customTextHolderView(CustomTextHolder holder, int position) {
        MessageInfo messageInfo = models.get(position);

        String customStr = messageInfo.getTIMMessage().getCustomStr();
        holder.messageTv.setText("");
        // The level background is reset here as well, because the code below sets it per sender
        // level and a recycled row would otherwise keep it.
        holder.newFansLin.setBackgroundResource(R.drawable.fans_bg_0);
        if (TextUtils.isEmpty(customStr)) {
            return;
        }
        if (!isJson(customStr)) {
            return;
        }
        // Only a string that parses as a JSON object gets here, so Gson returns an object; keys
        // missing from the payload leave the matching fields at their defaults.
        customMsgText = gson.fromJson(customStr, CustomMsgText.class);
        if (customMsgText != null) {
            String text = customMsgText.getNickName() + "：" + customMsgText.getText();
            SpannableString spannableString = new SpannableString(text);
            int colonIndex = text.indexOf("：");
            // Levels 0 to 10 each have their own colour, and any other level falls back to
            // fans_color_0. Example: level 3 colours the nickname with fans_color_3 and puts
            // fans_bg_3 behind the row.
            spannableString = setColor(spannableString, getMemberLevelColor(customMsgText.getMemberLevel()), 0, colonIndex);
            //  背景文字
            holder.newFansLin.setBackgroundResource(getMemberLevelLinBg(customMsgText.getMemberLevel()));
            holder.messageTv.setText(spannableString);
        }

    }

    //  我发的
    @SuppressLint("SetTextI18n")
    private void customTextMeHolderView(CustomTextMeHolder holder, int position) {
        MessageInfo messageInfo = models.get(position);

        String customStr = messageInfo.getTIMMessage().getCustomStr();
        // Only the text is cleared; this binder never sets the row background, so there is nothing
        // else to reset.
        holder.messageTv.setText("");
        if (TextUtils.isEmpty(customStr)) {
            return;
        }
        if (!isJson(customStr)) {
            return;
        }
        customMsgText = gson.fromJson(customStr, CustomMsgText.class);
        if (customMsgText != null) {
            // Own messages use a fixed 我 prefix instead of a nickname and colour it with
            // fans_color_5 whatever the sender's level.
            String text = "我：" + customMsgText.getText();
            SpannableString spannableString = new SpannableString(text);
            int colonIndex = text.indexOf("：");
            spannableString = setColor(spannableString, mContext.getResources().getColor(R.color.fans_color_5), 0, colonIndex);
            holder.messageTv.setText(spannableString);
        }

    }

    //  关注主播
    @SuppressLint("SetTextI18n")
    private void customConcernHolderView(CustomConcernHolder holder, int position) {
        MessageInfo messageInfo = models.get(position);

        String customStr = messageInfo.getTIMMessage().getCustomStr();
        holder.messageTv.setText("");
        if (TextUtils.isEmpty(customStr)) {
            return;
        }
        if (!isJson(customStr)) {
            return;
        }

        customMsgConcern = gson.fromJson(customStr, CustomMsgConcern.class);
        if (customMsgConcern != null) {
            String text = customMsgConcern.getNickname() + "：关注主播";
            SpannableString spannableString = new SpannableString(text);
            int colonIndex = text.indexOf("：");
            // Follow rows colour the name with fans_color_2, the same resource used for level 2
            // members.
            spannableString = setColor(spannableString, mContext.getResources().getColor(R.color.fans_color_2), 0, colonIndex);
            holder.messageTv.setText(spannableString);
        }
    }

    //  进入直播间
    @SuppressLint("SetTextI18n")
    private void customComeHolderView(CustomComeHolder holder, int position) {

        MessageInfo messageInfo = models.get(position);

        String customStr = messageInfo.getTIMMessage().getCustomStr();
        holder.messageTv.setText("");
        if (TextUtils.isEmpty(customStr)) {
            return;
        }
        if (!isJson(customStr)) {
            return;
        }

        customMsgCome = gson.fromJson(customStr, CustomMsgCome.class);
        if (customMsgCome != null) {
            String text = customMsgCome.getNickname() + "：进入直播间";
            SpannableString spannableString = new SpannableString(text);
            int colonIndex = text.indexOf("：");
            // Entry rows colour the name with fans_color_10, the level 10 resource.
            spannableString = setColor(spannableString, mContext.getResources().getColor(R.color.fans_color_10), 0, colonIndex);
            holder.messageTv.setText(spannableString);
        }
    }

    //  自己发送的消息使用单独的布局类型
    @Override
    public int getItemViewType(int position) {
        // Starts from the type the message carries. Items without a TIMMessage skip the self check
        // below and keep that type.
        int type = models.get(position).getMsgType();
        if (models.get(position).getTIMMessage() != null && models.get(position).getTIMMessage().isSelf()) {
            // Every self-sent message, whatever its own type, goes to the my-message binder, which
            // parses its payload as CustomMsgText. A self-sent reward or entry message is
            // therefore drawn as my text.
            type = LiveChatViewFragment.MSG_TYPE_CUSTOM_TEXT_ME;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Looks up the same three view ids as each typed holder; rows are built from the typed holders
     * chosen in onCreateViewHolder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout newFansLin;
        public TextView fansName;
        public TextView messageTv;


        public ViewHolder(View itemView) {
            super(itemView);

            newFansLin = itemView.findViewById(R.id.newFansLin);    //  父布局
            fansName = itemView.findViewById(R.id.fansName);        //  粉丝名称
            messageTv = itemView.findViewById(R.id.messageTv);      //  内容
        }
    }

    /**
     * Each typed holder looks up newFansLin, fansName and messageTv. The binders use messageTv,
     * and the text and reward binders also use newFansLin, so those layouts must contain the ids
     * their binder touches.
     */
    static class CustomTextHolder extends RecyclerView.ViewHolder {
        public LinearLayout newFansLin;
        public TextView fansName;
        public TextView messageTv;

        public CustomTextHolder(View itemView) {
            super(itemView);

            newFansLin = itemView.findViewById(R.id.newFansLin);    //  父布局
            fansName = itemView.findViewById(R.id.fansName);        //  粉丝名称
            messageTv = itemView.findViewById(R.id.messageTv);      //  内容
        }
    }

    static class CustomTextMeHolder extends RecyclerView.ViewHolder {
        public LinearLayout newFansLin;
        public TextView fansName;
        public TextView messageTv;

        public CustomTextMeHolder(View itemView) {
            super(itemView);

            newFansLin = itemView.findViewById(R.id.newFansLin);    //  父布局
            fansName = itemView.findViewById(R.id.fansName);        //  粉丝名称
            messageTv = itemView.findViewById(R.id.messageTv);      //  内容
        }
    }

    static class CustomConcernHolder extends RecyclerView.ViewHolder {
        public LinearLayout newFansLin;
        public TextView fansName;
        public TextView messageTv;

        public CustomConcernHolder(View itemView) {
            super(itemView);

            newFansLin = itemView.findViewById(R.id.newFansLin);    //  父布局
            fansName = itemView.findViewById(R.id.fansName);        //  粉丝名称
            messageTv = itemView.findViewById(R.id.messageTv);      //  内容
        }
    }

    static class CustomComeHolder extends RecyclerView.ViewHolder {
        public LinearLayout newFansLin;
        public TextView fansName;
        public TextView messageTv;

        public CustomComeHolder(View itemView) {
            super(itemView);

            newFansLin = itemView.findViewById(R.id.newFansLin);    //  父布局
            fansName = itemView.findViewById(R.id.fansName);        //  粉丝名称
            messageTv = itemView.findViewById(R.id.messageTv);      //  内容
        }
    }

    static class CustomNullHolder extends RecyclerView.ViewHolder {
        public LinearLayout newFansLin;
        public TextView fansName;
        public TextView messageTv;

        public CustomNullHolder(View itemView) {
            super(itemView);

            newFansLin = itemView.findViewById(R.id.newFansLin);    //  父布局
            fansName = itemView.findViewById(R.id.fansName);        //  粉丝名称
            messageTv = itemView.findViewById(R.id.messageTv);      //  内容
        }
    }

    static class CustomRewardHolder extends RecyclerView.ViewHolder {
        public LinearLayout newFansLin;
        public TextView fansName;
        public TextView messageTv;

        public CustomRewardHolder(View itemView) {
            super(itemView);

            newFansLin = itemView.findViewById(R.id.newFansLin);    //  父布局
            fansName = itemView.findViewById(R.id.fansName);        //  粉丝名称
            messageTv = itemView.findViewById(R.id.messageTv);      //  内容
        }
    }


    //  --设置文字颜色
    public static SpannableString setColor(SpannableString spannableString, int color, int beginIndex, int endIndex) {
        // SPAN_INCLUSIVE_EXCLUSIVE covers beginIndex up to but not including endIndex, so with
        // endIndex at the colon the nickname is coloured and the colon is not. The same
        // SpannableString is changed in place and returned.
        spannableString.setSpan(new ForegroundColorSpan(color), beginIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    //  --设置字体大小
    public static SpannableString setSize(SpannableString spannableString, int size, int beginIndex, int endIndex) {
        // The single-argument AbsoluteSizeSpan takes size in pixels, so a dp value needs
        // converting with dip2px first.
        spannableString.setSpan(new AbsoluteSizeSpan(size), beginIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public interface ConnectCallback {

        void itemCallback(int position, TIMMessage message);


    }

    //  --判断字符串是否为json
    private boolean isJson(String content) {
        try {
            // Only a JSON object passes. An array such as [1], or plain text, throws JSONException
            // and returns false, and the stack trace is printed for every rejected payload.
            new JSONObject(content);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    //  --获取等级颜色
    private int getMemberLevelColor(int memberLevel) {
        // Starts at fans_color_0, so levels outside 0 to 10, negatives included, get that colour;
        // case 0 just repeats the default.
        int color = mContext.getResources().getColor(R.color.fans_color_0);
        switch (memberLevel) {
            case 0:
                color = mContext.getResources().getColor(R.color.fans_color_0);
                break;
            case 1:
                color = mContext.getResources().getColor(R.color.fans_color_1);
                break;
            case 2:
                color = mContext.getResources().getColor(R.color.fans_color_2);
                break;
            case 3:
                color = mContext.getResources().getColor(R.color.fans_color_3);
                break;
            case 4:
                color = mContext.getResources().getColor(R.color.fans_color_4);
                break;
            case 5:
                color = mContext.getResources().getColor(R.color.fans_color_5);
                break;
            case 6:
                color = mContext.getResources().getColor(R.color.fans_color_6);
                break;
            case 7:
                color = mContext.getResources().getColor(R.color.fans_color_7);
                break;
            case 8:
                color = mContext.getResources().getColor(R.color.fans_color_8);
                break;
            case 9:
                color = mContext.getResources().getColor(R.color.fans_color_9);
                break;
            case 10:
                color = mContext.getResources().getColor(R.color.fans_color_10);
                break;
        }
        return color;
    }

    //  --获取等级背景
    private int getMemberLevelLinBg(int memberLevel) {
        // There is no case 0: level 0 and any level outside 1 to 10 keep fans_bg_0, the same
        // background the binders reset to.
        int background = R.drawable.fans_bg_0;
        switch (memberLevel) {
            case 1:
                background = R.drawable.fans_bg_1;
                break;
            case 2:
                background = R.drawable.fans_bg_2;
                break;
            case 3:
                background = R.drawable.fans_bg_3;
                break;
            case 4:
                background = R.drawable.fans_bg_4;
                break;
            case 5:
                background = R.drawable.fans_bg_5;
                break;
            case 6:
                background = R.drawable.fans_bg_6;
                break;
            case 7:
                background = R.drawable.fans_bg_7;
                break;
            case 8:
                background = R.drawable.fans_bg_8;
                break;
            case 9:
                background = R.drawable.fans_bg_9;
                break;
            case 10:
                background = R.drawable.fans_bg_10;
                break;
        }
        return background;
    }


}
