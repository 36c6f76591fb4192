/*
 * Singleton bitmap helper built on ResourceEngine. It caches bitmaps by string key in soft
 * references, decodes images from the assets of a package context obtained through the inherited
 * getPackageContext, and renders drawables into bitmaps. The nested holder class creates the
 * instance on the first getInstance call.
 */
package com.velmefen.seeyou.ui.view.expression;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.velmefen.seeyou.ui.view.expression.model.ExpressionSubModel;
import com.velmefen.seeyou.util.skin.ResourceEngine;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class ExpressionEngine
  extends ResourceEngine
{
  public static final int ROWS_PER_PAGE = 4;
  public static final int COLUMNS_PER_PAGE = 8;
  public static final int MAX_EXPRESSIONS = 10;
  public static final int SPAN_STEP = 2;
  public static final String TAG = "ExpressionEngine";
  private HashMap<String, String> nameMap = new HashMap();
  private HashMap<String, List<List<ExpressionSubModel>>> expressionPagesCache = new HashMap();
  /**
   * Soft references let the system reclaim bitmaps; getCachedBitmap reloads through loadBitmap
   * whenever an entry is missing or cleared.
   */
  private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap();
  
  private ExpressionEngine()
  {
  }
  
  public static ExpressionEngine getInstance()
  {
    return SkinEnginHolder.INSTANCE;
  }
  
  public Bitmap getCachedBitmap(Context context, Resources resources, String packageName, String key)
  {
    Bitmap bitmap = null;
    try
    {
      if (this.bitmapCache.get(key) != null) {
        bitmap = this.bitmapCache.get(key).get();
      }
      if (bitmap == null)
      {
        bitmap = loadBitmap(context, resources, packageName, key);
        this.bitmapCache.put(key, new SoftReference(bitmap));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return bitmap;
  }
  
  public Bitmap loadBitmap(Context context, Resources resources, String packageName, String key)
  {
    return null;
  }
  
  public Bitmap loadBitmapFromAssets(Context context, String fileName)
  {
    Bitmap bitmap;
    try
    {
      // Uses the app's own package name; any failure to open or decode yields null.
      bitmap = BitmapFactory.decodeStream(getInstance().getPackageContext(context.getApplicationContext(), context.getPackageName()).getAssets().open(fileName));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      bitmap = null;
    }
    return bitmap;
  }
  
  public Bitmap drawableToBitmap(Drawable drawable)
  {
    Bitmap bitmap = null;
    if (drawable != null)
    {
      int width = drawable.getIntrinsicWidth();
      int height = drawable.getIntrinsicHeight();
      // A null drawable, or one that reports no intrinsic size (-1), produces null.
      if ((width > 0) && (height > 0))
      {
        Bitmap.Config config;
        // -1 is PixelFormat.OPAQUE, so only drawables with no transparency get the smaller RGB_565
        // format; all others keep alpha with ARGB_8888.
        if (drawable.getOpacity() != -1) {
          config = Bitmap.Config.ARGB_8888;
        } else {
          config = Bitmap.Config.RGB_565;
        }
        bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
      }
    }
    return bitmap;
  }
  
  public InputStream openAssetStream(Context context, String packageName, String fileName)
  {
    try
    {
      // Returns an open stream that the caller must close, or null when the package or asset
      // cannot be opened.
      return getInstance().getPackageContext(context.getApplicationContext(), packageName).getAssets().open(fileName);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Holder idiom: the JVM initializes INSTANCE only when this class is first used, and class
   * initialization is thread-safe.
   */
  private static class SkinEnginHolder
  {
    public static final ExpressionEngine INSTANCE = new ExpressionEngine();
  }
}
