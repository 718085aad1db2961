/*
 * Hosts a tabbed panel of effect pages inside the live screen and swaps child fragments in one
 * container as radio buttons are checked. A checked radio id is mapped to a tab index.
 * setTabSelection then builds one transaction that hides every created page and pauses the current
 * one. It then adds the chosen page on first use, or shows and resumes it on later visits. Pages
 * are created lazily and kept, so each page's state survives tab switches.
 */
package com.yz.live.fragment.live.info;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.yz.live.R;
import com.yz.live.base.BaseFragment;
import com.yz.live.fragment.live.special.BeautyFragment;
import com.yz.live.fragment.live.special.FilterFragment;

import java.text.ParseException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class LiveSpecialEffectFragment extends BaseFragment {

    public static final String TAG = "LiveSpecialEffectFragment";
    /**
     * Child fragment manager set in findFragmentViewById, so the pages are nested in this fragment
     * rather than in the activity.
     */
    private FragmentManager fragmentManager;
    /**
     * Replaced on every selection, because a transaction can be committed only once.
     */
    private FragmentTransaction fragmentTransaction;
    private RadioGroup specialEffectRg;

    private BeautyFragment beautyFragment;
    private BeautyFragment.ChangeCallback beautyChangeCallback;
    private FilterFragment filterFragment;
    /**
     * Page selected last; setTabSelection pauses it before switching, and onHiddenChanged checks
     * it to decide whether the beauty page needs reloading.
     */
    private BaseFragment currentFragment;

    @Override
    public int setFragmentContentView() {
        return R.layout.live_special_effect_fragment;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        fragmentManager = getChildFragmentManager();
        specialEffectRg = view.findViewById(R.id.specialEffectRg);
    }

    @Override
    public void setFragmentListener() {
        specialEffectRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to indexes 0 to 6 in the order given in setTabSelection's doc;
                // only 0 and 1 create pages, so other indexes reach the default branch and only
                // hide the existing pages.
                switch (checkedId) {
                    case R.id.beautyRb:
                        setTabSelection(0);
                        break;
                    case R.id.filterRb:
                        setTabSelection(1);
                        break;
                    case R.id.animationRb:
                        setTabSelection(2);
                        break;
                    case R.id.makeupRb:
                        setTabSelection(3);
                        break;
                    case R.id.gestureRb:
                        setTabSelection(4);
                        break;
                    case R.id.backgroundRb:
                        setTabSelection(5);
                        break;
                    case R.id.greenRb:
                        setTabSelection(6);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onFragmentActivityCreated() {
        // Opens on the beauty tab, which creates the beauty page, so setBeautyChangeCallback must
        // run before this point for the page to get the callback.
        setTabSelection(0);
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0美颜，1滤镜，2动画，3美妆，4手势，5背景，6绿幕。
     */
    private void setTabSelection(int index) {
        // A fresh transaction per call; the hides, adds and shows below all take effect together
        // at the commit.
        fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding every created page first leaves only the chosen one visible, even when the same
        // tab is picked again.
        hideFragment(fragmentTransaction);
        if (getCurrentFragment() != null) {
            // The outgoing page has onPause called directly, because hiding a fragment does not
            // change its lifecycle state.
            getCurrentFragment().onPause();
        }
        switch (index) {
            case 0:
                // On the first visit the page is created, given the stored callback and added to
                // the container; a callback set after this never reaches it.
                if (beautyFragment == null) {
                    beautyFragment = new BeautyFragment();
                    beautyFragment.setChangeCallback(beautyChangeCallback);
                    fragmentTransaction.add(R.id.specialEffectView, beautyFragment);
                } else {
                    setCurrentFragment(beautyFragment);
                    fragmentTransaction.show(beautyFragment);
                    // onResume is sent only once the page is attached, matching the onPause sent
                    // to the outgoing page.
                    if (beautyFragment.isAdded()) {
                        beautyFragment.onResume();
                    }
                }
                setCurrentFragment(beautyFragment);
                break;
            case 1:
                if (filterFragment == null) {
                    filterFragment = new FilterFragment();
                    fragmentTransaction.add(R.id.specialEffectView, filterFragment);
                } else {
                    setCurrentFragment(filterFragment);
                    fragmentTransaction.show(filterFragment);
                    if (filterFragment.isAdded()) {
                        filterFragment.onResume();
                    }
                }
                setCurrentFragment(filterFragment);
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Pages not yet created are still null and are skipped.
        if (beautyFragment != null) {
            transaction.hide(beautyFragment);
        }
        if (filterFragment != null) {
            transaction.hide(filterFragment);
        }
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object o) {

    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException, ParseException {
        return null;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * The callback is copied into the beauty page only when that page is created, so it must be
     * set before tab 0 is first selected.
     */
    public void setBeautyChangeCallback(BeautyFragment.ChangeCallback beautyChangeCallback) {
        this.beautyChangeCallback = beautyChangeCallback;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When this panel becomes visible again with the beauty page current, initData reloads the
        // stored levels into that page and refreshes its list and seek bar.
        if (!hidden) {
            if (currentFragment instanceof BeautyFragment && beautyFragment != null) {
                beautyFragment.initData();
            }
        }
    }
}
