/*
 * Screen where a user fills in a live broadcast's title, cover, banner, start time and role, then
 * submits it. On start it asks the role endpoint which roles are allowed and hides the store,
 * supplier and hotel choices the reply turns off. Each radio choice swaps in one of four role
 * fragments, and the visible one supplies role_id, shop_id, goods and its own checks. Tapping the
 * cover or banner sets tag, then a gallery or camera picture is compressed, shown and uploaded by
 * UpImage, whose returned URL fills liveCoverUrl or liveBannerUrl for the final create post.
 */
package com.yz.live.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;
import com.yz.live.R;
import com.yz.live.base.BaseFragment;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.fragment.live.HotelFragment;
import com.yz.live.fragment.live.ShopFragment;
import com.yz.live.fragment.live.StoreFragment;
import com.yz.live.fragment.live.SupplierFragment;
import com.yz.live.model.BaseModel;
import com.yz.live.model.GoodsModel;
import com.yz.live.model.LiveOptionModel;
import com.yz.live.model.UpImageModel;
import com.yz.live.provider.MyProvider;
import com.yz.live.utils.SoftKeyboardUtil;
import com.yz.live.utils.TCUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CreateLiveActivity extends BaseFragmentActivity implements View.OnClickListener {

	private HotelFragment hotelFragment;
	private StoreFragment storeFragment;
	private ShopFragment shopFragment;
	private SupplierFragment supplierFragment;
	private FragmentManager supportFragmentManager;
	/**
	 * The role fragment now shown; getAjaxParams and createLive read role data only from whichever
	 * of the four fragments this holds.
	 */
	private BaseFragment currentFragment;
	private LinearLayout main_view;
	private PowerMenu powerMenuImage;
	private List<PowerMenuItem> list = new ArrayList<>();
	private OnMenuItemClickListener<PowerMenuItem> onImageMenuItemClickListener;
	private static final int CAPTURE_IMAGE_CAMERA = 100;
	private static final int IMAGE_STORE = 200;
	private static final int CROP_CHOOSE = 10;
	private ImageView liveCoverIcon;
	private ImageView liveBannerIcon;
	public static final String LIVE_COVER = "liveCover";
	public static final String LIVE_BANNER = "liveBanner";
	private FinalBitmap fb;
	/**
	 * Which slot, LIVE_COVER or LIVE_BANNER, the next picked image goes to; set by onClick before
	 * the menu opens and read again when compression finishes.
	 */
	private String tag;
	/**
	 * Output target handed to the camera; onActivityResult reads its path for
	 * CAPTURE_IMAGE_CAMERA, so it is saved and restored with the instance state.
	 */
	private Uri fileUri;
	private Button submitBtn;
	private Uri cropUri;
	private static final int VIDEO_STORE = 300;
	private static final int CAPTURE_VIDEO_CAMERA = 3000;
	/**
	 * Server URLs returned by UpImage; createLive refuses to submit while the cover URL is empty,
	 * while the banner is optional.
	 */
	private String liveCoverUrl;
	private String liveBannerUrl;
	private EditText liveTitleEd;
	private RadioGroup liveRoleRg;
	private RadioButton storeRoleRb;
	private RadioButton supplierRoleRb;
	private RadioButton hotelRoleRb;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Only written through setLiveTime; expected in the "yyyy-MM-dd HH:mm" form that sdf parses in
	 * getTime.
	 */
	private String liveTime;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");


	@Override
	public void setContentView() {
		setContentView(R.layout.create_live_activity);
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public AjaxParams getAjaxParams() throws JSONException {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("yz_token", spImp.getToken());
		if (!isMultiChannel) {
			ajaxParams.put("i", "2");
		}
		ajaxParams.put("title", liveTitleEd.getText().toString().trim());
		ajaxParams.put("cover", liveCoverUrl);
		ajaxParams.put("banner", liveBannerUrl);
		ajaxParams.put("live_time", String.valueOf(getTime(liveTime)));
		List<GoodsModel> goodsByLive = new ArrayList<>();
		StringBuilder stringBuilder = new StringBuilder();
		// Exactly one of these four instanceof tests can match, so only the visible fragment's
		// role data is sent.
		if (getCurrentFragment() instanceof ShopFragment) {
			ajaxParams.put("role_id", String.valueOf(shopFragment.getLiveRoleType()));
			ajaxParams.put("shop_id", String.valueOf(shopFragment.getShopId()));
			goodsByLive = shopFragment.getGoodsByLive();
		}
		if (getCurrentFragment() instanceof StoreFragment) {
			ajaxParams.put("role_id", String.valueOf(storeFragment.getLiveRoleType()));
			ajaxParams.put("shop_id", String.valueOf(storeFragment.getShopId()));
			goodsByLive = storeFragment.getGoodsByLive();
		}
		if (getCurrentFragment() instanceof SupplierFragment) {
			ajaxParams.put("role_id", String.valueOf(supplierFragment.getLiveRoleType()));
			ajaxParams.put("shop_id", String.valueOf(supplierFragment.getShopId()));
			goodsByLive = supplierFragment.getGoodsByLive();
		}
		if (getCurrentFragment() instanceof HotelFragment) {
			ajaxParams.put("role_id", String.valueOf(hotelFragment.getLiveRoleType()));
			ajaxParams.put("shop_id", String.valueOf(hotelFragment.getShopId()));
			goodsByLive = hotelFragment.getGoodsByLive();
		}
		// Joins goods ids with commas and drops the trailing one, so ids 5 and 9 become "5,9,",
		// then "5,9". With no goods the field is left out.
		if (goodsByLive.size() > 0) {
			for (GoodsModel model : goodsByLive) {
				stringBuilder.append(model.getId());
				stringBuilder.append(",");
			}
			String goods = stringBuilder.toString();
			goods = goods.substring(0, goods.length() - 1);
			ajaxParams.put("goods", goods);
		}
		return ajaxParams;
	}

	@Override
	public void findViewById() {
		setSysTitleColor(R.color.white);
		setTitleView("创建直播");
		supportFragmentManager = getSupportFragmentManager();
		fb = FinalBitmap.create(this);
		main_view = (LinearLayout) findViewById(R.id.main_view);
		liveTitleEd = (EditText) findViewById(R.id.liveTitleEd);
		liveCoverIcon = (ImageView) findViewById(R.id.liveCoverIcon);
		liveBannerIcon = (ImageView) findViewById(R.id.liveBannerIcon);
		liveRoleRg = (RadioGroup) findViewById(R.id.liveRoleRg);
		storeRoleRb = (RadioButton) findViewById(R.id.storeRoleRb);
		supplierRoleRb = (RadioButton) findViewById(R.id.supplierRoleRb);
		hotelRoleRb = (RadioButton) findViewById(R.id.hotelRoleRb);
		submitBtn = (Button) findViewById(R.id.submitBtn);
	}

	@Override
	public void setListener() {
		setLeft_1_Btn(R.drawable.zhibo_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishActivity();
			}
		});
		liveCoverIcon.setOnClickListener(this);
		liveBannerIcon.setOnClickListener(this);
		// Radio ids map to fragment indexes 0 shop, 1 store, 2 supplier, 3 hotel, which
		// setTabSelection switches on.
		liveRoleRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.shopRoleRb:
						setTabSelection(0);
						break;
					case R.id.storeRoleRb:
						setTabSelection(1);
						break;
					case R.id.supplierRoleRb:
						setTabSelection(2);
						break;
					case R.id.hotelRoleRb:
						setTabSelection(3);
						break;
				}
			}
		});
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.liveCoverIcon:
				tag = LIVE_COVER;
				showPhotoMenu();
				break;
			case R.id.liveBannerIcon:
				tag = LIVE_BANNER;
				showPhotoMenu();
				break;
			case R.id.submitBtn:
				createLive();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A camera shot may return to a recreated screen, which needs its target and its icon.
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("fileUri");
			tag = savedInstanceState.getString("tag");
		}
		// The role request runs first; its reply arrives later through viewHandler case 2, while
		// the shop fragment is shown straight away as the default.
		initOption();
		setTabSelection(0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; both keys must match there.
		outState.putParcelable("fileUri", fileUri);
		outState.putString("tag", tag);
	}

	private void initOption() {
		showSweetDialogLoading("加载中...");
		try {
			postDataTask("plugin.room.frontend.create-live.role", getAjaxParams(), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						BaseModel model = fromJsonGetData(t);
						// A result of 1 means success; the data is handed on with code 2, which
						// viewHandler uses to show or hide role buttons.
						if (model.result == 1) {
							onSuccessView(2, model.data);
						} else {
							showToast(model.msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onBaseFailure(null);
					}
					// Any other reply only shows the server message; the loading dialog is closed
					// by onBaseSuccess in every case.
					super.onSuccess(t);
					onBaseSuccess(null);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					onBaseFailure(null, strMsg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			onBaseFailure(null);
		}
	}


	/**
	 * Hides every fragment already created, pauses the old current one by hand, then adds the
	 * chosen fragment on first use or shows and resumes it on later visits, all in a single
	 * committed transaction.
	 */
	private void setTabSelection(int index) {
		SoftKeyboardUtil.hideSoftKeyboard(this);
		fragmentTransaction = supportFragmentManager.beginTransaction();
		hideFragment(fragmentTransaction);
		// Paused before currentFragment is replaced, so the outgoing fragment gets the call.
		if (getCurrentFragment() != null) {
			getCurrentFragment().onPause();
		}
		switch (index) {
			case 0:
				if (shopFragment == null) {
					shopFragment = new ShopFragment();
					fragmentTransaction.add(R.id.liveRoleLin, shopFragment);
				} else {
					setCurrentFragment(shopFragment);
					fragmentTransaction.show(shopFragment);
					if (shopFragment.isAdded()) {
						shopFragment.onResume();
					}
				}
				setCurrentFragment(shopFragment);
				break;
			case 1:
				if (storeFragment == null) {
					storeFragment = new StoreFragment();
					fragmentTransaction.add(R.id.liveRoleLin, storeFragment);
				} else {
					setCurrentFragment(storeFragment);
					fragmentTransaction.show(storeFragment);
					if (storeFragment.isAdded()) {
						storeFragment.onResume();
					}
				}
				setCurrentFragment(storeFragment);
				break;
			case 2:
				if (supplierFragment == null) {
					supplierFragment = new SupplierFragment();
					fragmentTransaction.add(R.id.liveRoleLin, supplierFragment);
				} else {
					setCurrentFragment(supplierFragment);
					fragmentTransaction.show(supplierFragment);
					if (supplierFragment.isAdded()) {
						supplierFragment.onResume();
					}
				}
				setCurrentFragment(supplierFragment);
				break;
			case 3:
				if (hotelFragment == null) {
					hotelFragment = new HotelFragment();
					fragmentTransaction.add(R.id.liveRoleLin, hotelFragment);
				} else {
					setCurrentFragment(hotelFragment);
					fragmentTransaction.show(hotelFragment);
					if (hotelFragment.isAdded()) {
						hotelFragment.onResume();
					}
				}
				setCurrentFragment(hotelFragment);
				break;
		}
		// Nothing is hidden or added on screen until this commit runs.
		fragmentTransaction.commit();
	}

	/**
	 * Only fragments created so far are non-null and hidden; the caller then shows the one it
	 * wants.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (shopFragment != null) {
			transaction.hide(shopFragment);
		}
		if (storeFragment != null) {
			transaction.hide(storeFragment);
		}
		if (supplierFragment != null) {
			transaction.hide(supplierFragment);
		}
		if (hotelFragment != null) {
			transaction.hide(hotelFragment);
		}
	}

	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(BaseFragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	private void showPhotoMenu() {
		// The listener and the menu are built once and reused. Since list is never filled in this
		// class, position 0 is the album item and 1 the camera item.
		if (onImageMenuItemClickListener == null) {
			onImageMenuItemClickListener = new OnMenuItemClickListener<PowerMenuItem>() {
				@Override
				public void onItemClick(int position, PowerMenuItem item) {
					switch (position) {
						case 0:
							getPicFrom(IMAGE_STORE);
							break;
						case 1:
							getPicFrom(CAPTURE_IMAGE_CAMERA);
							break;
					}
				}
			};
		}
		if (powerMenuImage == null) {
			powerMenuImage = new PowerMenu.Builder(this)
					.addItemList(list)
					.addItem(new PowerMenuItem("打开相册", false))
					.addItem(new PowerMenuItem("打开相机", false))
					.setWidth(1000)
					.setMenuRadius(10f)
					.setMenuShadow(10f)
					.setTextColor(getResources().getColor(R.color.black))
					.setSelectedTextColor(Color.BLACK)
					.setMenuColor(Color.WHITE)
					.setSelectedMenuColor(getResources().getColor(R.color.white))
					.setOnMenuItemClickListener(onImageMenuItemClickListener)
					.build();
		}
		powerMenuImage.showAsAnchorCenter(main_view);
	}

	/**
	 * When any permission is missing, checkPublishPermission starts a request and this returns, so
	 * the user must tap the menu again after granting.
	 */
	private void getPicFrom(int action) {
		if (!checkPublishPermission()) {
			showToast(getString(R.string.tip_no_permission));
			return;
		}
		if (powerMenuImage != null) {
			powerMenuImage.dismiss();
		}
		switch (action) {
			case IMAGE_STORE:
				// A Uri is made for the gallery case too, but the gallery result is read from the
				// returned intent data instead of fileUri.
				fileUri = createCoverImageUri(IMAGE_STORE);
				Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
				intent1.setType("image/*");
				startActivityForResult(intent1, IMAGE_STORE);
				break;
			case CAPTURE_IMAGE_CAMERA:
				fileUri = createCoverImageUri(CAPTURE_IMAGE_CAMERA);
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app writes the full photo to fileUri, so the result intent carries no
				// image data that this code reads.
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivityForResult(intent2, CAPTURE_IMAGE_CAMERA);
				break;
		}
	}

	/**
	 * Returns null when checkWRITE_EXTERNAL_STORAGE returns false or the file path cannot be
	 * built. The camera path goes through FileProvider with the "com.yz.live.fileprovider"
	 * authority, the gallery path through MyProvider.
	 */
	private Uri createCoverImageUri(int action) {
		if (!checkWRITE_EXTERNAL_STORAGE()) {
			return null;
		}
		File file = null;
		try {
			file = createImageFile();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("照片生成失败");
		}
		Uri uri = null;
		if (file != null) {
			if (action == CAPTURE_IMAGE_CAMERA) {
				uri = FileProvider.getUriForFile(this, "com.yz.live.fileprovider", file);
			} else if (action == IMAGE_STORE) {
				uri = MyProvider.getUriForFile(file);
			}
		}
		return uri;
	}

	String currentPhotoPath;

	/**
	 * Builds a timestamp-named .jpg path under yunZhong/img, making the folder if needed, and
	 * records it in currentPhotoPath. The file itself is not created here.
	 */
	private File createImageFile() throws IOException {
		String imageFileName = System.currentTimeMillis() + ".jpg";
		String path = Environment.getExternalStorageDirectory() + "/yunZhong/img";
		File img = new File(path, imageFileName);
		// The camera app cannot write into a folder that is not there.
		img.getParentFile().mkdirs();
		currentPhotoPath = img.getAbsolutePath();
		return img;
	}

	/**
	 * Compresses the picked image into yunZhong/img and, on success, displays it in the icon
	 * chosen by tag and starts its upload.
	 */
	private void setImageData(String path) {
		if (TextUtils.isEmpty(path)) {
			showToast("照片生成失败");
			return;
		}
		// Map the FileProvider "external_files" segment back to the real storage path
		String newPath = path.replace("external_files", "storage/emulated/0");
		File file = new File(newPath);
		String dirPath = Environment.getExternalStorageDirectory() + "/yunZhong/img";
		File saveFile = new File(dirPath);
		if (!saveFile.exists() || !saveFile.isDirectory()) {
			saveFile.mkdirs();
		}
		Luban.with(this)
				.load(newPath)
				.ignoreBy(100)
				.setTargetDir(saveFile.getAbsolutePath())
				.filter(new CompressionPredicate() {
					@Override
					public boolean apply(String path) {
						// GIF files and empty paths are passed through without compression.
						return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
					}
				})
				.setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
						showSweetDialogLoading("图片压缩中...");
					}

					@Override
					public void onSuccess(File file) {
						dismissInitSweetAlertDialog();
						// tag decides the slot; the same value is passed to UpImage so the
						// returned URL lands in the matching field.
						if (tag.equals(LIVE_COVER)) {
							fb.display(liveCoverIcon, Uri.fromFile(file).toString());
							upImage(file.getAbsolutePath(), LIVE_COVER);
						} else if (tag.equals(LIVE_BANNER)) {
							fb.display(liveBannerIcon, Uri.fromFile(file).toString());
							upImage(file.getAbsolutePath(), LIVE_BANNER);
						}
					}

					@Override
					public void onError(Throwable e) {
						dismissInitSweetAlertDialog();
						showToast("图片压缩错误[msg:" + e.getMessage() + "]");
					}
				}).launch();
	}

	/**
	 * Failures while starting the task are reported here; failures during the upload itself are
	 * handled in UpImage.onPostExecute.
	 */
	private void upImage(String path, String type) {
		try {
			new UpImage(path, type).execute();
		} catch (Exception e) {
			dismissInitSweetAlertDialog();
			showToast("上传失败：" + e.getMessage());
			e.printStackTrace();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, leaving any earlier image and URL in place.
		if (resultCode == RESULT_OK) {
			String path = null;
			switch (requestCode) {
				case CAPTURE_IMAGE_CAMERA:
					setImageData(fileUri.getPath());
					break;
				case IMAGE_STORE:
					// Gallery results come back as a content Uri, which TCUtils.getPath turns into
					// a file path before the file's existence is checked.
					path = TCUtils.getPath(this, data.getData());
					if (!TextUtils.isEmpty(path)) {
						File file = new File(path);
						if (!file.exists()) {
							showToast("照片不存在");
							return;
						}
						setImageData(file.getPath());
					} else {
						showToast("图片生成失败");
					}
					break;
				case CROP_CHOOSE:
					setImageData(cropUri.getPath());
					break;
			}
		}
	}

	/**
	 * Below API 23 permissions are granted at install, so this returns true at once. Above it,
	 * each of the three missing permissions is requested together and the call returns false.
	 */
	private boolean checkPublishPermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> permissions = new ArrayList<>();
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.CAMERA);
			}
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (permissions.size() != 0) {
				ActivityCompat.requestPermissions(this, permissions.toArray(new String[1]), REQ_PERMISSION_CODE);
				return false;
			}
		}
		return true;
	}

	private static final int REQ_PERMISSION_CODE = 0x100;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQ_PERMISSION_CODE:
				// Decides from the first grant result only; on grant it makes the yunZhong and
				// yunZhong/img folders.
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					showToast("未全部授权，部分功能可能无法使用！");
				} else {
					audioFilePath();
					imgFilePath();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private String audioFilePath() {
		String audioFilePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(audioFilePath + "/yunZhong");
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return audioFilePath;
	}

	private String imgFilePath() {
		String imgFilePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(imgFilePath + "/yunZhong/img");
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return imgFilePath;
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

	@Override
	protected boolean isTitleView() {
		return true;
	}

	public String getLiveTime() {
		return liveTime;
	}

	public void setLiveTime(String liveTime) {
		this.liveTime = liveTime;
	}


	/**
	 * Turns a "yyyy-MM-dd HH:mm" string into epoch milliseconds. An empty string or one that does
	 * not parse yields the current time instead.
	 */
	private long getTime(String user_time) {
		long currentTime = System.currentTimeMillis();
		if (TextUtils.isEmpty(user_time)) {
			return currentTime;
		}
		try {
			try {
				Date date = sdf.parse(user_time);
				return date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
				return System.currentTimeMillis();
			}
		} catch (Throwable e) {
			return currentTime;
		}
	}

	/**
	 * Checks title, cover URL and time in that order, stopping at the first empty one with a
	 * toast, then lets the visible fragment run its own verifyLive before posting.
	 */
	private void createLive() {
		if (TextUtils.isEmpty(liveTitleEd.getText().toString().trim())) {
			showToast("请填写直播标题");
			return;
		}
		if (TextUtils.isEmpty(liveCoverUrl)) {
			showToast("请选择直播封面");
			return;
		}
		if (TextUtils.isEmpty(liveTime)) {
			showToast("请选择直播时间");
			return;
		}
		// Each fragment's verifyLive returning false stops submission; it is expected to show its
		// own message.
		if (getCurrentFragment() instanceof ShopFragment) {
			if (!shopFragment.verifyLive()) {
				return;
			}
		}
		if (getCurrentFragment() instanceof StoreFragment) {
			if (!storeFragment.verifyLive()) {
				return;
			}
		}
		if (getCurrentFragment() instanceof SupplierFragment) {
			if (!supplierFragment.verifyLive()) {
				return;
			}
		}
		if (getCurrentFragment() instanceof HotelFragment) {
			if (!hotelFragment.verifyLive()) {
				return;
			}
		}
		showSweetDialogLoading("创建中...");
		try {
			postDataTask("plugin.room.frontend.create-live.create", getAjaxParams(), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						BaseModel model = fromJsonGetData(t);
						if (model.result == 1) {
							// Code 1 makes viewHandler toast, set RESULT_OK and close the screen.
							onSuccessView(1, model.data);
						} else {
							showToast(model.msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onBaseFailure(null);
					}
					super.onSuccess(t);
					onBaseSuccess(null);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					onBaseFailure(null, strMsg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			onBaseFailure(null);
		}
	}


	/**
	 * Uploads one compressed image on a background thread and stores the returned image URL in the
	 * field named by type.
	 */
	class UpImage extends AsyncTask<String, String, String> {
		private String path;
		private String type;

		public UpImage(String path, String type) {
			this.path = path;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is made non-cancelable so the user cannot leave the dialog while the
			// upload runs.
			setSweetDialogCancelable(false);
			showSweetDialogLoading("上传图片...");
		}

		@Override
		protected String doInBackground(String... args) {
			// Any exception from upload leaves this empty, which onPostExecute reports as "上传失败".
			String result = "";
			try {
				result = upload(path);
				System.out.println(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissInitSweetAlertDialog();
			if (TextUtils.isEmpty(result)) {
				showToast("上传失败");
				return;
			}
			try {
				BaseModel baseModel = fromJsonGetData(result);
				if (baseModel.result == 1) {
					// The data payload is parsed again as UpImageModel to read img_url.
					UpImageModel model = gson.fromJson(baseModel.data, UpImageModel.class);
					switch (type) {
						case LIVE_COVER:
							liveCoverUrl = model.getImg_url();
							break;
						case LIVE_BANNER:
							liveBannerUrl = model.getImg_url();
							break;
					}
					showToast(baseModel.msg);
				} else {
					showToast(baseModel.msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected boolean isIntentAnimation() {
		return true;
	}


	@Override
	protected void viewHandler(Message msg, int what, String data) {
		// Case 1 pairs with onSuccessView(1, …) in createLive, case 2 with onSuccessView(2, …) in
		// initOption.
		switch (what) {
			case 1:
				showToast(baseModel.msg);
				setResult(RESULT_OK);
				finishActivity();
				break;
			case 2:
				showToast(baseModel.msg);
				LiveOptionModel model = gson.fromJson(data,LiveOptionModel.class);
				// A flag of 1 shows the role button and any other value removes it from the
				// layout; the shop button has no such flag and stays visible.
				storeRoleRb.setVisibility((model.getStore() == 1) ? View.VISIBLE : View.GONE);
				supplierRoleRb.setVisibility((model.getSupplier() == 1) ? View.VISIBLE : View.GONE);
				hotelRoleRb.setVisibility((model.getHotel() == 1) ? View.VISIBLE : View.GONE);
				break;
		}
	}

}
