/*
 * Runtime, inherited annotation naming an entity's table, its create SQL, its mapped public fields
 * and the id field that SQLO's update and delete use.
 */
package com.velnotia.xpai.common;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.RUNTIME)  
@Inherited 
public @interface Table {
	public String name();
	public String csql();
	public String[] fields();
	public String id() default "";
}
