package com.lc.ibps.base.core.engine.script;

/**
 * 平台脚本引擎标记接口的替身（stand-in）：实现它的 bean 按 bean 名绑定进 Groovy 脚本。
 */
public interface IScript {

}
