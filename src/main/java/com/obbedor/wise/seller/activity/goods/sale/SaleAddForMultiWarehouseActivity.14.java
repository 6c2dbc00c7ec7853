package com.obbedor.wise.seller.activity.goods.sale;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class SaleAddForMultiWarehouseActivity extends BaseActivity implements
		View.OnClickListener, AsyncImageLoader.ImageCallback {

	SaleAndStorageBusiness saleAndStorageBusiness;

	String branchId;

	private ImageView photoImageView;
	
	private Bitmap photoBitmap;
	
	private TextView billImageHint;
	
	// set when a loaded image still has to be saved to billFilePath
	private boolean awaitingPhotoSave;
	
	boolean isDebtShown;

	private String billFilePath;
	
	private Bitmap loadBitmapFromUri(Uri uri) {
		Bitmap thePicture = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 keeps 2 bytes per pixel instead of 4 and drops transparency, halving the
			// memory a large photo needs.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			thePicture = BitmapFactory.decodeStream(in, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the uri cannot be opened or its content is not a decodable image.
		return thePicture;
	}

	/**
	 * Bitmap转换成Base64字符串
	 * @param bitmap
	 * @return
	 */
	public static String getBitmapStrBase64(Bitmap bitmap)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 70 trades detail for a smaller string; any transparency is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

		byte[] b = baos.toByteArray();
		// Base64.DEFAULT breaks the output into lines of 76 characters.
		return Base64.encodeToString(b, Base64.DEFAULT);
	}
	
	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable,
			String imageUrl) {

		if (imageDrawable != null) {
			if (awaitingPhotoSave) {
				// Cleared first so only the first loaded image is saved.
				awaitingPhotoSave = false;
				photoBitmap = AndroidUtil.drawableToBitamp(imageDrawable);
				saveProductPhoto(billFilePath);
			}
			
			imageView.setImageDrawable(imageDrawable);
		} else {
			if(subclassType.equals("ViewMerchandiseDetail"))
			{
				photoImageView.setImageResource(com.obbedor.wise.seller.R.drawable.no_photo);
				billImageHint.setText("上传纸质单据");
			}
		}
	}
}
