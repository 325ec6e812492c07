package com.lc.ibps.base.framework.response.parser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * 平台 IBPS WebService 响应解析器的替身（stand-in）：取 SOAP 应答中 return 元素的文本，再按平台 JSON 结果读取。
 */
public class IbpsWebserviceResponseParser extends IbpsResponseParser {

	@Override
	public List<?> parseList(String data) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			NodeList nodes = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)))
					.getElementsByTagNameNS("*", "return");
			return super.parseList(nodes.item(0).getTextContent());
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
