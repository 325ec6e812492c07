/*
 * Static helpers that call three workflow services and unwrap their APIResult responses. On
 * success each helper returns the data, and on failure it throws NotRequiredI18nException carrying
 * the result's state and cause, so callers never see a failed APIResult. The service beans are
 * looked up once, when the class is first loaded.
 */
package com.lc.ibps.platform.script.utils;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.web.json.PageJson;
import com.lc.ibps.bpmn.api.IBpmIdentityService;
import com.lc.ibps.bpmn.api.IBpmInstHisService;
import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIPageResult;
import com.lc.ibps.cloud.entity.APIResult;

public class BpmnUtil {
	private static IBpmIdentityService bpmIdentityService;
	private static IBpmInstService bpmInstService;
	private static IBpmInstHisService bpmInstHisService;
	static {
		// Runs when the class is first loaded, so AppUtil must already be able to supply these
		// beans; otherwise every helper here is left working with whatever the lookup returned.
		bpmIdentityService = AppUtil.getBean(IBpmIdentityService.class);
		bpmInstService = AppUtil.getBean(IBpmInstService.class);
		bpmInstHisService = AppUtil.getBean(IBpmInstHisService.class);
	}
	
	/**
	 * 还原用户Id为身份信息
	 * @param userId
	 * @return
	 */
	public static BpmIdentity convertByUserId(String userId) {
		// The identity is resolved by the identity service; this method only unwraps the result or
		// throws.
		APIResult<BpmIdentity> result = bpmIdentityService.convertByUserId(userId);
		if(result.isSuccess()) {
			return result.getData();
		} else {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}
	
	/**
	 * 流程执行状态
	 * @param bizKey
	 * @return
	 */
	public static String getActionStatus(String bizKey) {
		// The status string comes back as the service returns it, with no mapping to local
		// constants.
		APIResult<String> result = bpmInstService.getActionStatus(bizKey);
		if(result.isSuccess()) {
			return result.getData();
		} else {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}
	
	/**
	 * 查询流程历史实例
	 * @param queryFilter
	 * @return
	 */
	public static PageJson query4Script(QueryFilter queryFilter) {
		APIResult<APIPageList<BpmInstHisPo>> result = bpmInstHisService.query4Script(queryFilter);
		if(result.isSuccess()) {
			APIPageList<BpmInstHisPo> data = result.getData();
			// Turns the service's page wrapper into a PageJson: rows come from the data list,
			// records from the total row count, and total from the total page count.
			PageJson pageJson = new PageJson();
			APIPageResult pageResult = data.getPageResult();
			pageJson.setRows(data.getDataResult());
			pageJson.setPage(pageResult.getPage());
			pageJson.setRecords(pageResult.getTotalCount());
			pageJson.setTotal(pageResult.getTotalPages());
			return pageJson;
		} else {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}
}
