package com.lc.ibps.bpmn.api;

/**
 * 平台流程节点定义服务接口的替身（stand-in）：本模块只注入它，不调用。
 */
public interface IBpmNodeDefService {

}
