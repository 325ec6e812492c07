/*
 * Answers whether the current node may pass: it reads the id_ of each child-table row under a
 * parent id through jdbcScript, then asks bpmnScript whether any of those ids already has a
 * process instance.
 */
package com.lc.ibps.platform.script.script;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 业务脚本
 */
@Service
public class BusinessScript extends BaseScript {
	@Resource
	@Lazy
	private JdbcScript jdbcScript;
	@Resource
	@Lazy
	private BpmnScript bpmnScript;

	/**
	 * 当前节点已经有了实例就不会通过了,否则通过
	 * @param parentId 主表id
	 * @param id 子表id(可为空)
	 * @param tableName 子表名
	 * @return
	 */
	public boolean isNextByNoInstance(String parentId, String id, String tableName) {
		List<String> queryParams = new ArrayList<String>();
		queryParams.add("id_");
		Map<String, String> whereParams = new HashMap<String, String>();
		whereParams.put("parent_id_", parentId);
		// A blank id leaves only the parent_id_ filter, so every child row of that parent is
		// checked.
		if (StringUtil.isNotBlank(id)) {
			whereParams.put("id_", id);
		}
		List<Map<String, Object>> listData = jdbcScript.queryDataForList(tableName, queryParams, whereParams, null);
		for (Map<String, Object> data : listData) {
			Object value = data.get("id_");
			// Rows with an empty id_ are skipped, and the first id with an instance returns false
			// at once.
			if (BeanUtils.isNotEmpty(value) && bpmnScript.queryInstanceByBizId(value.toString())) {
				return false;
			}
		}
		// Also reached when no rows match, so an unknown parentId passes.
		return true;
	}
}
