/*
 * Callback for an asynchronous send's reply or its failure.
 */
package com.sf.framework.core.transport;

public interface ITransportHandle {

	void handleExcepiton(Exception ex, boolean sync);

	void handleData(Object data);
}
