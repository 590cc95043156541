/*
 * Serializable base result with public status and descinfo strings.
 */
package com.mg.dspsc.network.bean;

import java.io.Serializable;

/**
 * 这里定义了一个状态status，业务数据在子类中进行扩展
 */
public class BaseResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String status;

	public String descinfo; //描述，给出错误或者成功的提示信息

}
