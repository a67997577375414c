/*
 * Describes a colour filter read from JSON by Gson, with a string engine id, a display name and an
 * asset path, and builds the matching ZveFilter. A "fx_v_custom" filter compiles a fragment shader
 * read as text from its asset. A "fx_v_lut_2d" filter must accept its lookup image path or it is
 * destroyed. Any other id is created by name. Failures are logged, shown as a short toast and
 * returned as null; successful filters carry FILTER_SOURCE set to "Filter" plus the "filter_type"
 * user data from configureUserData.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot.model;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.zhihu.media.videoedit.ZveFilter;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;
import com.zhihu.media.videoeditdemo.shootedit.util.AssetsUtils;
import com.zhihu.media.videoeditdemo.shootedit.util.FileUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Filter extends BaseFilter {

    private static final String TAG = "Filter";
    /**
     * User-data key under which createZveFilter stores TAG, marking filters built by this class.
     */
    private static final String FILTER_SOURCE = "filterSource";

    @SerializedName("id")
    @Since(1.0)
    private String mFilterId;

    @SerializedName("name")
    @Since(1.0)
    private String mFilterName;

    @SerializedName("asset")
    @Since(1.0)
    private String mFilterAsset;

    /**
     * Leaves every field null, so until Gson fills the id createZveFilter returns null without
     * using the context.
     */
    public Filter() {

    }

    public boolean isOriginal() {
        return "fx_v_original".equals(mFilterId);
    }

    public boolean isCustom() {
        return "fx_v_custom".equals(mFilterId);
    }

    public boolean isLut() {
        return "fx_v_lut_2d".equals(mFilterId);
    }

    public String getFilterId() {
        return mFilterId;
    }

    public String getFilterName() {
        return mFilterName;
    }

    public String getFilterAsset() {
        return mFilterAsset;
    }

    /**
     * Sets only the id; name and asset stay null, so this fits ids that need no asset file.
     */
    public Filter(String filterId) {
        mFilterId = filterId;
    }

    public String getAbsolutePathForAsset(Context context) {
        return FileUtils.getAbsolutePathForAssetFile(context, mFilterAsset);
    }

    @Override
    public String toString() {
        return "Filter{" +
                "mFilterId='" + mFilterId + '\'' +
                ", mFilterName='" + mFilterName + '\'' +
                ", mFilterAsset='" + mFilterAsset + '\'' +
                '}';
    }

    @Override
    @NotNull
    public String getDisplayName() {
        return mFilterName;
    }

    @Nullable
    @Override
    public ZveFilter createZveFilter(Context context) {
        if (mFilterId == null) {
            return null;
        }
        ZveFilter filter;
        if (mFilterId.equals("fx_v_custom")) {
            // The shader source is the asset's text, and the same asset's absolute path is stored
            // as the "name" parameter with false as the last argument, where the LUT path below
            // passes true.
            String shader = AssetsUtils.getTextFromAssets(context,
                    getFilterAsset());
            filter = ZveFilter.createFilterWithFragmentShader(shader);
            if (filter != null) {
                filter.setParamStringValue("name", getAbsolutePathForAsset(
                        context), false);
            }
        } else {
            filter = ZveFilter.createFilter(getFilterId());
        }

        if (filter != null) {
            filter.setUserData(FILTER_SOURCE, TAG);

            Logger.d(TAG, "Add filter, filter: " + this);
            // If the engine rejects the lookup path, the filter is destroyed before returning
            // null, so the caller never receives it and has nothing to release.
            if (mFilterId.equals("fx_v_lut_2d")) {
                if (!filter.setParamStringValue("lookup_res_path",
                        getAbsolutePathForAsset(context), true)) {
                    filter.destroy();
                    Logger.e(TAG, "Filter add res path failed.");
                    Toast.makeText(context, "滤镜添加失败", Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
        } else {
            Logger.e(TAG, "Filter create failed, id: " + getFilterId());
            Toast.makeText(context, "滤镜添加失败", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Reached only with a non-null filter, because both failure branches return earlier.
        configureUserData(filter, "filter_type");
        return filter;
    }
}
