/*
 * Wraps a selection flag in a BooleanProperty. The flag is exposed both through plain Boolean
 * accessors and as the property itself for binding.
 */
package com.sf.framework.uishell.fx.domain;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class BaseQueryCfg {
	
	private BooleanProperty isSelect = new SimpleBooleanProperty();

	public Boolean getIsSelect() {
		return isSelect.get();
	}

	public void setIsSelect(Boolean isSelect) {
		this.isSelect.set(isSelect);
	}
	
	public BooleanProperty getisSelectProperty() {return isSelect;}

}
