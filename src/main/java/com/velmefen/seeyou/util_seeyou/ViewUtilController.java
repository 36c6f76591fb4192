/*
 * Provides view helpers for collapsible text with a text or arrow toggle, a load-more list footer
 * with four states, scaled images loaded through ImageLoader with optional badges, numeric and dot
 * message badges, and a personal badge on an avatar. One lazily created instance holds the current
 * footer, progress bar, load-more text, bottom space and personal badge views, so every caller of
 * getInstance shares them. Footer state and bottom space calls depend on an earlier
 * createFooterView or createFooterViewFromLayout. The image methods read the native size from
 * BitmapUtil.getImageSize, scale and clamp it into layout params, request a resized URL, then hand
 * that URL to ImageLoader.
 */
package com.velmefen.seeyou.util_seeyou;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.model.ListItemLocation;
import com.oblatia.framework.ui.listener.IOnExcuteListener;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.velmefen.seeyou.util.R;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.Use;
import com.oblatia.app.common.skin.SkinEngine;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 视图相关
 */
@SuppressLint({ "InflateParams", "UseSparseArrays" })
public class ViewUtilController {
	// Tag passed to Use.logWithTag when item locations are logged.
	private static final String TAG = "ViewUtilController";
	// Single shared instance; because the footer and badge fields below live on it, two screens
	// using it at once overwrite each other's footer references.
	private static ViewUtilController instance;
	// The toggle view's text doubles as its state: handleExpandableText compares the current text
	// to these two labels to decide whether a click expands or collapses.
	private static final String EXPAND_TEXT = "全文";
	private static final String COLLAPSE_TEXT = "收起";
	// A collapsed text view shows this many lines; text only becomes collapsible above
	// COLLAPSE_LINE_THRESHOLD lines, so anything from 7 to 10 lines is always shown in full.
	private static final int COLLAPSED_MAX_LINES = 6;
	private static final int COLLAPSE_LINE_THRESHOLD = 10;

	// Creates the instance on first call and returns the same one afterwards.
	public static ViewUtilController getInstance() {
		if (instance == null) {
			instance = new ViewUtilController();
		}
		return instance;
	}
	// Sets the initial collapsed or expanded look from isExpanded, then attaches a click listener
	// that flips the state on each click and reports the new state to the listener (true for
	// expanded). A charactersPerLine of zero throws ArithmeticException, which the outer catch
	// swallows, leaving the views and any old listener unchanged.
	public  void handleExpandableText(final TextView contentView,
											 final TextView toggleView,
											 String fullText,
											 boolean isExpanded,
											 int charactersPerLine,
											 IOnExcuteListener listener) {
		try {
			// 计算总行数
			int totalLines = fullText.length() / charactersPerLine;
			// Line estimate is integer division, e.g. 300 characters at 20 per line gives 15,
			// which is collapsible. When the estimate is 10 or less, the count of
			// newline-separated lines in contentView's current text replaces it, so contentView
			// must already hold the text; 180 characters at 20 per line gives 9, and that text
			// then needs 11 or more lines to collapse.
			if (totalLines <= COLLAPSE_LINE_THRESHOLD) {
				totalLines = countTextLines(contentView.getText().toString());
				Use.log("handleTextView:" + Integer.MAX_VALUE + ";all lines test:" + totalLines);
				
			}
			Use.log("handleTextView:" + Integer.MAX_VALUE + ";all lines:" + totalLines);
			if (totalLines > COLLAPSE_LINE_THRESHOLD) {
				// Collapsed: end ellipsis after 6 lines and the toggle shows the expand label.
				if (!isExpanded) {
					contentView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					contentView.setMaxLines(COLLAPSED_MAX_LINES);
					toggleView.setVisibility(View.VISIBLE);
					toggleView.setText(EXPAND_TEXT);
				} else {
					toggleView.setVisibility(View.VISIBLE);
					contentView.setMaxLines(Integer.MAX_VALUE);
					toggleView.setText(COLLAPSE_TEXT);
					contentView.setEllipsize(null);
				}
			} else {
				// Short text has no toggle and is shown unlimited, which also undoes a collapsed
				// state left on a recycled view.
				toggleView.setVisibility(View.GONE);
				contentView.setMaxLines(Integer.MAX_VALUE);
				contentView.setEllipsize(null);
			}

			// The listener is attached even when the toggle is hidden; it reads the toggle's
			// current text each time, so repeated clicks alternate between expand and collapse.
			toggleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Text that matches neither label does nothing and does not call the
						// listener.
						String toggleText = toggleView.getText().toString();

						if (toggleText.equals(EXPAND_TEXT)) {
							// 展开全文
							contentView.setMaxLines(Integer.MAX_VALUE);
							contentView.setEllipsize(null);
							toggleView.setText(COLLAPSE_TEXT);
							if (listener != null) {
								listener.onExecute(true);
							}
						} else if (toggleText.equals(COLLAPSE_TEXT)) {
							// 收起文本
							contentView.setMaxLines(COLLAPSED_MAX_LINES);
							contentView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
							toggleView.setText(EXPAND_TEXT);
							if (listener != null) {
								listener.onExecute(false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Same flow as handleExpandableText, but the threshold is one line, collapsed text keeps a
	// single line, and the toggle is an arrow image: down arrow while collapsed, up arrow while
	// expanded.
	public  void handleExpandableTextWithArrow(TextView contentView,
											 ImageView arrowView,
											 String fullText,
											 boolean isExpanded,
											 int charactersPerLine,
											 IOnExcuteListener listener) {
		try {
			// 计算总行数
			int totalLines = fullText.length() / charactersPerLine;
			// With an estimate of 0 or 1, the newline count of contentView's current text decides;
			// e.g. "a\nb" gives 2 lines, so the arrow is shown.
			if (totalLines <= 1) {
				totalLines = countTextLines(contentView.getText().toString());
				Use.log("handleTextView:" + Integer.MAX_VALUE + ";all lines test:" + totalLines);
			}
			Use.log("handleTextView:" + Integer.MAX_VALUE + ";all lines:" + totalLines);
			// Starts at the expand label so text that needs no arrow still has a defined value for
			// the listener below.
			String toggleText = EXPAND_TEXT;
			if (totalLines > 1) {
				if (!isExpanded) {
					contentView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					contentView.setMaxLines(1);
					arrowView.setVisibility(View.VISIBLE);
					arrowView.setImageResource(R.drawable.apk_all_downarrow);
					toggleText = EXPAND_TEXT;
				} else {
					arrowView.setVisibility(View.VISIBLE);
					contentView.setMaxLines(Integer.MAX_VALUE);
					arrowView.setImageResource(R.drawable.apk_all_uparrow);
					toggleText = COLLAPSE_TEXT;
					contentView.setEllipsize(null);
				}
			} else {
				arrowView.setVisibility(View.GONE);
				contentView.setMaxLines(Integer.MAX_VALUE);
				contentView.setEllipsize(null);
			}
			// The click branch is chosen from this value, fixed when the listener is attached,
			// rather than from the arrow's current image.
			String finalToggleText = toggleText;
			arrowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						if (finalToggleText.equals(EXPAND_TEXT)) {
							// 展开全文
							contentView.setMaxLines(Integer.MAX_VALUE);
							contentView.setEllipsize(null);
							arrowView.setImageResource(R.drawable.apk_all_uparrow);
							if (listener != null) {
								listener.onExecute(true);
							}
						} else if (finalToggleText.equals(COLLAPSE_TEXT)) {
							// 收起文本
							contentView.setMaxLines(1);
							contentView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
							arrowView.setImageResource(R.drawable.apk_all_downarrow);
							if (listener != null) {
								listener.onExecute(false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Counts lines with BufferedReader.readLine over the text's bytes in the platform default
	// charset: "a\nb" gives 2, "a\n" gives 1 and "" gives 0. An IOException returns -1, which
	// callers compare as a count of lines that is never above their thresholds.
	public  int countTextLines(String text) {
		int lineCount = 0;
		BufferedReader reader = null;
		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(text.getBytes());
			reader = new BufferedReader(new InputStreamReader(inputStream));
			while (reader.readLine() != null) {
				lineCount++;
			}
			reader.close();
			return lineCount;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}
	/**
	 * 计算出每一个ItemView的top跟height建立映射关系
	 */
	public HashMap<Integer, ListItemLocation> computeListItemLocations(int firstVisblePos, int visibleCount, ListView listView) {
		// Maps each visible row's position relative to the first visible one (0 to visibleCount -
		// 1) to its top and height; e.g. firstVisblePos 5 with visibleCount 3 reads children 0, 1
		// and 2 under keys 0, 1 and 2.
		HashMap<Integer, ListItemLocation> listLocationsMap = new HashMap<Integer, ListItemLocation>();
		try {
			listLocationsMap.clear();
			int endPos = (firstVisblePos + visibleCount);
			for (int i = firstVisblePos; i < endPos; i++) {
				int index = i - firstVisblePos;
				// ListView children are indexed from the first visible row, hence the offset; a
				// missing child yields top and height 0 rather than skipping the key.
				View view = listView.getChildAt(i - firstVisblePos);
				int top = view != null ? view.getTop() : 0;
				int height = view != null ? view.getHeight() : 0;
				ListItemLocation listItemLocation = new ListItemLocation();
				listItemLocation.top = top;
				listItemLocation.height = height;
				Use.logWithTag(TAG, "HomeActivity计算出索引为：" + index + "-->top:" + top + "-->height:" + height);
				listLocationsMap.put(index, listItemLocation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listLocationsMap;
	}

	// Footer views from the last createFooterView or createFooterViewFromLayout call;
	// setFooterState finds the progress bar through footerView.
	private View footerView;
	private ProgressBar progressBar;
	private TextView loadMoreText;

	/**
	 * 创建footerView,加载更多界面
	 */
	public View createFooterView(LayoutInflater inflater) {
		// Inflated with no parent, so the footer can be handed to ListView.addFooterView; the
		// progress bar and text are cached for later state changes.
		footerView = inflater.inflate(R.layout.listfooter_more, null);
		progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
		// Only this creator hides the bottom space; createFooterViewFromLayout leaves
		// bottomSpaceView as set by an earlier createFooterView.
		initBottomSpace();
		return footerView;
	}

	/**
	 * 是否在底部显示一片空白
	 */
	private View bottomSpaceView;

	// Looks up the spacer in the current footer and hides it; a layout without that id makes
	// setVisibility throw, and the catch ignores it.
	private void initBottomSpace() {
		try {
			bottomSpaceView = footerView.findViewById(R.id.viewBottomSpace);
			bottomSpaceView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示底部空白
	 */
	public void showBottomSpace() {
		// Before any footer has been created, bottomSpaceView is null and the exception is caught,
		// so nothing is shown.
		try {
			bottomSpaceView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建footerView,加载更多界面
	 */
	public View createFooterViewFromLayout(LayoutInflater inflater, int layoutId) {
		// Same as createFooterView but with a caller-chosen layout; it needs the same
		// pull_to_refresh_progress and load_more ids, and an inflate failure leaves the previous
		// footerView to be returned.
		try {
			footerView = inflater.inflate(layoutId, null);
			progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
			loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return footerView;
	}


	/**
	 * 隐藏view
	 */
	public void hideView(View targetView) {
		if (targetView != null) {
			targetView.setVisibility(View.GONE);
		}
	}

	// Drops the cached footer references so a later setFooterState finds no progress bar until a
	// footer is created again.
	public void reset() {
		footerView = null;
		progressBar = null;
		loadMoreText = null;
	}

	// NORMAL clears the message, LOADING shows the spinner, COMPLETE and ERROR show a final
	// message with the spinner hidden.
	public enum ListViewFooterState {
		NORMAL, LOADING, COMPLETE, ERROR;
	}

	/**
	 * 加载更多状态
	 * 
	 * @param text
	 *            文本描述
	 */
	public void setFooterState(View footerView, ListViewFooterState state, String text) {
		// Makes the given footer and its text visible, then sets text and spinner by state; a null
		// or empty text picks the default message for LOADING, COMPLETE and ERROR.
		try {
			loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
			// The text comes from the footerView argument, but the spinner from the footer stored
			// on this instance, so one of the create methods must have run; otherwise the lookup
			// throws and the state change is skipped.
			progressBar = (ProgressBar) this.footerView.findViewById(R.id.pull_to_refresh_progress);
			footerView.setVisibility(View.VISIBLE);
			loadMoreText.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the spinner's space in the layout, so the footer height stays the
			// same across states.
			if (state == ListViewFooterState.NORMAL) {
				loadMoreText.setText("");
				progressBar.setVisibility(View.INVISIBLE);
			} else if (state == ListViewFooterState.LOADING) {
				if (StringUtil.isEmpty(text)) {
					loadMoreText.setText("正在加载更多...");
				} else {
					loadMoreText.setText(text);
				}
				progressBar.setVisibility(View.VISIBLE);
			} else if (state == ListViewFooterState.COMPLETE) {
				if (StringUtil.isEmpty(text)) {
					loadMoreText.setText("没有更多数据啦~");
				} else {
					loadMoreText.setText(text);
				}
				progressBar.setVisibility(View.INVISIBLE);
			} else if (state == ListViewFooterState.ERROR) {
				if (StringUtil.isEmpty(text)) {
					loadMoreText.setText("加载失败！");
				} else {
					loadMoreText.setText(text);
				}
				progressBar.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Replaces the container's content with one new image view sized from the native image size,
	// loads a resized URL, and overlays a gif or long-image badge. An empty URL only hides the
	// container.
	public void showImage(Context context, LinearLayout layoutItemImage, String imageUrl, int defaultImageWidht, boolean isFullScreen, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
		try {
			if (StringUtil.isEmpty(imageUrl)) {
				layoutItemImage.setVisibility(View.GONE);
			} else {
				layoutItemImage.removeAllViews();
				layoutItemImage.setVisibility(View.VISIBLE);
				LoaderImageView image = new LoaderImageView(context);
				LinearLayout.LayoutParams para;
				para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				int imageHeight = 0;
				String temImageUrl = imageUrl;
				// 图片原始宽高
				int[] nativeImageWidhtAndHeight = BitmapUtil.getImageSize(imageUrl);
				// Without a usable two-element size the params stay MATCH_PARENT in both
				// directions, the view gets a placeholder drawable's height as its minimum, and
				// the original URL is loaded.
				if (nativeImageWidhtAndHeight == null || nativeImageWidhtAndHeight.length != 2) {
					image.setMinimumHeight(BitmapUtil.getDrawableHeight(context.getApplicationContext(), R.drawable.apk_quavolix_four));
				} else {
					Use.log("获取图片宽高为：" + nativeImageWidhtAndHeight[0] + "<-->" + nativeImageWidhtAndHeight[1] + "   defaultImageWidht: " + defaultImageWidht);
					int imageWidth = nativeImageWidhtAndHeight[0];
					imageHeight = nativeImageWidhtAndHeight[1];
					boolean needFullScreen = isFullScreen;
					if (needFullScreen == false) {
						// Fits the larger side into defaultImageWidht and keeps smaller images as
						// is; with defaultImageWidht 600, a 1200x800 image becomes 600x400 and a
						// 300x900 image becomes 200x600.
						if (imageWidth <= defaultImageWidht && imageHeight <= defaultImageWidht) {
							para.width = imageWidth;
							para.height = imageHeight;
						} else if (imageWidth >= imageHeight) {
							para.width = defaultImageWidht;
							para.height = defaultImageWidht * imageHeight / imageWidth;
						} else {
							para.height = defaultImageWidht;
							para.width = imageWidth * defaultImageWidht / imageHeight;
						}
					} else {
						// Full-screen mode always takes the default width and scales the height by
						// the aspect ratio, even for small images.
						para.width = defaultImageWidht;
						para.height = defaultImageWidht * imageHeight / imageWidth;
					}
					// Very wide layouts get at least three quarters of the default width as
					// height, and widths below 50 are raised to 50.
					if (para.width > 2000 && para.height < defaultImageWidht * 3 / 4) {
						para.height = defaultImageWidht * 3 / 4;
					}
					if (para.width < 50) {
						para.width = 50;
					}
					// 长图处理
					if (imageHeight > 2000 && para.width < defaultImageWidht * 3 / 4) {
						// Images taller than 2000 px get at least three quarters of the default
						// width; a 400x3000 image at 600 scales to 80x600 and is widened to
						// 450x600.
						para.width = defaultImageWidht * 3 / 4;
					}
					if (para.height < 50) {
						para.height = 50;
					}
					// The last argument is the native width, so the resized URL can be computed
					// relative to the original size.
					temImageUrl = BitmapUtil.getResizedImageUrl(context.getApplicationContext(), imageUrl, para.width, para.height, nativeImageWidhtAndHeight[0]);
				}
				layoutItemImage.addView(image, para);
				// The empty check guards the load, but the gif check below still reads
				// temImageUrl, which is non-empty here since imageUrl passed the check above.
				if (!StringUtil.isEmpty(temImageUrl)) {
					ImageLoader.getInstance().display(   context, image, temImageUrl, 0, 0, 0, R.color.dynamic_image_bg, false, para.width, para.height,
							null);
				}
				// The gif test looks at the resized URL; the long-image badge uses the native
				// height, which stays 0 when the size was unknown, so such images never get it.
				if (temImageUrl.contains(".gif")) {
					BadgeImageView badgeImageView = new BadgeImageView(context, image);
					badgeImageView.setBadgePosition(4);
					badgeImageView.setImageResource(R.drawable.apk_gif);
					badgeImageView.show();
				} else {
					if (imageHeight > 2000) {
						BadgeImageView badgeImageView = new BadgeImageView(context, image);
						badgeImageView.setBadgePosition(4);
						badgeImageView.setImageResource(R.drawable.apk_longpic);
						badgeImageView.show();
					}
				}
				if (onClickListener != null) {
					image.setOnClickListener(onClickListener);
				}
				if (onLongClickListener != null) {
					image.setOnLongClickListener(onLongClickListener);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// Same sizing and loading as showImage but with no badge, and 0 passed to ImageLoader where
	// showImage passes R.color.dynamic_image_bg.
	public void showImageWithoutBadge(Context context, LinearLayout layoutItemImage, String imageUrl, int defaultImageWidht, boolean isFullScreen, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
		try {
			if (StringUtil.isEmpty(imageUrl)) {
				layoutItemImage.setVisibility(View.GONE);
			} else {
				layoutItemImage.removeAllViews();
				layoutItemImage.setVisibility(View.VISIBLE);
				LoaderImageView image = new LoaderImageView(context);
				LinearLayout.LayoutParams para;
				para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				String temImageUrl = imageUrl;
				// 图片原始宽高
				int[] nativeImageWidhtAndHeight = BitmapUtil.getImageSize(imageUrl);
				if (nativeImageWidhtAndHeight == null || nativeImageWidhtAndHeight.length != 2) {
					image.setMinimumHeight(BitmapUtil.getDrawableHeight(context.getApplicationContext(), R.drawable.apk_quavolix_four));
				} else {
					Use.log("获取图片宽高为：" + nativeImageWidhtAndHeight[0] + "<-->" + nativeImageWidhtAndHeight[1] + "   defaultImageWidht: " + defaultImageWidht);
					int imageWidth = nativeImageWidhtAndHeight[0];
					int imageHeight = nativeImageWidhtAndHeight[1];
					boolean needFullScreen = isFullScreen;
					if (needFullScreen == false) {
						if (imageWidth <= defaultImageWidht && imageHeight <= defaultImageWidht) {
							para.width = imageWidth;
							para.height = imageHeight;
						} else if (imageWidth >= imageHeight) {
							para.width = defaultImageWidht;
							para.height = defaultImageWidht * imageHeight / imageWidth;
						} else {
							para.height = defaultImageWidht;
							para.width = imageWidth * defaultImageWidht / imageHeight;
						}
					} else {
						para.width = defaultImageWidht;
						para.height = defaultImageWidht * imageHeight / imageWidth;
					}
					if (para.width > 2000 && para.height < defaultImageWidht * 3 / 4) {
						para.height = defaultImageWidht * 3 / 4;
					}
					if (para.width < 50) {
						para.width = 50;
					}
					// 长图处理
					if (imageHeight > 2000 && para.width < defaultImageWidht * 3 / 4) {
						para.width = defaultImageWidht * 3 / 4;
					}
					if (para.height < 50) {
						para.height = 50;
					}
					temImageUrl = BitmapUtil.getResizedImageUrl(context.getApplicationContext(), imageUrl, para.width, para.height, nativeImageWidhtAndHeight[0]);
				}
				layoutItemImage.addView(image, para);
				ImageLoader.getInstance().display(	context, image, temImageUrl, 0, 0, 0, 0, false,	para.width, para.height, null);
				if (onClickListener != null) {
					image.setOnClickListener(onClickListener);
				}
				if (onLongClickListener != null) {
					image.setOnLongClickListener(onLongClickListener);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 显示图片的回调处理
	 */

	public void showImageWithCallback(Context context, LinearLayout layoutItemImage, String imageUrl, int defaultImageWidht, boolean isFullScreen, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, ImageLoader.onCallBack onCallBack) {
		// Unlike showImage, an empty URL leaves the container untouched instead of hiding it.
		try {
			if (!StringUtil.isEmpty(imageUrl)) {
				layoutItemImage.removeAllViews();
				layoutItemImage.setVisibility(View.VISIBLE);
				LoaderImageView image = new LoaderImageView(context);
				LinearLayout.LayoutParams para;
				para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				String temImageUrl = imageUrl;
				// 图片原始宽高
				int[] nativeImageWidhtAndHeight = BitmapUtil.getImageSize(imageUrl);
				if (nativeImageWidhtAndHeight == null || nativeImageWidhtAndHeight.length != 2) {
					image.setMinimumHeight(BitmapUtil.getDrawableHeight(context.getApplicationContext(), R.drawable.apk_quavolix_four));
				} else {
					Use.log("获取图片宽高为：" + nativeImageWidhtAndHeight[0] + "<-->" + nativeImageWidhtAndHeight[1] + "   defaultImageWidht: " + defaultImageWidht);
					int imageWidth = nativeImageWidhtAndHeight[0];
					int imageHeight = nativeImageWidhtAndHeight[1];
					boolean needFullScreen = isFullScreen;
					if (needFullScreen == false) {
						if (imageWidth <= defaultImageWidht && imageHeight <= defaultImageWidht) {
							para.width = imageWidth;
							para.height = imageHeight;
						} else if (imageWidth >= imageHeight) {
							para.width = defaultImageWidht;
							para.height = defaultImageWidht * imageHeight / imageWidth;
						} else {
							para.height = defaultImageWidht;
							para.width = imageWidth * defaultImageWidht / imageHeight;
						}
					} else {
						para.width = defaultImageWidht;
						para.height = defaultImageWidht * imageHeight / imageWidth;
					}
					if (para.width > 2000 && para.height < defaultImageWidht * 3 / 4) {
						para.height = defaultImageWidht * 3 / 4;
					}
					if (para.width < 50) {
						para.width = 50;
					}
					// 长图处理
					if (imageHeight > 2000 && para.width < defaultImageWidht * 3 / 4) {
						para.width = defaultImageWidht * 3 / 4;
					}
					if (para.height < 50) {
						para.height = 50;
					}
					temImageUrl = BitmapUtil.getResizedImageUrl(context.getApplicationContext(), imageUrl, para.width, para.height, nativeImageWidhtAndHeight[0]);
				}
				layoutItemImage.addView(image, para);

				// The callback is passed on to ImageLoader with the computed size; this is the
				// only change from the sizing in showImage apart from the missing badges.
				ImageLoader.getInstance().display(context, image,
						temImageUrl, 0, 0, 0, R.color.dynamic_image_bg, false,
						para.width, para.height, onCallBack);

				if (onClickListener != null) {
					image.setOnClickListener(onClickListener);
				}
				if (onLongClickListener != null) {
					image.setOnLongClickListener(onLongClickListener);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	// Both constants are 1; showImageByType only compares against SINGLE_IMAGE_STYLE.
	private static final int SINGLE_IMAGE_STYLE = 1;
	private static final int DEFAULT_IMAGE_STYLE = 1;

	/**
	 * 图片布局处理
	 */
	public void showImageByType(Context context, LinearLayout layoutItemImage, LoaderImageView loaderImage, int imageStyle, String imageUrl, int defaultImageWidht, boolean isFullScreen, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
		// Any style other than 1 goes through showLoadedImage, with style 5 choosing its Fresco
		// path and every other style its plain ImageLoader path.
		if (imageStyle != SINGLE_IMAGE_STYLE) {// 非单图模式，样式5使用圆角显示
			showLoadedImage(context, layoutItemImage, loaderImage, imageUrl, defaultImageWidht, isFullScreen, onClickListener, onLongClickListener, imageStyle == 5);
		} else {// 单图模式,宽:高=1.53
			try {
				if (StringUtil.isEmpty(imageUrl)) {
					loaderImage.setVisibility(View.GONE);
				} else {
					LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					para.width = defaultImageWidht;
					// Single-image height is the width divided by 1.53 and truncated, e.g. 612
					// gives 400, regardless of the image's native size.
					para.height = (int) (para.width / 1.53);
					// The layout width is passed as the original width, since no native size is
					// read in this branch.
					String temImageUrl = BitmapUtil.getResizedImageUrl(context.getApplicationContext(), imageUrl, para.width, para.height, para.width);
					// The container and the image view get the same params, but the container is
					// hidden so only loaderImage shows.
					layoutItemImage.setLayoutParams(para);
					loaderImage.setLayoutParams(para);
					// 单图只显示一张
					layoutItemImage.setVisibility(View.GONE);
					loaderImage.setVisibility(View.VISIBLE);
					loadImage(context, loaderImage, temImageUrl, 0, para.width, para.height, onClickListener, onLongClickListener);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 动态图片显示方式
	 */
	public void showLoadedImage(Context context, LinearLayout layoutItemImage, LoaderImageView loaderImage, String imageUrl, int defaultImageWidht, boolean isFullScreen, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, boolean useSquareCorner) {
		// Shows an existing image view instead of creating one, sizing it through
		// computeImageParams; an empty URL hides only loaderImage.
		try {
			if (StringUtil.isEmpty(imageUrl)) {
				loaderImage.setVisibility(View.GONE);
			} else {
				int imageHeight = 0;
				// 图片原始宽高
				int[] nativeImageWidhtAndHeight = BitmapUtil.getImageSize(imageUrl);
				String temImageUrl = imageUrl;
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// Unknown size leaves both params at MATCH_PARENT and loads the original URL, with
				// a placeholder drawable's height as the minimum.
				if (nativeImageWidhtAndHeight == null || nativeImageWidhtAndHeight.length != 2) {
					loaderImage.setMinimumHeight(BitmapUtil.getDrawableHeight(context.getApplicationContext(), R.drawable.apk_quavolix_four));
				} else {
					imageHeight = nativeImageWidhtAndHeight[1];
					para = computeImageParams(context,imageUrl,defaultImageWidht,nativeImageWidhtAndHeight,isFullScreen);// 重新计算处理宽高
					temImageUrl = BitmapUtil.getResizedImageUrl(context.getApplicationContext(), imageUrl, para.width, para.height, nativeImageWidhtAndHeight[0]);
					Use.log("imageUrl："+temImageUrl);
				}
				// Applied before the load so ImageLoader gets the same width and height that the
				// view is laid out with.
				layoutItemImage.setLayoutParams(para);
				loaderImage.setLayoutParams(para);
				// 单图只显示一张
				layoutItemImage.setVisibility(View.GONE);
				loaderImage.setVisibility(View.VISIBLE);
				// The Fresco path gets placeholder drawables, a background colour and a 4 dp value
				// converted to pixels; click listeners are attached only on the other path.
				if (useSquareCorner){
					ImageLoader.getInstance().displayWithFresco(context,loaderImage,temImageUrl,R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage,R.drawable.apk_quavolix_two,
							R.color.dynamic_image_bg,R.color.xiyou_white,para.width,para.height, DeviceUtils.dip2px(context,4.0F), null);
				} else {
					loadImage(context, loaderImage, temImageUrl, imageHeight, para.width, para.height, onClickListener, onLongClickListener);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载图片处理
	 */
	public void loadImage(Context context, LoaderImageView loaderImage, String temImageUrl, int imageHeight, int width, int height, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
		// The width and height are passed on as the target size; the imageHeight argument is not
		// used.
		ImageLoader.getInstance().display(   context, loaderImage, temImageUrl, R.drawable.apk_quavolix_two, 0, 0, R.color.dynamic_image_bg, false, width, height,
				null);
		if (onClickListener != null) {
			loaderImage.setOnClickListener(onClickListener);
		}
		if (onLongClickListener != null) {
			loaderImage.setOnLongClickListener(onLongClickListener);
		}
	}

	/**
	 * 重新计算图片的宽，高
	 */
	public LinearLayout.LayoutParams computeImageParams(Context context,String imageUrl,int defaultImageWidht,int[] nativeImageWidhtAndHeight,boolean isFullScreen){
		// Shared size rule for showLoadedImage: scale to defaultImageWidht, then clamp, as in the
		// worked numbers below.
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// 图片原始宽高
		Use.log("获取图片宽高为：" + nativeImageWidhtAndHeight[0] + "<-->" + nativeImageWidhtAndHeight[1] + "   defaultImageWidht: " + defaultImageWidht);
		int imageWidth = nativeImageWidhtAndHeight[0];
		int imageHeight = nativeImageWidhtAndHeight[1];
		boolean needFullScreen = isFullScreen;
		if ((needFullScreen == false)) {
			// With defaultImageWidht 600, a 500x400 image keeps 500x400, while 1200x800 becomes
			// 600x400.
			if (imageWidth <= defaultImageWidht && imageHeight <= defaultImageWidht) {// 都不超过默认宽度时保持原始宽高
				para.width = imageWidth;
				para.height = imageHeight;
			} else if (imageWidth >= imageHeight) {
				para.width = defaultImageWidht;
				para.height = defaultImageWidht * imageHeight / imageWidth;
			} else {
				para.height = defaultImageWidht;
				para.width = imageWidth * defaultImageWidht / imageHeight;
			}
		} else {
			// Full screen: width 600 and a 300x900 image give 600x1800, since the height follows
			// the aspect ratio without a cap.
			para.width = defaultImageWidht;
			para.height = defaultImageWidht * imageHeight / imageWidth;

			Use.log("缩放之后：" + para.width + "<-->" + para.height);
		}
		// 缩放后宽或高偏大则处理
		if (para.width > 2000 && para.height < defaultImageWidht * 3 / 4) {
			para.height = defaultImageWidht * 3 / 4;// 设置高默认
		}
		// Floors keep a thin image visible: a 3000x20 image at 600 scales to 600x4 and its height
		// is raised to 50.
		if (para.width < 50) {
			para.width = 50;// 设置宽默认
		}
		// 长图处理
		if (imageHeight > 2000 && para.width < defaultImageWidht * 3 / 4) {
			para.width = defaultImageWidht * 3 / 4;// 设置宽默认
		}
		if (para.height < 50) {
			para.height = 50;// 设置高默认
		}
		return para;
	}

	/**
	 * 显示消息徽章
	 * 
	 * @param newsSkinId
	 *            自定义消息徽章，值 -1 标示不自定义
	 */
	public void showNewsBadge(Context context, TextView newsTxt, int newsSkinId) {
		// Turns the text view into a 14 dp square badge; its parent must be a RelativeLayout or
		// the cast throws. A newsSkinId of zero or below, not only -1, uses the default
		// background.
		RelativeLayout.LayoutParams newsRel = (RelativeLayout.LayoutParams) newsTxt.getLayoutParams();
		newsRel.width = DeviceUtils.dip2px(context, 14.0F);
		newsRel.height = DeviceUtils.dip2px(context, 14.0F); // 调整大小
		if (newsSkinId > 0) {
			SkinEngine.getInstance().setViewBackground(context, (View) newsTxt, newsSkinId);
		} else {
			SkinEngine.getInstance().setViewBackground(context, (View) newsTxt, R.drawable.apk_all_newsbg);
		}
		newsTxt.setVisibility(View.VISIBLE);
		newsTxt.requestLayout();
	}

	/**
	 * 显示点状的消息徽章
	 */
	public void showDotBadge(Context context, TextView newsTxt, int skinId) {
		// 9 dp dot with its text cleared; unlike showNewsBadge it does not change visibility.
		RelativeLayout.LayoutParams newsRel = (RelativeLayout.LayoutParams) newsTxt.getLayoutParams();
		newsRel.width = DeviceUtils.dip2px(context, 9.0F);
		newsRel.height = DeviceUtils.dip2px(context, 9.0F); // 调整大小
		newsTxt.setText("");
		if (skinId > 0) {
			SkinEngine.getInstance().setViewBackground(context, (View) newsTxt, skinId);
		} else {
			SkinEngine.getInstance().setViewBackground(context, (View) newsTxt, R.drawable.apk_all_newsbg);
		}
		newsTxt.requestLayout();
	}

	/**
	 * 显示消息数量
	 * 
	 * @param enableShowBadge
	 *            是否需要显示徽章
	 */
	public void showBadgeCount(Context context, TextView newsTxt, int badgeCount, int style, int enableShowBadge) {
		// Zero or negative counts hide the badge and stop here.
		if (badgeCount <= 0) {
			newsTxt.setVisibility(View.GONE);
			return;
		} else {
			newsTxt.setVisibility(View.VISIBLE);
		}
		// Counts 1 to 99 use the 14 dp badge with style as its skin, e.g. 5 shows "5"; 100 and
		// above show "99+" on a 20x14 dp badge.
		if (badgeCount < 100) {
			showNewsBadge(context, newsTxt, style);
			newsTxt.setText("" + badgeCount);
		} else {
			// enableShowBadge above zero uses style as the wide badge's background; otherwise the
			// default wide background is used.
			if (enableShowBadge > 0) {
				SkinEngine.getInstance().setViewBackground(context, (View) newsTxt, style);
			} else {
				SkinEngine.getInstance().setViewBackground(context, (View) newsTxt, R.drawable.apk_all_newsbigbg);
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newsTxt.getLayoutParams();
			params.width = DeviceUtils.dip2px(context, 20.0F);
			params.height = DeviceUtils.dip2px(context, 14.0F);
			newsTxt.requestLayout();
			newsTxt.setText("99+");
		}
	}
	// One badge shared across every avatar passed in; showPersonalBadge replaces it when the
	// avatar has a different parent.
	private BadgeImageView personalBadgeView;
	/**
	 * 显示个人徽章（V）
	 */
	public void showPersonalBadge(Context context, ImageView headImg) {
		// Created tied to headImg; later calls for the same headImg (the badge shares its parent)
		// reuse it.
		if (personalBadgeView == null || personalBadgeView.getParent() != headImg.getParent()) {
			// Built from the application context and attached to headImg, shown at position 4 with
			// the personal badge drawable.
			personalBadgeView = new BadgeImageView(context.getApplicationContext(), headImg);
			personalBadgeView.setBadgePosition(4);
			personalBadgeView.setImageResource(R.drawable.apk_personal_v);
		}
		personalBadgeView.show();
	}

	/**
	 * 隐藏个人徽章
	 */
	public void hidePersonalBadge(ImageView headImg) {
		// Hides only the badge that shares headImg's parent and is currently shown; a badge left
		// on another avatar is not touched.
		if (personalBadgeView != null && personalBadgeView.getParent() == headImg.getParent()) {
			if (personalBadgeView.isShown()) {
				personalBadgeView.hide();
			}
		}
	}


	// Returns null for an empty input, otherwise the parts between underscores; String.split drops
	// trailing empty parts, so "10_20_" gives two parts.
	public String[] splitByUnderscore(String rect){
		String[] temp = null;
		if (!StringUtil.isEmpty(rect)){
			temp = rect.split("_");
		}
		return temp;
	}

	// Shows a placeholder in the view and starts loading the URL through loadImage2; the view
	// itself is not passed to the loader, so any decoded image reaches it only through the
	// callback.
	public void loadImageWithCallback(Context context, ImageView view, String url, ImageLoader.onCallBack callBack) {
		try {
			if (StringUtil.isEmpty(url)){
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				// The placeholder drawable's height is used as the minimum height, so the view has
				// room before the image arrives.
				view.setMinimumHeight( BitmapUtil.getDrawableHeight(context.getApplicationContext(), R.drawable.apk_quavolix_four));
				view.setImageResource(R.drawable.apk_quavolix_two);
				ImageLoader.getInstance().loadImage2(  context,  url,  0,  0,  callBack);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
