/*
 * Runs the screen for editing one promotion: a description, an optional image and an ad on/off
 * flag, all handed back to the caller when saved. Tapping the photo opens a bottom pad that is
 * attached to the WindowManager. Both its gallery and camera choices lead through onActivityResult
 * into a square crop, and the cropped file is decoded, Base64-encoded and uploaded through
 * saleBusiness. When handle gets the upload reply, it stores the returned ImageUrl and loads it
 * with AsyncImageLoader. imageLoaded then writes one JPEG copy to the cache, gated by
 * isUploadPending. promotionImgUrl, bitmap and isAdFlag are shared by the click handlers, the
 * result callbacks and the save button.
 */
package com.obbedor.wise.seller.order.promotion;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.views.ContentPad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/*
 * 类型：活动信息页面
 * */
public class AddPromotionMessage extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {
	
	/**
	 * MIME type for the gallery pick; any image subtype is accepted.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * The three request codes must stay distinct, because onActivityResult tells camera, gallery
     * and crop results apart only by these values.
     */
    public static final int PHOTOHRAPH = 8;// 拍照
    public static final int PHOTOZOOM = 9; // 缩放
    public static final int PHOTORESOULT = 10;// 结果
    
	SaleAndStorageBusiness saleBusiness = null;
	Drawable imageDrawable = null;
	private ImageView photoView;
	private ImageView stateImageView;
	private ContentPad contentPad = null;
	private View contentPadView;
	/**
	 * Set true once the pad is set up, and reset only by the cancel button; isPadAttached is set
	 * separately, inside the runnable that adds the view.
	 */
	private boolean isPadShowing = false;
	private boolean isPadAttached = false;
	private AsyncImageLoader imageLoader;
	/**
	 * Raised by handle when a new upload URL arrives and cleared by imageLoaded, so only the first
	 * successful load after an upload writes to the cache.
	 */
	private boolean isUploadPending = false;
	/**
	 * Holds the image URL from the caller or from the last upload; the clear button sets it to an
	 * empty string, and save returns whatever it holds, including null when no image was ever set.
	 */
	private String promotionImgUrl;
	private Bitmap bitmap = null;
	/**
	 * Fixed crop target file; startPhotoZoom tells the crop activity to write here, and
	 * onActivityResult reads the same URI back.
	 */
	private Uri cropOutputUri = null;
	/**
	 * "1" means on, anything else is drawn as off only when it equals "0"; the toggle turns any
	 * value other than "1" into "1".
	 */
	private String isAdFlag = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_message);
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("活动信息");
	
		final FormRemarkEditText edDescribe = (FormRemarkEditText) findViewById(R.id.describe);
		saleBusiness = new SaleAndStorageBusiness(this);
		
		edDescribe.setTextHint("请填写活动描述，限500字符");
		edDescribe.setMaxLength(500);
		
		stateImageView = (ImageView) findViewById(R.id.activity_state_img);
		photoView = (ImageView) findViewById(R.id.aa_photo);
		
		// mkdir creates only the final "camera" level, so this depends on the external storage
		// root already existing.
		File dir = new File(Environment.getExternalStorageDirectory().toString() + File.separator +"camera");
        if (!dir.exists()) dir.mkdir();
        cropOutputUri = Uri.fromFile(new File(dir,"crop.jpg"));   
		
		// With an existing image, the drawable returned by loadDrawable is shown at once; this
		// activity is also passed as the callback, so imageLoaded sets the view as well.
		if(getIntent().hasExtra("promotionImg")){
			promotionImgUrl = getIntent().getStringExtra("promotionImg");
			imageLoader = new AsyncImageLoader(this, BaseActivity.isHidePicture);
			imageDrawable = imageLoader.loadDrawable(photoView, promotionImgUrl, this,false);
			photoView.setImageDrawable(imageDrawable);
			// These three views are visible only while an image exists; handle and the clear
			// button switch the same trio.
			findViewById(R.id.add_custom).setVisibility(View.VISIBLE);
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);
		}
		
		// The incoming keys are "promotionDescrible" and "IsAd", while save writes
		// "promotionDescribe" and "IsAD", so callers must use each spelling exactly.
		if(getIntent().hasExtra("promotionDescrible")){
			edDescribe.setText(getIntent().getStringExtra("promotionDescrible"));
		}
		if(getIntent().hasExtra("IsAd")){
			isAdFlag  = getIntent().getStringExtra("IsAd");
		}
		if(isAdFlag.equals("0")){
			stateImageView.setImageDrawable(getResources().getDrawable(R.drawable.unable));
		}else{			
			stateImageView.setImageDrawable(getResources().getDrawable(R.drawable.able));
		}
		// 绑定保存事件
		titleBarView.setBtnRightFirst(R.drawable.title_finish_btn,
			new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// An empty description blocks saving with a toast; the image is optional.
					if(StringUtil.isStringEmpty(edDescribe.getText().toString())){
						AndroidUtil.showToastMessage(AddPromotionMessage.this, "请填写活动描述", Toast.LENGTH_SHORT);
					}else{
						
						Intent it = new Intent();
						it.putExtra("promotionImg", promotionImgUrl);
						it.putExtra("promotionDescribe", edDescribe.getText().toString());
						it.putExtra("IsAD", isAdFlag);
						// The caller must check result code 112 to receive the three extras.
						setResult(112, it);
						finish();
					}
				}
			}, "保存");
		photoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showContextPad();
			}
		});
		stateImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips between "1" and "0" and swaps the icon to match.
				if(isAdFlag.equals("1")){
					stateImageView.setImageDrawable(getResources().getDrawable(R.drawable.unable));
					isAdFlag = "0";
				}else{
					stateImageView.setImageDrawable(getResources().getDrawable(R.drawable.able));
					isAdFlag = "1";
				}
			}
		});
		
	}
	
	
	
	@Override
	@Instrumented
	public void onClick(View v) {
		// Only reports the click to the analytics agent; the real handlers are the anonymous
		// listeners set in onCreate.
		VdsAgent.onClick(this, v);
	}

	/**
     * 剪切图片
     *
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the crop activity for a 1:1 area scaled to 600x600, written to cropOutputUri
        // instead of returned as data; the result arrives as PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX,aspectY 是宽高的比例，这里设置是正方形（宽:高=1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("return-data", false);//返回bitmap方式
        intent.putExtra("noFaceDetection", true);//无人脸检测
        //设置文件保存路径,这里传入的是图片的uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        startActivityForResult(intent,PHOTORESOULT);
    }

    /**
     * 显示底部提示框
     */
    public void showContextPad() {
        // A new pad is built on every tap, so the button set always reflects the current
        // promotionImgUrl.
        contentPad = new ContentPad(this);
        contentPad.addButton("从图库选择", R.drawable.btn_select_photo, new View.OnClickListener() {
            public void onClick(View arg0) {
                contentPad.hidden();
                // The picked image URI comes back in the result data under PHOTOZOOM.
                Intent intent = new Intent(Intent.ACTION_PICK,null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent,PHOTOZOOM);
            }
        },R.color.white);
        contentPad.addButton("拍照", R.drawable.btn_select_photo, new View.OnClickListener() {
            public void onClick(View arg0) {
                try{
                    contentPad.hidden();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to temp.jpg at the storage root; onActivityResult rebuilds
                    // this same path, so the two must stay in sync.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
                    startActivityForResult(intent,PHOTOHRAPH);
                }catch(Exception e){
                    alert("获取相机权限失败，无法启动扫描", "确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            contentPad.hidden();
                        }
                    });
                }
            }
        },R.color.white);
        // Clearing is offered only when a URL is present; after clearing, save returns an empty
        // string as the image.
        if(StringUtil.isStringNotEmpty(promotionImgUrl)) {
	        contentPad.addButton("清除该图片", R.drawable.btn_select_photo, new View.OnClickListener() {
	            public void onClick(View arg0) {
	                contentPad.hidden();
					promotionImgUrl = "";
					photoView.setImageResource(R.drawable.order_add_photo_btn);
					findViewById(R.id.add_custom).setVisibility(View.GONE);
					findViewById(R.id.line1).setVisibility(View.GONE);
					findViewById(R.id.line2).setVisibility(View.GONE);
	            }
	        },R.color.white);
        }
        contentPad.addButton("取消", R.drawable.btn_cancel, new View.OnClickListener() {
            public void onClick(View arg0) {
                contentPad.hidden();
                isPadShowing = false;
            }
        },R.color.text_color_two);
        contentPadView = contentPad.setup();
        runOnUiThread(new Runnable() {
            public void run() {
                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                // The pad is a full-size, non-focusable application panel aligned to the bottom.
                WindowManager.LayoutParams loutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
                loutParams.gravity = Gravity.BOTTOM;
                loutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // An alpha of 140 out of 255 makes the panel background about 55% opaque.
                contentPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
                windowManager.addView(contentPadView, loutParams);
                isPadAttached = true;
            }
        });
        isPadShowing = true;
        contentPad.setOutsideTouchEnable(true);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result must be RESULT_OK, while a gallery result is accepted whenever data is
        // present; both go on to the crop step.
        if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK) {
            startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/temp.jpg")));
        }else if (requestCode == PHOTOZOOM) {
            if(data != null) startPhotoZoom(data.getData());
        } else if (requestCode == PHOTORESOULT) {
            if (resultCode == RESULT_OK && cropOutputUri != null) {
            	bitmap = decodeBitmapFromUri(cropOutputUri);
            	if(bitmap != null){
            		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
            		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            		
            		// The string uploaded is a fresh JPEG at quality 70, Base64-encoded; the saved
            		// copy from FileUtil serves only the size check.
            		String head = getBitmapStrBase64(bitmap);
            		String strImage = FileUtil.saveBitmap(bitmap);
            		File ii = new File(strImage);
                	// The limit is 20 × 1024 × 1024 = 20,971,520 bytes; a larger file only shows a
                	// toast and nothing is uploaded.
                	if(ii.length() > 1024 * 1024 * 20){
                		AndroidUtil.showToastMessage(this, "裁剪后的图片需小于20M",1);
                	}else{
                		try {
	    					// handle picks up the reply, a BusinessData with the action
	    					// ACT_UploadProductPhotoLogo, and shows the image.
	    					saleBusiness.uploadProductPhoto(head);
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	                	
                	}
            	}
            }
        }
    }
    
    /**
     * Returns null when the URI cannot be opened or the stream is not a decodable image; the
     * stream is closed in every case.
     */
    private Bitmap decodeBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
        return bitmap;
    }
    
    public static String getBitmapStrBase64(Bitmap bitmap ){ 
        ByteArrayOutputStream bos=new ByteArrayOutputStream(); 
        // JPEG at quality 70; Base64.DEFAULT also inserts line breaks into the output.
        bitmap.compress (Bitmap.CompressFormat.JPEG, 70, bos); 
        byte[] bytes=bos.toByteArray(); 
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

	@Override
	public void handle(Object message, MessageType messageType) {
		try {
			if (message instanceof BusinessData) {
				BusinessData bd = (BusinessData) message;
				if ("ACT_UploadProductPhotoLogo".equals(bd.getActionName())) {
					// Reads data.ImageUrl from the reply; a missing key throws, the catch below
					// prints it, and the screen is left unchanged.
					promotionImgUrl = bd.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
					if(StringUtil.isStringNotEmpty(promotionImgUrl)){
						// Marks this load as following an upload, so imageLoaded caches the
						// downloaded picture.
						isUploadPending = true;
						imageLoader = new AsyncImageLoader(AddPromotionMessage.this, BaseActivity.isHidePicture);
						imageDrawable = imageLoader.loadDrawable(photoView, promotionImgUrl, AddPromotionMessage.this,false);
						if(imageDrawable != null){
							photoView.setImageDrawable(imageDrawable);
						}
						findViewById(R.id.add_custom).setVisibility(View.VISIBLE);
						findViewById(R.id.line1).setVisibility(View.VISIBLE);
						findViewById(R.id.line2).setVisibility(View.VISIBLE);
					}else{
						// An empty URL in the reply shows the no_photo placeholder and hides the
						// image-related rows.
						photoView.setImageResource(R.drawable.no_photo);
						findViewById(R.id.add_custom).setVisibility(View.GONE);
						findViewById(R.id.line1).setVisibility(View.GONE);
						findViewById(R.id.line2).setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

    
	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable,String productPhotoUrl) {
		if(imageDrawable != null){
    		// The drawable is converted into the shared bitmap field before saveBitmapToCache
    		// runs, because that method compresses the field, not a parameter.
    		if(isUploadPending){
    			isUploadPending = false;
    			bitmap=AndroidUtil.drawableToBitamp(imageDrawable);
    			saveBitmapToCache(promotionImgUrl);
    		}
    		this.imageDrawable=imageDrawable;
    		imageView.setImageDrawable(imageDrawable);
    	}else{
    		//显示默认图片
			if (subclassType.equals("ViewMerchandiseDetail")){
				photoView.setImageResource(R.drawable.no_photo);
			}   		
    	}
	}
	
	private boolean saveBitmapToCache(String imageUrl) 
    {
    	String localFileName = "";
    	try {
    		// The name is the MD5 of the URL plus its text from the last dot, so ".../a.jpg"
    		// becomes the hash followed by ".jpg"; if this throws, the name stays empty.
    		localFileName = MD5.md5(imageUrl) + imageUrl.substring(imageUrl.lastIndexOf("."));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		File files = new File(getProductPhotoCachePath());
		try{
			if (!files.exists())
			{
				//不存在则创建
				files.mkdirs();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		File videoFile = new File(getProductPhotoCachePath() + localFileName);
		// Any old file is deleted first so createNewFile can succeed; if createNewFile still
		// returns false, nothing is written but the method returns true.
		if(videoFile.exists()) videoFile.delete();
		boolean flag = false;
		try { flag = videoFile.createNewFile(); }
		catch (IOException e) {e.printStackTrace(); return false;}
		if(flag)
		{
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(videoFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			// JPEG at quality 70; compress writes straight into the stream, which is then flushed
			// and closed.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			try {
				fos.flush();fos.close();
			} catch (IOException e) {e.printStackTrace();return false;}
		}
		return true;
    }

}
