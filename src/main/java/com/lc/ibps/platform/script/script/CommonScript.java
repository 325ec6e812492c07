package com.lc.ibps.platform.script.script;

import org.springframework.stereotype.Service;

/**
 * 通用脚本
 */
@Service
public class CommonScript extends BaseScript {

}
