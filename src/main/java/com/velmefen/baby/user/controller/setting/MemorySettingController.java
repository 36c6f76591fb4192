/*
 * Backs the free-space setting. Each public method passes its work to submitTask and answers by
 * posting an event on the default EventBus. Callers therefore register for GetCacheSizeEvent,
 * GetFileSizeEvent or ClearCacheEvent instead of reading a return value. Cache size is the image
 * loader's cache plus every file under the app cache directory. Clearing empties the image caches
 * and deletes that directory's contents, but keeps the directory itself.
 */
package com.velmefen.baby.user.controller.setting;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.data.FileCacheInfoDO;
import com.quavolix.frescopainter.FrescoPainter;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import javax.inject.Inject;

/**
 * 释放空间：图片缓存的大小和清除，未上传完的照片的个数和大小
 */
public class MemorySettingController extends BabyUserController {

	@Inject
	public MemorySettingController() {
	}

	/**
	 * 计算缓存大小：图片磁盘缓存加应用缓存目录，结果由 GetCacheSizeEvent 返回
	 */
	public void computeCacheSize() {
		submitTask("compute-cache-size", new Runnable() {
			@Override
			public void run() {
				// For example, 3 MB reported by the image loader plus 2 MB of files in the cache
				// directory posts a size of 5 MB.
				long size = getImageCacheSize() + getDirSize(BabyApplication.getContext().getCacheDir());
				EventBus.getDefault().post(new GetCacheSizeEvent(size));
			}
		});
	}

	/**
	 * 计算当前宝宝未上传完的照片个数和大小，结果由 GetFileSizeEvent 返回
	 */
	public void computeFileSize() {
		submitTask("compute-file-size", new Runnable() {
			@Override
			public void run() {
				FileCacheInfoDO info = BabyUserJumpDispatcher.getInstance().getFileCacheInfo(getAccountId(),
						getBabyInfo().getBaby_sn());
				long size = 0;
				int count = 0;
				// When the app reports no info for this account and baby, the event carries zero
				// bytes and zero photos.
				if (info != null) {
					size = info.getSize();
					count = info.getCount();
				}
				EventBus.getDefault().post(new GetFileSizeEvent(size, count));
			}
		});
	}

	/**
	 * 清除图片缓存和应用缓存目录，完成后发 ClearCacheEvent
	 */
	public void clearCache() {
		submitTask("clear-cache", new Runnable() {
			@Override
			public void run() {
				// If clearing the image caches throws, the error is only logged. The cache
				// directory is still emptied and ClearCacheEvent is still posted.
				try {
					FrescoPainter.getInstance().clearCaches();
				} catch (Exception e) {
					LogUtils.error(e.getLocalizedMessage());
				}
				deleteChildren(BabyApplication.getContext().getCacheDir());
				EventBus.getDefault().post(new ClearCacheEvent());
			}
		});
	}

	private long getImageCacheSize() {
		try {
			// A negative size from the loader is reported as 0, and so is any exception.
			return Math.max(0, ImageLoader.getInstance().getCacheSize());
		} catch (Exception e) {
			// the image pipeline is not set up
			return 0;
		}
	}

	private long getDirSize(File dir) {
		long size = 0;
		// listFiles returns null for a missing or unreadable directory, which counts as 0 bytes.
		// Subdirectories are summed recursively.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getDirSize(file) : file.length();
			}
		}
		return size;
	}

	private void deleteChildren(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Contents go first, because File.delete removes a directory only when it is
				// empty.
				if (file.isDirectory()) {
					deleteChildren(file);
				}
				file.delete();
			}
		}
	}

	public static class ClearCacheEvent {
	}

	public static class GetCacheSizeEvent {
		public long size;

		public GetCacheSizeEvent(long size) {
			this.size = size;
		}
	}

	public static class GetFileSizeEvent {
		public long size;
		public int photoCount;

		public GetFileSizeEvent(long size, int photoCount) {
			this.size = size;
			this.photoCount = photoCount;
		}
	}
}
