/*
 * Serializable draft of a topic post, holding the block, text, flags, pictures, mark and selected
 * photos; isNull tells whether it holds anything.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题草稿
 */
public class TopicDraftModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored drafts readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -474134072072113654L;

    /**
     * 草稿id
     */
    public String id;

    /**
     * 板块id
     */
    public int blockId;

    /**
     * 标题
     */
    public String title = "";

    /**
     * 内容
     */
    public String content = "";

    /**
     * 是否同步到动态
     */
    public boolean isSyncToDynamic = false;

    /**
     * 是否匿名
     */
    public boolean isAnonymous = false;

    /**
     * 图片文件路径
     */
    public List<String> pictureFilePaths = new ArrayList<String>();

    /**
     * 话题
     */
    public BlockMarkModel defaultMarkModel;

    /**
     * 已选图片
     */
    public List<PhotoModel> listPhotoSelected = new ArrayList<PhotoModel>();


    public boolean isNull() {
        // Empty only when title and content are empty, no mark with a positive id is set and no
        // photo is selected. blockId, the flags and pictureFilePaths are ignored, so a draft
        // holding only blockId 5 still counts as empty.
        if (StringUtils.isEmpty(title) && StringUtils.isEmpty(content) && (defaultMarkModel == null || defaultMarkModel.id <= 0) && (listPhotoSelected == null || listPhotoSelected.size() <= 0)) {
            return true;
        }
        return false;
    }
}
