/*
 * Manages locally cached copies of the user and baby avatars, where avatar type 1 means the user
 * avatar and any other value means the baby avatar. loadAvatarFile first looks for a cached file
 * by the stored avatar name, then falls back to a path remembered in FileStoreProxy. It downloads
 * the image, re-encodes it as JPEG and stores a new file when that file is missing or the per-type
 * stale flag is set. Token requests go through the inherited request method. Avatar names and
 * local paths are kept as string preferences under fixed keys.
 */
package com.velmefen.baby.common.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.velmefen.baby.common.R;
import com.velmefen.baby.common.app.API;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.biz.util.imageuploader.ImageUploaderUtil;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class UserAvatarManager extends BabyManager {

    /**
     * Stale flags are kept per avatar type, read once near the start of loadAvatarFile and cleared
     * after a successful download. A true flag forces a new download even when the remembered file
     * exists.
     */
    private boolean userAvatarStale;
    private boolean babyAvatarStale;

    @Inject
    public UserAvatarManager() {

    }

    public HttpResult fetchUserAvatarToken(HttpHelper httpHelper) {
        HttpResult result = null;
        try {
            // Returns null if the request throws a parse, I/O or HTTP error; the exception is only
            // printed.
            result = request(httpHelper, API.GET_USER_AVATAR_TOKEN.getUrl(), API.GET_USER_AVATAR_TOKEN.getMethod(), null);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 请求宝宝头像的token
     */
    public HttpResult fetchBabyAvatarToken(HttpHelper httpHelper, String babyId) {
        HttpResult result = null;
        Map<String, String> params = new HashMap<String, String>();
        // The baby id is sent as the scope parameter; errors give null, as for the user token.
        params.put("scope", babyId);
        try {
            result = request(httpHelper, API.GET_BABY_AVATAR_TOKEN.getUrl(), API.GET_BABY_AVATAR_TOKEN.getMethod(), new RequestParams(params));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 判断是否可以更改头像。暂时实现为所有账户都禁止。
     */
    public boolean canUploadAvatar(HttpHelper httpHelper) {
        return false;
    }

    public void setAvatarStale(boolean stale, int avatarType) {
        // Only type 1 targets the user flag, so any other value, not just 2, sets the baby flag.
        if (avatarType == 1)
            this.userAvatarStale = stale;
        else
            this.babyAvatarStale = stale;
    }

    /**
     * 获取已缓存的头像的地址
     */
    public String getCachedAvatarPath(Context context, int avatarType) {
        String result = null;
        String name;
        if (avatarType == 1) {
            name = getUserAvatarName();
        } else {
            name = getBabyAvatarName();
        }
        // With no stored name for this type, nothing is looked up on disk and null is returned.
        if (StringToolUtils.isNull(name))
            return null;
        File file = ImageUploaderUtil.getLocalFile(context, name);
        // A path is returned when getLocalFile gives null or an existing file, while a non-null
        // file that is missing gives null.
        if (file == null || file.exists()) {
            result = ImageUploaderUtil.getLocalFilePath(context, name);
        }
        return result;
    }

    /**
     * 如果有图片地址,则获取图片的路径,并存入sp,需另起一个线程调用
     * 如果没有图片地址则返回默认头像路径
     */
    public synchronized String loadAvatarFile(Context context, String url, int avatarType) {
        // Because the method is synchronized, concurrent calls on one manager run one at a time,
        // so two downloads never write avatar files in parallel.
        String result = getCachedAvatarPath(context, avatarType);
        if (!StringToolUtils.isNull(result))
            return result;
        LogUtils.debug("UserAvatarManager", "loadAvatarFile");
        String parentFilePath = context.getCacheDir().getAbsolutePath();
        // Without a URL, this default avatar path is the result.
        result = getDefaultAvatarPath(context, avatarType);
        if (!StringToolUtils.isNull(url)) {
            String spKey = "user_avatar_local_path";
            // The stale flag is copied here, so a setAvatarStale call made during the download
            // does not change this run.
            boolean stale = userAvatarStale;
            if (avatarType != 1) {
                spKey = "baby_avatar_local_path";
                stale = babyAvatarStale;
            }
            // A remembered path wins. Without one, a new timestamped name under the cache
            // directory is used, for example cacheDir + "/abc_12345.jpg".
            result = FileStoreProxy.getStringOrDefault(spKey, parentFilePath + buildAvatarFileName(url), null);
            try {
                File file = new File(result);
                if (file.exists() && !stale) {
                    LogUtils.debug("UserAvatarManager", "avatar file exist, directly return");
                } else {
                    if (stale) {
                        // A stale file is removed and a fresh timestamped name is chosen, so the
                        // new image never reuses the old file name.
                        file.delete();
                        result = parentFilePath + buildAvatarFileName(url);
                        file = new File(result);
                    }
                    String requestUrl = ImageUploaderUtil.getFullImageUrl(url);
                    // Appending the current time makes each request URL differ from the last one.
                    requestUrl = requestUrl + "?" + System.currentTimeMillis();

                    // Asks UrlUtil for a 360 by 360 resized image, unless the URL already carries
                    // an imageView2 parameter or does not contain http.
                    requestUrl = buildResizedUrl(context, requestUrl, 360, 360);
                    // 宝宝头像直接使用原地址下载
                    if (avatarType == 2) {
                        // This replaces both the timestamp and the resize for type 2 only; other
                        // non-1 types keep the resized URL.
                        requestUrl = url;
                    }
                    HttpURLConnection uc = (HttpURLConnection) new URL(requestUrl).openConnection();
                    InputStream in = uc.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    // The downloaded image is always re-encoded as JPEG at quality 100, whatever
                    // format the server sent.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                    in.close();
                    // The path is saved and the stale flag cleared only after the file is fully
                    // written, so an exception skips both and the next call downloads again.
                    FileStoreProxy.putString(spKey, result);
                    setAvatarStale(false, avatarType);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                return result;
            }
        }
        return result;
    }

    private String buildResizedUrl(Context context, String sourceUrl, int width, int height) {
        if (!TextUtils.isEmpty(sourceUrl) && !sourceUrl.contains("?imageView2") && sourceUrl.contains("http")) {
            sourceUrl = UrlUtil.resizeImageUrl(context, sourceUrl, width, height, true, 80, false);
        }
        return sourceUrl;
    }

    /**
     * 获取本地缓存后的文件的命名
     */
    private String buildAvatarFileName(String url) {
        // The URL's last part becomes part of the name. For example, "http://h/abc" at time 12345
        // gives "/abc_12345.jpg". The leading slash joins it to the cache directory path.
        return "/" + new File(url).getName() + "_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 返回默认头像的路径
     */
    public String getDefaultAvatarPath(Context context, int avatarType) {
        String parentFilePath = context.getCacheDir().getAbsolutePath();
        // Both avatar types share the one default.png path, so once it is written, later calls
        // return it as is whatever the type.
        String path = parentFilePath + "/" + "default.png";
        try {
            File file = new File(path);
            boolean exists = file.exists();
            if (exists)
                return path;

            Bitmap bitmap = null;
            if (avatarType == 1) {
                // Type 1 uses apk_mine_photo_baby and other types use apk_all_usericon, each cast
                // to BitmapDrawable, so these resources must be bitmaps.
                bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.apk_mine_photo_baby)).getBitmap();
            } else {
                bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.apk_all_usericon)).getBitmap();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The path is returned even when writing the default image failed.
        return path;
    }

    public void displayAvatar(Context context, LoaderImageView imageView, String parent, int avatarType) {
        ImageLoadParams params = new ImageLoadParams();
        params.defaultholder = avatarType;
        params.failholder = avatarType;
        // Width and height are both 64 dp converted to pixels, for example 128 at a density of
        // 2.0.
        int preferredWidth = params.height = (int) (64 * DeviceUtils.getDensity(context));
        params.width = preferredWidth;
        params.round = true;
        // A null URL is never handed to the image loader.
        String value = parent == null ? "fail" : parent;
        ImageLoader.getInstance().displayImage(context, imageView, value, params, null);
    }

    /**
     * These names are stored under user_avatar_name and baby_avatar_name, and getCachedAvatarPath
     * uses them to find the cached avatar files.
     */
    public String getUserAvatarName() {
        return FileStoreProxy.getString("user_avatar_name");
    }

    public void setUserAvatarName(String fileName) {
        FileStoreProxy.putString("user_avatar_name", fileName);
    }

    public String getBabyAvatarName() {
        return FileStoreProxy.getString("baby_avatar_name");
    }

    public void setBabyAvatarName(String fileName) {
        FileStoreProxy.putString("baby_avatar_name", fileName);
    }
}
