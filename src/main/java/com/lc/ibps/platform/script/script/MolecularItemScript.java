/*
 * Moves a parent record's molecular test item rows into their workflows. It first asks
 * businessScript whether the step may proceed and loads the child rows by parent_id_ through
 * getDataBySql and jdbcScript. If it may proceed, it agrees the parent's own flow first and then
 * starts a flow per child row based on the text in its useage_ column. For rows whose
 * examine_item_code_ contains 0004, it starts flows for the matching rows of a second table, at
 * most once per call.
 */
package com.lc.ibps.platform.script.script;

import cn.hutool.core.lang.Assert;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class MolecularItemScript extends BaseScript {
	/**
	 * Collaborators are injected lazily, so each bean is resolved on first use.
	 */
	@Resource
    @Lazy
    private JdbcScript jdbcScript;
	@Resource
    @Lazy
    private CommonScript cscript;
	@Resource
    @Lazy
    private BpmnScript bpmnScript;
	@Resource
    @Lazy
    private BusinessScript businessScript;
	
	/**
	 * 分子试验项目没有流程启动
	 * @param parentId
	 * @param id
	 * @param tableName
	 * @param molecularitemTable
	 */
	public void startFlowAndDoNext(String parentId,String id,String tableName,String molecularitemTable){
		Assert.notBlank(parentId, StateEnum.ERROR_BPMN_PRIMARY_KEY_INFORMATION_NULL.getText(), StateEnum.ERROR_BPMN_PRIMARY_KEY_INFORMATION_NULL.getCode());
		
		Assert.notBlank(tableName, StateEnum.ERROR_BPMN_TABLE_NAME_INFORMATION_NULL.getText(), StateEnum.ERROR_BPMN_TABLE_NAME_INFORMATION_NULL.getCode());
		
		/*
		 * 当前节点已经有了实例就不会通过了,否则通过
		 */
		boolean isDoNext = businessScript.isNextByNoInstance(parentId,id,tableName);
		//根据主表id,查询子表数据
		List<Map<String, Object>> listData = getDataBySql(parentId,null,null,tableName);
		
		// Child rows are loaded whether or not the step proceeds. When isDoNext is false nothing
		// else happens.
		if(isDoNext) {
			//分子实验项目没有启动流程相当于 提交
			bpmnScript.doFlowAgree(parentId);
			Object value = null;
			//0004的流程按主表只发起一次
			boolean started0004 = false;
			if (BeanUtils.isNotEmpty(listData)) {
				for (Map<String, Object> fromData : listData) {
					value = fromData.get("id_");
					Object useage = fromData.get("useage_");
					Object examineItem = fromData.get("examine_item_code_");
					//判断用途,使用户开始不同流程
					//FISH评估--Process_1evlmrd
					//DNA和RNA提取--Process_0sx865h
					//核酸评估--Process_0sx865h
					if(BeanUtils.isNotEmpty(useage) && BeanUtils.isNotEmpty(value)){
						// The contains checks run in order and the first match wins. Rows lacking
						// useage_ or id_ start no useage-based flow, and useage text matching none
						// of the checks starts nothing.
						String useageName = useage.toString();
						if(useageName.contains("FISH评估")){
							bpmnScript.startFlowByDataId(value.toString(), "Process_1evlmrd");
						}else if(useageName.contains("核酸评估")){
							bpmnScript.startFlowByDataId(value.toString(), "Process_0sx865h");
						}else if(useageName.contains("DNA提取")){
							bpmnScript.startFlowByDataId(value.toString(), "Process_0sx865h");
						}else if(useageName.contains("RNA提取")){
							bpmnScript.startFlowByDataId(value.toString(), "Process_0sx865h");
						}
					}
					
					if(BeanUtils.isNotEmpty(examineItem)){
						String examineItemName = examineItem.toString();
						//0004--Process_1vb6ne7
						List<String> queryParams = new ArrayList<String>();
						String targetField = "id_";
						//要返回的字段
						queryParams.add(targetField);
						//筛选条件
						Map<String,String> whereParams = new HashMap<String, String>();
						whereParams.put("parent_id_", parentId);
						// The flag is set before the query runs, so later 0004 rows skip this
						// branch even if the query finds nothing.
						if(examineItemName.contains("0004") && !started0004){
							started0004 = true;
							whereParams.put("examine_item_code_", "0004");
							// Non-empty params are kept by getDataBySql, so this returns id_ of
							// molecularitemTable rows with this parent and code 0004.
							List<Map<String,Object>> molecularitemData = getDataBySql(parentId,queryParams,whereParams,molecularitemTable); 
							
							if (BeanUtils.isNotEmpty(molecularitemData)) {
								for (Map<String, Object> molecularitemFromData : molecularitemData) {
									Object idValue = molecularitemFromData.get(targetField);
									if (BeanUtils.isNotEmpty(idValue)) {
										bpmnScript.startFlowByDataId(idValue.toString(),"Process_1vb6ne7");
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 获取子表信息
	 * @param parentId
	 * @param queryParams
	 * @param whereParams
	 * @param tableName
	 * @return
	 */
	public List<Map<String, Object>> getDataBySql(String parentId,List<String> queryParams,Map<String, String> whereParams,String tableName){
		
		// An empty column list is replaced by id_, useage_code_, useage_ and examine_item_code_.
		String targetField="id_";
		if(BeanUtils.isEmpty(queryParams)){
		queryParams = new ArrayList<String>();
		//要返回的字段
		queryParams.add(targetField);
		queryParams.add("useage_code_");
		queryParams.add("useage_");
		queryParams.add("examine_item_code_");
		}
		//筛选条件
		if(BeanUtils.isEmpty(whereParams)){
		whereParams = new HashMap<String, String>();
		// parentId is used only when no conditions are passed; given conditions are used
		// unchanged.
		whereParams.put("parent_id_", parentId);
		}
		//数据集
		return jdbcScript.queryDataForList(tableName, queryParams, whereParams, null);
	}

}
