package com.sf.framework.util.ui.pagination.query;

/**
 * The Class QueryPaginationRequest.
 */
public class QueryPaginationRequest {

	/** The control. */
	private QueryPagination control;

	/** The query last. */
	private boolean queryLast;
	
	/** The query page. */
	private Integer queryPage;

	/**
	 * Gets the control.
	 *
	 * @return the control
	 */
	public QueryPagination getControl() {
		return control;
	}

	/**
	 * Sets the control.
	 *
	 * @param control
	 *            the new control
	 */
	public void setControl(QueryPagination control) {
		this.control = control;
	}

	/**
	 * Checks if is query last.
	 *
	 * @return true, if is query last
	 */
	public boolean isQueryLast() {
		// When true, queryPage is maxNumber if one was set and 1 otherwise, and it is not clamped.
		return queryLast;
	}

	/**
	 * Sets the query last.
	 *
	 * @param queryLast
	 *            the new query last
	 */
	public void setQueryLast(boolean queryLast) {
		this.queryLast = queryLast;
	}

	/**
	 * Gets the query page.
	 *
	 * @return the query page
	 */
	public Integer getQueryPage() {
		// Never null when built by doQuery. For requests that are not last-page requests it lies
		// within 1..maxNumber.
		return queryPage;
	}

	/**
	 * Sets the query page.
	 *
	 * @param queryPage
	 *            the new query page
	 */
	public void setQueryPage(Integer queryPage) {
		this.queryPage = queryPage;
	}

}
