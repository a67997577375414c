/*
 * A FeedBean subtype that adds no fields or behaviour of its own.
 */
package com.quavitor.chao.base.api.model;

public class CardBean extends FeedBean {
}
