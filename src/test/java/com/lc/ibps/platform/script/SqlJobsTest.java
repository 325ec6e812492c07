/*
 * Exercises the SQL helpers of ScriptImpl and JdbcScript side by side. It covers inserts with
 * placeholder values, updates and deletes by key or where map, grouped and conditional queries,
 * sums and transactional batches. It also covers the sync, archive, sum-update, calculation,
 * history and insert-or-update jobs that copy or adjust rows between tables. seed recreates t_item
 * before every test with ids 1 to 4, codes A, A, B, B and quantities 1 to 4, so each test starts
 * from the same data. Many checks run the same Groovy call on both beans. For a blank table or
 * field name, ScriptImpl throws BaseException with a StateEnum code, while JdbcScript throws
 * IllegalArgumentException carrying the state text.
 */
package com.lc.ibps.platform.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.service.PartyDirectory;
import com.lc.ibps.platform.script.script.JdbcScript;
import com.lc.ibps.platform.script.script.ScriptImpl;
import com.lc.ibps.platform.script.script.ScriptImpl.ArchiveTargetTableVo;
import com.lc.ibps.platform.script.script.ScriptImpl.TargetTableVo;
import com.lc.ibps.platform.script.script.SelectorScript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class SqlJobsTest extends ScriptTestSupport {
	/**
	 * org_ is left null by seed and is filled only by the insert test.
	 */
	private static final String ITEM = "id_ varchar(64) primary key, name_ varchar(64), code_ varchar(64), qty_ int, org_ varchar(64)";

	private ScriptImpl scriptImpl;
	private JdbcScript jdbcScript;

	@BeforeEach
	void seed() {
		scriptImpl = bean("scriptImpl");
		jdbcScript = bean("jdbcScript");
		table("t_item", ITEM);
		jdbc.update("insert into t_item(id_,name_,code_,qty_) values('1','apple','A',1),('2','banana','A',2),('3','cherry','B',3),('4','date','B',4)");
	}

	/**
	 * Takes the first value of each row, so the query must select the wanted column; the order
	 * follows the SQL order by clause.
	 */
	private List<Object> column(String sql) {
		List<Object> values = new ArrayList<Object>();
		for (Map<String, Object> row : rows(sql)) {
			values.add(row.values().iterator().next());
		}
		return values;
	}

	@Test
	void insertGivesNewIdAndSignedInOrgName() {
		context.getBean(PartyDirectory.class).addEntity(new PartyEntityPo("org1", "研发部", "dev", "ORG", null));
		signIn("u1", "org1");
		// t_item is recreated empty, so only the two inserted rows are read back.
		table("t_item", ITEM);
		// The names end in a quote and a backslash, which must be stored as plain data. A null
		// qty_ stays null, pk_ becomes a generated numeric id, and curName_ becomes the name of
		// the signed-in org.
		groovy("scriptImpl.addDataByBusKey('t_item', [id_: 'pk_', name_: \"a'\\\\\", qty_: null, org_: 'curName_'])\n"
				+ "jdbcScript.addDataByBusKey('t_item', [id_: 'pk_', name_: \"b'\\\\\", qty_: null, org_: 'curName_'])");
		List<Map<String, Object>> rows = rows("select * from t_item order by name_");
		assertEquals(Arrays.asList("a'\\", "b'\\"), Arrays.asList(rows.get(0).get("name_"), rows.get(1).get("name_")));
		assertEquals(Arrays.asList(null, null), Arrays.asList(rows.get(0).get("qty_"), rows.get(1).get("qty_")));
		assertEquals(Arrays.asList("研发部", "研发部"), Arrays.asList(rows.get(0).get("org_"), rows.get(1).get("org_")));
		assertTrue(rows.get(0).get("id_").toString().matches("\\d+"));
		assertNotEquals(rows.get(0).get("id_"), rows.get(1).get("id_"));
	}

	@Test
	void updateByKey() {
		// Each plain update and its 2 variant are expected to have the same effect: update by id_,
		// or by the key column given first.
		groovy("scriptImpl.updateDataByBusValue('1', 't_item', [name_: 's1'])\n"
				+ "scriptImpl.updateDataByBusKeyAndValue('name_', 'banana', 't_item', [qty_: 20])\n"
				+ "jdbcScript.updateDataByBusValue('3', 't_item', [name_: 'j3'])\n"
				+ "jdbcScript.updateDataByBusValue2('3', 't_item', [qty_: 30])\n"
				+ "jdbcScript.updateDataByBusKeyAndValue('name_', 'date', 't_item', [qty_: 40])\n"
				+ "jdbcScript.updateDataByBusKeyAndValue2('name_', 'date', 't_item', [code_: 'X'])");
		assertEquals(Arrays.asList("s1", "banana", "j3", "date"), column("select name_ from t_item order by id_"));
		assertEquals(Arrays.asList(1, 20, 30, 40), column("select qty_ from t_item order by id_"));
		assertEquals("X", column("select code_ from t_item where id_='4'").get(0));
		// Each call adds its statement to the shared sqls map, and executeSqlsInTranscation then
		// runs the map. The final check shows all eight rows updated or added.
		groovy("def sqls = [:]\nscriptImpl.updateDataByBusValue('1', 't_item', [name_: 'b1'], sqls)\nscriptImpl.updateDataByBusValue('2', 't_item', [name_: 'b2'], sqls)\n"
				+ "scriptImpl.addDataByBusKey('t_item', [id_: '5', name_: 'b5'], sqls)\nscriptImpl.addDataByBusKey('t_item', [id_: '6', name_: 'b6'], sqls)\nscriptImpl.executeSqlsInTranscation(sqls)\n"
				+ "def jsqls = [:]\njdbcScript.updateData('t_item', [name_: 'j3'], [id_: '3'], jsqls)\njdbcScript.updateData('t_item', [name_: 'j4'], [id_: '4'], jsqls)\n"
				+ "jdbcScript.addDataByBusKey('t_item', [id_: '7', name_: 'j7'], jsqls)\njdbcScript.addDataByBusKey('t_item', [id_: '8', name_: 'j8'], jsqls)\njdbcScript.executeSqlsInTranscation(jsqls)");
		assertEquals(Arrays.asList("b1", "b2", "j3", "j4", "b5", "b6", "j7", "j8"), column("select name_ from t_item order by id_"));
	}

	@Test
	void updateByWhereMap() {
		// Where-map entries combine with AND: only apple with code A gets 9, banana keeps 2, and
		// both B rows get 8.
		groovy("scriptImpl.updateData('t_item', [qty_: 9], [code_: 'A', name_: 'apple'])\n"
				+ "jdbcScript.updateData('t_item', [qty_: 8], [code_: 'B'])");
		assertEquals(Arrays.asList(9, 2, 8, 8), column("select qty_ from t_item order by id_"));
	}

	@Test
	void deleteByEqualsLikeAndIn() {
		// '=' matches whole values and 'like' matches substrings: nan removes banana, leaving rows
		// 3 and 4.
		groovy("scriptImpl.deleteDataBySql('t_item', [name_: 'apple'], '=')\n"
				+ "jdbcScript.deleteDataBySql('t_item', [name_: 'nan'], 'like')");
		assertEquals(Arrays.asList("3", "4"), column("select id_ from t_item order by id_"));
		// seed is called directly to restore the four rows in the middle of the test.
		seed();
		groovy("scriptImpl.deleteDataBySql('t_item', [id_: '1,2'], 'in')\njdbcScript.deleteDataBySql('t_item', [id_: '3'], 'in')");
		assertEquals(Arrays.asList("4"), column("select id_ from t_item"));
		seed();
		// With several where entries and 'in', the plain entry still applies: only row 3 is both
		// code B and in 1,3.
		groovy("jdbcScript.deleteDataBySql('t_item', [code_: 'B', id_: '1,3'], 'in')");
		assertEquals(Arrays.asList("1", "2", "4"), column("select id_ from t_item order by id_"));
		// A null or empty operator also splits a comma value: ids 1 and 2, then 4 are removed, and
		// the unknown 9 is ignored.
		groovy("scriptImpl.deleteDataBySql('t_item', [id_: '1,2'], null)\njdbcScript.deleteDataBySql('t_item', [id_: '4,9'], '')");
		assertEquals(0, rows("select * from t_item").size());
	}

	@Test
	void queriesWithGroupByConditionsFieldValueAndSum() {
		table("t_dec", "amount_ decimal(10,2)");
		jdbc.update("insert into t_dec values(1.25),(2.5)");
		for (String name : new String[] { "scriptImpl", "jdbcScript" }) {
			// Columns may be aliased expressions; grouping by code_ gives A = 1 + 2 = 3 and B = 3
			// + 4 = 7.
			Object grouped = groovy(name + ".queryDataForList('t_item', ['code_', 'sum(qty_) as total'], null, ['code_']).collect { it.code_ + it.total }.sort()");
			assertEquals(Arrays.asList("A3", "B7"), grouped);
			// A null operator with a comma value gives the same rows as an explicit 'in'; 'like'
			// with an matches only banana.
			Object byCondition = groovy("[" + name + ".queryListDataByCondition('t_item', ['id_'], [code_: 'B'], null, null),"
					+ name + ".queryListDataByCondition('t_item', ['id_'], [name_: 'an'], null, 'like'),"
					+ name + ".queryListDataByCondition('t_item', ['id_'], [id_: '1,4'], null, 'in'),"
					+ name + ".queryListDataByCondition('t_item', ['id_'], [id_: '1,4'], null, null)].collect { it.id_.sort() }");
			assertEquals(Arrays.asList(Arrays.asList("3", "4"), Arrays.asList("2"), Arrays.asList("1", "4"), Arrays.asList("1", "4")), byCondition);
			assertEquals(3, groovy(name + ".sum('t_dec', 'amount_', null)"));
			assertEquals(7, groovy(name + ".sum('t_item', 'qty_', [code_: 'B'])"));
			// A sum over no matching rows is expected to give 0 rather than null.
			assertEquals(0, groovy(name + ".sum('t_item', 'qty_', [code_: 'Z'])"));
		}
		// getFieldValue returns the named column of the row that the where map selects.
		assertEquals("cherry", groovy("scriptImpl.getFieldValue('t_item', ['name_'], [id_: '3'], 'name_')"));
	}

	@Test
	void batchRunsInOneTransaction() {
		table("t_item", ITEM);
		// Keys are SQL texts and values are lists of parameter rows; the insert runs once for each
		// row.
		Map<String, List<Object[]>> ok = map("insert into t_item(id_,name_) values(?,?)",
				Arrays.asList(new Object[] { "1", "a" }, new Object[] { "2", "b" }));
		scriptImpl.executeSqlsInTranscation(ok);
		// JdbcScript gets #{pN} placeholders, with pN standing for index N of each parameter row,
		// while ScriptImpl gets ?. Row {1, z} therefore sets row 1 to z.
		jdbcScript.executeSqlsInTranscation(map("update t_item set name_=#{p1} where id_=#{p0}",
				Collections.singletonList(new Object[] { "1", "z" })));
		assertEquals(Arrays.asList("z", "b"), column("select name_ from t_item order by id_"));
		boolean[] called = new boolean[2];
		// The callback form runs the batch and then calls the function; both flags being set shows
		// each bean calls it.
		scriptImpl.executeSqlsInTranscation(map("delete from t_item where id_=?", Collections.singletonList(new Object[] { "2" })), v -> {
			called[0] = true;
			return null;
		});
		jdbcScript.executeSqlsInTranscation(map("delete from t_item where id_=#{p0}", Collections.singletonList(new Object[] { "1" })), v -> {
			called[1] = true;
			return null;
		});
		assertTrue(called[0] && called[1]);
		assertEquals(0, rows("select * from t_item").size());
		// createJdbcType turns a Java value into a JDBC type name: an Integer gives INTEGER and a
		// String gives VARCHAR.
		assertEquals("INTEGER", jdbcScript.createJdbcType(1));
		assertEquals("VARCHAR", ((SelectorScript) bean("selectorScript")).createJdbcType("a"));
	}

	@Test
	void failingStatementOrCallbackLeavesNothingApplied() {
		table("t_item", ITEM);
		// The second statement reuses id 1 with a null parameter list and so breaks the primary
		// key. The whole map must roll back, the first insert included.
		Map<String, List<Object[]>> sqls = map("insert into t_item(id_,name_) values(?,?)", Collections.singletonList(new Object[] { "1", "a" }),
				"insert into t_item(id_,name_) values('1','dup')", null);
		assertThrows(RuntimeException.class, () -> scriptImpl.executeSqlsInTranscation(sqls));
		Map<String, List<Object[]>> sqls2 = map("insert into t_item(id_,name_) values(#{p0},#{p1})", Collections.singletonList(new Object[] { "1", "a" }),
				"insert into t_item(id_,name_) values(#{p0},'dup')", Collections.singletonList(new Object[] { "1" }));
		assertThrows(RuntimeException.class, () -> jdbcScript.executeSqlsInTranscation(sqls2));
		// An exception from the callback propagates unchanged and also rolls back the batch.
		assertThrows(IllegalStateException.class, () -> scriptImpl.executeSqlsInTranscation(map("insert into t_item(id_,name_) values(?,?)", Collections.singletonList(new Object[] { "1", "a" })), v -> {
					throw new IllegalStateException("callback failed");
				}));
		// Zero rows shows that all three failed attempts were rolled back.
		assertEquals(0, rows("select * from t_item").size());
	}

	@Test
	void syncNumberIncreasesAndDecreasesTarget() {
		table("s_order", "id_ varchar(64), ref_id_ varchar(64), qty_ int");
		table("t_stock", "id_ varchar(64), qty_ int");
		jdbc.update("insert into s_order values('o1','s1',3)");
		jdbc.update("insert into t_stock values('s1',10)");
		Map<String, String> params = map("ref_id_", "id_", "qty_", "qty_");
		// ref_id_ matches target id_ and qty_ adds to qty_. true adds the source quantity and
		// false subtracts it: 10 + 3 = 13, then 13 − 3 − 3 = 7.
		scriptImpl.syncNumberDataBySql("o1", "s_order", "id_", null, "t_stock", "id_", params, true);
		assertEquals(13, column("select qty_ from t_stock").get(0));
		scriptImpl.syncNumberDataBySql("o1", "s_order", "id_", null, "t_stock", "id_", params, false);
		scriptImpl.syncNumberDataBySql("o1", "s_order", "id_", null, "t_stock", "id_", params, false);
		assertEquals(7, column("select qty_ from t_stock").get(0));
	}

	@Test
	void syncNumberWithTableVoUpdatesOrCopiesMissingRow() {
		table("s_line", "id_ varchar(64), order_id_ varchar(64), code_ varchar(64), qty_ int");
		table("t_stock2", "id_ varchar(64), code_ varchar(64), qty_ int");
		jdbc.update("insert into s_line values('l1','o1','A',2),('l2','o1','B',5),('l3','o1','C',1)");
		jdbc.update("insert into t_stock2 values('s1','A',10)");
		// TargetTableVo(link field, source table, target table, target id field) tells the sync
		// how to copy a source row into the target when no matching row exists.
		TargetTableVo copy = new TargetTableVo("id_", "s_line", "t_stock2", "id_");
		copy.setFieldRelationMap(map("code_", "code_", "qty_", "qty_"));
		copy.setFieldParams(map());
		Map<String, List<Object[]>> sqls = map();
		// Rows match on code_ and add on qty_. Passing sqls defers the work, so t_stock2 still has
		// one row until the map runs. Then A becomes 10 + 2 = 12, and the missing B and C are
		// copied with their quantities.
		scriptImpl.syncNumberDataBySql("o1", "s_line", "id_", "order_id_", "t_stock2", "id_", map("code_", "code_"), map("qty_", "qty_"), true, sqls, copy);
		assertEquals(1, rows("select * from t_stock2").size());
		scriptImpl.executeSqlsInTranscation(sqls);
		assertEquals(Arrays.asList("A12", "B5", "C1"), groovy("scriptImpl.queryDataForList('t_stock2', null, null, null).collect { it.code_ + it.qty_ }.sort()"));
		// Without sqls the subtraction applies at once: A goes to 12 − 2 = 10, and B and C go to
		// 0.
		scriptImpl.syncNumberDataBySql("o1", "s_line", "id_", "order_id_", "t_stock2", "id_", map("code_", "code_"), map("qty_", "qty_"), false, copy);
		assertEquals(Arrays.asList("A10", "B0", "C0"), groovy("scriptImpl.queryDataForList('t_stock2', null, null, null).collect { it.code_ + it.qty_ }.sort()"));
	}

	@Test
	void syncMasterAndSubCopiesSubRowsUnderNewMaster() {
		table("s_sub", "id_ varchar(64), name_ varchar(64), qty_ int");
		table("t_master", "id_ varchar(64), title_ varchar(64)");
		table("t_sub", "id_ varchar(64), master_id_ varchar(64), name_ varchar(64), qty_ int");
		jdbc.update("insert into s_sub values('m1','a',1),('m1','b',2),('m2','c',3)");
		// The returned id identifies the master row just written. s_sub rows whose id_ is m1 are
		// copied into t_sub with master_id_ set to that id, so c under m2 is left out.
		String id = scriptImpl.syncDataBySql("t_master", map("id_", "m1", "title_", "T"), "s_sub", "t_sub", "id_", "id_", "master_id_", map("name_", "name_", "qty_", "qty_"));
		assertEquals("T", rows("select title_ from t_master where id_=?", id).get(0).get("title_"));
		assertEquals(Arrays.asList("a", "b"), column("select name_ from t_sub where master_id_='" + id + "' order by name_"));
	}

	private TargetTableVo splitVo(String mode, String rule) {
		// Mode char splits the comma text in parts_, and the other modes use the number in num_.
		// no_ is the target split field, which fieldParams prefills with '-'.
		TargetTableVo vo = new TargetTableVo("id_", "s_req", "t_task", "id_", "char".equals(mode) ? "parts_" : "num_", "no_", mode, rule);
		vo.setFieldRelationMap(map("code_", "code_", "num_", "num_", "parts_", "parts_"));
		vo.setFieldParams(map("no_", "-"));
		return vo;
	}

	@Test
	void syncWithTableVoSplitsNoneCountAndChar() {
		table("s_req", "id_ varchar(64), code_ varchar(64), num_ int, parts_ varchar(64)");
		table("t_task", "id_ varchar(64), no_ varchar(64), code_ varchar(64), num_ int, parts_ varchar(64)");
		jdbc.update("insert into s_req values('r1','C1',3,'x,y,z')");
		// Mode none copies the source row once, with fieldParams supplying no_.
		scriptImpl.syncDataBySql("s_req", "id_", "r1", splitVo("none", null));
		assertEquals(Arrays.asList("-C13x,y,z"), groovy("scriptImpl.queryDataForList('t_task', null, null, null).collect { it.no_ + it.code_ + it.num_ + it.parts_ }"));
		jdbc.update("delete from t_task");
		// Mode count makes num_ = 3 rows, each with num_ 1 and no_ built from the rule, giving
		// C1-001 to C1-003. Each row gets its own id.
		scriptImpl.syncDataBySql("s_req", "id_", "r1", splitVo("count", "{{FIELD:code_}}-{{NUM:3:0}}"));
		assertEquals(Arrays.asList("C1-001:1", "C1-002:1", "C1-003:1"), groovy("scriptImpl.queryDataForList('t_task', null, null, null).collect { it.no_ + ':' + it.num_ }.sort()"));
		assertEquals(3, rows("select distinct id_ from t_task").size());
		jdbc.update("delete from t_task");
		// Mode char makes one row for each comma-separated part of parts_.
		scriptImpl.syncDataBySql("s_req", "id_", "r1", splitVo("char", null));
		assertEquals(Arrays.asList("x", "y", "z"), column("select parts_ from t_task order by parts_"));
		// Count mode without a value rule is refused with
		// ERROR_SYSTEM_TARGETSPLITFIELDVALUERULE_REQURIED.
		BaseException noRule = assertThrows(BaseException.class, () -> scriptImpl.syncDataBySql("s_req", "id_", "r1", splitVo("count", null)));
		assertEquals(StateEnum.ERROR_SYSTEM_TARGETSPLITFIELDVALUERULE_REQURIED.getCode(), noRule.getState());
	}

	@Test
	void archiveCopiesLinkedRowsWithAndWithoutOverride() {
		table("a_order", "id_ varchar(64), no_ varchar(64)");
		table("a_line", "id_ varchar(64), order_id_ varchar(64), name_ varchar(64)");
		table("a_arch", "id_ varchar(64), name_ varchar(64), label_ varchar(64)");
		jdbc.update("insert into a_order values('o1','N1')");
		jdbc.update("insert into a_line values('l1','o1','n1'),('l2','o1','n2'),('l3','o2','n3')");
		// Archiving reaches o1's rows in a_line through order_id_, skipping l3 under o2, and
		// writes them to a_arch with the constants from fieldParams.
		ArchiveTargetTableVo plain = new ArchiveTargetTableVo("a_order", "id_", "o1", "order_id_", "a_line", "a_arch", "id_", null, null, null);
		plain.setFieldRelationMap(map("name_", "name_"));
		plain.setFieldParams(map("label_", "x"));
		scriptImpl.archiveDataBySql(plain);
		assertEquals(Arrays.asList("n1x", "n2x"), groovy("scriptImpl.queryDataForList('a_arch', null, null, null).collect { it.name_ + it.label_ }.sort()"));
		jdbc.update("delete from a_arch");
		// With the override fields set, label_ is computed from the rule for each row and replaces
		// the constant x.
		ArchiveTargetTableVo override = new ArchiveTargetTableVo("a_order", "id_", "o1", "order_id_", "a_line", "a_arch", "id_", "name_", "label_", "{{FIELD:name_}}-归档");
		override.setFieldRelationMap(map("name_", "name_"));
		override.setFieldParams(map("label_", "x"));
		scriptImpl.archiveDataBySql(override);
		assertEquals(Arrays.asList("n1-归档", "n2-归档"), column("select label_ from a_arch order by label_"));
	}

	@Test
	void sumAndCalculationUpdateTargets() {
		table("t_total", "code_ varchar(64), total_ int");
		jdbc.update("insert into t_total values('A',0),('B',0)");
		// Grouped totals from t_item (A 3, B 7) are written into the t_total rows matched by
		// code_, sending the alias total to total_.
		scriptImpl.sumNumUpdateBySql("t_item", Arrays.asList("code_", "sum(qty_) as total"), null, Arrays.asList("code_"),
				map("total", "total_", "code_", ""), "t_total", map("code_", "code_"));
		assertEquals(Arrays.asList(3L, 7L), groovy("scriptImpl.queryDataForList('t_total', null, null, null).collect { it.total_ as long }.sort()"));
		table("c_change", "id_ varchar(64), code_ varchar(64), qty_ int");
		table("c_stock", "code_ varchar(64), qty_ int");
		jdbc.update("insert into c_change values('ch1','A',-3),('ch2','A',4)");
		jdbc.update("insert into c_stock values('A',10)");
		// Each change row's qty_ is added to the stock row with the same code_: 10 − 3 + 4 = 11.
		scriptImpl.calculationDataBySql("ch1", "c_change", "id_", "c_stock", map("code_", "code_"), map("qty_", "qty_"));
		scriptImpl.calculationDataBySql("ch2", "c_change", "id_", "c_stock", map("code_", "code_"), map("qty_", "qty_"));
		assertEquals(11, column("select qty_ from c_stock").get(0));
	}

	@Test
	void historyAndInsertOrUpdateCopyFromSource() {
		table("h_stock", "code_ varchar(64), qty_ int");
		table("h_his", "code_ varchar(64), qty_ varchar(64), type_ varchar(64), way_ varchar(64)");
		jdbc.update("insert into h_stock values('A',5),('B',-2),('C',0)");
		// Every h_stock row is copied to h_his. The assertions expect the positive and negative
		// rows to get a signed quantity, the given label and different way values, and the zero
		// row to get other values, as the C entry shows.
		scriptImpl.insertHisDataBySql(null, "h_stock", null, "h_his", map("code_", "code_", "qty_", "qty_"),
				map("type_", "", "way_", ""), "qty_", "type_", "way_", "盘点", true);
		assertEquals(Arrays.asList("A+5盘点pcrk", "B-2盘点pcck", "C000"), groovy("scriptImpl.queryDataForList('h_his', null, null, null).collect { it.code_ + it.qty_ + it.type_ + it.way_ }.sort()"));
		table("u_dst", "id_ varchar(64), code_ varchar(64), name_ varchar(64), flag_ varchar(64)");
		Map<String, String> fields = map("id_", "id_", "code_", "code_", "name_", "name_");
		// With true, the t_item rows with code A are inserted with flag 1. With false, the
		// existing row 2 is updated in place to flag 2, and row 1 is left unchanged.
		scriptImpl.insertOrUpdateDataBySql("t_item", map("code_", "A"), "u_dst", fields, map("flag_", "1"), true);
		assertEquals(Arrays.asList("1Aapple1", "2Abanana1"), groovy("scriptImpl.queryDataForList('u_dst', null, null, null).collect { it.id_ + it.code_ + it.name_ + it.flag_ }.sort()"));
		scriptImpl.insertOrUpdateDataBySql("t_item", map("id_", "2"), "u_dst", fields, map("flag_", "2"), false);
		assertEquals(Arrays.asList("1Aapple1", "2Abanana2"), groovy("scriptImpl.queryDataForList('u_dst', null, null, null).collect { it.id_ + it.code_ + it.name_ + it.flag_ }.sort()"));
	}

	@Nested
	class ScriptImplErrors {
		@Test
		void blankTableFieldOrEmptyMapIsRefusedWithItsState() {
			// ScriptImpl reports a blank table name, a blank where key or an empty field map as
			// BaseException with the matching state.
			assertEquals(StateEnum.ERROR_TABLE_NAME_NULL.getCode(), assertThrows(BaseException.class, () -> scriptImpl.sum(" ", "qty_", null)).getState());
			assertEquals(StateEnum.ERROR_FIELD_NULL.getCode(),
					assertThrows(BaseException.class, () -> scriptImpl.queryDataForList("t_item", null, map(" ", "x"), null)).getState());
			assertEquals(StateEnum.ERROR_FIELD_LIST_NULL.getCode(),
					assertThrows(BaseException.class, () -> scriptImpl.syncNumberDataBySql("o1", "s", "id_", null, "t", "id_", map(), true)).getState());
		}
	}

	@Nested
	class JdbcScriptErrors {
		@Test
		void blankTableFieldOrMissingWhereIsRefused() {
			// JdbcScript reports blank names through IllegalArgumentException whose message is the
			// state text, and a delete with an empty where map through BaseException. The row
			// count then shows nothing was deleted.
			assertEquals(StateEnum.ERROR_TABLE_NAME_NULL.getText(), assertThrows(IllegalArgumentException.class, () -> jdbcScript.sum("", "qty_", null)).getMessage());
			assertEquals(StateEnum.ERROR_FIELD_NULL.getText(),
					assertThrows(IllegalArgumentException.class, () -> jdbcScript.queryDataForList("t_item", null, map("", "x"), null)).getMessage());
			assertEquals(StateEnum.ERROR_SQL_WHERE_CLAUSES_NULL.getCode(),
					assertThrows(BaseException.class, () -> jdbcScript.deleteDataBySql("t_item", map(), "=")).getState());
			assertEquals(4, rows("select * from t_item").size());
		}
	}
}
