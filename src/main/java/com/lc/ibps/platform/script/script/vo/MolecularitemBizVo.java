package com.lc.ibps.platform.script.script.vo;

/**
 * 拆分后的子项业务
 */
public class MolecularitemBizVo {

}
