/*
 * An exception whose message is the plugin text looked up from a message key at construction. It
 * can be tied to a Swing component. The display methods show the message in a dialog placed on the
 * component's parent, then give focus back to the component and select its text if it is a text
 * field. Both display variants behave the same. A component passed to a display method is used
 * only when none was given to the constructor.
 */
package com.sf.framework.exception;

import com.sf.framework.util.system.SystemToolkit;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * <p>
 * Title: OperationException
 * </p>
 *
 */
public class OperationException extends Exception {

    /**
     * While this is null, displayMessage and displayErrorMessage do nothing.
     */
    private Component component = null;

    /**
     * @param messageCode
     *            message key
     */
    public OperationException(final String messageCode) {
        // The key is resolved to display text here, so getMessage returns that text and not the
        // key.
        super(SystemToolkit.getPluginMessage(messageCode));
    }

    /**
     * @param component
     *            input component
     * @param messageCode
     *            message key
     */
    public OperationException(final Component component, final String messageCode) {
        super(SystemToolkit.getPluginMessage(messageCode));
        this.component = component;
    }

    /**
     * 显示消息
     */
    public void displayMessage() {
        if (this.component != null) {
            // The dialog is modal, so focus and selection change only after the user closes it.
            JOptionPane.showMessageDialog(this.component.getParent(), getMessage());
            this.component.requestFocusInWindow();
            // Selecting all the text lets the user overwrite the bad input at once.
            if (this.component instanceof JTextComponent) {
                ((JTextComponent) this.component).selectAll();
            }
        }
    }

    /**
     * 出错时显示消息
     */
    public void displayErrorMessage() {
        if (this.component != null) {
            JOptionPane.showMessageDialog(this.component.getParent(), getMessage());
            this.component.requestFocusInWindow();
            if (this.component instanceof JTextComponent) {
                ((JTextComponent) this.component).selectAll();
            }
        }
    }

    /**
     * @param component
     *            显示消息
     */
    public void displayMessage(final Component component) {
        // A component set by the constructor takes precedence over this argument.
        if (this.component == null) {
            this.component = component;
        }
        displayMessage();
    }

    /**
     * @param component
     *            出错时显示消息
     */
    public void displayErrorMessage(final Component component) {
        if (this.component == null) {
            this.component = component;
        }
        displayErrorMessage();
    }
}
