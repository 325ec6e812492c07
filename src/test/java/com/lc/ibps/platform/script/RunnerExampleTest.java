/*
 * Runs one Groovy script end to end. It creates a table through executeSqlsInTranscation with no
 * parameter rows, inserts two rows through addDataByBusKey using the pk_ and curName_ values, and
 * reads the names back with queryDataForList. The table is dropped first because the database is
 * shared by every test class.
 */
package com.lc.ibps.platform.script;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RunnerExampleTest extends ScriptTestSupport {

	@Test
	void readmeExampleCreatesInsertsAndQueries() {
		jdbc.execute("drop table if exists demo_user");
		// With null where and group-by lists every row is returned; the assertions expect them in
		// insertion order.
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> rows = (List<Map<String, Object>>) groovy(
				"scriptImpl.executeSqlsInTranscation(['create table demo_user(id_ varchar(32) primary key, name_ varchar(64), org_ varchar(64))': null])\n"
				+ "jdbcScript.addDataByBusKey('demo_user', [id_: 'pk_', name_: '张三', org_: 'curName_'])\n"
				+ "jdbcScript.addDataByBusKey('demo_user', [id_: 'pk_', name_: '李四', org_: 'curName_'])\n"
				+ "scriptImpl.queryDataForList('demo_user', ['name_'], null, null)");
		assertEquals(2, rows.size());
		assertEquals("张三", rows.get(0).get("name_"));
		assertEquals("李四", rows.get(1).get("name_"));
	}
}
