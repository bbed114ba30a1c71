package com.sf.framework.util.ui.textfield;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

/**
 * <p>Title: ClientTextField.java</p>
 * <p>Description: 可定制扩展的输入框</p>
 *
 */
public abstract class ClientTextField extends TextField{
	
	private ChangeListener<String> listener;
	
	public ClientTextField() {
		super("");
		init();
	}
	
	public ClientTextField(String text) {
		super(text);
		init();
	}

	private void init() {
		textProperty().addListener((observable,oldValue,newValue)->{
			// Null, empty or a single space clears the field and still notifies the listener.
			if(null != newValue && !newValue.isEmpty() && !" ".equals(newValue)) {
				try {
					// On false the subclass has already reset the text, and that reset has notified
					// the listener.
					if(!beforeJudgment(observable, oldValue, newValue)) {
						return;
					}
					if(judgment(newValue)) {
						textChanged(observable, oldValue, newValue);
					}else {
						// The reverted text fires this listener again and is checked once more as
						// a new value.
						setText(oldValue);
					}
				}catch (Exception e) {
					setText(oldValue);
				}
			}else {
				setText("");
				textChanged(observable, oldValue, newValue);
			}
		});
		// Runs from the constructor, before subclass field initializers, so subclass fields are
		// still unset inside initExt.
		initExt();
	}

	/**
	 * <p>Description: 初始化操作</p>
	 */
	public abstract void initExt();
	
	/**
	 * <p>Description: 内容输入前的处理判断。返回true则继续,false则输入框还原默认并且不执行后续操作</p>
	 * @param observable
	 * @param oldValue
	 * @param newValue
	 * @return 
	 */
	public abstract boolean beforeJudgment(ObservableValue<? extends String> observable, String oldValue, String newValue);
	
	
	/**
	 * <p>Description: 输入内容的处理判断,true则成功修改,false则输入框还原默认</p>
	 * @param inputText
	 */
	public abstract boolean judgment(String inputText);
	
	/**
	 * <p>Description: 在{@link #judgment(String)}后调用。</p>
	 * @param observable
	 * @param oldValue
	 * @param newValue
	 */
	public void textChanged(ObservableValue<? extends String> observable, String oldValue, String newValue) {
		if(null != listener) {
			listener.changed(observable, oldValue, newValue);
		}
	}

	public ChangeListener<String> getListener() {
		return listener;
	}

	public void setListener(ChangeListener<String> listener) {
		this.listener = listener;
	}
	
}
