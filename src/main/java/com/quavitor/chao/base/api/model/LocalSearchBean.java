/*
 * An empty BaseBean subtype with no fields or behaviour of its own.
 */
package com.quavitor.chao.base.api.model;

public class LocalSearchBean extends BaseBean{
}
