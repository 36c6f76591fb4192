/*
 * Loads the user's saved collects from the server or from the local database, and deletes collects
 * on the server. Each action runs as a submitted task and reports back through the EventBus. Rows
 * from the database are copied into CollectDynamicEntityModel, so both loading paths post the same
 * MyCollectsEvent type.
 */
package com.velmefen.baby.user.controller.my;

import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.data.CollectDynamicEntityModel;
import com.velmefen.baby.user.data.MyCollectDo;
import com.velmefen.baby.user.manager.my.MyCollectManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MyCollectController extends BabyUserController {

	private static final String TAG = "MyCollectController";
	@Inject
	MyCollectManager myCollectManager;

	@Inject
	public MyCollectController() {
	}

	/**
	 * lastID, group_id and limit go to the manager as given, and isLoadMore returns in the event's
	 * down field. A failed request posts a null list.
	 */
	public void fetchCollects(final String lastID, final String group_id,
			final String limit, final boolean isLoadMore) {
		submitTask("get-mycollect-list", new HttpRunnable() {
			@Override
			public void run() {

				List<CollectDynamicEntityModel> results = null;
				HttpResult result = myCollectManager.fetchCollectTopics(getHttpHelper(),
						lastID, group_id, limit);
				if (result != null && result.isSuccess()) {
					results = (List<CollectDynamicEntityModel>) result
							.getResult();
				}
				// The event is posted before the results are saved, so subscribers don't wait for
				// the database write.
				EventBus.getDefault().post(new MyCollectsEvent(results, isLoadMore));
				if (results != null) {
					myCollectManager.saveCollects(results);
				}
			}
		});

	}

	public void loadCollectsFromDatabase(final boolean isDown) {
		// A plain Runnable is submitted here because this task makes no request and needs no HTTP
		// helper.
		submitTask("query-mycollect-from-database", new Runnable() {

			@Override
			public void run() {
				List<MyCollectDo> collects = myCollectManager.getLocalCollects();
				List<CollectDynamicEntityModel> rows = null;
				// A null local list stays null in the event, while an empty one gives an empty
				// list.
				if (collects != null) {
					rows = new ArrayList<CollectDynamicEntityModel>();
					for (MyCollectDo collect : collects) {
						CollectDynamicEntityModel m = new CollectDynamicEntityModel();
						m.copyFrom(collect);
						rows.add(m);
					}
				}
				EventBus.getDefault().post(new MyCollectsEvent(rows, isDown));
			}
		});

	}

	public void deleteCollects(final List<CollectDynamicEntityModel> collects) {
		submitTask("delete-my-collects", new HttpRunnable() {
			@Override
			public void run() {
				HttpResult result = myCollectManager.deleteCollects(getHttpHelper(),
						collects);
				// The request's isSuccess becomes the event's success flag. No collects are sent
				// back.
				EventBus.getDefault().post(new MyCollectsDeleteEvent(result.isSuccess()));
			}
		});
	}

	public static class MyCollectsDeleteEvent {

		public boolean success;

		public MyCollectsDeleteEvent(boolean success) {
			this.success = success;
		}
	}

	public static class MyCollectsEvent {
		public List<CollectDynamicEntityModel> collects;
		public boolean down;

		public MyCollectsEvent(List<CollectDynamicEntityModel> collects,
				boolean down) {
			this.collects = collects;
			this.down = down;

		}
	}

}
