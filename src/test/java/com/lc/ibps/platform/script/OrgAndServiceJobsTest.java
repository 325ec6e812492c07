/*
 * Checks the party lookups in PartyUtil, the request, response and HTTP post helpers of
 * ThridServiceScript, and the verify rules of three table VOs, all against the one Spring context
 * that ScriptTestSupport shares. fillDirectory seeds a small directory once for the class: a
 * three-level org chain, two positions, one role, three employees, and manager and superior links.
 * The org, position and superior tests read back exactly those records. The HTTP test runs a local
 * JDK HttpServer that records each request's headers and body, then inspects those records after
 * the server stops. The VO tests fill one field at a time and expect verify to name the next
 * missing field, so the order of the setters matters.
 */
package com.lc.ibps.platform.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.service.PartyDirectory;
import com.lc.ibps.platform.script.script.ThridServiceScript;
import com.lc.ibps.platform.script.script.vo.ArchiveTargetTableVo;
import com.lc.ibps.platform.script.script.vo.BusinessTargetTableVo;
import com.lc.ibps.platform.script.script.vo.TargetTableVo;
import com.lc.ibps.platform.script.utils.PartyUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class OrgAndServiceJobsTest extends ScriptTestSupport {

	@BeforeAll
	static void fillDirectory() {
		// startHost returns at once when the context already exists, so this call only makes sure
		// the context is up before getBean runs.
		startHost();
		PartyDirectory directory = context.getBean(PartyDirectory.class);
		// The last argument links each org to its parent: o1 is the root, o2 sits under o1 and o3
		// under o2. This gives the one-level and two-level results that orgTree checks.
		directory.addEntity(new PartyEntityPo("o1", "集团", "group", "ORG", null));
		directory.addEntity(new PartyEntityPo("o2", "研发部", "dev", "ORG", "o1"));
		directory.addEntity(new PartyEntityPo("o3", "一组", "dev1", "ORG", "o2"));
		directory.addEntity(new PartyPositionPo("p1", "组长", "leader", null));
		directory.addEntity(new PartyPositionPo("p2", "工程师", "engineer", null));
		directory.addEntity(new DefaultPartyRolePo("r1", "审核员", "auditor", null));
		directory.addEntity(new PartyEmployeePo("e1", "王经理", "wang", null));
		directory.addEntity(new PartyEmployeePo("e2", "小李", "li", null));
		directory.addEntity(new PartyEmployeePo("e3", "小赵", "zhao", null));
		// e1 gets p2 first and then p1 flagged true. The test expects p1 as the main post, and p2
		// then p1 as the insertion order of findPosByUserId.
		directory.addUserPosition("e1", "p2", false);
		directory.addUserPosition("e1", "p1", true);
		directory.addUserRole("e1", "r1");
		// Only e1 manages an org (o2), so isOrgManager is true for e1 and false for e2.
		directory.addOrgManager("e1", "o2");
		// e2 and e3 both report to e1, so findUnders(e1) is expected to return e2 and then e3.
		directory.addSuperior("e2", "e1");
		directory.addSuperior("e3", "e1");
	}

	/**
	 * Reduces entities to their ids while keeping list order, so the assertions also check the
	 * order each lookup returns.
	 */
	private static List<String> ids(List<? extends PartyEntityPo> entities) {
		return entities.stream().map(PartyEntityPo::getId).collect(Collectors.toList());
	}

	@Test
	void positionsAndRolesOfUser() {
		assertEquals("p1", PartyUtil.getMainPostByUserId("e1").getId());
		assertEquals(Arrays.asList("p2", "p1"), ids(PartyUtil.findPosByUserId("e1")));
		assertEquals(Arrays.asList("r1"), ids(PartyUtil.findRoleByUserId("e1")));
		// e2 exists but holds no position, so the main post is null rather than an error; unknown
		// ids throw instead, as the next tests show.
		assertNull(PartyUtil.getMainPostByUserId("e2"));
	}

	@Test
	void orgManager() {
		assertTrue(PartyUtil.isOrgManager("e1"));
		assertFalse(PartyUtil.isOrgManager("e2"));
	}

	@Test
	void orgTree() {
		// The orgTree lookups take aliases, except getByIdPartyType. false gives only the direct
		// child of group (o2); true also walks down to o3.
		assertEquals(Arrays.asList("o2"), ids(PartyUtil.findChildren("group", "ORG", false)));
		assertEquals(Arrays.asList("o2", "o3"), ids(PartyUtil.findChildren("group", "ORG", true)));
		// findParents climbs nearest first: from dev1 it gives o2, then the root o1.
		assertEquals(Arrays.asList("o2", "o1"), ids(PartyUtil.findParents("dev1", "ORG")));
		assertEquals("o2", PartyUtil.getDirectParent("dev1", "ORG").getId());
		// The root has no parent, so null is expected here rather than an exception.
		assertNull(PartyUtil.getDirectParent("group", "ORG"));
		assertEquals("研发部", PartyUtil.getByIdPartyType("o2", "ORG").getName());
		assertEquals("o3", PartyUtil.getByAliasPartyType("dev1", "ORG").getId());
	}

	@Test
	void undersAndSuperiors() {
		assertEquals(Arrays.asList("e2", "e3"), ids(PartyUtil.findUnders("e1")));
		assertEquals(Arrays.asList("e1"), ids(PartyUtil.findSuperiors("e2")));
	}

	@Test
	void unknownAliasOrIdBecomesNotRequiredI18nException() {
		// Each PartyUtil lookup gets a key the directory lacks. The alias case reuses dev, which
		// exists only as an ORG, with type POS, so it must miss.
		List<Supplier<Object>> calls = Arrays.asList(() -> PartyUtil.findChildren("nope", "ORG", true), () -> PartyUtil.findParents("nope", "ORG"),
				() -> PartyUtil.getDirectParent("nope", "ORG"), () -> PartyUtil.getByIdPartyType("nope", "ORG"),
				() -> PartyUtil.getByAliasPartyType("dev", "POS"), () -> PartyUtil.getMainPostByUserId("nope"), () -> PartyUtil.findPosByUserId("nope"),
				() -> PartyUtil.findRoleByUserId("nope"), () -> PartyUtil.isOrgManager("nope"), () -> PartyUtil.findUnders("nope"),
				() -> PartyUtil.findSuperiors("nope"));
		for (Supplier<Object> call : calls) {
			// Every miss must surface as NotRequiredI18nException with state 404 and a message
			// naming the key: nope, or dev for the alias case.
			NotRequiredI18nException e = assertThrows(NotRequiredI18nException.class, call::get);
			assertEquals(404, e.getState());
			assertTrue(e.getMessage().contains("nope") || e.getMessage().contains("dev"), e.getMessage());
		}
	}

	@Nested
	class ThirdService {
		/**
		 * Taken from the binding, so it is the same bean that Groovy snippets see.
		 */
		private final ThridServiceScript script = bean("thridServiceScript");

		@Test
		void requestParametersThroughHandlers() {
			// name is expected as a key/value entry under parameters, while pageNo and limit move
			// into requestPage. The webservice variant returns the map as given.
			Map<String, Object> params = map("name", "x", "pageNo", 2, "limit", 10);
			Map<String, Object> body = script.defaultResfulInput(params);
			assertEquals(Arrays.asList(map("key", "name", "value", "x")), body.get("parameters"));
			assertEquals(map("pageNo", 2, "limit", 10), body.get("requestPage"));
			assertEquals(params, script.defaultWebserviceInput(params));
		}

		@Test
		void rowsOutOfJsonAndSoapAnswers() {
			// Rows come from data.dataResult when data is an object, or from data itself when it
			// is an array.
			assertEquals(Arrays.asList(map("id", "1")), script.defaultResfulOutput("{\"state\":200,\"data\":{\"dataResult\":[{\"id\":\"1\"}]}}"));
			assertEquals(Arrays.asList(map("id", "2")), script.defaultResfulOutput("{\"state\":200,\"data\":[{\"id\":\"2\"}]}"));
			// The SOAP return element carries the same JSON, so the webservice output is expected
			// to unwrap the XML first and then read rows the way the RESTful output does.
			String soap = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns:queryResponse xmlns:ns=\"urn:x\">"
					+ "<return>{\"state\":200,\"data\":{\"dataResult\":[{\"id\":\"3\"}]}}</return></ns:queryResponse></soap:Body></soap:Envelope>";
			assertEquals(Arrays.asList(map("id", "3")), script.defaultWebserviceOutput(soap));
			// Any state other than 200 must throw a BaseException that carries that state and uses
			// the cause text as its message.
			BaseException e = assertThrows(BaseException.class, () -> script.defaultResfulOutput("{\"state\":601,\"cause\":\"坏了\"}"));
			assertEquals(601, e.getState());
			assertEquals("坏了", e.getMessage());
		}

		@Test
		void saveLevelByFeignLandsInDirectory() {
			// The payload carries an extra unknown field. The test expects the call still to
			// succeed and to store level L1 in PartyDirectory.
			script.saveLevelByFeign("{\"id\":\"L1\",\"name\":\"一级\",\"level\":1,\"extra\":true}");
			assertEquals("一级", context.getBean(PartyDirectory.class).getLevel("L1").getName());
		}

		@Test
		void postsCarryTokenTenantAndSecretHeaders() throws Exception {
			List<Map<String, String>> received = new ArrayList<Map<String, String>>();
			// Port 0 lets the OS pick a free port; the URL is built later from the bound address.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				Map<String, String> request = new HashMap<String, String>();
				// Both the underscore and the hyphen spelling of the token header are captured,
				// because the assertions require each one to carry the token.
				for (String name : new String[] { "X-Authorization-access_token", "X-Authorization-access-token", "X-Authorization-tenantid", "X-Authorization-inner", "Content-Type", "X-Own" }) {
					request.put(name, exchange.getRequestHeaders().getFirst(name));
				}
				// The whole body is read before replying. The handler echoes it after a got
				// prefix, so the return value of each post helper can be checked.
				try (InputStream in = exchange.getRequestBody()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					in.transferTo(out);
					request.put("body", out.toString(StandardCharsets.UTF_8));
				}
				received.add(request);
				byte[] answer = ("got " + request.get("body")).getBytes(StandardCharsets.UTF_8);
				// The content length is the byte count of the UTF-8 answer, not its character
				// count, because the echo may hold Chinese text.
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			});
			server.start();
			// The secret, token and tenant are set before any post, so every request should carry
			// them as headers. finally clears the property, and signOut in the base class resets
			// the token and tenant.
			System.setProperty("ibps.inner.secret", "sec");
			ContextUtil.setCurrentAccessToken("tok");
			TenantContext.setCurrentTenantId("t1");
			try {
				String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
				script.saveLevelByHttp("{\"id\":\"L2\",\"name\":\"二级\"}", url);
				assertEquals("got {\"a\":1}", script.doPostBodyOfRestFull(url, map("X-Own", "o"), map("a", 1)));
				List<NameValuePair> pairs = Arrays.asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "二"));
				// The form pairs are sent URL-encoded as UTF-8, so the non-ASCII value appears
				// percent-encoded both in the body and in the echo.
				assertEquals("got a=1&b=%E4%BA%8C", script.doPostUriOfRestFull(url, map("X-Own", "o"), pairs));
			} finally {
				server.stop(0);
				System.clearProperty("ibps.inner.secret");
			}
			// Requests are handled one at a time in call order: saveLevelByHttp, then the JSON
			// post, then the form post. The index-based checks below rely on that order.
			assertEquals(3, received.size());
			for (Map<String, String> request : received) {
				assertEquals(Arrays.asList("tok", "tok", "t1", "sec"), Arrays.asList(request.get("X-Authorization-access_token"),
						request.get("X-Authorization-access-token"), request.get("X-Authorization-tenantid"), request.get("X-Authorization-inner")));
			}
			// The saved level is checked only for its name field and a JSON content type, not for
			// its full text.
			assertTrue(received.get(0).get("body").contains("\"name\":\"二级\"") && received.get(0).get("Content-Type").startsWith("application/json"));
			assertEquals("{\"a\":1}", received.get(1).get("body"));
			// The caller's own header is passed through along with the platform headers.
			assertEquals("o", received.get(1).get("X-Own"));
			assertEquals("a=1&b=%E4%BA%8C", received.get(2).get("body"));
			assertTrue(received.get(2).get("Content-Type").startsWith("application/x-www-form-urlencoded"));
		}
	}

	@Nested
	class VoChecks {
		/**
		 * Runs verify and requires a BaseException whose state equals the code of the given
		 * StateEnum; any other exception type fails the test.
		 */
		private void refuses(Runnable verify, StateEnum state) {
			assertEquals(state.getCode(), assertThrows(BaseException.class, verify::run).getState());
		}

		@Test
		void targetTableVoNamesEachMissingField() {
			// Fields are filled in the order verify checks them, so each call fails on the next
			// missing one. An empty fieldParams map passes, so presence is checked, not content.
			TargetTableVo vo = new TargetTableVo();
			refuses(vo::verify, StateEnum.ERROR_TABLE_RELATED_FIELDS_NULL);
			vo.setLinkIdentifyField("id_");
			refuses(vo::verify, StateEnum.ERROR_SOURCE_TABLE_NAME_NULL);
			vo.setSourceTableName("s");
			refuses(vo::verify, StateEnum.ERROR_TARGET_TABLE_NAME_NULL);
			vo.setTargetTableName("t");
			refuses(vo::verify, StateEnum.ERROR_TARGET_TABLE_ASSOCIATED_FIELD_NAME_NULL);
			vo.setTargetIdentifyField("id_");
			refuses(vo::verify, StateEnum.ERROR_FIELD_RELATIONSHIP_MAP_NULL);
			vo.setFieldRelationMap(map("a", "b"));
			refuses(vo::verify, StateEnum.ERROR_FIELD_DATA_MAP_NULL);
			vo.setFieldParams(map());
			vo.verify();
			// verifySplit is false without the split fields and true once both are set. Setting
			// the mode to a blank string makes it false again.
			assertFalse(vo.verifySplit());
			vo.setSourceSplitField("num_");
			vo.setTargetSplitField("no_");
			assertTrue(vo.verifySplit());
			vo.setSplitMode(" ");
			assertFalse(vo.verifySplit());
		}

		@Test
		void archiveTargetTableVoNamesEachMissingField() {
			ArchiveTargetTableVo vo = new ArchiveTargetTableVo();
			refuses(vo::verify, StateEnum.ERROR_SOURCE_MASTER_TABLE_NAME_NULL);
			vo.setSourceMajorTableName("m");
			refuses(vo::verify, StateEnum.ERROR_SOURCE_MASTER_TABLE_IDENTIFICATION_FIELD_NULL);
			vo.setSourceMajorIdentifyField("id_");
			refuses(vo::verify, StateEnum.ERROR_SOURCE_MASTER_TABLE_IDENTIFICATION_FIELD_VALUE_NULL);
			vo.setSourceMajorIdentifyFieldValue("1");
			refuses(vo::verify, StateEnum.ERROR_SOURCE_TABLE_ASSOCIATED_FIELD_NULL);
			vo.setLinkIdentifyField("m_id_");
			refuses(vo::verify, StateEnum.ERROR_SOURCE_TABLE_NAME_NULL);
			vo.setSourceTableName("s");
			refuses(vo::verify, StateEnum.ERROR_TARGET_TABLE_NAME_NULL);
			vo.setTargetTableName("t");
			refuses(vo::verify, StateEnum.ERROR_TARGET_TABLE_ASSOCIATED_FIELD_NAME_NULL);
			vo.setTargetIdentifyField("id_");
			refuses(vo::verify, StateEnum.ERROR_FIELD_RELATIONSHIP_MAP_NULL);
			vo.setFieldRelationMap(map("a", "b"));
			refuses(vo::verify, StateEnum.ERROR_FIELD_DATA_MAP_NULL);
			vo.setFieldParams(map());
			vo.verify();
			vo.setSourceOverrideField("a");
			vo.setTargetOverrideField("b");
			// An override needs the source field, the target field and a value rule; with only the
			// two fields it reports false.
			assertFalse(vo.verifyOverride());
			vo.setTargetOverrideFieldValueRule("{{FIELD:a}}");
			assertTrue(vo.verifyOverride());
		}

		@Test
		void businessTargetTableVoNamesEachMissingField() {
			BusinessTargetTableVo vo = new BusinessTargetTableVo();
			// The update and query tables each need a name and an alias, checked in that order:
			// update name, update alias, query name, query alias.
			refuses(vo::verify, StateEnum.ERROR_UPDATE_TABLE_NAME_NULL);
			vo.setUpdateTableName("u");
			refuses(vo::verify, StateEnum.ERROR_UPDATE_TABLE_ALIAS_NAME_NULL);
			vo.setUpdateAlias("a");
			refuses(vo::verify, StateEnum.ERROR_LOOKUP_TABLE_NAME_NULL);
			vo.setQueryTableName("q");
			refuses(vo::verify, StateEnum.ERROR_LOOKUP_TABLE_ALIAS_NAME_NULL);
			vo.setQueryAlias("b");
			vo.verify();
		}
	}
}
