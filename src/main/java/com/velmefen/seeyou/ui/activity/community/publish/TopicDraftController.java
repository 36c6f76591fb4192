/*
 * Stores and reads topic drafts through FileUtil object storage, one entry per block and current
 * user, keyed by a prefix followed by the block id and the user id. A lazily created shared
 * instance keeps the context that getDrafts uses. saveDraft, deleteDraft and getDraft take their
 * own context and use its application context. getDrafts reads a separate list key that the
 * per-block methods never write or delete.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.content.Context;

import com.oblatia.app.common.util.FileUtil;
import com.velmefen.supportlib.BeanManager;

import java.util.ArrayList;
import java.util.List;

public class TopicDraftController {

	static private TopicDraftController	instance			= null;
	private static final String			topicDraftListKey	= "topic_draft_list";
	private static final String			draftKeyPrefix		= "forum_topic_draft";
	private Context						context;

	/**
	 * The first caller's context is kept for the life of the instance; later calls ignore their
	 * argument.
	 */
	public static TopicDraftController getInstance(Context context) {
		if (instance == null) {
			instance = new TopicDraftController(context);
		}
		return instance;
	}

	public TopicDraftController(Context context) {
		this.context = context;
	}

	public List<TopicDraftModel> getDrafts() {
		List<TopicDraftModel> draftModels = null;
		try {
			// The list key has the user id appended, so each user sees only their own list.
			draftModels = (List<TopicDraftModel>) FileUtil.readObject(context, topicDraftListKey + BeanManager.getInstance().getUserId(context));
			// A missing entry or a failed read gives an empty list, so callers of getDrafts never
			// receive null.
			if (draftModels == null) {
				draftModels = new ArrayList<TopicDraftModel>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			draftModels = new ArrayList<TopicDraftModel>();
		}
		return draftModels;
	}

	/**
	 * Writing under the same block and user key replaces any draft stored there before.
	 */
	void saveDraft(Context context, final TopicDraftModel draft) {
		FileUtil.saveObject(context.getApplicationContext(), draft, draftKeyPrefix + draft.blockId
				+ BeanManager.getInstance().getUserId(context.getApplicationContext()));
	}

	/**
	 * Removes only the per-block entry; the list read by getDrafts is left unchanged.
	 */
	void deleteDraft(final Context context, final int iBlockId, OnNotifyListener limitListener) {
		FileUtil.deleteObject(context.getApplicationContext(), draftKeyPrefix + iBlockId
				+ BeanManager.getInstance().getUserId(context.getApplicationContext()));
	}

	/**
	 * Returns whatever FileUtil.readObject yields for this block and user, with no empty-draft
	 * fallback and no catch.
	 */
	TopicDraftModel getDraft(final Context context, int iBlockId) {
		TopicDraftModel draft;
		draft = (TopicDraftModel) FileUtil.readObject(context.getApplicationContext(), draftKeyPrefix + iBlockId
				+ BeanManager.getInstance().getUserId(context.getApplicationContext()));
		return draft;
	}

	interface OnNotifyListener {
		void onNotified(boolean notified);
	}
}
