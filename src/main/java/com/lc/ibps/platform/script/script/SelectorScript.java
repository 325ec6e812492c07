/*
 * Declares an empty Spring service subclass that inherits all its behavior from BaseScript.
 */
package com.lc.ibps.platform.script.script;

import org.springframework.stereotype.Service;

@Service
public class SelectorScript extends BaseScript {

}
