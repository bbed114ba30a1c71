/*
 * Text field that accepts only positive whole numbers, checked through the base field's listener,
 * with an optional limit on the number of digits and an optional cap on the value; it adds no
 * setup of its own.
 */
package com.sf.framework.util.ui.textfield;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;

/**
 * <p>Title: 限制只能输入整数的输入框</p>
 *
 */
public class ClientIntergerTextField extends ClientTextField {
	
	private ObjectProperty<Integer> maxLength = new SimpleObjectProperty<>(this, "maxLength", null);
	private ObjectProperty<Integer> maxValue = new SimpleObjectProperty<>(this, "maxValue", null);
	
	@Override
	public void initExt() {
	}

	@Override
	public boolean beforeJudgment(ObservableValue<? extends String> observer, String oldValue, String newValue) {
		// Any value starting with 0 clears the field, so zero itself and leading zeros cannot be
		// entered. Clearing the field tells the listener.
		if(newValue.startsWith("0")) {
			setText("");
			return false;
		}
		return true;
	}

	@Override
	public boolean judgment(String inputText) {
		try {
			// Text that does not parse, including values beyond int range, throws and is rejected.
			// A parsed "-5" or "+5" still fails the digits-only pattern below.
			Integer valueOf = Integer.valueOf(inputText);
			return checkMaxLength(inputText,valueOf) && checkMaxValue(valueOf);
		}catch (Exception e) {
			return false;
		}
	}

	private boolean checkMaxLength(String inputText,Integer valueOf) {
		Integer customMaxLength = getMaxLength();
		// A missing or non-positive limit means 10 digits; with a limit of 3, "123" passes and
		// "1234" fails. Integer.MAX_VALUE itself is also rejected.
		int maxLength = null != customMaxLength && 0 < customMaxLength ? customMaxLength : 10;
		return inputText.matches("[0-9]*") && inputText.length() <= maxLength && valueOf < Integer.MAX_VALUE;
	}

	private boolean checkMaxValue(Integer valueOf) {
		Integer customMaxValue = getMaxValue();
		// A missing or non-positive cap means no cap beyond int range; with a cap of 100, "101" is
		// rejected.
		int maxValue = null != customMaxValue && 0 < customMaxValue ? customMaxValue : Integer.MAX_VALUE;
		return valueOf <= maxValue;
	}

	public ObjectProperty<Integer> maxLengthProperty() {
		return maxLength;
	}

	public Integer getMaxLength() {
		return maxLength.get();
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength.set(maxLength);
	}

	public Integer getMaxValue() {
		return maxValue.get();
	}

	public void setMaxValue(Integer maxValue) {
		this.maxValue.set(maxValue);
	}

	public ObjectProperty<Integer> maxValueProperty() {
		return maxValue;
	}
	
}
