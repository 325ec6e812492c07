package com.lc.ibps.platform.script.script.vo;

/**
 * 原始单据
 */
public class OriginBizVo {

}
