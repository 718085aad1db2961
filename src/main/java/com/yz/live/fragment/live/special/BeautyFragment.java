/*
 * Shows a horizontal list of five beauty effects with one seek bar that edits the level of the
 * selected effect. Each effect is a model whose id, given by the constants below, also equals its
 * position in the list. Each model's level starts from the stored value read through beautySpImp.
 * Tapping an item makes it the selected model and moves the seek bar to its level. Moving the seek
 * bar writes the level back into that model and reports the position and level through
 * ChangeCallback.
 */
package com.yz.live.fragment.live.special;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yz.live.R;
import com.yz.live.adapter.special.SpecialEffectAdapter;
import com.yz.live.base.BaseFragment;
import com.yz.live.model.SpecialEffectModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class BeautyFragment extends BaseFragment {

    /**
     * These ids double as list positions and adapter tags because the models are added in this
     * order; changing either order breaks the index lookups in initView.
     */
    public static final int BEAUTY_STYLE_SMOOTH = 0;        //光滑美颜
    public static final int BEAUTY_STYLE_NATURE = 1;        //自然美颜
    public static final int BEAUTY_STYLE_PS = 2;            //p图美颜
    public static final int BEAUTY_WHITENESS_LEVEL = 3;     //美白级别
    public static final int BEAUTY_RUDDY_LEVEL = 4;         //红润级别

    private RecyclerView recyclerView;
    private TextView seekBarTv;
    private SeekBar seekBar;
    /**
     * Receives the selected position and level on every change; while it is null, changes are kept
     * only in the models.
     */
    public ChangeCallback changeCallback;
    /**
     * Filled in onFragmentCreate and rebuilt by initData; the adapter is built from this list.
     */
    private List<SpecialEffectModel> models = new ArrayList<>();
    private SpecialEffectAdapter specialEffectAdapter;

    private SpecialEffectAdapter.ConnectCallback callback = new SpecialEffectAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, SpecialEffectModel specialEffectModel) {
            // Remembers the tapped model so that later seek bar moves update its level rather than
            // the previous item's.
            BeautyFragment.this.specialEffectModel = specialEffectModel;

            specialEffectAdapter.setTag(position);
            // Moves the seek bar to the tapped item's saved level and reports that level through
            // changeCallback.
            setLevel(specialEffectModel.getLevel());
        }
    };

    @Override
    public void post() {

    }

    @Override
    public void post(Object o) {

    }

    @Override
    public void onFragmentCreate() {
        // Added in constant order, so indexes 0 to 4 match each effect's id.
        models.add(new SpecialEffectModel(BEAUTY_STYLE_SMOOTH, "美颜(平滑)", R.drawable.skincare_smooth
                , beautySpImp.getBeautyStyleSmooth()));
        models.add(new SpecialEffectModel(BEAUTY_STYLE_NATURE, "美颜(自然)", R.drawable.skincare_nature
                , beautySpImp.getBeautyStyleNature()));
        models.add(new SpecialEffectModel(BEAUTY_STYLE_PS, "美颜(p图)", R.drawable.skincare_ps
                , beautySpImp.getBeautyStylePs()));
        models.add(new SpecialEffectModel(BEAUTY_WHITENESS_LEVEL, "美白", R.drawable.skincare_whitening
                , beautySpImp.getBeautyWhitenessLevel()));
        models.add(new SpecialEffectModel(BEAUTY_RUDDY_LEVEL, "红润", R.drawable.skincare_ruddy
                , beautySpImp.getBeautyRuddyLevel()));
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.beauty_fragment;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        seekBar = view.findViewById(R.id.seekBar);
        seekBarTv = view.findViewById(R.id.seekBarTv);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    public void setFragmentListener() {

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress inside setLevel; the re-entrant call
                // passes the same value, so setProgress makes no further change and the recursion
                // stops.
                setLevel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Selected effect; null until initView or an item tap sets it, and setLevel skips the
     * write-back while it is null.
     */
    private SpecialEffectModel specialEffectModel;

    /**
     * 设置来自Seekbar的进度条参数
     *
     * @param level
     */
    private void setLevel(int level) {
        // Item taps, list setup and drags all pass through here, so the bar, its label, the model
        // and the callback stay in step whatever the source of the level.
        seekBar.setProgress(level);
        seekBarTv.setText(String.valueOf(level));
        seekBarTv.setText(String.valueOf(level));

        if (specialEffectModel != null) {
            specialEffectModel.setLevel(level);
        }

        if (changeCallback != null) {
            // The adapter tag is the selected position, so after a tap on the whitening item the
            // listener receives (3, level); this needs initView to have created the adapter.
            changeCallback.changeCallback(specialEffectAdapter.getTag(), level);
        }
    }

    @Override
    public void onFragmentActivityCreated() {

    }

    public void setChangeCallback(ChangeCallback changeCallback) {
        this.changeCallback = changeCallback;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException, ParseException {
        return null;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    public void initData() {
        // Clearing first keeps the list at five entries, since onFragmentCreate already added one
        // set.
        models.clear();
        models.add(new SpecialEffectModel(BEAUTY_STYLE_SMOOTH, "美颜(平滑)", R.drawable.skincare_smooth
                , beautySpImp.getBeautyStyleSmooth()));
        models.add(new SpecialEffectModel(BEAUTY_STYLE_NATURE, "美颜(自然)", R.drawable.skincare_nature
                , beautySpImp.getBeautyStyleNature()));
        models.add(new SpecialEffectModel(BEAUTY_STYLE_PS, "美颜(p图)", R.drawable.skincare_ps
                , beautySpImp.getBeautyStylePs()));
        models.add(new SpecialEffectModel(BEAUTY_WHITENESS_LEVEL, "美白", R.drawable.skincare_whitening
                , beautySpImp.getBeautyWhitenessLevel()));
        models.add(new SpecialEffectModel(BEAUTY_RUDDY_LEVEL, "红润", R.drawable.skincare_ruddy
                , beautySpImp.getBeautyRuddyLevel()));

        initView();

    }

    /**
     * Uses the views found in findFragmentViewById, so it can only run after the view exists.
     */
    public void initView() {

        if (specialEffectAdapter == null) {
            specialEffectAdapter = new SpecialEffectAdapter(getContext(), models, callback);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemViewCacheSize(10);
            recyclerView.setAdapter(specialEffectAdapter);

            // The stored style is used directly as the list index and tag, so it must lie between
            // 0 and 4; otherwise get throws IndexOutOfBoundsException.
            int beautyStyle = beautySpImp.getBeautyStyle();
            specialEffectAdapter.setTag(beautyStyle);
            specialEffectModel = specialEffectAdapter.getModels().get(beautyStyle);

            setLevel(specialEffectModel.getLevel());
        } else {
            // Later calls keep the adapter and its selected tag, swap in the rebuilt models and
            // re-read the level at the still-selected position.
            specialEffectAdapter.setModels(models);
            specialEffectAdapter.notifyDataSetChanged();

            specialEffectModel = specialEffectAdapter.getModels().get(specialEffectAdapter.getTag());

            setLevel(specialEffectModel.getLevel());
        }
    }

    /**
     * position is the selected effect's id, 0 to 4, and level is the seek bar value.
     */
    public interface ChangeCallback {
        void changeCallback(int position, int level);
    }
}
