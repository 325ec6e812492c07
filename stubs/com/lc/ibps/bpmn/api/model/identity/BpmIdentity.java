package com.lc.ibps.bpmn.api.model.identity;

import java.util.Objects;

/**
 * 平台流程身份的替身（stand-in）：id、名称、类型（user 等），按 id 与类型判等。
 */
public class BpmIdentity {
	public static final String TYPE_USER = "user";

	private final String id;
	private final String name;
	private final String type;

	public BpmIdentity(String id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BpmIdentity && Objects.equals(id, ((BpmIdentity) o).id) && Objects.equals(type, ((BpmIdentity) o).type);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, type);
	}
}
