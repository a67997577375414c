/*
 * Null-check helpers callable on any nullable receiver; isNonNull negates isNull.
 */
package com.quavitor.chao.module.editor.extension

fun Any?.isNull() = this == null

fun Any?.isNonNull() = !isNull()
