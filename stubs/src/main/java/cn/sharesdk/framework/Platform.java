// Stand-in for the ShareSDK platform base class: no share client is available here, so share and
// authorize answer the listener with an error ("not available"); nothing is sent.
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;
    public static final int SHARE_VIDEO = 6;
    public static final int SHARE_WXMINIPROGRAM = 11;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    protected PlatformActionListener listener;
    /** The package of the platform's own client app; no client is installed with this stand-in. */
    protected String pkgName;
    protected boolean isClientValid;
    protected final PlatformDb db = new PlatformDb();
    private Context context;

    public Platform() {
    }

    void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /** No share client is installed with this stand-in. */
    public boolean isClientValid() {
        return isClientValid;
    }

    /**
     * Always false here, whatever the db holds, whereas ShareSDK reports whether a stored
     * authorization is still valid.
     */
    public boolean isAuthValid() {
        return false;
    }

    /**
     * Gives null for every key, whereas ShareSDK returns the value configured for the platform.
     */
    public String getDevinfo(String key) {
        return null;
    }

    /** No settings come from a network here: the value under the local key. */
    protected String getNetworkDevinfo(String key, String localKey) {
        return getDevinfo(localKey);
    }

    public void removeAccount() {
        db.removeAccount();
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    /**
     * Authorizing and sharing never reach a platform here: each ends in the listener's onError,
     * whereas ShareSDK hands them to the platform's client or service.
     */
    public void authorize() {
        doAuthorize(null);
    }

    public void share(ShareParams params) {
        doShare(params);
    }

    /** Authorizes before an action that needs it. */
    protected void innerAuthorize(int action, Object extra) {
        doAuthorize(null);
    }

    /** Called by a platform once its authorization has completed and been stored in the db. */
    protected void afterRegister(int action, Object extra) {
        if (listener != null) {
            listener.onComplete(this, action, new HashMap<String, Object>());
        }
    }

    protected void doAuthorize(String[] permissions) {
        notAvailable(ACTION_AUTHORIZING);
    }

    protected void doShare(ShareParams params) {
        notAvailable(ACTION_SHARE);
    }

    private void notAvailable(int action) {
        if (listener != null) {
            listener.onError(this, action, new Throwable(getName() + " is not available"));
        }
    }

    /** The values of one share, by name. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();
        /** The code also writes these values directly; the setters and getters of the same name use them. */
        public String title;
        public String titleUrl;
        public String text;
        public String imageUrl;
        public String imagePath;
        public String comment;
        public String site;
        public String siteUrl;

        public ShareParams() {
        }

        public ShareParams(HashMap<String, Object> values) {
            params.putAll(values);
        }

        public void set(String key, Object value) {
            params.put(key, value);
        }

        @SuppressWarnings("unchecked")
        public <T> T get(String key, Class<T> type) {
            return (T) params.get(key);
        }

        public HashMap<String, Object> toMap() {
            return params;
        }

        private String str(String key) {
            Object v = params.get(key);
            return v == null ? null : v.toString();
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setUrl(String url) {
            set("url", url);
        }

        public String getUrl() {
            return str("url");
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImageData(Bitmap imageData) {
            set("imageData", imageData);
        }

        public Bitmap getImageData() {
            return (Bitmap) params.get("imageData");
        }

        public void setFilePath(String filePath) {
            set("filePath", filePath);
        }

        public String getFilePath() {
            return str("filePath");
        }

        public void setVideoUri(Uri videoUri) {
            set("videoUri", videoUri);
        }

        public Uri getVideoUri() {
            return (Uri) params.get("videoUri");
        }

        public void setAddress(String address) {
            set("address", address);
        }

        public String getAddress() {
            return str("address");
        }

        public void setActivity(Activity activity) {
            set("activity", activity);
        }

        public Activity getActivity() {
            return (Activity) params.get("activity");
        }

        public void setWxUserName(String wxUserName) {
            set("wxUserName", wxUserName);
        }

        public void setWxPath(String wxPath) {
            set("wxPath", wxPath);
        }

        public void setWxWithShareTicket(boolean withShareTicket) {
            set("wxWithShareTicket", withShareTicket);
        }

        public void setShareType(int shareType) {
            set("shareType", shareType);
        }

        public int getShareType() {
            Object v = params.get("shareType");
            return v == null ? 0 : (Integer) v;
        }
    }
}
