package com.sf.framework.util.ui.pagination.query;

import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

/**
 * The Class QueryPaginationBehavior.
 */
public class QueryPaginationBehavior {

	/** The Constant TAB. */
	private static final String TAB = "Tab";

	/** The control. */
	private final QueryPagination control;

	/** The key handler: a matched key press runs its action and is consumed. */
	private final EventHandler<KeyEvent> keyHandler = e -> {
		String action = matchActionForEvent(e);
		if (action != null) {
			callAction(action);
			e.consume();
		}
	};

	/** The mouse handler. */
	private final EventHandler<MouseEvent> mouseHandler = e -> mousePressed(e);

	/**
	 * Instantiates a new query pagination behavior.
	 *
	 * @param pagination
	 *            the pagination
	 */
	public QueryPaginationBehavior(QueryPagination pagination) {
		this.control = pagination;
		pagination.addEventHandler(KeyEvent.KEY_PRESSED, keyHandler);
		pagination.addEventHandler(MouseEvent.MOUSE_PRESSED, mouseHandler);
	}

	/**
	 * Matches a key press to an action name.
	 *
	 * @param e
	 *            the key event
	 * @return the action name, or null when the key is not bound
	 */
	protected String matchActionForEvent(KeyEvent e) {
		String action = null;

		// The only binding is a plain Tab (no modifier), routed to the custom Tab action instead
		// of the default handling.
		if (e.getCode() == KeyCode.TAB && !e.isShiftDown() && !e.isControlDown() && !e.isAltDown() && !e.isMetaDown()) {
			action = TAB;
		}

		return action;
	}

	/**
	 * Runs the named action.
	 *
	 * @param name
	 *            the action name
	 */
	protected void callAction(String name) {

		if (TAB.equals(name)) {

			// Assumes the installed skin is QueryPaginationSkin; any other skin type makes this
			// cast throw.
			QueryPaginationSkin ps = (QueryPaginationSkin) getControl().getSkin();
			ps.requestChangeFocus();

		}

	}

	/**
	 * Mouse pressed.
	 *
	 * @param e
	 *            the mouse event
	 */
	public void mousePressed(MouseEvent e) {

		QueryPagination p = getControl();
		// Clicking the control gives it focus, so later Tab presses reach this behavior.
		p.requestFocus();

	}

	/**
	 * Gets the control.
	 *
	 * @return the control
	 */
	public QueryPagination getControl() {
		return control;
	}

	/**
	 * Removes the handlers from the control.
	 */
	public void dispose() {
		control.removeEventHandler(KeyEvent.KEY_PRESSED, keyHandler);
		control.removeEventHandler(MouseEvent.MOUSE_PRESSED, mouseHandler);
	}
}
