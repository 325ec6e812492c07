package com.lc.ibps.api.base.context;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 平台 CurrentContext 的替身（stand-in）：当前用户 id，以及组织目录中当前组织的实体。
 */
@Component
public class CurrentContext {
	@Resource
	@Lazy
	private IPartyEntityService partyEntityService;

	public String getCurrentUserId() {
		return ContextUtil.getCurrentUserId();
	}

	public PartyEntity getCurrentOrg() {
		String orgId = ContextUtil.getCurrentOrgId();
		if (orgId == null) {
			return null;
		}
		APIResult<? extends PartyEntity> result = partyEntityService.getByIdPartyType(orgId, "ORG");
		return result.isSuccess() ? result.getData() : null;
	}
}
