/*
 * Empty Serializable base type with no fields or methods of its own.
 */
package com.renvotec.goingnews.mvp.model.entity;

import java.io.Serializable;

public class BaseUser implements Serializable {
}
