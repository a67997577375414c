/**
 * Stand-in for Zhihu's Matisse (fork API, not served by any registry): the entry point of the media
 * picker, and the reader of its result.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    /**
     * The picker's result goes to activity.onActivityResult.
     */
    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * The kinds listed; everything else is left out.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return activity;
    }

    /**
     * The file paths picked, in order, from the Intent of a RESULT_OK result; empty otherwise.
     */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EasyPhotosActivity.RESULT_PATHS);
        return paths == null ? new ArrayList<String>() : paths;
    }
}
