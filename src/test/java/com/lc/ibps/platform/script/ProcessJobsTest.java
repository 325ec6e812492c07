/*
 * Drives the process helpers of BpmnScript, ScriptImpl, BpmnUtil, JdbcScript and
 * MolecularItemScript against the shared context's engine. The tests start instances by business
 * key, read task ids and action status, agree or oppose one key, a batch or asynchronously, and
 * query running and ended instances. Before every test, u1 and u2 are registered and u1 is signed
 * in; the base class signs out afterwards. Keys come from key(), built on System.nanoTime, so
 * instances from different tests stay apart in the shared engine. The parse and compare helpers
 * run through Groovy, so they use the same bindings scripts get.
 */
package com.lc.ibps.platform.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.exception.BpmnNotUniqueException;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.web.json.PageJson;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.engine.BpmEngine;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.service.PartyDirectory;
import com.lc.ibps.platform.script.script.BpmnScript;
import com.lc.ibps.platform.script.script.JdbcScript;
import com.lc.ibps.platform.script.script.MolecularItemScript;
import com.lc.ibps.platform.script.script.ScriptImpl;
import com.lc.ibps.platform.script.utils.BpmnUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class ProcessJobsTest extends ScriptTestSupport {
	private BpmnScript bpmnScript;
	private ScriptImpl scriptImpl;

	/**
	 * u1 and u2 must exist in the directory so identity conversion and task lookups can resolve
	 * them. u1 becomes the signed-in user, with no org.
	 */
	@BeforeEach
	void signInUser() {
		bpmnScript = bean("bpmnScript");
		scriptImpl = bean("scriptImpl");
		PartyDirectory directory = context.getBean(PartyDirectory.class);
		directory.addEntity(new PartyEmployeePo("u1", "张三", "zhangsan", null));
		directory.addEntity(new PartyEmployeePo("u2", "李四", "lisi", null));
		signIn("u1", null);
	}

	private static String key() {
		return "biz" + System.nanoTime();
	}

	/**
	 * Takes the first instance for the key; the tests call it only for keys they started exactly
	 * once.
	 */
	private BpmInstPo instance(String bizKey) {
		return bpmnScript.queryInstancesByBizId(bizKey).getDataResult().get(0);
	}

	@Test
	void startByDataIdAndByData() {
		String bizKey = key();
		// startFlowByDataId returns the new instance id, and that instance records the definition
		// key it was given. startFlowByData starts from a JSON payload instead and returns a
		// different id.
		String instId = bpmnScript.startFlowByDataId(bizKey, "Process_a");
		assertTrue(bpmnScript.queryInstanceByBizId(bizKey));
		assertEquals(instId, instance(bizKey).getId());
		assertEquals("Process_a", instance(bizKey).getProcDefId());
		String dataInstId = bpmnScript.startFlowByData("{\"name\":\"x\"}", "Process_b");
		assertNotEquals(instId, dataInstId);
	}

	@Test
	void taskIdsOfSignedInUser() {
		String bizKey = key();
		bpmnScript.startFlowByDataId(bizKey, "Process_a");
		// A null user means the signed-in user u1, so both calls give the same id. u2 has no task
		// and gets an empty string rather than an error.
		String taskId = bpmnScript.getBpmTaskIds(bizKey, null);
		assertFalse(taskId.isEmpty());
		assertEquals(taskId, scriptImpl.getBpmTaskIds(bizKey, "u1"));
		assertEquals("", bpmnScript.getBpmTaskIds(bizKey, "u2"));
	}

	@Test
	void agreeAndAsyncAgreeEndTheInstance() {
		String first = key();
		String second = key();
		bpmnScript.startFlowByDataId(first, "Process_a");
		bpmnScript.startFlowByDataId(second, "Process_a");
		// Whether synchronous or asynchronous, no running instance remains for the key afterwards,
		// and the status read back is agree.
		bpmnScript.doFlowAgree(first);
		bpmnScript.doFlowAgreeAsync(second);
		assertFalse(bpmnScript.queryInstanceByBizId(first) || bpmnScript.queryInstanceByBizId(second));
		assertEquals("agree", bpmnScript.getActionStatus(first));
		assertEquals("agree", scriptImpl.getActionStatus(second));
	}

	@Test
	void batchAgreeAndOppose() {
		String a = key(), b = key(), c = key();
		for (String k : new String[] { a, b, c }) {
			bpmnScript.startFlowByDataId(k, "Process_a");
		}
		// A freshly started instance reports start until an action is taken.
		assertEquals("start", bpmnScript.getActionStatus(a));
		// The batch methods take business keys separated by commas.
		bpmnScript.doFlowAgreeBatch(a + "," + b);
		bpmnScript.doFlowOpposeBatch(c);
		assertEquals(Arrays.asList("agree", "agree", "oppose"),
				Arrays.asList(BpmnUtil.getActionStatus(a), BpmnUtil.getActionStatus(b), BpmnUtil.getActionStatus(c)));
	}

	@Test
	void queryInstancesByOneKeyAndByList() {
		String a = key(), b = key();
		bpmnScript.startFlowByDataId(a, "Process_a");
		bpmnScript.startFlowByDataId(b, "Process_a");
		// Keys without an instance, such as none, are skipped, so three keys give two rows. A key
		// list with only unknown keys gives an empty result, not an error.
		assertEquals(2, bpmnScript.queryInstanceByBizId(new ArrayList<Object>(Arrays.asList(a, b, "none"))).getDataResult().size());
		assertTrue(bpmnScript.queryInstanceByBizId(new ArrayList<Object>(Arrays.asList("none"))).getDataResult().isEmpty());
		assertTrue(bpmnScript.queryInstancesByBizId("none").getDataResult().isEmpty());
		assertFalse(bpmnScript.queryInstanceByBizId("none"));
		// A numeric key passed as a Long still finds the instance started under its string form.
		long numeric = System.nanoTime();
		bpmnScript.startFlowByDataId(String.valueOf(numeric), "Process_a");
		assertEquals(1, bpmnScript.queryInstanceByBizId(new ArrayList<Object>(Arrays.asList(numeric))).getDataResult().size());
	}

	@Test
	void qualifiedExecutorsFromTaskElseFromCommand() {
		BpmIdentity u1 = new BpmIdentity("u1", "张三", "user");
		BpmIdentity u2 = new BpmIdentity("u2", "李四", "user");
		ActionCmd cmd = new ActionCmd();
		// Executors come from the task when it has any. For Node2, whose task has none, they come
		// from the command's identities stored under that node id.
		cmd.getBpmIdentities().put("Node2", Arrays.asList(u2));
		BpmDelegateTask withExecutors = new BpmDelegateTask(Arrays.asList(u1, u2), "Node1");
		BpmDelegateTask without = new BpmDelegateTask(Collections.<BpmIdentity>emptyList(), "Node2");
		assertEquals("u1,u2", bpmnScript.buildQualfiedExecutorIds(withExecutors, cmd));
		assertEquals("u2", bpmnScript.buildQualfiedExecutorIds(without, cmd));
		String json = bpmnScript.buildQualfiedExecutorsJsonStr(withExecutors, cmd);
		// The JSON form is an array of identity objects that carry id and name.
		assertTrue(json.contains("\"id\":\"u1\"") && json.contains("\"name\":\"李四\"") && json.startsWith("[{"), json);
	}

	@Test
	void transferNodeUsersOfOutgoingNodes() {
		String bizKey = key();
		bpmnScript.startFlowByDataId(bizKey, "Process_t");
		// Node2 of Process_t gets a user and a group. The three transfer calls, with the instance
		// passed as a variable, as a transit variable or not at all, are only required not to
		// throw.
		context.getBean(BpmEngine.class).setNodeUsers("Process_t", "Node2",
				Arrays.asList(new BpmIdentity("u2", "李四", "user"), new BpmIdentity("g1", "组", "group")));
		IBpmNodeDefine node = new IBpmNodeDefine("Node1");
		node.getOutgoingNodeList().add(new IBpmNodeDefine("Node2"));
		ActionCmd byVariable = new ActionCmd();
		byVariable.addVariable("processInstance", instance(bizKey));
		ActionCmd byTransit = new ActionCmd();
		byTransit.addTransitVars("processInstance", instance(bizKey));
		bpmnScript.transferNodeUserForAfterEventBefore351(byVariable, node);
		bpmnScript.transferNodeUserForAfterEventAfterAnd351(byTransit, node);
		bpmnScript.transferNodeUserForAfterEventBefore351(new ActionCmd(), node);
	}

	@Test
	void parseAndCompareHelpers() {
		for (String name : new String[] { "bpmnScript", "scriptImpl" }) {
			// singleParse reads key a from an object or from the first element of an array. Plain
			// text comes back unchanged, a missing key gives an empty string, and a number comes
			// back as its string.
			assertEquals(Arrays.asList("x", "y", "plain", "", "5", ""), groovy("[" + name + ".singleParse('{\"a\":\"x\"}', 'a'), " + name + ".singleParse('[{\"a\":\"y\"}]', 'a'), "
					+ name + ".singleParse('plain', 'a'), " + name + ".singleParse('{\"b\":\"1\"}', 'a'), " + name + ".singleParse('[{\"a\":5}]', 'a'), " + name + ".singleParse('[{\"b\":5}]', 'a')]"));
			// mutiParse splits string input on commas and returns an empty list for xml. From a
			// JSON array it collects distinct string ids: 1, 2, 1 and the number 3 give just 1 and
			// 2.
			assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("1", "2"), Collections.emptyList()),
					groovy("[" + name + ".mutiParse('a,b', null, 'string'), " + name + ".mutiParse('[{\"id\":\"1\"},{\"id\":\"2\"},{\"id\":\"1\"},{\"id\":3}]', 'id', 'json').sort(), "
							+ name + ".mutiParse('a', 'id', 'xml')]"));
			// A JSON object where an array is expected fails with
			// ERROR_PARAMETER_DATA_FORMAT_JSON.
			BaseException e = assertThrows(BaseException.class, () -> groovy(name + ".mutiParse('{\"id\":\"1\"}', 'id', 'json')"));
			assertEquals(StateEnum.ERROR_PARAMETER_DATA_FORMAT_JSON.getCode(), e.getState());
			// jugeValue compares the first value with the second using the operator; a null
			// operator acts as equality.
			assertEquals(Arrays.asList(true, true, true, true, false, false), groovy("[" + name + ".jugeValue(5, 3, '>'), " + name + ".jugeValue(1, 3, '<'), "
					+ name + ".jugeValue(5, 5, '='), " + name + ".jugeValue(5, 5, null), " + name + ".jugeValue(5, 3, '='), " + name + ".jugeValue(1, 3, '>')]"));
		}
		// 36 characters is the length of a UUID string with hyphens.
		assertEquals(36, scriptImpl.getUuid().length());
		assertNotEquals(scriptImpl.uuid(), scriptImpl.uuid());
	}

	@Test
	void bpmnUtilConvertsUsersAndPagesEndedInstances() {
		BpmIdentity identity = BpmnUtil.convertByUserId("u2");
		assertEquals(Arrays.asList("u2", "李四", "user"), Arrays.asList(identity.getId(), identity.getName(), identity.getType()));
		String a = key(), b = key();
		bpmnScript.startFlowByDataId(a, "Process_his");
		bpmnScript.startFlowByDataId(b, "Process_his");
		bpmnScript.doFlowAgreeBatch(a + "," + b);
		// With two ended Process_his instances, this filter is expected to give b as the first
		// row, and both records and total are expected to be 2. Filtering on bizKey a alone gives
		// one row.
		PageJson page = BpmnUtil.query4Script(new QueryFilter(2, 1).addFilter("procDefId", "Process_his"));
		assertEquals(2, page.getRecords());
		assertEquals(2, page.getTotal());
		assertEquals(b, ((BpmInstHisPo) page.getRows().get(0)).getBizKey());
		assertEquals(1, BpmnUtil.query4Script(new QueryFilter(1, 10).addFilter("bizKey", a)).getRows().size());
	}

	@Test
	void subTableUsersBecomeIdentities() {
		// p1 holds one id per row plus a null row; p2 holds both ids in one comma-separated cell.
		// Reading p1 with true and p2 with false gives the same two identities, and the null row
		// adds none.
		table("s_user", "parent_id_ varchar(64), user_ids_ varchar(64)");
		jdbc.update("insert into s_user values('p1','u1'),('p1','u2'),('p1',null),('p2','u1,u2')");
		JdbcScript jdbcScript = bean("jdbcScript");
		Set<BpmIdentity> single = jdbcScript.setUsersBySubTableField("s_user", "user_ids_", "p1", "parent_id_", true);
		Set<BpmIdentity> multi = jdbcScript.setUsersBySubTableField("s_user", "user_ids_", "p2", "parent_id_", false);
		assertEquals(single, multi);
		assertEquals(2, multi.size());
	}

	@Test
	void molecularItemsStartFlowsByUseageAndExamineItem() {
		table("m_main", "id_ varchar(64)");
		table("m_child", "id_ varchar(64), parent_id_ varchar(64), useage_code_ varchar(64), useage_ varchar(64), examine_item_code_ varchar(64)");
		table("m_item", "id_ varchar(64), parent_id_ varchar(64), examine_item_code_ varchar(64)");
		String parent = key();
		// Four child rows under one parent, each with a usage code, a usage name and an examine
		// item code; two item rows belong to the same parent.
		jdbc.update("insert into m_child values('c1',?,'1','FISH评估','0001'),('c2',?,'2','DNA提取','0004'),('c3',?,'3','核酸评估','0002'),('c4',?,'4','RNA提取','0004')", parent, parent, parent, parent);
		jdbc.update("insert into m_item values('i1',?,'0004'),('i2',?,'0001')", parent, parent);
		// The parent needs its own instance so that startFlowAndDoNext can agree it, as the agree
		// status check then shows.
		bpmnScript.startFlowByDataId(parent, "Process_main");
		MolecularItemScript molecularItemScript = bean("molecularItemScript");
		molecularItemScript.startFlowAndDoNext(parent, null, "m_child", "m_item");
		assertEquals("agree", bpmnScript.getActionStatus(parent));
		// c1, c2, c3 and item i1 each get an instance of the listed definition, while item i2 gets
		// none.
		assertEquals(Arrays.asList("Process_1evlmrd", "Process_0sx865h", "Process_0sx865h", "Process_1vb6ne7"),
				Arrays.asList(instance("c1").getProcDefId(), instance("c2").getProcDefId(), instance("c3").getProcDefId(), instance("i1").getProcDefId()));
		assertFalse(bpmnScript.queryInstanceByBizId("i2"));
		assertEquals(1, bpmnScript.queryInstancesByBizId("i1").getDataResult().size());
		// A second run must not start another instance for c1.
		molecularItemScript.startFlowAndDoNext(parent, null, "m_child", "m_item");
		assertEquals(1, bpmnScript.queryInstancesByBizId("c1").getDataResult().size());
		// A blank parent id or a blank child table name is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> molecularItemScript.startFlowAndDoNext(" ", null, "m_child", "m_item"));
		assertThrows(IllegalArgumentException.class, () -> molecularItemScript.startFlowAndDoNext(parent, null, "", "m_item"));
	}

	@Nested
	class BpmnScriptErrors {
		@Test
		void notUniqueNoTaskFailedStartAndUnknownKey() {
			String bizKey = key();
			// Two instances under one key make the task lookup ambiguous, and both script beans
			// report it as BpmnNotUniqueException.
			bpmnScript.startFlowByDataId(bizKey, "Process_a");
			bpmnScript.startFlowByDataId(bizKey, "Process_a");
			assertThrows(BpmnNotUniqueException.class, () -> bpmnScript.getBpmTaskIds(bizKey, null));
			assertThrows(BpmnNotUniqueException.class, () -> scriptImpl.getBpmTaskIds(bizKey, null));
			String done = key();
			bpmnScript.startFlowByDataId(done, "Process_a");
			bpmnScript.doFlowAgree(done);
			// Agreeing an instance that has already ended fails, and so does a batch naming one
			// ended key and one unknown key.
			assertThrows(BaseException.class, () -> bpmnScript.doFlowAgree(done));
			assertThrows(BaseException.class, () -> bpmnScript.doFlowOpposeBatch(done + ",none"));
			// Starting with a null definition key fails with BaseException.
			assertThrows(BaseException.class, () -> bpmnScript.startFlowByDataId(key(), null));
			// The status of an unknown key throws NotRequiredI18nException. A blank key passed to
			// queryInstanceByBizId throws BaseException.
			assertThrows(NotRequiredI18nException.class, () -> bpmnScript.getActionStatus("none"));
			assertThrows(BaseException.class, () -> bpmnScript.queryInstanceByBizId(" "));
		}
	}

	@Nested
	class BpmnUtilErrors {
		@Test
		void unknownUserCarriesServiceStateAndCause() {
			// An unknown user id must throw with state 404 and its id in the message. The same
			// exception comes out of setUsersBySubTableField when a sub-table cell names that
			// user.
			NotRequiredI18nException e = assertThrows(NotRequiredI18nException.class, () -> BpmnUtil.convertByUserId("nobody"));
			assertEquals(404, e.getState());
			assertTrue(e.getMessage().contains("nobody"));
			JdbcScript jdbcScript = bean("jdbcScript");
			table("s_user", "parent_id_ varchar(64), user_ids_ varchar(64)");
			jdbc.update("insert into s_user values('p1','nobody')");
			assertThrows(NotRequiredI18nException.class, () -> jdbcScript.setUsersBySubTableField("s_user", "user_ids_", "p1", "parent_id_", true));
		}
	}
}
