/*
 * Base class for transport callbacks: subclasses supply handleData, while the inherited exception
 * handler shows an error dialog only when its sync flag is set.
 */
package com.sf.framework.core.transport;

import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;

import java.awt.Component;

public abstract class AbstractTransportHandle implements ITransportHandle {

	private Component component;

	public AbstractTransportHandle() {

	}

	public AbstractTransportHandle(Component component) {
		this.component = component;
	}

	@Override
	public void handleExcepiton(Exception ex, boolean sync) {
		// When sync is false the exception is dropped without any output.
		if (sync) {
			String message = SystemToolkit.getPluginMessage(ex.getMessage());
			FXUtil.showError(message);
		}
	}

	@Override
	abstract public void handleData(Object data);

}
