package com.sf.common.domain;

/**
 * Business configuration entry of the logged-in user.
 */
public class BusinesscfgFx {
}
