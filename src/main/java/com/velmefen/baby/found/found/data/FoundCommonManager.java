/*
 * Builds request parameters for two statistics calls and sends each one through the inherited
 * requestSimple. reportTip leaves out an id of 0, a position of 0 and any null string, and always
 * sends source. reportKnowledge always sends type 1, both class numbers and keyword_id, and adds
 * keyword only when it is not null. Both methods read the result and discard it, and print HTTP,
 * parse and IO exceptions without rethrowing them. Callers therefore get no return value and
 * cannot tell whether a report succeeded, and any unchecked exception still propagates.
 */
package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.manager.BabyManager;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class FoundCommonManager extends BabyManager {
	@Inject
	public FoundCommonManager() {

	}

	/**发育标签统计
	 * @param helper
	 * @param id:id
	 * @param title：标题
	 * @param category：-1表示首页，其他-->预测、黄疸、代谢、身高、体重、LISTVIEW
	 * @param updatetime:最后更新时间
	 * @param position：：行数，用于LISTVIEW
	 * @param source：：类型-->1:桌面 2：类目 3：开奖
	 */
	public void reportTip(HttpHelper helper, int id, String title, String category, String updatetime, int position,int source) {
		// Zero and null mean "not given", so a real id of 0 can never be sent.
		final Map<String, String> param = new HashMap<String, String>();
		if(id!=0)
			param.put("id", id + "");
		if(title!=null)
			param.put("title", title);
		if(category!=null)
			param.put("category", category);
		if(updatetime!=null)
			param.put("updatetime", updatetime);
		if(position!=0)
			param.put("position", position + "");
		// source is always included, even when it is 0.
		param.put("source", source+"");
		try {
			HttpResult res = requestSimple(helper, API.METHOD_TONGJI_TIP.getUrl(), API.METHOD_TONGJI_TIP.getMethod(), new RequestParams(param));
			if (res != null) {
				// The result is read but not stored or checked.
				res.getResult();
			}
		} catch (HttpException e) {

			// Failures are only printed, so the method returns normally and the caller cannot tell
			// that the report failed.
			e.printStackTrace();
		} catch (ParseException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**上传知识库统计
	 * @param helper
	 * @param class1st
	 * @param class2st
	 * @param keywordId
	 * @param keyword
	 */
	public void reportKnowledge(HttpHelper helper,int class1st,int class2st,int keywordId, String keyword) {
		final Map<String, String> param = new HashMap<String, String>();
		// type is fixed at 1 for every knowledge report.
		param.put("type", 1+"");
		param.put("class_1st", class1st+"");
		param.put("class_2st", class2st+"");
		param.put("keyword_id", keywordId+"");
		// The three numeric fields are always sent, even when 0; only the keyword is optional.
		if(keyword!=null)
			param.put("keyword", keyword);
		try {
			HttpResult res = requestSimple(helper, API.METHOD_TONGJI_KNOWLEDGE.getUrl(), API.METHOD_TONGJI_KNOWLEDGE.getMethod(), new RequestParams(param));
			if (res != null) {
				res.getResult();
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
