/*
 * Declares four no-argument setup methods that every implementing class must provide.
 */
package com.tormevex.cyej.port;

public interface CommonPort {
	public void initialize();
	public void initView();
	public void initListener();
	public void initialHandler();
}
