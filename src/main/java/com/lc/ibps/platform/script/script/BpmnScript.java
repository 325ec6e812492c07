/*
 * Spring service that lets scripts drive workflow operations through the injected instance,
 * node-definition and task services. It can find a user's pending task ids for a business key,
 * start process instances, and agree or oppose tasks in batches. It can also query instances by
 * business key, parse field values out of JSON text, and list a task's eligible executors. Most
 * calls build an APIRequest with filter parameters such as "Q^BIZ_KEY_^S", then check the
 * APIResult and throw or assert on failure. The agree and oppose methods depend on getBpmTaskIds,
 * using the current user taken from the inherited currentContext.
 */
package com.lc.ibps.platform.script.script;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.exception.BpmnNotTaskException;
import com.lc.ibps.api.base.exception.BpmnNotUniqueException;
import com.lc.ibps.base.core.exception.Assert;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.api.IBpmNodeDefService;
import com.lc.ibps.bpmn.api.IBpmTaskService;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.vo.BpmActionAgreeBatchVo;
import com.lc.ibps.bpmn.vo.BpmActionOpposeBatchVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.platform.script.utils.BpmnUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 	bpmn脚本
 */
@Service
public class BpmnScript extends BaseScript{
	@Resource
	@Lazy
	private IBpmInstService bpmInstService;
	@Resource
	@Lazy
	private IBpmNodeDefService bpmNodeDefService;
	@Resource
	@Lazy
	private IBpmTaskService bpmTaskService;
	
	/**
	 * 同级传递节点用户(与3.5.1之前版本兼容)
	 * @param cmd
	 * @param nodeDef
	 */
	public void transferNodeUserForAfterEventBefore351(ActionCmd cmd,  IBpmNodeDefine nodeDef){
		Object processInstObject = cmd.getVariable("processInstance");
		//从cmd命令中获取流程实例
		processInstObject = Optional.ofNullable(processInstObject).orElse(cmd.getTransitVars("processInstance"));
		BpmInstPo bpmInstPo = (BpmInstPo)processInstObject;
		// When neither source holds an instance, the method returns without doing anything.
		if(bpmInstPo != null){
			//后续节点
			List<IBpmNodeDefine> outcomeNodes = nodeDef.getOutgoingNodeList();
			//节点提取服务
			BpmIdentityService bpmIdentityService = AppUtil.getBean(BpmIdentityService.class);
			BpmIdentityExtractService bpmIdentityExtractService = AppUtil.getBean(BpmIdentityExtractService.class);
			//自定义变量
			Map<String, Object> variables = bpmIdentityService.createVariableMap(bpmInstPo.getId());
			//发起人id
			String startId = (String)variables.get("startUser");
			//逐个节点逐个提取提取人员
			for(IBpmNodeDefine nodeDefItem : outcomeNodes){
				// Identities are looked up for each outgoing node in turn and handed straight to
				// extractUser; nothing is collected or returned here.
				List<BpmIdentity> userList = bpmIdentityService.findByDefIdNodeIdData(startId, bpmInstPo.getProcDefId(), bpmInstPo.getId(), nodeDefItem.getNodeId(), true, true);
				bpmIdentityExtractService.extractUser(userList);
			}
		}
	}
	
	/**
	 * 同级传递节点用户(3.5.1以及之后版本，兼容3.5.1)
	 * @param cmd
	 * @param nodeDef
	 */
	public void transferNodeUserForAfterEventAfterAnd351(ActionCmd cmd,  IBpmNodeDefine nodeDef){
		Object processInstObject = cmd.getVariable("processInstance");
		//从cmd命令中获取流程实例
		processInstObject = Optional.ofNullable(processInstObject).orElse(cmd.getTransitVars("processInstance"));
		BpmInstPo bpmInstPo = (BpmInstPo)processInstObject;
		if(bpmInstPo != null){
			//后续节点
			List<IBpmNodeDefine> outcomeNodes = nodeDef.getOutgoingNodeList();
			//节点提取服务
			BpmIdentityService bpmIdentityService = AppUtil.getBean(BpmIdentityService.class);
			BpmIdentityExtractService bpmIdentityExtractService = AppUtil.getBean(BpmIdentityExtractService.class);
			//自定义变量
			Map<String, Object> variables = bpmIdentityService.createVariableMap(bpmInstPo.getId());
			//发起人id
			String startId = (String)variables.get("startUser");
			//逐个节点逐个提取提取人员
			for(IBpmNodeDefine nodeDefItem : outcomeNodes){
				// Unlike the earlier variant, this lookup also receives the variables map already
				// built from the instance, so it reuses that map.
				List<BpmIdentity> userList = bpmIdentityService.findByDefIdNodeIdData(variables, startId, bpmInstPo.getProcDefId(), bpmInstPo.getId(), nodeDefItem.getNodeId(), true, true);
				bpmIdentityExtractService.extractUser(userList);
			}
		}
	}
	
	/**
	 * 比较
	 */
	public boolean jugeValue(int day, int v, String exp){
		// An empty operator defaults to equality, so jugeValue(3, 3, "") is true.
		if(StringUtil.isEmpty(exp)){
			exp = "=";
		}
		// Any operator other than ">", "<" or "=" (for example ">=") leaves flag false. For day 5
		// and v 3, ">" gives true and "<" gives false.
		boolean flag = false;
		if(">".equals(exp)){
			if(day > v){
				flag = true;
			}
		}else if("<".equals(exp)){
			if(day < v){
				flag = true;
			}
		}else if("=".equals(exp)){
			if(day == v){
				flag = true;
			}
		}
		return flag;
	}
	
	
	/**
	 * 通用：根据业务key查询出当前待办的taskId
	 * @param bizId 业务Key（业务key只能对应一个流程实例，否则会异常）
	 * @param userId 用户Id
	 * @return
	 */
	public String getBpmTaskIds(String bizId, String userId) {
		// A blank userId falls back to the user from ContextUtil, so callers may pass null.
		if(StringUtil.isBlank(userId)){
			userId = ContextUtil.getCurrentUserId();
		}
		List<String> taskIds = new ArrayList<String>();
		APIRequest request = new APIRequest();
		request.setRequestPage(null);
		request.addParameters("Q^BIZ_KEY_^S", bizId);
		APIResult<APIPageList<BpmInstPo>> instResult = bpmInstService.query(request);
		// If the query succeeds but getData() is empty, no exception is raised and the method
		// returns an empty string.
		if(instResult.isSuccess()) {
			if(BeanUtils.isNotEmpty(instResult.getData())) {
				// The business key must map to exactly one instance: two or more throws
				// BpmnNotUniqueException, and none throws BpmnNotTaskException.
				if(instResult.getData().getDataResult().size()>1) {
					throw new BpmnNotUniqueException(StateEnum.ERROR_BPMN_INSTANCE_NO_UNIQUE.getText());
				}
				if(instResult.getData().getDataResult().size()==0) {
					throw new BpmnNotTaskException(StateEnum.ERROR_BPMN_INSTANCE_NO_TASK.getText());
				}
				BpmInstPo inst = instResult.getData().getDataResult().get(0);
				// The same request object is reused, so clearing it drops the business-key filter
				// before the user and instance filters are added.
				request.clear();
				request.addParameters("userId", userId);
				request.addParameters("Q^PROC_INST_ID_^S", inst.getId());
				APIResult<APIPageList<BpmTaskPo>> taskResult = bpmTaskService.queryByUserId(request);
				if(taskResult.isSuccess()) {
					if(BeanUtils.isNotEmpty(taskResult.getData())) {
						List<BpmTaskPo> tasks = taskResult.getData().getDataResult();
						for(BpmTaskPo task:tasks) {
							taskIds.add(task.getId());
						}
					}
				}else if(taskResult.isFailed()) {
					throw new NotRequiredI18nException(taskResult.getState(), taskResult.getCause());
				}
			}
		}else if(instResult.isFailed()) {
			throw new NotRequiredI18nException(instResult.getState(), instResult.getCause());
		}
		// Tasks t1 and t2 give "t1,t2"; no tasks gives "".
		return String.join(",", taskIds);
	}
	
	//根据业务key获取一个【审批操作】值
	public String getActionStatus(String busKey) {
		return BpmnUtil.getActionStatus(busKey);
	}
	
	public String singleParse(String fieldValue, String fieldName) {
		// A JSON object yields the named field's value, and a JSON array yields that field from
		// its first element only. Any other text is returned unchanged. Missing values come back
		// as "" through formatResult.
		if(JsonUtil.isJsonObject(fieldValue)) {
			return formatResult(JsonUtil.getString(JSONObject.fromObject(JacksonUtil.toMap(fieldValue)), fieldName));
		} else if(JsonUtil.isJsonArray(fieldValue)) {
			// For '[{"a":"x"},{"a":"y"}]' with field "a" the result is "x"; an empty array gives
			// "".
			List<Map> list = JsonUtil.getDTOList(fieldValue, Map.class);
			return BeanUtils.isNotEmpty(list) ? formatResult(Objects.toString(list.get(0).get(fieldName), "")):"";
		} else {
			return fieldValue;
		}
	}
	
	public List<String> mutiParse(String fieldValue, String fieldName, String type) {
		// For type "string", "a,b" becomes [a, b]; Arrays.asList returns a fixed-size list, so
		// callers cannot add to it.
		if("string".equalsIgnoreCase(type)) {
			String[] arr = fieldValue.split(",");
			return Arrays.asList(arr);
		} else if("json".equalsIgnoreCase(type)) {
			// Collecting into a HashSet drops duplicate values and does not keep array order.
			Set<String> result = new HashSet<>();
			if(JsonUtil.isJsonObject(fieldValue)) {
				// For type "json", a single object is rejected with a format error; only arrays
				// are accepted.
				throw new BaseException(StateEnum.ERROR_PARAMETER_DATA_FORMAT_JSON.getCode(), StateEnum.ERROR_PARAMETER_DATA_FORMAT_JSON.getText());
			} else if(JsonUtil.isJsonArray(fieldValue)) {
				List<Map> list = JsonUtil.getDTOList(fieldValue, Map.class);
				Iterator<Map> iterator = list.iterator();

                while(iterator.hasNext()) {
                    Map map = iterator.next();
                    Object value = map.get(fieldName);
                    // Only non-empty string values are kept; numbers, nulls and nested objects
                    // under the field are skipped.
                    if(value instanceof String && StringUtil.isNotEmpty((CharSequence)value)) {
                    	result.add(value.toString());
                    }
                }
			} 
			return new ArrayList<>(result);
		} 
		// An unrecognised type returns an empty immutable list, as does "json" input that is
		// neither object nor array (through the empty set above).
		return Collections.emptyList();
	}
	
	private String formatResult(String result) {
		return StringUtil.isEmpty(result) ? "":result;
	}
	//发起流程，其他系统调用时，传入的参数是dataId
	public String startFlowByDataId(String dataId, String flowKey) {
		APIRequest request = new APIRequest();
		request.addParameters("defKey",flowKey);
		request.addParameters("dataId",dataId);
		return startFlowByRequest(request);
	}

	//发起流程，其他系统调用时，传入的参数是data
	public String startFlowByData(String data, String flowKey) {
		APIRequest request = new APIRequest();
		request.addParameters("defKey",flowKey);
		request.addParameters("data",data);
		return startFlowByRequest(request);
	}
	
	private String startFlowByRequest(APIRequest request) {
		APIResult<Void> result = bpmInstService.start(request);
		// An unsuccessful start raises an assertion error carrying the service's cause and state.
		// On success, the new instance id is read from the "proInstId" result variable.
		Assert.isTrue(result.isSuccess(), result.getCause(), result.getState());
		return result.getVariable("proInstId").toString();
	}
	
	//完成待办任务
	public String doFlowAgree(String dataId) {
		// Every pending task of the current user for this business key is agreed in one batch
		// call; getBpmTaskIds may throw first when the key matches zero or several instances.
		String taskIds = getBpmTaskIds(dataId, currentContext.getCurrentUserId());
		BpmActionAgreeBatchVo agreeVo = new BpmActionAgreeBatchVo();
		agreeVo.setTaskIds(taskIds);
		APIResult<Void> result = bpmTaskService.agreeBatch(agreeVo);
		Assert.isTrue(result.isSuccess(), result.getCause(), result.getState());
		return "";
	}
	
	//异步完成待办任务
	public String doFlowAgreeAsync(String dataId) {
		String taskIds = getBpmTaskIds(dataId, currentContext.getCurrentUserId());
		BpmActionAgreeBatchVo agreeVo = new BpmActionAgreeBatchVo();
		agreeVo.setTaskIds(taskIds);
		// Same flow as doFlowAgree, except the batch is sent through the asynchronous agree call.
		APIResult<Void> result = bpmTaskService.agreeBatchAsync(agreeVo);
		Assert.isTrue(result.isSuccess(), result.getCause(), result.getState());
		return "";
	}
	
	//批量完成待办任务
	public String doFlowAgreeBatch(String dataIds) {
		List<String> taskIdss = new ArrayList<String>();
		// Each comma-separated key is resolved on its own. A key matching zero or several
		// instances throws, which stops the whole batch before any task is agreed.
		for(String dataId: dataIds.split(",")) {
			String taskIds = getBpmTaskIds(dataId, currentContext.getCurrentUserId());
			// Keys with no pending tasks give blank strings and are skipped, so they add no empty
			// entries to the joined id list.
			if(StringUtil.isNotBlank(taskIds)) {
				taskIdss.add(taskIds);
			}
		}
		BpmActionAgreeBatchVo agreeVo = new BpmActionAgreeBatchVo();
		agreeVo.setTaskIds(StringUtil.join(taskIdss.toArray(new String [0])));
		APIResult<Void> result = bpmTaskService.agreeBatch(agreeVo);
		Assert.isTrue(result.isSuccess(), result.getCause(), result.getState());
		return "";
	}
	
	//批量驳回待办任务
	public String doFlowOpposeBatch(String dataIds) {
		List<String> taskIdss = new ArrayList<String>();
		// Same resolution as doFlowAgreeBatch, but the collected tasks are passed to the oppose
		// batch call.
		for(String dataId: dataIds.split(",")) {
			String taskIds = getBpmTaskIds(dataId, currentContext.getCurrentUserId());
			if(StringUtil.isNotBlank(taskIds)) {
				taskIdss.add(taskIds);
			}
		}
		BpmActionOpposeBatchVo opposeVo = new BpmActionOpposeBatchVo();
		opposeVo.setTaskIds(StringUtil.join(taskIdss.toArray(new String [0])));
		APIResult<Void> result = bpmTaskService.opposeBatch(opposeVo);
		Assert.isTrue(result.isSuccess(), result.getCause(), result.getState());
		return "";
	}
	
	//校验业务key是否已经在流程中
	public boolean queryInstanceByBizId(String bizId) {
		boolean isYes = false;
		// A blank bizId fails the assertion with the primary-key error before any query runs.
		Assert.notBlank(bizId, StateEnum.ERROR_BPMN_PRIMARY_KEY_INFORMATION_NULL.getText(),StateEnum.ERROR_BPMN_PRIMARY_KEY_INFORMATION_NULL.getCode());
		APIRequest request = new APIRequest();
		request.setRequestPage(null);
		request.addParameters("Q^BIZ_KEY_^S", bizId);
		APIResult<APIPageList<BpmInstPo>> instResult = bpmInstService.query(request);
		// True only when the query succeeds and returns at least one instance; a failed query
		// yields false rather than an exception.
		if(instResult.isSuccess() && BeanUtils.isNotEmpty(instResult.getData()) && BeanUtils.isNotEmpty(instResult.getData().getDataResult())) {
			isYes = true;
		}
		return isYes;
	}
	
	public APIPageList<BpmInstPo> queryInstancesByBizId(String bizId) {
		
		Assert.notBlank(bizId, StateEnum.ERROR_BPMN_PRIMARY_KEY_INFORMATION_NULL.getText(),StateEnum.ERROR_BPMN_PRIMARY_KEY_INFORMATION_NULL.getCode());
		APIRequest request = new APIRequest();
		request.setRequestPage(null);
		request.addParameters("Q^BIZ_KEY_^S", bizId);
		APIResult<APIPageList<BpmInstPo>> instResult = bpmInstService.query(request);
		// Unlike the boolean check, a successful result is returned even when its list is empty. A
		// failed query returns a new empty page instead of throwing.
		if(instResult.isSuccess() && BeanUtils.isNotEmpty(instResult.getData())) {
			return instResult.getData();
		}
		return new APIPageList<BpmInstPo>();
	}
	
	//查看业务key是否已经在流程中
	public APIPageList<BpmInstPo> queryInstanceByBizId(List<Object> bizIds) {
		Assert.notEmpty(bizIds, StateEnum.ERROR_BPMN_PRIMARY_KEY_INFORMATION_NULL.getText(),StateEnum.ERROR_BPMN_PRIMARY_KEY_INFORMATION_NULL.getCode());
		APIRequest request = new APIRequest();
		request.setRequestPage(null);
		// Each key passes through String.valueOf and the keys are comma-joined for the "SIN"
		// filter, so [1, "a"] becomes "1,a" and a null element becomes "null".
		request.addParameters("Q^BIZ_KEY_^SIN", StringUtil.join(bizIds.stream().map(String::valueOf).toArray(String[]::new),","));
		APIResult<APIPageList<BpmInstPo>> instResult = bpmInstService.query(request);
		if(instResult.isSuccess() && BeanUtils.isNotEmpty(instResult.getData())) {
			return instResult.getData();
		}
		return new APIPageList<BpmInstPo>();
	}
	
	/**
	 * 构建任务合格执行人ID
	 *
	 * @param execution 委托执行
	 * @param cmd       CMD
	 * @return {@link String}
	 */
	public String buildQualfiedExecutorIds(BpmDelegateTask execution, ActionCmd cmd) {
		List<BpmIdentity> executors = getQualfiedExecutors(execution, cmd);
		StringBuilder builder = new StringBuilder();
		// Each id is followed by a comma and the trailing one is trimmed afterwards, so u1 and u2
		// give "u1,u2" and no executors give "".
		for (BpmIdentity executor : executors) {
			builder.append(executor.getId()).append(",");
		}
		if (builder.length() > 0) {
			builder.setLength(builder.length() - 1);
		}
		return builder.toString();
	}
	
	/**
	 * 构建合格执行者json str
	 *
	 * @param execution 委托执行
	 * @param cmd       CMD
	 * @return {@link String}
	 */
	public String buildQualfiedExecutorsJsonStr(BpmDelegateTask execution, ActionCmd cmd) {
		List<BpmIdentity> executors = getQualfiedExecutors(execution, cmd);
		List<Map<String, Object>> executorMaps = Lists.newArrayList();
		for (BpmIdentity executor : executors) {
			Map<String, Object> executorMap = Maps.newHashMap();
			executorMap.put("id", executor.getId());
			executorMap.put("name", executor.getName());
			executorMaps.add(executorMap);
		}

		// The result is a JSON array of objects that hold only id and name, in executor order.
		return JacksonUtil.toJsonString(executorMaps);
	}
	
	/**
	 * 获取合格的执行人
	 *
	 * @param execution 委托执行
	 * @param cmd       CMD
	 * @return {@link List}<{@link BpmIdentity}>
	 */
	private List<BpmIdentity> getQualfiedExecutors(BpmDelegateTask execution, ActionCmd cmd) {
		// Executors set on the task take priority.
		List<BpmIdentity> executors = execution.getExecutors();
		if (BeanUtils.isEmpty(executors)) {
			// When the task has none, the command's identity map is consulted by the task
			// definition key. The result can be null when that key has no entry.
			executors = cmd.getBpmIdentities().get(execution.getTaskDefinitionKey());
		}
		return executors;
	}
	
	
}
