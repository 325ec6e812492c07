/*
 * Builds a lookup from placeholder keys to replacement text. Each key of allMap has the form
 * "TYPE:key" and is split on ':'. FIELD keys take the value from toData, and in the idx overload
 * NUM keys turn the index into padded text. Every key ends up in the result, with an empty string
 * where no value was found.
 */
package com.lc.ibps.platform.script.utils;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ReplaceUtil {

	/**
	 * 获取要替换的Map
	 * @param toData
	 * @param allMap
	 * @param idx
	 * @return
	 */
	public static Map<String,String> getReplaceMap(Map<String,Object> toData,Map<String,String> allMap,long idx){
		// Only the keys of allMap are read; its values play no part in the result.
		Map<String,String> valueMap=new HashMap<String,String>();//值汇总map
		for (Map.Entry<String, String> entry : allMap.entrySet()) {
			String variable=entry.getKey();
			// Parts are read by position, so a key needs at least "TYPE:key", and NUM keys need a
			// third part for the pad text.
			String[] variableArray=variable.split(":");
			String type=variableArray[0];//类型
			String key=variableArray[1];//key
			Object value = null;//最终返回的值
			switch (type) {
			case "FIELD":
				value=toData.get(key);
				break;
			// Example: key "NUM:4:0" with idx 7 pads "7" on the left with "0" to a width of 4,
			// giving "0007".
			case "NUM":
				value=StringUtil.build(idx);
				int count=Integer.valueOf(key);
				String pad=variableArray[2];
				value=StringUtil.leftPad(value.toString(), count, pad);
				break;
			default:
				break;
			}
			// Null, or whatever BeanUtils counts as empty, becomes "", so every key maps to a
			// string.
			if(BeanUtils.isEmpty(value)){
				value="";
			}
			valueMap.put(variable, value.toString());
		}		
		return valueMap;
	}

	/**
	 * 获取要替换的Map
	 * @param toData
	 * @param allMap
	 * @return
	 */
	public static Map<String,String> getReplaceMap(Map<String,Object> toData,Map<String,String> allMap){
		// Same as the idx overload, but only FIELD keys are resolved here; any other type, NUM
		// included, maps to "".
		Map<String,String> valueMap=new HashMap<String,String>();//值汇总map
		for (Map.Entry<String, String> entry : allMap.entrySet()) {
			String variable=entry.getKey();
			String[] variableArray=variable.split(":");
			String type=variableArray[0];//类型
			String key=variableArray[1];//key
			Object value = null;//最终返回的值
			switch (type) {
			case "FIELD":
				value=toData.get(key);
				break;
			default:
				break;
			}
			if(BeanUtils.isEmpty(value)){
				value="";
			}
			valueMap.put(variable, value.toString());
		}		
		return valueMap;
	}
}
