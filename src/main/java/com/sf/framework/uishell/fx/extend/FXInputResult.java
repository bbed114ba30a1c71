package com.sf.framework.uishell.fx.extend;

import org.controlsfx.control.action.Action;

/**
 * Result of FXUtil.showInput: the button chosen and the text entered. The text is set whatever
 * the button, so check the action first.
 */
public class FXInputResult {

    private Action action;

    private String text;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
