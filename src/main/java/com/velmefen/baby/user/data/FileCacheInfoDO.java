/*
 * The count and total byte size of publish files not yet uploaded. The app supplies it, and
 * MemorySettingController reads it.
 */
package com.velmefen.baby.user.data;

/**
 * 未上传完的发布文件：个数和总字节数
 */
public class FileCacheInfoDO {

	private int count;

	private long size;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
