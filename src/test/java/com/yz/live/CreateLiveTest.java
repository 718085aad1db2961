/*
 * Robolectric tests that drive the room-creation form and its picker screens end to end against a
 * test backend. Each picker is opened from the intent the form started, worked through its views,
 * and its result is handed back by hand. The form's submit must refuse in a fixed order (title,
 * cover, time, shop, goods) before it finishes with RESULT_OK and the room shows up in the
 * member's list. Other tests cover the camera path across a recreated screen, supplier rooms,
 * clearing selected goods, paging and category filtering of goods, and the time picker's rules.
 */
package com.yz.live;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yz.live.activity.AddLiveGoodsActivity;
import com.yz.live.activity.CategoryDialogActivity;
import com.yz.live.activity.CreateLiveActivity;
import com.yz.live.activity.LiveDateActivity;
import com.yz.live.activity.LiveGoodsActivity;
import com.yz.live.activity.LiveRoleActivity;
import com.yz.live.adapter.LiveGoodsAdapter2;
import com.yz.live.fragment.live.LiveRoleFragment;
import com.yz.live.model.GoodsModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a room through its screens, and the rules of the pickers. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateLiveTest extends ScreenTestBase {

    /** The latest screen started (the shadow's list is last-in, first-out). */
    private static Intent started(Activity a) {
        // Returns null when nothing has been started since the last call, which lets waitFor poll
        // it until a screen appears.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        return r == null ? null : r.intent;
    }

    /** Hands the finished picker's result back to the screen that started it. */
    private static void back(Activity from, Activity picker) {
        // A picker that has not called finish has no final result to hand back, so this assertion
        // catches a picker that refused to close.
        assertTrue(picker.isFinishing());
        // The picker was opened with the intent taken from started(), so its getIntent() is the
        // request the starting screen is waiting on.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(10);
    }

    /** Binds row pos of a RecyclerView and taps the view id in it. */
    @SuppressWarnings("unchecked")
    private static void tapRow(RecyclerView rv, int pos, int id) {
        RecyclerView.Adapter ad = rv.getAdapter();
        // Creates and binds a detached holder for that position, so the row can be tapped without
        // the list being laid out or scrolled to it; each call gets a new holder.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(pos));
        ad.bindViewHolder(h, pos);
        h.itemView.findViewById(id).performClick();
    }

    private static void tapRow(ListView lv, int pos, int id) {
        // A null convertView makes the adapter inflate a fresh row bound to that position.
        lv.getAdapter().getView(pos, null, lv).findViewById(id).performClick();
    }

    private static int count(Activity a, int id) {
        View v = a.findViewById(id);
        // Returns -1 while no adapter is set, so conditions such as count > 0 stay false until the
        // first page arrives; any view that is not a RecyclerView is cast to
        // PullToRefreshListView.
        if (v instanceof RecyclerView) {
            RecyclerView.Adapter ad = ((RecyclerView) v).getAdapter();
            return ad == null ? -1 : ad.getItemCount();
        }
        ListView lv = ((PullToRefreshListView) v).getRefreshableView();
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static LiveRoleFragment fragment(CreateLiveActivity a) {
        return (LiveRoleFragment) a.getCurrentFragment();
    }

    private static String tomorrow() {
        Calendar c = Calendar.getInstance();
        // Calendar rolls over the end of a month or year, so this is always the next calendar day
        // in the yyyy-MM-dd form the date picker shows.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private AddLiveGoodsActivity openAddGoods(int shopId) {
        // Extra 0 carries the role type and extra 2 the shop id, the same keys the role screen's
        // flow uses elsewhere in these tests.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddLiveGoodsActivity.class)
                .putExtra("0", LiveRoleActivity.LIVE_SHOP).putExtra("2", shopId);
        AddLiveGoodsActivity add = open(AddLiveGoodsActivity.class, i);
        // Returns only once the first page is shown, so callers can count rows straight away.
        waitFor(() -> count(add, R.id.pullToRefreshListView) > 0);
        return add;
    }

    /** A PNG of random pixels, size x size. */
    private static File picture(String name, int size) throws Exception {
        int[] pixels = new int[size * size];
        // Seeding with the size gives the same picture for the same size on every run, and opaque
        // random colours keep PNG compression from shrinking it much.
        Random random = new Random(size);
        // For size 400 that is 160,000 pixels, about 480,000 bytes of colour, far above the 100 KB
        // limit checked below; size 40 gives only 1,600 pixels.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return img;
    }

    /** Opens the image menu of that icon, picks the file in the album and waits for its upload. */
    private static void pickFromAlbum(CreateLiveActivity a, int iconId, File img) {
        // Clears earlier toasts so the upload wait below can only match this pick's message.
        ShadowToast.reset();
        tap(a, iconId);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(menu.getContentView(), "打开相册").performClick();
        Intent pick = started(a);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the album request as a gallery would, with a file Uri pointing at the generated
        // picture.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        waitToast("上传成功");
    }

    @Test
    public void createRoomThroughTheScreens() throws Exception {
        signIn("13800138000", "123456");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        CreateLiveActivity a = open(CreateLiveActivity.class);
        // member 1 may use store and supplier shops, not hotels
        waitFor(() -> a.findViewById(R.id.storeRoleRb).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.supplierRoleRb).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.hotelRoleRb).getVisibility());

        // Submit checks fields in a fixed order, so each step fills one field and the next toast
        // names the following missing one.
        tap(a, R.id.submitBtn);
        assertEquals("请填写直播标题", toast());
        type(a, R.id.liveTitleEd, "周末新品直播");
        tap(a, R.id.submitBtn);
        assertEquals("请选择直播封面", toast());

        // cover from the album: menu → album pick → compress → upload
        pickFromAlbum(a, R.id.liveCoverIcon, picture("cover.png", 40));
        // banner: a picture over 100 KB comes back compressed into yunZhong/img before the upload
        File big = picture("banner.png", 400);
        assertTrue(big.length() > 100 * 1024);
        pickFromAlbum(a, R.id.liveBannerIcon, big);
        // There is exactly one file here because the 40-pixel cover went up uncompressed, and only
        // the large banner was written to the folder as a smaller JPEG.
        File[] compressed = new File(Environment.getExternalStorageDirectory(), "yunZhong/img").listFiles();
        assertEquals(1, compressed.length);
        assertTrue(compressed[0].getName().endsWith(".jpg") && compressed[0].length() < big.length());
        tap(a, R.id.submitBtn);
        assertEquals("请选择直播时间", toast());

        // time: tomorrow 20:30 from the day and time picker
        View f = fragment(a).getView();
        f.findViewById(R.id.timeLin).performClick();
        LiveDateActivity date = open(LiveDateActivity.class, started(a));
        // Row 0 is today and row 1 is tomorrow, which matches the tomorrow() value asserted after
        // confirming.
        tapRow((RecyclerView) date.findViewById(R.id.recyclerView), 1, R.id.day);
        ((NumberPicker) date.findViewById(R.id.hourPicker)).setValue(20);
        ((NumberPicker) date.findViewById(R.id.minutePicker)).setValue(30);
        tap(date, R.id.confirmBtn);
        back(a, date);
        assertEquals(tomorrow() + " 20:30", a.getLiveTime());
        assertEquals(tomorrow() + " 20:30", text(f, R.id.liveTimeTv));
        tap(a, R.id.submitBtn);
        assertEquals("请选择商城", toast());

        // shop: search narrows the list, pick the row
        f.findViewById(R.id.shopLin).performClick();
        LiveRoleActivity role = open(LiveRoleActivity.class, started(a));
        // There are two shops before the search and one after filtering by the search text.
        waitFor(() -> count(role, R.id.recyclerView) == 2);
        type(role, R.id.searchEd, "自营");
        tap(role, R.id.searchBtn);
        waitFor(() -> count(role, R.id.recyclerView) == 1);
        tapRow((RecyclerView) role.findViewById(R.id.recyclerView), 0, R.id.itemLin);
        tap(role, R.id.submitBtn);
        back(a, role);
        assertEquals("小云自营商城", text(f, R.id.shopNameTv));
        tap(a, R.id.submitBtn);
        assertEquals("请选择直播商品", toast());

        // goods: the empty selection opens the picker at once; four goods chosen
        f.findViewById(R.id.goodsLin).performClick();
        LiveGoodsActivity goods = open(LiveGoodsActivity.class, started(a));
        AddLiveGoodsActivity add = open(AddLiveGoodsActivity.class, started(goods));
        waitFor(() -> count(add, R.id.pullToRefreshListView) == 10);
        ListView lv = ((PullToRefreshListView) add.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // Even rows are tapped on the card and odd rows on the checkbox, so both targets must
        // toggle selection for the count to reach four.
        for (int i = 0; i < 4; i++) tapRow(lv, i, i % 2 == 0 ? R.id.itemCardView : R.id.checkBox);
        assertEquals("确定（4件商品）", ((Button) add.findViewById(R.id.submitBtn)).getText().toString());
        tap(add, R.id.submitBtn);
        back(goods, add);
        back(a, goods);
        assertEquals("已选4件商品", text(f, R.id.goodsCountTv));
        assertNull(f.findViewById(R.id.recyclerView)); // the form lists no goods rows, so no checkboxes
        // the goods line shows the four; one is deleted there
        f.findViewById(R.id.goodsLin).performClick();
        LiveGoodsActivity chosen = open(LiveGoodsActivity.class, started(a));
        assertEquals(4, count(chosen, R.id.recyclerView));
        tapRow((RecyclerView) chosen.findViewById(R.id.recyclerView), 0, R.id.deleteBtn);
        // Deleting asks for confirmation, and idle lets the list update before the screen is left
        // with its back button.
        tapText(waitDialog("确定删除当前商品？"), "确定");
        idle(10);
        tap(chosen, R.id.left_btn_1);
        back(a, chosen);
        assertEquals("已选3件商品", text(f, R.id.goodsCountTv));

        tap(a, R.id.submitBtn);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Reads the member's room list straight from the backend, outside the app, to see what the
        // submit stored; the test takes the first room of page 1.
        String url = String.format(a.getString(R.string.url), a.getString(R.string.domain), a.getString(R.string.i))
                + "plugin.room.frontend.member.live";
        FormBody form = new FormBody.Builder().add("yz_token", sp().getToken()).add("page", "1").build();
        JSONObject room = new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(url).post(form).build())
                .execute().body().string()).getJSONObject("data").getJSONArray("data").getJSONObject(0);
        assertEquals("周末新品直播", room.getString("title"));
        assertEquals(2, room.getInt("status"));
        // The count is three, not four, so the deletion on the goods screen reached the server.
        assertEquals(3, room.getInt("goods_num"));
    }

    @Test
    public void cameraShotGoesIntoTheImageFolderAndBackToARecreatedScreen() {
        signIn("13800138000", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        File dir = new File(Environment.getExternalStorageDirectory(), "yunZhong/img");
        // File.delete removes a folder only if it exists and is empty, so this also checks that
        // the folder held nothing.
        assertTrue(dir.delete()); // no folder yet, as on a phone where it was removed
        // FileProvider keeps the roots it read in an earlier test, whose storage folder was another one
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // A controller is used rather than open() so that the activity can be recreated below.
        ActivityController<CreateLiveActivity> screen = Robolectric.buildActivity(CreateLiveActivity.class).setup();
        tap(screen.get(), R.id.liveCoverIcon);
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "打开相机").performClick();
        Intent shot = started(screen.get());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The folder is back after choosing the camera, so the screen made it again before asking
        // for the shot.
        assertTrue(dir.isDirectory());
        // the system recreates the screen while the camera is in front; the shot still comes back to it
        screen.recreate();
        // The result goes to the new instance that get() returns after recreate, with no data
        // intent.
        shadowOf(screen.get()).receiveResult(shot, Activity.RESULT_OK, null);
        waitToast("上传失败"); // this host's camera wrote no picture, so the cover upload is refused
    }

    @Test
    public void eachKindAsksForItsOwnShopFirst() {
        signIn("13800138000", "123456");
        CreateLiveActivity a = open(CreateLiveActivity.class);
        waitFor(() -> a.findViewById(R.id.supplierRoleRb).getVisibility() == View.VISIBLE);
        // Idle lets the role switch take effect before the fragment is read.
        a.findViewById(R.id.supplierRoleRb).performClick();
        idle(10);
        LiveRoleFragment f = fragment(a);
        assertEquals(LiveRoleActivity.LIVE_SUPPLIER, f.getLiveRoleType());
        assertTrue(!f.verifyLive());
        assertEquals("请选择供应商", toast());
        // While no supplier is chosen, the goods line is refused with its own toast.
        f.getView().findViewById(R.id.goodsLin).performClick();
        assertEquals("请先选择供应商", toast());
        f.getView().findViewById(R.id.shopLin).performClick();
        Intent i = started(a);
        assertEquals(LiveRoleActivity.class.getName(), i.getComponent().getClassName());
        // The role kind travels under extra 0, the same key openAddGoods uses for the goods
        // picker.
        assertEquals(LiveRoleActivity.LIVE_SUPPLIER, i.getIntExtra("0", -1));
        // the role screen refuses to return without a choice
        LiveRoleActivity role = open(LiveRoleActivity.class, i);
        waitFor(() -> count(role, R.id.recyclerView) == 2);
        tap(role, R.id.submitBtn);
        assertEquals("请选择供应商", toast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void selectedGoodsCanBeClearedAndAdapter2BindsThem() {
        // Gson reads leniently in fromJson, so the unquoted keys and single-quoted strings still
        // parse.
        List<GoodsModel> list = new Gson().fromJson("[{id:1,title:'A',price:'1.00'},{id:2,title:'B',price:'2.00'}]",
                new TypeToken<List<GoodsModel>>() {}.getType());
        RecyclerView.Adapter adapter2 = new LiveGoodsAdapter2(RuntimeEnvironment.getApplication(), list, null);
        // Any ViewGroup can serve as the parent for inflation; view type 0 at position 1 binds the
        // second goods.
        RecyclerView.ViewHolder row = adapter2.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter2.bindViewHolder(row, 1);
        assertEquals("B", text(row.itemView, R.id.goodsName));
        assertEquals("¥2.00", text(row.itemView, R.id.goodsPrice));

        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveGoodsActivity.class)
                .putExtra("0", 0).putExtra("1", (Serializable) new ArrayList<>(list)).putExtra("2", 1);
        LiveGoodsActivity g = open(LiveGoodsActivity.class, i);
        tap(g, R.id.right_text_1);
        tapText(waitDialog("确定清空当前所有商品？"), "确定");
        idle(10);
        assertTrue(g.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        // After clearing, the screen finishes on its own and returns an empty list under extra 0
        // rather than no list.
        assertEquals(0, ((List<?>) shadowOf(g).getResultIntent().getSerializableExtra("0")).size());
    }

    @Test
    public void goodsPickerSearchesPagesAndFiltersByCategory() {
        signIn("13800138000", "123456");
        AddLiveGoodsActivity add = openAddGoods(1);
        assertEquals(10, count(add, R.id.pullToRefreshListView));
        // pull up at the end adds page 2 (13 goods in all)
        PullToRefreshListView pv = add.findViewById(R.id.pullToRefreshListView);
        // Selecting the last of the ten rows puts the list at its end, where an upward drag works
        // as pull-up.
        pv.getRefreshableView().setSelection(9);
        idle(100);
        // A press at y 300 released at y -100 makes a 400-pixel upward drag.
        pv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        pv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, -100, 0));
        waitFor(() -> count(add, R.id.pullToRefreshListView) == 13);
        tap(add, R.id.submitBtn);
        assertEquals("请选择商品", toast());
        type(add, R.id.searchEd, "耳机");
        tap(add, R.id.searchBtn);
        // The button counts the pick at once, before the three search results replace the list.
        tapRow(pv.getRefreshableView(), 0, R.id.checkBox); // a row of the old list, before the results come
        assertEquals("确定（1件商品）", ((Button) add.findViewById(R.id.submitBtn)).getText().toString());
        waitFor(() -> count(add, R.id.pullToRefreshListView) == 3);
        type(add, R.id.searchEd, "");

        // two-level category: a parent alone is refused, then 服饰 › 男装
        tap(add, R.id.level1Lin);
        Intent[] c = new Intent[1];
        // The started intent is polled through a one-element array because a lambda can only
        // capture effectively final locals.
        waitFor(() -> (c[0] = started(add)) != null);
        CategoryDialogActivity cat = open(CategoryDialogActivity.class, c[0]);
        tap(cat, R.id.right_text_1);
        assertEquals("请选择一个分类", toast());
        // Picking only a parent row still fails; a child from the second list is required.
        tapRow((ListView) cat.findViewById(R.id.myListView), 0, R.id.itemLin);
        tap(cat, R.id.right_text_1);
        assertEquals("请选择一个分类", toast());
        // Row 1 of the second list is 男装, under the 服饰 parent chosen at row 0.
        tapRow((ListView) cat.findViewById(R.id.myListView2), 1, R.id.itemLin);
        tap(cat, R.id.right_text_1);
        back(add, cat);
        assertEquals("服饰", text(add.getWindow().getDecorView(), R.id.level1Tv));
        assertEquals("男装", text(add.getWindow().getDecorView(), R.id.level2Tv));
        waitFor(() -> count(add, R.id.pullToRefreshListView) == 3);
        ListView lv = ((PullToRefreshListView) add.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        assertEquals("纯棉短袖T恤", text(lv.getAdapter().getView(0, null, lv), R.id.goodsName));
    }

    @Test
    public void timePickerMarksTheGivenDayAndRefusesThePast() throws Exception {
        Date at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(tomorrow() + " 09:05");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveDateActivity.class)
                .putExtra("time", at.getTime()).putExtra("isShowTagTime", true);
        LiveDateActivity d = open(LiveDateActivity.class, i);
        assertEquals("直播时间", text(d.getWindow().getDecorView(), R.id.titleTv));
        tap(d, R.id.confirmBtn);
        assertEquals(tomorrow() + " 09:05", shadowOf(d).getResultIntent().getStringExtra("0"));

        // The same intent is reused, and putExtra replaces both values.
        i.putExtra("time", System.currentTimeMillis()).putExtra("isShowTagTime", false);
        LiveDateActivity d2 = open(LiveDateActivity.class, i);
        tap(d2, R.id.confirmBtn);
        // With no tag shown nothing is selected, so confirm asks for a day first.
        assertEquals("请选择直播日期", toast());
        RecyclerView rv = d2.findViewById(R.id.recyclerView);
        // There are seven day rows, starting with today at row 0.
        assertEquals(7, rv.getAdapter().getItemCount());
        tapRow(rv, 0, R.id.day);
        ((NumberPicker) d2.findViewById(R.id.hourPicker)).setValue(0);
        ((NumberPicker) d2.findViewById(R.id.minutePicker)).setValue(0);
        tap(d2, R.id.confirmBtn);
        assertEquals("直播时间不能早于当前时间", toast());
        assertTrue(!d2.isFinishing());
    }
}
