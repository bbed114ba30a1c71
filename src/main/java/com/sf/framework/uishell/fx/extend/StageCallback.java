/*
 * Notified with the stage once it is shown and before it hides.
 */
package com.sf.framework.uishell.fx.extend;

import javafx.stage.Stage;

public interface StageCallback {
	void shown(Stage stage);

	void beforeHide(Stage stage);
}
