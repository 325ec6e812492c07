package com.lc.ibps.base.db.table.colmap;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * 平台 MapRowMapper 的替身（stand-in）：一行一个 Map，列名不分大小写。
 */
@SuppressWarnings("rawtypes")
public class MapRowMapper implements RowMapper<Map> {

	@Override
	public Map mapRow(ResultSet rs, int rowNum) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		Map<String, Object> row = new LinkedCaseInsensitiveMap<Object>();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			row.put(meta.getColumnLabel(i), rs.getObject(i));
		}
		return row;
	}
}
