/*
 * Keeps unsent comment text in an in-memory cache under "input_" plus an id, so an input screen
 * can be refilled later.
 */
package com.quavitor.chao.module.comment;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.CacheMemoryUtils;

public class InputCacheManager {


    /**
     * 保持评论框的文字
     *
     * @param id      文章的id
     */
    public static void save(EditText etInput, String id) {
        String key = "input_" + id;
        Editable editable= etInput.getText();
        CacheMemoryUtils.getInstance().put(key, editable.toString());
    }
    public static CharSequence restore( EditText etInput, String id){
        String key = "input_" + id;
        CharSequence savedString=(CharSequence) CacheMemoryUtils.getInstance().get(key);
        // Empty or absent drafts are skipped; a non-empty draft is applied once and then removed.
        if (!TextUtils.isEmpty(savedString)) {
            etInput.setText(savedString);
            etInput.setSelection(savedString.length());
            CacheMemoryUtils.getInstance().remove(key);
        }
        return  savedString;
    }
}
