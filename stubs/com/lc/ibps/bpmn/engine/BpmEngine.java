package com.lc.ibps.bpmn.engine;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.api.base.query.QueryField;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.IBpmIdentityService;
import com.lc.ibps.bpmn.api.IBpmInstHisService;
import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.api.IBpmNodeDefService;
import com.lc.ibps.bpmn.api.IBpmTaskService;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.vo.BpmActionAgreeBatchVo;
import com.lc.ibps.bpmn.vo.BpmActionOpposeBatchVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIPageResult;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 平台流程引擎的替身（stand-in）：内存中的实例、任务与历史。
 * 发起时为当前登录用户建一个任务；任务全部完成的实例结束并转入历史。
 */
@Component
public class BpmEngine implements IBpmInstService, IBpmTaskService, IBpmInstHisService, IBpmIdentityService,
		BpmIdentityService, BpmIdentityExtractService, IBpmNodeDefService {
	private static final int FAILED = 500;

	private final Map<String, BpmInstPo> instances = new LinkedHashMap<String, BpmInstPo>();
	private final Map<String, BpmTaskPo> tasks = new LinkedHashMap<String, BpmTaskPo>();
	private final Map<String, BpmInstHisPo> history = new LinkedHashMap<String, BpmInstHisPo>();
	/** 实例 id -> 最后一次动作（start、agree、oppose） */
	private final Map<String, String> actions = new HashMap<String, String>();
	/** 流程定义:节点 -> 节点人员 */
	private final Map<String, List<BpmIdentity>> nodeUsers = new HashMap<String, List<BpmIdentity>>();

	@Resource
	@Lazy
	private IPartyEntityService partyEntityService;

	@Override
	public synchronized APIResult<Void> start(APIRequest request) {
		Object defKey = request.getParameter("defKey");
		if (defKey == null) {
			return APIResult.failure(FAILED, "流程定义key为空");
		}
		Object dataId = request.getParameter("dataId");
		String userId = ContextUtil.getCurrentUserId();
		BpmInstPo inst = new BpmInstPo(UniqueIdUtil.getId(), defKey.toString(), dataId == null ? UniqueIdUtil.getId() : dataId.toString(), "running", userId);
		instances.put(inst.getId(), inst);
		BpmTaskPo task = new BpmTaskPo(UniqueIdUtil.getId(), inst.getId(), "UserTask1", userId);
		tasks.put(task.getId(), task);
		actions.put(inst.getId(), "start");
		APIResult<Void> result = APIResult.success(null);
		result.addVariable("proInstId", inst.getId());
		return result;
	}

	@Override
	public synchronized APIResult<APIPageList<BpmInstPo>> query(APIRequest request) {
		Object one = request.getParameter("Q^BIZ_KEY_^S");
		Object in = request.getParameter("Q^BIZ_KEY_^SIN");
		List<String> keys = one != null ? Collections.singletonList(one.toString())
				: in != null ? Arrays.asList(in.toString().split(",")) : Collections.<String>emptyList();
		List<BpmInstPo> found = new ArrayList<BpmInstPo>();
		for (BpmInstPo inst : instances.values()) {
			if (keys.contains(inst.getBizKey())) {
				found.add(inst);
			}
		}
		return APIResult.success(found.isEmpty() ? null : new APIPageList<BpmInstPo>(found, new APIPageResult(1, found.size(), 1)));
	}

	@Override
	public synchronized APIResult<APIPageList<BpmTaskPo>> queryByUserId(APIRequest request) {
		Object instId = request.getParameter("Q^PROC_INST_ID_^S");
		Object userId = request.getParameter("userId");
		List<BpmTaskPo> found = new ArrayList<BpmTaskPo>();
		for (BpmTaskPo task : tasks.values()) {
			if (task.getProcInstId().equals(instId) && task.getAssignee() != null && task.getAssignee().equals(userId)) {
				found.add(task);
			}
		}
		return APIResult.success(new APIPageList<BpmTaskPo>(found, new APIPageResult(1, found.size(), 1)));
	}

	@Override
	public APIResult<Void> agreeBatch(BpmActionAgreeBatchVo vo) {
		return complete(vo.getTaskIds(), "agree");
	}

	@Override
	public APIResult<Void> agreeBatchAsync(BpmActionAgreeBatchVo vo) {
		return complete(vo.getTaskIds(), "agree");
	}

	@Override
	public APIResult<Void> opposeBatch(BpmActionOpposeBatchVo vo) {
		return complete(vo.getTaskIds(), "oppose");
	}

	private synchronized APIResult<Void> complete(String taskIds, String action) {
		if (taskIds == null || taskIds.trim().isEmpty()) {
			return APIResult.failure(FAILED, "没有可办理的任务");
		}
		List<BpmTaskPo> done = new ArrayList<BpmTaskPo>();
		for (String taskId : taskIds.split(",")) {
			BpmTaskPo task = tasks.get(taskId);
			if (task == null) {
				return APIResult.failure(FAILED, "任务不存在: " + taskId);
			}
			done.add(task);
		}
		for (BpmTaskPo task : done) {
			tasks.remove(task.getId());
			String instId = task.getProcInstId();
			actions.put(instId, action);
			boolean open = false;
			for (BpmTaskPo other : tasks.values()) {
				open |= other.getProcInstId().equals(instId);
			}
			if (!open && instances.containsKey(instId)) {
				BpmInstPo inst = instances.remove(instId);
				inst.setStatus("end");
				history.put(instId, new BpmInstHisPo(inst));
			}
		}
		return APIResult.success(null);
	}

	@Override
	public synchronized APIResult<String> getActionStatus(String bizKey) {
		String action = null;
		List<BpmInstPo> all = new ArrayList<BpmInstPo>(history.values());
		all.addAll(instances.values());
		for (BpmInstPo inst : all) {
			if (inst.getBizKey().equals(bizKey)) {
				action = actions.get(inst.getId());
			}
		}
		return action == null ? APIResult.<String>failure(FAILED, "业务主键没有流程实例: " + bizKey) : APIResult.success(action);
	}

	@Override
	public synchronized APIResult<APIPageList<BpmInstHisPo>> query4Script(QueryFilter filter) {
		ObjectMapper mapper = new ObjectMapper();
		List<BpmInstHisPo> matched = new ArrayList<BpmInstHisPo>();
		for (BpmInstHisPo his : history.values()) {
			Map<?, ?> values = mapper.convertValue(his, Map.class);
			boolean match = true;
			for (QueryField field : filter.getFields()) {
				match &= String.valueOf(field.getValue()).equals(String.valueOf(values.get(field.getField())));
			}
			if (match) {
				matched.add(his);
			}
		}
		int size = filter.getPageSize();
		int from = Math.min((filter.getPage() - 1) * size, matched.size());
		List<BpmInstHisPo> page = matched.subList(from, Math.min(from + size, matched.size()));
		return APIResult.success(new APIPageList<BpmInstHisPo>(new ArrayList<BpmInstHisPo>(page),
				new APIPageResult(filter.getPage(), matched.size(), (matched.size() + size - 1) / size)));
	}

	@Override
	public APIResult<BpmIdentity> convertByUserId(String userId) {
		APIResult<PartyEntityPo> user = partyEntityService.getByIdPartyType(userId, "EMPLOYEE");
		if (user.isFailed()) {
			return APIResult.failure(user.getState(), user.getCause());
		}
		return APIResult.success(new BpmIdentity(userId, user.getData().getName(), BpmIdentity.TYPE_USER));
	}

	@Override
	public synchronized Map<String, Object> createVariableMap(String instId) {
		BpmInstPo inst = instances.containsKey(instId) ? instances.get(instId) : history.get(instId);
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("startUser", inst == null ? null : inst.getCreateBy());
		return variables;
	}

	public synchronized void setNodeUsers(String procDefId, String nodeId, List<BpmIdentity> users) {
		nodeUsers.put(procDefId + ":" + nodeId, users);
	}

	@Override
	public synchronized List<BpmIdentity> findByDefIdNodeIdData(String startId, String procDefId, String instId, String nodeId, boolean extract, boolean includeData) {
		List<BpmIdentity> users = nodeUsers.get(procDefId + ":" + nodeId);
		return users == null ? new ArrayList<BpmIdentity>() : new ArrayList<BpmIdentity>(users);
	}

	@Override
	public List<BpmIdentity> findByDefIdNodeIdData(Map<String, Object> variables, String startId, String procDefId, String instId, String nodeId, boolean extract, boolean includeData) {
		return findByDefIdNodeIdData(startId, procDefId, instId, nodeId, extract, includeData);
	}

	@Override
	public List<BpmIdentity> extractUser(List<BpmIdentity> identities) {
		List<BpmIdentity> users = new ArrayList<BpmIdentity>();
		for (BpmIdentity identity : identities) {
			if (BpmIdentity.TYPE_USER.equals(identity.getType())) {
				users.add(identity);
			}
		}
		return users;
	}
}
