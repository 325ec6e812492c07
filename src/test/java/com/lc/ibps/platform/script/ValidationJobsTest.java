/*
 * Tests unique-value validation on the v_user table through the scriptImpl and validationScript
 * beans. Each test starts from two seeded rows and validates a candidate record given as a map or
 * a JSON string. A clash throws BaseException, whose message or state the tests check. The cases
 * cover optional QueryField filters that narrow which rows count, exclusion of the record's own
 * primary key, a flag that keeps only the last column's clash, and Before/After pairs that split
 * one check into two calls.
 */
package com.lc.ibps.platform.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryField;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.table.model.DefaultColumn;
import com.lc.ibps.base.db.table.model.DefaultTable;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.validation.map.MapUniquePropertyValidator;
import com.lc.ibps.platform.script.script.ScriptImpl;
import com.lc.ibps.platform.script.script.ValidationScript;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ValidationJobsTest extends ScriptTestSupport {
	private static final DefaultTable TABLE = new DefaultTable("v_user", "用户");
	/**
	 * The primary-key column; its property "id" in a candidate record decides which existing row
	 * is the record itself and is not counted.
	 */
	private static final Column PK = new DefaultColumn("id", "id_", "主键");
	private static final Column NAME = new DefaultColumn("name", "name_", "名称");
	private static final Column CODE = new DefaultColumn("code", "code_", "编码");

	private ScriptImpl scriptImpl;
	private ValidationScript validationScript;

	@BeforeEach
	void seed() {
		scriptImpl = bean("scriptImpl");
		validationScript = bean("validationScript");
		// dept_ has no Column constant, so it is reached only through QueryField filters such as
		// ("dept_", "d2").
		table("v_user", "id_ varchar(64), name_ varchar(64), code_ varchar(64), dept_ varchar(64)");
		// Every expectation below rests on these two rows: id 1 is 张三/c1/d1 and id 2 is 李四/c2/d2.
		jdbc.update("insert into v_user values('1','张三','c1','d1'),('2','李四','c2','d2')");
	}

	/**
	 * Calling the shared validator bean directly must throw IllegalStateException. Tests that call
	 * a Before method therefore always follow it with the matching After call, even when Before
	 * threw.
	 */
	@AfterEach
	void nothingLeftOnThread() {
		MapUniquePropertyValidator validator = context.getBean(MapUniquePropertyValidator.class);
		assertThrows(IllegalStateException.class, () -> validator.validate(map("name", "x")));
	}

	/**
	 * A null id marks a new record, so every seeded row with an equal value counts as a clash.
	 */
	private static Map<String, Object> user(String id, String name, String code) {
		return map("id", id, "name", name, "code", code);
	}

	/**
	 * Returns the clash message. The test fails if no exception is thrown or if the exception is
	 * not a BaseException.
	 */
	private static String clash(Executable call) {
		return assertThrows(BaseException.class, call).getMessage();
	}

	@Test
	void scriptImplValidationPassesNewAndRefusesRepeatedValues() {
		// 王五 is not in the table, so this passes. 张三 matches row 1, and the message names both the
		// column name_ and the value.
		scriptImpl.validation(TABLE, PK, "name", "用户名", new Column[] { NAME }, false, user(null, "王五", "c3"));
		String message = clash(() -> scriptImpl.validation(TABLE, PK, "name", "用户名", new Column[] { NAME }, false, user(null, "张三", "c3")));
		assertTrue(message.contains("name_") && message.contains("张三"), message);
		// The dept_ = d2 filter leaves only row 2 (李四), so 张三 passes here. With dept_ = d1, row 1
		// is in scope and the call clashes.
		scriptImpl.validation(TABLE, PK, "name", "用户名", new Column[] { NAME }, new QueryField[] { new QueryField("dept_", "d2") }, false, user(null, "张三", "c3"));
		clash(() -> scriptImpl.validation(TABLE, PK, "name", "用户名", new Column[] { NAME }, new QueryField[] { new QueryField("dept_", "d1") }, false, user(null, "张三", "c3")));
	}

	@Test
	void validationScriptBothFormsCheckUniqueness() {
		// Neither 王五 nor c3 exists, so checking both columns passes.
		validationScript.validation(TABLE, PK, "name", "用户名", new Column[] { NAME, CODE }, true, user(null, "王五", "c3"));
		String message = clash(() -> validationScript.validation(TABLE, PK, "name", "用户名", new Column[] { NAME }, true, user(null, "李四", "c9")));
		assertTrue(message.contains("李四"), message);
		// dept_ = d1 leaves only row 1 (张三), so 李四 passes. dept_ = d2 brings row 2 into scope and
		// the call clashes.
		validationScript.validation(TABLE, PK, "name", "用户名", new Column[] { NAME }, new QueryField[] { new QueryField("dept_", "d1") }, true, user(null, "李四", "c9"));
		clash(() -> validationScript.validation(TABLE, PK, "name", "用户名", new Column[] { NAME }, new QueryField[] { new QueryField("dept_", "d2") }, true, user(null, "李四", "c9")));
	}

	@Test
	void ownPrimaryKeyIsNotCounted() {
		// 张三 matches only row 1, which is the record's own id, so nothing clashes.
		scriptImpl.validation(TABLE, PK, "name", "用户名", new Column[] { NAME }, false, user("1", "张三", "c1"));
		// validationFull takes the table name and a JSON record. Id 2 with 李四 matches only its own
		// row, but id 2 with 张三 clashes with row 1.
		validationScript.validationFull("v_user", "{\"id\":\"2\",\"name\":\"李四\"}", "name", "用户名", false, PK, NAME);
		clash(() -> validationScript.validationFull("v_user", "{\"id\":\"2\",\"name\":\"张三\"}", "name", "用户名", false, PK, NAME));
	}

	@Test
	void singleUniqueValueKeepsOnlyTheLastClash() {
		// With the flag false, both clashes are reported: name 张三 against row 1 and code c2
		// against row 2.
		String all = clash(() -> scriptImpl.validation(TABLE, PK, "name", "用户名", new Column[] { NAME, CODE }, false, user(null, "张三", "c2")));
		assertTrue(all.contains("张三") && all.contains("c2"), all);
		// With the flag true, only the clash on the last column, CODE (c2), is in the message.
		String last = clash(() -> scriptImpl.validation(TABLE, PK, "name", "用户名", new Column[] { NAME, CODE }, true, user(null, "张三", "c2")));
		assertTrue(!last.contains("张三") && last.contains("c2"), last);
	}

	@Test
	void beforeAndAfterSplitTheCallAndClearTheThread() {
		// Before runs the check and After ends it. The failing Before in the next step is still
		// followed by After.
		validationScript.validationBefore("v_user", "{\"name\":\"王五\"}", "name", "用户名", false, PK, NAME);
		validationScript.validationAfter();
		BaseException e = assertThrows(BaseException.class, () -> validationScript.validationBefore("v_user", "{\"name\":\"张三\"}", "name", "用户名", false, PK, NAME));
		// A clash raised through the Before/After path carries state ILLEGAL_MAP_VALIDATE.
		assertEquals(StateEnum.ILLEGAL_MAP_VALIDATE.getCode(), e.getState());
		validationScript.validationAfter();
	}

	@Test
	void demoCallsCheckNameColumn() {
		// The demo calls take only a table name and JSON, and they check the name column: 新人
		// passes, 张三 clashes.
		validationScript.validationDemoFull("v_user", "{\"id\":\"9\",\"name\":\"新人\"}");
		assertFalse(clash(() -> validationScript.validationDemoFull("v_user", "{\"id\":\"9\",\"name\":\"张三\"}")).isEmpty());
		// Id 1 with 张三 is the record's own row, so it passes. Id 9 with 李四 clashes with row 2.
		validationScript.validationDemoBefore("v_user", "{\"id\":\"1\",\"name\":\"张三\"}");
		validationScript.validationDemoAfter();
		clash(() -> validationScript.validationDemoBefore("v_user", "{\"id\":\"9\",\"name\":\"李四\"}"));
		validationScript.validationDemoAfter();
	}

	@Test
	void validationBeforeRejectsMissingArgumentsAndNonObjectData() {
		// Each missing argument has its own state. The required values are the table name, the
		// data, the checker name and the verifier's full name, in that order.
		assertEquals(StateEnum.ERROR_TABLE_NAME_NOT_NULL.getCode(),
				assertThrows(BaseException.class, () -> validationScript.validationBefore(null, "{}", "n", "f", false, PK, NAME)).getState());
		assertEquals(StateEnum.ERROR_DATA_NOT_NULL.getCode(),
				assertThrows(BaseException.class, () -> validationScript.validationBefore("v_user", null, "n", "f", false, PK, NAME)).getState());
		assertEquals(StateEnum.ERROR_CHECKER_NAME_NOT_NULL.getCode(),
				assertThrows(BaseException.class, () -> validationScript.validationBefore("v_user", "{}", null, "f", false, PK, NAME)).getState());
		assertEquals(StateEnum.ERROR_FULL_NAME_OF_THE_VERIFIER_NOT_NULL.getCode(),
				assertThrows(BaseException.class, () -> validationScript.validationBefore("v_user", "{}", "n", null, false, PK, NAME)).getState());
		// "[1]" is valid JSON but not an object, and "x" is not JSON at all. Both give
		// ERROR_DATA_FORMAT. The empty object "{}" used above passes this check.
		assertEquals(StateEnum.ERROR_DATA_FORMAT.getCode(),
				assertThrows(BaseException.class, () -> validationScript.validationBefore("v_user", "[1]", "n", "f", false, PK, NAME)).getState());
		assertEquals(StateEnum.ERROR_DATA_FORMAT.getCode(),
				assertThrows(BaseException.class, () -> validationScript.validationFull("v_user", "x", "n", "f", false, PK, NAME)).getState());
	}
}
