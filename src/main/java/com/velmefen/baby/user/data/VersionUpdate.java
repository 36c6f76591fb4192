/*
 * Serializable bean for an available release, with private string fields and getter/setter pairs;
 * because it is Serializable it can be put into an Intent or Bundle extra.
 */
package com.velmefen.baby.user.data;

import java.io.Serializable;

/**
 * 新版本信息：版本号、更新内容、下载地址
 */
public class VersionUpdate implements Serializable {

	private String version;

	private String whats_new;

	private String download_url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getWhats_new() {
		return whats_new;
	}

	public void setWhats_new(String whats_new) {
		this.whats_new = whats_new;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
}
