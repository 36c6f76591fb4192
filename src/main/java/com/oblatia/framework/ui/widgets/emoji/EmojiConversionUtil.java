/*
 * Turns bracketed emoji codes in text into drawable images and builds the paged emoji keyboard
 * data. loadEmojiData reads two parallel string arrays once. It fills a code-to-file map and a
 * list of models whose drawables exist, then splits the models into pages of 17 plus a delete key.
 * The conversion methods find codes with one regex and turn recognised ones into ImageSpans, at
 * most ten per call, counted in the shared emojiCount field. Their bitmaps come through a
 * soft-reference cache. The text helpers count, strip or cap codes, and they recognise nothing
 * until the data has been loaded.
 */
package com.oblatia.framework.ui.widgets.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.LogUtils;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具类
 */
public class EmojiConversionUtil {

    /**
     * 正则
     */
    private static final String EMOJI_PATTERN_REGEX = "\\[[^\\]]+\\]";

    /**
     * 表情单页数目
     */
    private static final int PAGE_SIZE = 17;
    /**
     * 单条朋友圈表情最多十个
     */
    public static final int MAX_EMOJI_COUNT = 10;
    private static EmojiConversionUtil instance;
    /**
     * Spans made by the current conversion; each public convert call resets it and replaceEmojis
     * increments it, so two conversions must not run at the same time.
     */
    private int emojiCount = 0;
    /**
     * Maps each code to its file name for every pair in the arrays, including codes whose drawable
     * is missing.
     */
    private HashMap<String, String> emojiFileMap = new HashMap<String, String>();
    /**
     * Decoded bitmaps keyed by resource id; the system may clear a soft reference, after which
     * getBitmap decodes the image again.
     */
    private SparseArray<SoftReference<Bitmap>> bitmapCache = new SparseArray<SoftReference<Bitmap>>();
    // 完整的全部表情
    private List<EmojiModel> allEmojis = new ArrayList<EmojiModel>();
    // 每一页的表情
    private List<List<EmojiModel>> pages = new ArrayList<List<EmojiModel>>();

    private EmojiConversionUtil() {
    }

    public static EmojiConversionUtil getInstance() {
        if (instance == null) {
            instance = new EmojiConversionUtil();
        }
        return instance;
    }

    /**
     * 获取表情
     *
     * @param context
     * @return
     */
    public List<List<EmojiModel>> getEmojiPages(Context context) {
        try {
            // Loads on first use only; later calls return the stored pages.
            if (pages == null || pages.size() <= 0) {
                loadEmojiData(context);
            }
            // 最多保留前4页
            if (null != pages && pages.size() > 4) {
                // subList returns a view backed by the full page list, and pages keeps that view
                // from here on.
                pages = pages.subList(0, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pages;
    }

    /**
     * 重新加载表情资源
     *
     * @param context
     */
    public void reloadEmojis(Context context) {
        try {
            // loadEmojiData returns at once when pages already exist, so this has an effect only
            // before a successful first load.
            loadEmojiData(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文本转换为表情形式
     *
     * @param text
     * @return
     */
    public SpannableString convertEmojiText(Context context, String text) {
        SpannableString spannableString = new SpannableString(text);
        // Matches '[', one or more characters other than ']', then ']'; for example 'hi[smile]'
        // yields '[smile]', and whether that is an emoji is decided by the map.
        Pattern emojiPatten = Pattern.compile(EMOJI_PATTERN_REGEX, Pattern.CASE_INSENSITIVE);
        emojiCount = 0;
        try {
            replaceEmojis(context, spannableString, emojiPatten, 0);
        } catch (Exception e) {
            LogUtils.log("dealExpression" + e.getMessage());
        }
        return spannableString;
    }

    /**
     * Adds spans to the given SpannableString in place and returns that same object.
     */
    public SpannableString convertEmojiSpannable(Context context, SpannableString text) {
        Pattern emojiPatten = Pattern.compile(EMOJI_PATTERN_REGEX, Pattern.CASE_INSENSITIVE);
        emojiCount = 0;
        try {
            replaceEmojis(context, text, emojiPatten, 0);
        } catch (Exception e) {
            LogUtils.log("dealExpression" + e.getMessage());
        }
        return text;
    }

    /**
     * 创建表情SpannableString，与convertEmojiText不同的是只限定创建当前符号下的表情，而不是整个表情
     *
     * @param resid
     * @param text
     * @return
     */
    public SpannableString buildEmojiSpannable(Context context, int resid, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(text);
        Bitmap bm = null;
        try {
            bm = getBitmap(context, resid);
            ImageSpan span = new ImageSpan(context, bm);
            // One image span covers the whole text whatever it contains; if the span cannot be
            // built, the text is returned without it.
            spannableString.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * 转换表情资源（递归调用，保证全部匹配处理完）
     *
     * @param pattern
     * @param start
     */
    private void replaceEmojis(Context context, SpannableString spannableString, Pattern pattern, int start) throws Exception {
        // 判断SingleSpan的个数，最多10个
        Matcher matcher = pattern.matcher(spannableString);
        int resid = 0;
        String emojiCode = "";
        Bitmap bm = null;
        boolean success = false;
        String emojiFileName = "";
        /*** 判断最多只允许显示10个 ***/
        while (matcher.find()) {
            emojiCode = matcher.group();
            // 如果开始点小于这个这个组匹配的起始值，则继续匹配
            if (matcher.start() < start) {
                continue;
            }
            // Codes missing from the map, or whose drawable cannot be found below, stay as plain
            // text.
            emojiFileName = emojiFileMap.get(emojiCode);
            if (TextUtils.isEmpty(emojiFileName)) {
                // 不能够匹配
                continue;
            }
            // 查找到最多十个
            if (emojiCount >= MAX_EMOJI_COUNT) {
                // The ten-span cap is reached, so the search stops without adding a span.
                success = false;
                break;
            } else {
                resid = context.getResources().getIdentifier(emojiFileName, "drawable", context.getPackageName());
                if (resid == 0) {
                    // 找不到相应的图片
                    continue;
                }
                success = true;
                break;
            }
        }
        if (success) {
            bm = getBitmap(context, resid);
            ImageSpan span = new ImageSpan(context, bm);
            // Example: in '[a]x[b]' the first call spans 0 to 3 and recurses from 3; the next call
            // skips '[a]' and spans '[b]' at 4 to 7. The ten-span cap also limits how deep the
            // recursion goes.
            int nextStart = matcher.start() + emojiCode.length();
            spannableString.setSpan(span, matcher.start(), nextStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 替换
            emojiCount++;
            // No recursion when the span reaches the end of the text, since nothing can follow it.
            if (nextStart < spannableString.length()) {
                replaceEmojis(context, spannableString, pattern, nextStart);
            }
        }
    }

    /**
     * 加载文件映射数据
     *
     * @param context
     */
    private void loadEmojiData(Context context) {
        try {
            // Returning early once pages exist makes loading a one-time step.
            if (pages != null && pages.size() > 0) {
                return;
            }
            String[] emojiCodes = context.getResources().getStringArray(R.array.emoji_code);
            String[] emojiFiles = context.getResources().getStringArray(R.array.emoji_file);
            // 逐个对数组进行映射关系的映射
            if (emojiCodes == null || emojiCodes.length <= 0 || emojiFiles == null || emojiFiles.length <= 0
                    || (emojiCodes.length != emojiFiles.length)) {
                // Empty or mismatched arrays load nothing, which leaves every code unrecognised.
                return;
            }
            int resId;
            for (int i = 0; i < emojiCodes.length; i++) {
                String code = emojiCodes[i];
                String file = emojiFiles[i];
                // The code is mapped before its drawable is looked up, so countEmojis and
                // replaceEmoji still recognise codes that have no image.
                emojiFileMap.put(code, file);
                resId = context.getResources().getIdentifier(file, "drawable", context.getPackageName());
                if (resId == 0) {
                    // 没有查找到相应的图片
                    continue;
                }
                EmojiModel model = new EmojiModel();
                model.setResId(resId);
                model.setCode(code);
                model.setFile(file);
                allEmojis.add(model);
            }
            int pageCount;
            if (allEmojis.size() % PAGE_SIZE == 0) {
                pageCount = allEmojis.size() / PAGE_SIZE;
            } else {
                // Integer division plus 0.1, then ceil, adds one page for the remainder: 40 emojis
                // give 40/17 = 2, so ceil(2.1) = 3. 34 emojis take the branch above and give 2,
                // and no emojis give 0 pages.
                pageCount = (int) Math.ceil(allEmojis.size() / PAGE_SIZE + 0.1);
            }
            for (int i = 0; i < pageCount; i++) {
                pages.add(buildPage(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备页面数据
     *
     * @param requestPage 当前请求的页数
     * @return
     */
    private List<EmojiModel> buildPage(int requestPage) {
        int startIndex = requestPage * PAGE_SIZE;
        int endIndex = startIndex + PAGE_SIZE;
        List<EmojiModel> list = new ArrayList<EmojiModel>();
        try {
            // Clamps the last page; with 40 emojis, page 2 runs from 34 to 40 and holds six real
            // items.
            if (endIndex > allEmojis.size()) {
                endIndex = allEmojis.size();
            }
            list.addAll(allEmojis.subList(startIndex, endIndex));
            if (list.size() < PAGE_SIZE) {
                // Pads the page with empty models, 11 for that last page, which the adapter draws
                // as blank cells.
                for (int i = list.size(); i < PAGE_SIZE; i++) {
                    list.add(new EmojiModel());
                }
            }
            // After the padding the list holds 17 here, so the page ends with the delete key as
            // its 18th item.
            if (list.size() == PAGE_SIZE) {
                EmojiModel model = new EmojiModel();
                model.setResId(R.drawable.btn_emoji_del_selector);
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public boolean hasEmojiFile(String emojiCode) {
        try {
            // Looks only at models that have drawables, unlike countEmojis, which uses the whole
            // code map; a null code ends in false.
            for (EmojiModel emojiFile : allEmojis) {
                if (emojiCode.equals(emojiFile.getCode())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 统计表情个数
     *
     * @param text
     * @return
     */
    public int countEmojis(String text) {
        int countEmojis = 0;
        Pattern emojiPatten = Pattern.compile(EMOJI_PATTERN_REGEX, Pattern.CASE_INSENSITIVE);
        // Counts every recognised code, with no ten-item cap.
        Matcher matcher = emojiPatten.matcher(text);
        try {
            while (matcher.find()) {
                String emojiCode = matcher.group();
                String emojiFileName = emojiFileMap.get(emojiCode);
                if (TextUtils.isEmpty(emojiFileName)) {
                    continue;
                }
                countEmojis++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countEmojis;
    }

    /**
     * 去掉文字里认得的表情代码，例如 "好[微笑]" 得到 "好"；不认得的 [..] 保留
     */
    public String replaceEmoji(String text) {
        StringBuffer sb = new StringBuffer();
        Matcher matcher = Pattern.compile(EMOJI_PATTERN_REGEX, Pattern.CASE_INSENSITIVE).matcher(text);
        while (matcher.find()) {
            String code = matcher.group();
            // quoteReplacement keeps dollar signs and backslashes inside an unrecognised code
            // literal instead of treating them as group references.
            matcher.appendReplacement(sb, TextUtils.isEmpty(emojiFileMap.get(code)) ? Matcher.quoteReplacement(code) : "");
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 锁定表情输入的个数
     *
     * @param text
     * @return
     */
    public String limitEmojiText(String text) {
        String result = text;
        try {
            Pattern emojiPatten = Pattern.compile(EMOJI_PATTERN_REGEX, Pattern.CASE_INSENSITIVE);
            Matcher matcher = emojiPatten.matcher(text);
            int countEmojis = 0;
            String tempStr = "";
            String emojiCode;
            String emojiFileName;
            while (matcher.find()) {
                emojiCode = matcher.group();
                emojiFileName = emojiFileMap.get(emojiCode);
                if (TextUtils.isEmpty(emojiFileName)) {
                    continue;
                }
                countEmojis++;
                // The tenth recognised code itself is kept, along with all the text up to its end.
                if (countEmojis >= MAX_EMOJI_COUNT) {
                    result = text.substring(0, matcher.end());
                    if (text.length() > matcher.end()) {
                        tempStr = text.substring(matcher.end());
                    }
                    break;
                }
            }
            // Removes every bracketed code, recognised or not, from the text after the tenth; ten
            // codes followed by 'x[y]z' end with 'xz'. With fewer than ten codes, tempStr stays
            // empty and the text comes back unchanged.
            result = result + emojiPatten.matcher(tempStr).replaceAll("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取表情图片资源的bitmap
     *
     * @param context
     * @param resid
     * @return
     */
    public Bitmap getBitmap(Context context, int resid) {
        Bitmap bm = null;
        try {
            // A cleared soft reference reads as null and leads to a fresh decode.
            bm = (bitmapCache.get(resid) != null) ? bitmapCache.get(resid).get() : null;
            if (bm == null) {
                bm = decodeBitmap(context, resid);
                // A failed decode caches a reference to null, so the next call tries again.
                bitmapCache.put(resid, new SoftReference<Bitmap>(bm));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * 解析图片资源
     *
     * @param resid
     * @return
     */
    private Bitmap decodeBitmap(Context context, int resid) {
        Bitmap bm = null;
        try {
            // Reads the drawable's raw bytes and decodes the whole image, not only its bounds.
            InputStream inputStream = context.getResources().openRawResource(resid);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
}
