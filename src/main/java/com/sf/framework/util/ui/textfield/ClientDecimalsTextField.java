/*
 * Text field that accepts non-negative decimal numbers through the base field's two checks: first
 * a leading-zero rule, then a format and maximum check. When the field loses focus, it drops a
 * trailing dot or an all-zero fraction.
 */
package com.sf.framework.util.ui.textfield;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;

/**
 * <p>Title: ClientDecimalsTextField.java</p>
 * <p>Description: 可填写小数的输入框</p>
 *
 */
public class ClientDecimalsTextField extends ClientTextField {

	private ObjectProperty<Integer> maxDecimalsLength = new SimpleObjectProperty<>(this, "maxDecimalsLength", null);
	private DoubleProperty maxValue = new SimpleDoubleProperty();

	@Override
	public void initExt() {
		focusedProperty().addListener((observable,oldValue,newValue)-> focusLost(observable,oldValue,newValue));
	}

	void focusLost(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		oldValue = null == oldValue ? false : oldValue;
		newValue = null == newValue ? false : newValue;
		boolean focusLost = oldValue && !newValue;
		if(focusLost) {
			fixDecimals();
		}
	}

	void fixDecimals() {
		String text = getText();
		// String.split drops trailing empty strings, so "12." gives one piece and becomes "12".
		// "12.00" has an all-zero fraction and also becomes "12", "12.50" is kept, and "." alone
		// gives no pieces and is left as it is.
		if(text.contains(".")) {
			String[] split = text.split("\\.");
			if(split.length > 1) {
				String decimals = split[1];
				if("".equals(decimals) || decimals.matches("[0]+")) {
					setText(split[0]);
				}
			}else {
				if(split.length > 0) {
					setText(split[0]);
				}
			}
		}
	}

	@Override
	public boolean beforeJudgment(ObservableValue<? extends String> observer, String oldValue, String newValue) {
		oldValue = null == oldValue ? "" : oldValue;
		boolean result = true;
		// Once the text starts with zero, a longer text that starts with zero must go on with a
		// dot: "0" to "05" is undone back to "0", while "0.5" passes.
		if(oldValue.startsWith("0")) {
			if(newValue.length() > 1 && newValue.startsWith("0")) {
				result = newValue.startsWith("0.");
			}
		}
		if(!result) {
			setText(oldValue);
		}
		return result;
	}


	@Override
	public boolean judgment(String inputText) {
		try {
			boolean result = false;
			// The pattern accepts a lone ".", but Double.valueOf then throws and the catch rejects
			// it.
			if(checkDoubleStr(inputText)) {
				result = checkMaxValue(Double.valueOf(inputText));
			}
			return result;
		}catch (Exception e) {
			return false;
		}
	}

	private boolean checkDoubleStr(String inputText) {
		Integer maxDecimalsLength = getMaxDecimalsLength();
		// Null or 0 means 3 fraction digits, so "1.234" passes and "1.2345" fails; no sign or
		// exponent is allowed.
		maxDecimalsLength = null == maxDecimalsLength || 0 == maxDecimalsLength ? 3 : maxDecimalsLength;
		return inputText.matches(String.format("[0-9]*[\\.]{0,1}[0-9]{0,%d}", maxDecimalsLength));
	}

	private boolean checkMaxValue(Double inputValue) {
		Double maxValue = getMaxValue();
		// A maximum of 0, which is the property's initial value, means no limit.
		maxValue = null == maxValue || 0.0 == maxValue ? Double.MAX_VALUE : maxValue;
		return inputValue <= maxValue;
	}

	public ObjectProperty<Integer> maxDecimalsLengthProperty() {
		return maxDecimalsLength;
	}

	public Integer getMaxDecimalsLength() {
		return maxDecimalsLength.get();
	}

	public void setMaxDecimalsLength(Integer maxDecimalsLength) {
		this.maxDecimalsLength.set(maxDecimalsLength);
	}

	public Double getMaxValue() {
		return maxValue.get();
	}

	public void setMaxValue(Double maxValue) {
		this.maxValue.set(maxValue);
	}

	public DoubleProperty maxValueProperty() {
		return maxValue;
	}
}
