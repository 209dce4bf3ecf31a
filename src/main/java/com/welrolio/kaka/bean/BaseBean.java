/*
 * Common serializable base class that the response beans extend.
 */
package com.welrolio.kaka.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{

	private static final long serialVersionUID = 1L;
}
