/*
 * Turns bracketed emoji codes such as [smile] into image spans and builds paged emoji grids from
 * two paired string-array resources. loadEmojiResources must run first. It fills the code-to-file
 * map that the span, count, strip and truncate methods read. It also fills the model list that
 * buildPages slices into pages and toExpressionModels converts. Bitmaps are decoded from drawable
 * resources and held in soft-reference caches keyed by resource id, and all of this state lives on
 * the one instance from getInstance.
 */
package com.velmefen.seeyou.ui.view.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.velmefen.seeyou.ui.view.expression.model.EmojiModel;
import com.velmefen.seeyou.ui.view.expression.model.ExpressionModel;
import com.velmefen.seeyou.util.CustomImageSpan;
import com.velmefen.seeyou.util.R;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util_seeyou.BitmapUtil;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiConversionUtil
{
  /**
   * Cap on the emoji replaced or kept in one string; applySpans and truncateEmojis use the same
   * value as a literal 10.
   */
  public static final int MAX_EMOJI_COUNT = 10;
  /**
   * Matches a bracketed run with no inner closing bracket, e.g. "[smile]" in "hi[smile]"; the
   * methods below compile the same literal.
   */
  private static final String EMOJI_PATTERN = "\\[[^\\]]+\\]";
  private static EmojiConversionUtil instance;
  /**
   * Cells per page before the delete button; each buildPages call sets it to 18 or 17, and
   * getPageSize reads it back.
   */
  private int pageSize = 18;
  /**
   * Columns times rows gives 18, the page size used without a delete button.
   */
  public static final int MAX_COLUMNS = 3;
  public static final int MAX_ROWS = 6;
  /**
   * Number of spans set by the current dealExpression call; dealExpression resets it and
   * applySpans checks it against the cap of 10.
   */
  private int replacedCount = 0;
  /**
   * Maps each code to its drawable file name; it holds every code from the resource arrays, even
   * those whose drawable is missing.
   */
  private HashMap<String, String> emojiFileMap = new HashMap();
  /**
   * Soft references let the system reclaim bitmaps under memory pressure; a cleared entry is
   * decoded again on next use.
   */
  private SparseArray<SoftReference<Bitmap>> bitmapCache = new SparseArray();
  /**
   * Scaled bitmaps, keyed only by resource id, so the bitmap from the first request is returned
   * for later requests of any size.
   */
  private SparseArray<SoftReference<Bitmap>> scaledBitmapCache = new SparseArray();
  /**
   * Holds only the codes whose drawable was found, in resource array order.
   */
  private List<EmojiModel> emojiModels = new ArrayList();
  private List<List<EmojiModel>> emojiPages = new ArrayList();
  
  private EmojiConversionUtil()
  {
  }
  
  /**
   * Creates the instance on the first call; later calls return the same object with its loaded
   * state.
   */
  public static EmojiConversionUtil getInstance()
  {
    if (instance == null) {
      instance = new EmojiConversionUtil();
    }
    return instance;
  }
  
  public int getPageSize()
  {
    return this.pageSize;
  }
  
  public void loadEmojiResources(Context context)
  {
    try
    {
      // The two arrays are paired by index, so code i uses file i; if they are empty or differ in
      // length, nothing is loaded.
      String[] codes = context.getResources().getStringArray(R.array.emoji_code);
      String[] fileNames = context.getResources().getStringArray(R.array.emoji_file);
      if ((codes == null) || (codes.length <= 0) || (fileNames == null) || (fileNames.length <= 0) || (codes.length != fileNames.length)) {
        return;
      }
      int i = 0;
      while (i < codes.length)
      {
        String code = codes[i];
        String fileName = fileNames[i];
        // The code is mapped before the drawable lookup. A code with no drawable still counts for
        // countEmojis and removeEmojis, but it is missing from the pages and from isEmoji.
        this.emojiFileMap.put(code, fileName);
        int identifier = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
        if (identifier != 0)
        {
          EmojiModel emojiModel = new EmojiModel();
          emojiModel.setId(identifier);
          emojiModel.setCharacter(code);
          emojiModel.setEmojiName(fileName);
          // Models are appended without clearing the list, so a second call duplicates every
          // model.
          this.emojiModels.add(emojiModel);
        }
        i += 1;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public List<List<EmojiModel>> buildPages(boolean withDeleteButton)
  {
    try
    {
      // Seventeen emoji plus the delete cell keep each page at 18 cells, the 3 by 6 grid.
      this.pageSize = 18;
      if (withDeleteButton) {
        this.pageSize = 17;
      }
      int pageCount;
      if (this.emojiModels.size() % this.pageSize == 0) {
        pageCount = this.emojiModels.size() / this.pageSize;
      } else {
        // Integer division plus 0.1 rounds up by one: 40 emoji at 17 per page gives 40/17 = 2 and
        // ceil(2.1) = 3 pages. An empty model list gives 0 pages and an empty result.
        pageCount = (int)Math.ceil(this.emojiModels.size() / this.pageSize + 0.1D);
      }
      // The returned list is this shared field, so a later call empties and refills any list
      // returned earlier.
      this.emojiPages.clear();
      int page = 0;
      while (page < pageCount)
      {
        List<EmojiModel> pageList = new ArrayList();
        int start = page * this.pageSize;
        int end = this.pageSize + start;
        if (end > this.emojiModels.size()) {
          end = this.emojiModels.size();
        }
        pageList.addAll(this.emojiModels.subList(start, end));
        // The last page is padded with new models that get no id here; in the example above, page
        // three holds 6 emoji plus 11 blanks.
        if (pageList.size() < this.pageSize)
        {
          int k = pageList.size();
          while (k < this.pageSize)
          {
            pageList.add(new EmojiModel());
            k += 1;
          }
        }
        // Every page reaches pageSize after padding, so with the delete flag each page gets the
        // delete cell last.
        if ((pageList.size() == this.pageSize) && (withDeleteButton))
        {
          EmojiModel deleteModel = new EmojiModel();
          deleteModel.setId(R.drawable.btn_emoji_del_selector);
          pageList.add(deleteModel);
        }
        this.emojiPages.add(pageList);
        page += 1;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return this.emojiPages;
  }
  
  public List<List<ExpressionModel>> toExpressionModels(List<List<EmojiModel>> pages)
  {
    List<List<ExpressionModel>> result = new ArrayList();
    try
    {
      for (List<EmojiModel> page : pages)
      {
        List<ExpressionModel> expressionPage = new ArrayList();
        for (EmojiModel emojiModel : page)
        {
          ExpressionModel expressionModel = new ExpressionModel();
          // Type 4 marks a blank padding cell, type 3 the delete button and type 1 a real emoji;
          // each wrapper refers to the input model rather than a copy.
          if (emojiModel.getId() == 0) {
            expressionModel.type = 4;
          } else if (emojiModel.getId() == R.drawable.btn_emoji_del_selector) {
            expressionModel.type = 3;
          } else {
            expressionModel.type = 1;
          }
          expressionModel.emojiModel = emojiModel;
          expressionPage.add(expressionModel);
        }
        result.add(expressionPage);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }
  
  public SpannableString dealExpression(Context context, String text, int width, int height)
  {
    return dealExpression(context, new SpannableString(text), width, height);
  }
  
  public SpannableString dealExpression(Context context, SpannableString text, int width, int height)
  {
    // Flag 2 is Pattern.CASE_INSENSITIVE, but the map lookup on the matched text stays
    // case-sensitive.
    Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", 2);
    this.replacedCount = 0;
    try
    {
      // Spans are set on the given text in place; if an exception occurs, the text keeps the spans
      // set before it.
      applySpans(context, text, pattern, 0, width, height);
    }
    catch (Exception e)
    {
      Use.log("dealExpression", e.getMessage());
    }
    return text;
  }
  
  public SpannableString createIconSpan(Context context, int resId, String text)
  {
    SpannableString spannable;
    // Returns null for null or empty text. Otherwise one icon sized by list_icon_height_22 covers
    // the whole string.
    if (TextUtils.isEmpty(text))
    {
      spannable = null;
    }
    else
    {
      spannable = new SpannableString(text);
      try
      {
        Bitmap bitmap = getCachedBitmap(context, resId, (int)context.getResources().getDimension(R.dimen.list_icon_height_22), (int)context.getResources().getDimension(R.dimen.list_icon_height_22));
        spannable.setSpan(new ImageSpan(context, bitmap), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return spannable;
  }
  
  // Replaces the first emoji code at or after fromIndex with an image span, then recurses past it
  private void applySpans(Context context, SpannableString text, Pattern pattern, int fromIndex, int width, int height)
    throws Exception
  {
    // Each call rescans from the start and skips matches before fromIndex, and it passes over
    // codes with no file or drawable. After setting one span it recurses from the span's end and
    // stops, so the depth grows with each replaced code up to the cap of 10. Example: "[a]x[b]"
    // gets a span over 0..3, recurses from 3, gets a span over 4..7, and stops because 7 equals
    // the length.
    Matcher matcher = pattern.matcher(text);
    while (matcher.find())
    {
      String code = matcher.group();
      if (matcher.start() < fromIndex) {
        continue;
      }
      String fileName = this.emojiFileMap.get(code);
      Use.log("dealExpression", "value:" + fileName);
      if (TextUtils.isEmpty(fileName)) {
        continue;
      }
      if (this.replacedCount >= 10) {
        break;
      }
      int identifier = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
      if (identifier == 0) {
        continue;
      }
      Bitmap bitmap = getCachedBitmap(context, identifier, width, height);
      CustomImageSpan span = new CustomImageSpan(context, bitmap);
      int end = matcher.start() + code.length();
      text.setSpan(span, matcher.start(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      this.replacedCount += 1;
      if (end < text.length()) {
        applySpans(context, text, pattern, end, width, height);
      }
      break;
    }
  }
  
  public boolean isEmoji(String text)
  {
    try
    {
      // Matches exactly against loaded models only, so a mapped code without a drawable returns
      // false here. A null text with models loaded throws, and the catch returns false.
      Iterator<EmojiModel> iterator = this.emojiModels.iterator();
      while (iterator.hasNext()) {
        if (text.equals(iterator.next().getCharacter())) {
          return true;
        }
      }
      return false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  public int countEmojis(String text)
  {
    Matcher matcher = Pattern.compile("\\[[^\\]]+\\]", 2).matcher(text);
    int count = 0;
    try
    {
      // Counts only matches with a mapped file name, so unknown bracket text such as "[abc]" is
      // ignored.
      while (matcher.find()) {
        if (!TextUtils.isEmpty(this.emojiFileMap.get(matcher.group()))) {
          count += 1;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return count;
  }
  
  public String removeEmojis(String text)
  {
    List<String> codes = new ArrayList();
    Matcher matcher = Pattern.compile("\\[[^\\]]+\\]", 2).matcher(text);
    try
    {
      while (matcher.find())
      {
        String code = matcher.group();
        if (!TextUtils.isEmpty(this.emojiFileMap.get(code))) {
          codes.add(code);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    Iterator<String> iterator = codes.iterator();
    while (iterator.hasNext()) {
      // Only the opening bracket is escaped: "[smile]" becomes the regex \[smile] and matches
      // literally, but any other characters in a code are read as regex syntax.
      text = text.replaceAll("\\" + iterator.next(), "");
    }
    return text;
  }
  
  // Keeps the text up to the tenth emoji and strips bracket codes after it
  public String truncateEmojis(String text)
  {
    try
    {
      String head = text;
      Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", 2);
      Matcher matcher = pattern.matcher(text);
      int count = 0;
      String tail = "";
      // Example: with twelve mapped codes, the tenth one ends the head, and everything after it
      // loses all bracketed runs, mapped or not. With fewer than ten, tail stays empty and the
      // text comes back whole; any exception yields an empty string.
      while (matcher.find())
      {
        if (TextUtils.isEmpty(this.emojiFileMap.get(matcher.group()))) {
          continue;
        }
        count += 1;
        if (count < 10) {
          continue;
        }
        head = text.substring(0, matcher.end());
        if (text.length() > matcher.end()) {
          tail = text.substring(matcher.end());
        }
        break;
      }
      return head + pattern.matcher(tail).replaceAll("");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }
  
  public Bitmap getCachedBitmap(Context context, int resId, int width, int height)
  {
    Bitmap bitmap = null;
    try
    {
      // Positive sizes use the scaled cache; anything else uses the unscaled one.
      if ((width > 0) && (height > 0))
      {
        if (this.scaledBitmapCache.get(resId) != null) {
          bitmap = this.scaledBitmapCache.get(resId).get();
        }
        if (bitmap == null)
        {
          bitmap = decodeBitmap(context, resId, width, height);
          // A null decode result is stored too, so the next call finds an empty reference and
          // decodes again.
          this.scaledBitmapCache.put(resId, new SoftReference(bitmap));
        }
      }
      else
      {
        if (this.bitmapCache.get(resId) != null) {
          bitmap = this.bitmapCache.get(resId).get();
        }
        if (bitmap == null)
        {
          bitmap = decodeBitmap(context, resId, width, height);
          this.bitmapCache.put(resId, new SoftReference(bitmap));
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return bitmap;
  }
  
  public Bitmap decodeBitmap(Context context, int resId, int width, int height)
  {
    Bitmap bitmap = null;
    // Resource id 0 means no drawable, and the method returns null without touching resources.
    if (resId != 0)
    {
      try
      {
        InputStream inputStream = context.getResources().openRawResource(resId);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Decodes at full size first; it scales only when both target sizes are positive.
        Bitmap decoded = BitmapFactory.decodeStream(inputStream, null, options);
        if ((width > 0) && (height > 0)) {
          bitmap = BitmapUtil.scaleBitmap(decoded, width, height);
        } else {
          bitmap = decoded;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return bitmap;
  }
}
