/*
 * Builds a nine-grid WeChat Moments share of one product: a preview image with an optional sticker
 * watermark and QR code, plus an editable caption. launchActivity opens the screen only when an
 * image URL exists. onCreate reads the intent extras and requests the QR code and short URL. It
 * then builds the caption, wires the link and QR toggles, binds views and requests the sticker
 * list. Sticker images load on a worker thread, and the preview appears on the UI thread. On
 * share, fl_image is captured as one bitmap, cut into nine tiles and passed to ShareImageSaver
 * with the caption.
 */
package com.welsavel.qsm.wise.seller.marketing.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BitmapUtil;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.app.core.views.DragOrDoomImageView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.share.OrderStickerListAdapter;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.order.product.entity.StickerEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享商品到微信朋友圈 分享类型为9图加文字
 */
public class OrderShareProduct9ImagesToWeCommentActivity extends BaseActivity {

	private DragOrDoomImageView previewView;
	private List<StickerEntity> stickers;
	private String productImageUrl;
	private String productName, productSpecification, propertyList;
	private EditText productInfoEdit;
	/**
	 * Whether the caption holds the short-URL line. onToggleLink flips it after editing the text,
	 * and the QR toggle reads it to keep the URL last.
	 */
	private boolean linkEnabled = true;
	/**
	 * Whether the caption holds the 扫码进店看货 line and the QR image is visible. Both flags start on,
	 * matching the text initProductInfoEdit builds.
	 */
	private boolean qrCodeEnabled = true;
	private ImageView qrView, watermarkView;
	/**
	 * Set only by the QR-code reply, so it stays null until that request succeeds.
	 */
	private String productShortUrl;
	private OrderStickerListAdapter stickerAdapter;

	public static void launchActivity(Activity activity, String productUrl,
									  String productName, String productSpecification, String propertyList, String productImageUrl) {
		// Without an image there is nothing to split into tiles, so the screen is not opened.
		if (StringUtil.isStringEmpty(productImageUrl)) {
			AndroidUtil.showToast("该商品没有图片，您可以尝试推广链接");
		} else {
			Intent intent = new Intent(activity,
					OrderShareProduct9ImagesToWeCommentActivity.class);
			intent.putExtra("ProductUrl", productUrl);
			intent.putExtra("ProductName", productName);
			intent.putExtra("ProductSpecification", productSpecification);
			intent.putExtra("PropertyList", propertyList);
			intent.putExtra("ProductImageUrl", productImageUrl);
			activity.startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_share_product_9_images_to_we_comment);
		initViews();
	}

	private void initViews() {
		// loadProductInfo must run before initProductInfoEdit, which builds the caption from the
		// fields it reads. bindViews must precede loadStickerInfo, whose flow uses previewView and
		// watermarkView.
		loadProductInfo();
		initTitleBar();
		initProductInfoEdit();
		initStickerButtons();
		bindViews();
		loadStickerInfo();
	}

	private void loadProductInfo() {
		productName = getIntent().getStringExtra("ProductName");
		productSpecification = getIntent().getStringExtra("ProductSpecification");
		propertyList = getIntent().getStringExtra("PropertyList");
		productImageUrl = getIntent().getStringExtra("ProductImageUrl");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ProductUrl",
					getIntent().getStringExtra("ProductUrl"));
			// Limit24Hours is forwarded only when the intent carries it; launchActivity never sets
			// it.
			if(getIntent().hasExtra("Limit24Hours")){
				jsonObject.put("Limit24Hours", getIntent().getStringExtra("Limit24Hours"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncRequestUtil.getInstance(this).request(responseBody -> {
			onQrCodeLoaded(responseBody);
		}, jsonObject, "User/Common/GetProductQRCodeImg");
	}

	private void onQrCodeLoaded(JSONObject responseBody) throws JSONException {
		productShortUrl = responseBody.getJSONObject("Data")
				.getString("ProductShortUrl");
		// The reply may come before or after the caption is built. Before, the edit is null and
		// initProductInfoEdit picks the URL up. After, the URL is appended to the existing text.
		if (null != productInfoEdit) {
			productInfoEdit.setText(String.format("%s%s", productInfoEdit
					.getText().toString(), productShortUrl));
		}
		String qrCodeImageUrl = responseBody.getJSONObject("Data")
				.getString("QRCodeImageUrl");
		AsyncImageLoader.loadImageByPicasso(qrView, qrCodeImageUrl, null, this);
	}

	private void initTitleBar() {
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("朋友圈九宫格拼图");
		titleBar.setBtnRightFive("推广", this::onShareClick, "推广");

	}

	private void onShareClick(View v) {
		// Both checks return before any capture, so a failed check shares nothing.
		if (!AndroidUtil.isCanLoadWebPicture()) {
			showToastMessage("您开启了仅在WiFi下加载图片，无法推广");
			return;
		}
		if (!ShareUtil.isWXAvailable(this)) {
			showToastMessage("微信版本过低或者没有安装，需要升级或安装微信才能使用！");
			return;
		}
		// The well view is hidden only while fl_image is turned into a bitmap, then shown again.
		findViewById(R.id.well).setVisibility(View.GONE);
		shareNineImages(BitmapUtil.getBitmapFromView(findViewById(R.id.fl_image)));
		findViewById(R.id.well).setVisibility(View.VISIBLE);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initProductInfoEdit() {
		productInfoEdit = (EditText) findViewById(R.id.et_product_info);
		productInfoEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.et_product_info) {
					// While the text can scroll, the parent is kept from intercepting, so drags
					// scroll the caption; ACTION_UP allows interception again. Returning false
					// keeps normal EditText handling.
					if (isScrollable(productInfoEdit)) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						if (event.getAction() == MotionEvent.ACTION_UP) {
							v.getParent().requestDisallowInterceptTouchEvent(
									false);
						}
					}

				}
				return false;
			}

			private boolean isScrollable(EditText etv) {
				int scrollY = etv.getScrollY();
				// The range is the laid-out text height minus the inner height. For example, a 600
				// layout in a 400 view with paddings 10 and 10 gives 600 − 380 = 220. Text shorter
				// than the box gives a negative range, and at scrollY 0 both tests below fail.
				int scrollRange = etv.getLayout().getHeight()
						- (etv.getHeight() - etv.getCompoundPaddingTop() - etv
						.getCompoundPaddingBottom());
				if (scrollRange == 0) {
					return false;
				}
				if (scrollY > 0 || scrollY < scrollRange - 1) {
					return true;
				}
				return false;
			}
		});
		// The caption is the name, then specification and property list when non-empty, then
		// 扫码进店看货 and the known URL. For example, name A and spec B give "A\nB\n扫码进店看货\n" plus the
		// URL.
		String tempInfo = productName;
		if (StringUtil.isStringNotEmpty(productSpecification)) {
			tempInfo += "\n" + productSpecification;
		}
		if (StringUtil.isStringNotEmpty(propertyList)) {
			tempInfo += "\n" + propertyList;
		}
		productInfoEdit.setText(String.format("%s\n扫码进店看货\n%s", tempInfo,
				StringUtil.isStringNotEmpty(productShortUrl) ? productShortUrl : ""));
	}

	private void initStickerButtons() {
		ImageView linkImage = (ImageView) findViewById(R.id.iv_add_link);
		findViewById(R.id.ll_add_link).setOnClickListener(v -> onToggleLink(linkImage, v));
		ImageView qrImage = (ImageView) findViewById(R.id.iv_add_qr_code);
		findViewById(R.id.ll_add_qr_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentText = productInfoEdit.getText().toString();
				String targetText = currentText;
				// Turning QR off removes the 扫码进店看货 line and hides the QR image. Turning it on
				// with the link on removes the URL, re-adds the line, then puts the URL after it,
				// so the URL stays last. With the link off, only the line is appended.
				if (qrCodeEnabled) {
					qrImage.setImageResource(R.drawable.class_uncheck);
					qrView.setVisibility(View.GONE);
					currentText = currentText.replace("\n扫码进店看货",
							"");
					targetText = currentText;
				} else {
					qrImage.setImageResource(R.drawable.wxbind_accout);
					qrView.setVisibility(View.VISIBLE);
					if (linkEnabled) {
						targetText = String.format(
								"%s\n扫码进店看货\n%s",
								currentText.replace("\n" + productShortUrl,
										""),
								productShortUrl);
					} else {
						targetText = currentText.concat("\n扫码进店看货");
					}
				}
				productInfoEdit.setText(targetText);
				qrCodeEnabled = !qrCodeEnabled;
			}
		});
	}

	private void onToggleLink(ImageView linkImage, View v) {
		String currentText = productInfoEdit.getText().toString();
		String targetText;
		// Turning the link off removes each "\n"+URL occurrence; turning it on appends one at the
		// very end.
		if (linkEnabled) {
			linkImage.setImageResource(R.drawable.class_uncheck);
			targetText = currentText.replace("\n" + productShortUrl,
					"");
		} else {
			linkImage.setImageResource(R.drawable.wxbind_accout);
			targetText = currentText.concat("\n" + productShortUrl);
		}
		productInfoEdit.setText(targetText);
		linkEnabled = !linkEnabled;
	}

	private void bindViews() {
		previewView = (DragOrDoomImageView) findViewById(R.id.ddiv_preview);
		watermarkView = (ImageView) findViewById(R.id.iv_watermark);
		qrView = (ImageView) findViewById(R.id.iv_qr);
	}

	private void loadStickerInfo() {
		AsyncRequestUtil.getInstance(this).request(responseBody -> {
			onStickerInfoLoaded(responseBody);
		}, new JSONObject(), "User/Common/GetShareStickerInfo");
	}

	private void onStickerInfoLoaded(JSONObject responseBody)
			throws JSONException {
		stickers = StickerEntity.turnJsonArrayToList(responseBody
				.getJSONObject("Data").getJSONArray("Data"));
		initStickerList();
		startLoadingImages();
	}

	private void startLoadingImages() {
		new Thread(() -> loadStickerImages()).start();
	}

	private void loadStickerImages() {
		// Runs on a worker thread. Each sticker whose image downloads gets a bitmap from
		// putWatermarkToCoverage, sized to the preview and placed by its direction. A failed
		// download leaves the entry without a bitmap.
		for (StickerEntity entity : stickers) {
			Bitmap stickerBitmap = AsyncImageLoader.getBitmap(entity
					.getImageUrl());
			if (null != stickerBitmap) {
				entity.setImageBitmap(stickerBitmap);
				entity.setImageBitmap(ImageUtil.putWatermarkToCoverage(previewView.getWidth(), previewView
						.getHeight(), stickerBitmap, entity.getDirection()));
			}
		}
		// The product image is fetched at screen width before switching to the UI thread to show
		// it.
		final Bitmap previewBitmap = AsyncImageLoader.getBitmap(productImageUrl,
				AndroidUtil.getScreenWidth(this));
		runOnUiThread(() -> {
			// Position 0 is an image-less "no sticker" entry, added after the loop so the loop
			// never sees it, and on the UI thread, where the adapter reads the list.
			// onStickerSelected hides the watermark for position 0.
			stickers.add(0, new StickerEntity(null));
			showPreview(previewBitmap);
		});
	}

	private void showPreview(Bitmap previewBitmap) {
		previewView.setImage(previewBitmap);
		// The refresh follows the insert of the no-sticker entry, and the sticker strip appears
		// only once the preview is set.
		stickerAdapter.notifyDataSetChanged();
		findViewById(R.id.ll_stickers).setVisibility(View.VISIBLE);
	}

	private void initStickerList() {
		RecyclerView stickerListView = (RecyclerView) findViewById(R.id.rv_stickers);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		stickerListView.setLayoutManager(linearLayoutManager);
		stickerAdapter = new OrderStickerListAdapter(stickers, this,
				productImageUrl);
		// Position 1 is selected at start because position 0 becomes the no-sticker entry when
		// loading ends, leaving 1 as the first downloaded sticker.
		stickerAdapter.setSelectedPosition(1, watermarkView);
		stickerAdapter.setOnItemClickListener((v, pos) -> onStickerSelected(v, pos));
		stickerListView.setAdapter(stickerAdapter);
	}

	private void onStickerSelected(View v, int pos) {
		// pos indexes stickers directly, where 0 is the no-sticker entry.
		if (0 == pos) {
			watermarkView.setVisibility(View.GONE);
		} else {
			watermarkView.setVisibility(View.VISIBLE);
			watermarkView.setImageBitmap(stickers.get(pos).getImageBitmap());
		}
	}

	private void shareNineImages(Bitmap previewBitmap) {
		List<Bitmap> bitmaps = new ArrayList<>();
		// Tiles run from bottom-right to top-left. ShareImageSaver saves them in list order,
		// between its end and start images, since includeStartEnd is true.
		bitmaps.add(BitmapUtil.getBitmapBottomRight(previewBitmap));
		bitmaps.add(BitmapUtil.getBitmapBottom(previewBitmap));
		bitmaps.add(BitmapUtil.getBitmapBottomLeft(previewBitmap));
		bitmaps.add(BitmapUtil.getBitmapCenterRight(previewBitmap));
		bitmaps.add(BitmapUtil.getBitmapCenter(previewBitmap));
		bitmaps.add(BitmapUtil.getBitmapCenterLeft(previewBitmap));
		bitmaps.add(BitmapUtil.getBitmapTopRight(previewBitmap));
		bitmaps.add(BitmapUtil.getBitmapTop(previewBitmap));
		bitmaps.add(BitmapUtil.getBitmapTopLeft(previewBitmap));
		final ShareImageSaver imageSaver = new ShareImageSaver(this,
				bitmaps, true);
		imageSaver
				.setShareText("已将文字复制到剪贴板，图片保存至相册，打开微信点击朋友圈选择相册（文件夹名称QSM），按1～9的顺序分享并粘贴文案就可以啦");
		// The caption is copied before saving. showProgress precedes startSaving so the dialog
		// exists when the saver dismisses it.
		imageSaver.copyToClipboard(productInfoEdit.getText().toString());
		imageSaver.showProgress();
		imageSaver.startSaving();
	}
}
