package com.sf.framework.uishell.fx.extend;

import com.sf.framework.uishell.fx.FXClientSubUI;

public interface CenterTabRegionCallback {
	/**
	 * Called on a tab close request; false keeps the tab open.
	 */
	boolean beforeHide(FXClientSubUI window, FXClientCetnerTabRegion instance);
}
