/*
 * Holds one preview image's local path, network URL and load flags.
 */
package com.velmefen.seeyou.util_seeyou.image_preview;

public class PreviewImageModel {

	public String localPath;
	public String networkUrl;
	public boolean flagged = false;
	public boolean loaded = false;
	public String extraUrl;
}
