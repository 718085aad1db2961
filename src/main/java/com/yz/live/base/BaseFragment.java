/*
 * Base for the app's fragments that turns the support Fragment lifecycle into a fixed sequence of
 * abstract hooks. onCreate builds the Gson instance and the two preference helpers before calling
 * onFragmentCreate, so subclasses can use them there. onCreateView inflates the layout, then looks
 * up views, then attaches listeners. onActivityCreated ends with onFragmentActivityCreated, by
 * which time the views are bound. Subclasses also supply request-building hooks and post
 * callbacks.
 */
package com.yz.live.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yz.live.sp.SpImp;
import com.yz.live.sp.beauty.BeautySpImp;

import java.text.ParseException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 所有Fragment的基类：onCreate -> onFragmentCreate，onCreateView -> 布局、findFragmentViewById、
 * setFragmentListener，onActivityCreated -> onFragmentActivityCreated。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Obtained from getInstance with the host activity in onCreate; null before then.
     */
    protected SpImp spImp;
    protected BeautySpImp beautySpImp;
    protected Gson gson;

    public abstract int setFragmentContentView();

    public abstract void findFragmentViewById(View fragmentView, Bundle savedInstanceState);

    public abstract void setFragmentListener();

    public abstract void onFragmentCreate();

    public abstract void onFragmentActivityCreated();

    protected abstract boolean isTitleView();

    protected abstract boolean isIntentAnimation();

    public abstract String getJSONObject() throws JSONException;

    public abstract AjaxParams getAjaxParams() throws JSONException, ParseException;

    public abstract void post();

    public abstract void post(Object o);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        spImp = SpImp.getInstance(getActivity());
        beautySpImp = BeautySpImp.getInstance(getActivity());
        onFragmentCreate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching it here as well would give the view two parents.
        View fragmentView = inflater.inflate(setFragmentContentView(), container, false);
        findFragmentViewById(fragmentView, savedInstanceState);
        // Runs after findFragmentViewById because listeners are set on the views found there.
        setFragmentListener();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onFragmentActivityCreated();
    }

    /**
     * Skips the toast when the fragment is detached, since there is then no context to show it
     * with, e.g. when a request finishes after the user has left.
     */
    public void showToast(String msg) {
        if (getActivity() != null)
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
