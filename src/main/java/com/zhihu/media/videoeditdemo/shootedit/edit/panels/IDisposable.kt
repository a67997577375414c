/*
 * Contract for objects that can be told to dispose themselves.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels

interface IDisposable {
    fun dispose()
}
