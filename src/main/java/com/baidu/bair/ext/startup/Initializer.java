/*
 * Public SDK entry point; init only forwards the given context to InitializerImpl.
 */
package com.baidu.bair.ext.startup;

import android.content.Context;

import com.baidu.bair.impl.sdk.startup.InitializerImpl;

/**
 * SDK初始化类
 *
 */
public class Initializer {
	/**
	 * SDK初始化方法
	 * @param context context
	 */
	public static void init(final Context context) {
		InitializerImpl.init(context);
	}
}
