/*
 * Empty abstract type with no members; subclasses inherit nothing beyond Object.
 */
package com.caltetor.stock.bean;

public abstract class Bean {
}
