/*
 * Shows a two-level category picker as a panel at the bottom of the screen. It gets its category
 * JSON as extra "0", parses it into CategoryBaseModel, and lists the top-level categories on the
 * left. Tapping a parent marks it, lists its children on the right, and clears any earlier child
 * choice; tapping a child marks it. 确定 returns the parent as extra "0" and the child as "1" with
 * RESULT_OK, but only once a child is chosen. 取消 finishes without setting a result.
 */
package com.yz.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.yz.live.R;
import com.yz.live.adapter.CategorySecondSelectByGoodsListAdapter;
import com.yz.live.adapter.CategorySelectByGoodsListAdapter;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.model.CategoryBaseModel;
import com.yz.live.model.CategoryChildrenModel;
import com.yz.live.model.CategoryModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class CategoryDialogActivity extends BaseFragmentActivity {
    private ListView myListView;
    private ListView myListView2;
    private String jsonData;
    /**
     * Gson target type for the whole category tree.
     */
    private Type type = new TypeToken<CategoryBaseModel>() {
    }.getType();
    private CategorySelectByGoodsListAdapter categorySelectByGoodsListAdapter;
    private CategorySecondSelectByGoodsListAdapter categorySecondSelectByGoodsListAdapter;
    /**
     * The chosen parent and child. The child is reset to null whenever the parent changes.
     */
    private CategoryModel tagCategoryModel;
    private CategoryChildrenModel tagCategoryChildrenModel;

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCategory();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.category_dialog_activity);
    }

    @Override
    public void findViewById() {
        setTitleView("选择分类");
        Window window = getWindow();
        // Zero padding, full width, content height and bottom gravity together pin the window as a
        // panel along the screen's bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置自身的高度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置靠在父窗口内的哪边
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        myListView = (ListView) findViewById(R.id.myListView);
        myListView2 = (ListView) findViewById(R.id.myListView2);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishActivity();
                    }
                }
        );

        setRight_1_Btn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning needs a child; a parent alone is refused, because the caller reads
                // both extras.
                if (tagCategoryChildrenModel == null) {
                    showToast("请选择一个分类");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("0", tagCategoryModel);
                    intent.putExtra("1", tagCategoryChildrenModel);
                    setResult(Activity.RESULT_OK, intent);
                    finishActivity();
                }
            }
        });
    }

    /**
     * Switching parent clears the child choice, so a child from the old parent cannot be returned.
     * Null children become an empty list.
     */
    private void initSecondView(CategoryModel categoryModel) {
        tagCategoryModel = categoryModel;
        tagCategoryChildrenModel = null;
        List<CategoryChildrenModel> list = categoryModel.getChildrens();
        if (list == null) {
            list = new ArrayList<>();
        }
        // Reuses the adapter after the first tap; tag -1 matches no row position, so no child
        // stays marked.
        if (categorySecondSelectByGoodsListAdapter != null) {
            categorySecondSelectByGoodsListAdapter.setModels(list);
            categorySecondSelectByGoodsListAdapter.setTag(-1);
            categorySecondSelectByGoodsListAdapter.notifyDataSetChanged();
        } else {
            categorySecondSelectByGoodsListAdapter = new CategorySecondSelectByGoodsListAdapter(this, list, callback2);
            myListView2.setAdapter(categorySecondSelectByGoodsListAdapter);
        }
    }

    private void initCategory() {
        // Missing or empty JSON shows a toast and leaves both lists empty.
        jsonData = getIntent().getStringExtra("0");
        if (TextUtils.isEmpty(jsonData)) {
            showToast("数据错误");
        } else {
            CategoryBaseModel categoryBaseModel = gson.fromJson(jsonData, type);
            categorySelectByGoodsListAdapter = new CategorySelectByGoodsListAdapter(this, categoryBaseModel.getList(), callback);
            myListView.setAdapter(categorySelectByGoodsListAdapter);
        }

    }

    private CategorySelectByGoodsListAdapter.ConnectCallback callback = new CategorySelectByGoodsListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, CategoryModel categoryModel) {
            // Marks the tapped row, then refills the second list for that parent.
            categorySelectByGoodsListAdapter.setTag(position);
            initSecondView(categoryModel);
        }
    };

    private CategorySecondSelectByGoodsListAdapter.ConnectCallback callback2 = new CategorySecondSelectByGoodsListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, CategoryChildrenModel categoryChildrenModel) {
            // Recording the child is what enables 确定 to return.
            categorySecondSelectByGoodsListAdapter.setTag(position);
            tagCategoryChildrenModel = categoryChildrenModel;
        }
    };




    /**
     * Sends only the token, plus "i" when isMultiChannel is false.
     */
    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("yz_token",spImp.getToken());
        if(!isMultiChannel)
            ajaxParams.put("i","2");
        return ajaxParams;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }


    @Override
    protected void viewHandler(Message msg, int what, String data) {
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
