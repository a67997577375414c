package com.quavitor.chao.router;

import android.net.Uri;
import android.os.Bundle;

import com.chenenyu.router.matcher.AbsMatcher;

/** Matches routes with {param} path placeholders and passes the parameters on. */
public class RestfulParamsMatcher extends AbsMatcher {

    public RestfulParamsMatcher(int priority) {
        super(priority);
    }

    @Override
    public boolean match(Uri uri, String route, Bundle params) {
        return matchTemplate(uri, route, params);
    }
}
