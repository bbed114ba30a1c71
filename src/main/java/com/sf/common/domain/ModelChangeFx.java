package com.sf.common.domain;

/**
 * Model change state of the logged-in user.
 */
public class ModelChangeFx {
}
