/*
 * Predicate that decides, per thread and throwable, whether an exception should be handled.
 */
package com.baidu.bair.ext.crash;

/**
 * 异常过滤器
 */
public interface ThrowableFilter {
	public boolean shouldHandle(Thread thread, Throwable throwable);
}
