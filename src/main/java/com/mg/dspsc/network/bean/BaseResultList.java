/*
 * Serializable generic result pairing status and descinfo strings with a results payload of type
 * T.
 */
package com.mg.dspsc.network.bean;

import java.io.Serializable;

public class BaseResultList<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	public String status;
	public T results;
	public String descinfo;
}
