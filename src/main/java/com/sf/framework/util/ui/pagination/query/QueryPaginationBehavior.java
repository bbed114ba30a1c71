package com.sf.framework.util.ui.pagination.query;

import com.sun.javafx.scene.control.behavior.BehaviorBase;
import com.sun.javafx.scene.control.behavior.KeyBinding;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

/**
 * The Class QueryPaginationBehavior.
 */
public class QueryPaginationBehavior extends BehaviorBase<QueryPagination> {

	/** The Constant TAB. */
	private static final String TAB = "Tab";

	/**
	 * Instantiates a new query pagination behavior.
	 *
	 * @param pagination
	 *            the pagination
	 */
	public QueryPaginationBehavior(QueryPagination pagination) {
		// KEY_BINDINGS is filled by the static block during class initialisation, before any
		// constructor runs.
		super(pagination, KEY_BINDINGS);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sun.javafx.scene.control.behavior.BehaviorBase#matchActionForEvent(
	 * javafx .scene.input.KeyEvent)
	 */
	@Override
	protected String matchActionForEvent(KeyEvent e) {
		String action = super.matchActionForEvent(e);

		// Any bound event whose key is Tab is routed to the custom Tab action instead of the
		// default handling.
		if ((action != null) && e.getCode() == KeyCode.TAB) {
			action = TAB;
		}

		return action;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sun.javafx.scene.control.behavior.BehaviorBase#callAction(java.
	 * lang.String)
	 */
	@Override
	protected void callAction(String name) {

		if (TAB.equals(name)) {

			// Assumes the installed skin is QueryPaginationSkin; any other skin type makes this
			// cast throw.
			QueryPaginationSkin ps = (QueryPaginationSkin) getControl().getSkin();
			ps.requestChangeFocus();

		} else {
			super.callAction(name);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sun.javafx.scene.control.behavior.BehaviorBase#mousePressed(
	 * javafx .scene.input.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {

		super.mousePressed(e);

		QueryPagination p = getControl();
		// Clicking the control gives it focus, so later Tab presses reach this behavior.
		p.requestFocus();

	}

	/** The Constant KEY_BINDINGS. */
	protected static final List<KeyBinding> KEY_BINDINGS = new ArrayList<>();

	static {

		KEY_BINDINGS.add(new KeyBinding(KeyCode.TAB, TAB));

	}
}
