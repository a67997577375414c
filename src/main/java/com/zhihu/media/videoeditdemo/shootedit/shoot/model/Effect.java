/*
 * Describes a video effect read from JSON by Gson and turns it into a ZveFilter for the editor
 * engine. The numeric id from the config is an index into a fixed list of engine filter ids, which
 * the static block builds once. createZveFilter looks the id up, creates the engine filter, tags
 * it with the "effect_type" user data and then applies per-effect parameters. Particle effects get
 * absolute paths to their asset resources and a zero position, and pixellate effects are handed to
 * ZveFilterExtension. isEffect uses the same list to say whether an existing engine filter is one
 * of these effects.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.zhihu.media.videoedit.ZveFilter;
import com.zhihu.media.videoeditdemo.shootedit.extension.ZveFilterExtension;
import com.zhihu.media.videoeditdemo.shootedit.util.FileUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class Effect extends BaseFilter {

    private static final String TAG = "Effect";

    @SerializedName("id")
    @Since(1.0)
    private int mId;
    @SerializedName("name")
    @Since(1.0)
    private String mName;
    /**
     * A Gson built with a version below 1.1 skips these two path fields; a Gson with no version
     * set reads every field.
     */
    @SerializedName("res_configure_path")
    @Since(1.1)
    private String mConfigurationPath;
    @SerializedName("res_root_path")
    @Since(1.1)
    private String mResRootPath;

    /**
     * Config id to engine filter id, filled from sEffectIdCollection so that key i holds the entry
     * at position i.
     */
    private static final Map<Integer, String> sEffectIdMap = new HashMap<>();
    /**
     * Ordered engine filter ids whose positions define the config ids, so inserting or removing an
     * entry shifts the meaning of every later id.
     */
    private static final List<String> sEffectIdCollection = new LinkedList<>();

    public static boolean isEffect(ZveFilter zveFilter) {
        if (zveFilter == null) {
            return false;
        }
        // Matches by string, so every config id that maps to "fx_v_particle" gives the same
        // answer; a null filter is never an effect.
        return sEffectIdCollection.contains(zveFilter.getFilterId());
    }

    static {
        sEffectIdCollection.add("fx_v_original");
        sEffectIdCollection.add("fx_v_shake");
        sEffectIdCollection.add("fx_v_flash_white");
        sEffectIdCollection.add("fx_v_time_tunnel");
        sEffectIdCollection.add("fx_v_spirit_freed");
        sEffectIdCollection.add("fx_v_focus_blur");
        sEffectIdCollection.add("fx_v_flip");
        sEffectIdCollection.add("fx_v_mirror");
        sEffectIdCollection.add("fx_v_tilt_shift");
        sEffectIdCollection.add("fx_v_fish_eye");
        sEffectIdCollection.add("fx_v_bulge_distortion");
        sEffectIdCollection.add("fx_v_burr");
        // Positions 12 through 21 all resolve to "fx_v_particle", so config ids 12..21 build the
        // same engine filter and differ only by the resource paths each Effect carries;
        // "fx_v_pixellate" ends up at id 22.
        sEffectIdCollection.add("fx_v_particle");
        sEffectIdCollection.add("fx_v_particle");
        sEffectIdCollection.add("fx_v_particle");
        sEffectIdCollection.add("fx_v_particle");
        sEffectIdCollection.add("fx_v_particle");
        sEffectIdCollection.add("fx_v_particle");
        sEffectIdCollection.add("fx_v_particle");
        sEffectIdCollection.add("fx_v_particle");
        sEffectIdCollection.add("fx_v_particle");
        sEffectIdCollection.add("fx_v_particle");
        sEffectIdCollection.add("fx_v_pixellate");
        // The effect id from the config is the position in this list
        for (int i = 0; i < sEffectIdCollection.size(); i ++) {
            sEffectIdMap.put(i, sEffectIdCollection.get(i));
        }
    }

    public String getName() {
        return mName;
    }

    /**
     * Resolves the asset-relative path through FileUtils; only configureEffect calls it, and only
     * for particle effects.
     */
    private String getAbsoluteConfigurationPath(@NonNull Context context) {
        return FileUtils.getAbsolutePathForAssetFile(context, mConfigurationPath);
    }

    private String getAbsoluteResRootPath(@NonNull Context context) {
        return FileUtils.getAbsolutePathForAssetFile(context, mResRootPath);
    }

    @Override
    public String toString() {
        return "Effect{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mConfigurationPath='" + mConfigurationPath + '\'' +
                ", mResRootPath='" + mResRootPath + '\'' +
                '}';
    }

    @Override
    @NotNull
    public String getDisplayName() {
        return mName;
    }

    @Nullable
    @Override
    public ZveFilter createZveFilter(Context context) {
        // An id outside 0..22 has no map entry, so it is logged and yields null; a null from the
        // engine also returns null before any user data or parameters are set.
        if (sEffectIdMap.containsKey(mId)) {
            ZveFilter filter = ZveFilter.createFilter(sEffectIdMap.get(mId));
            if (filter == null) {
                return null;
            }
            // User data is attached before configureEffect, so it is present even for effects that
            // need no extra parameters.
            configureUserData(filter, "effect_type");
            configureEffect(context, filter);
            return filter;
        } else {
            Log.w(TAG, "the effect id is not added to sEffectIdMap");
            return null;
        }
    }

    /**
     * Looks the id up again instead of receiving it, and returns without changes for an unknown
     * id; ids other than particle and pixellate get no parameters here.
     */
    private void configureEffect(Context context, ZveFilter filter) {
        String filterId = sEffectIdMap.get(mId);
        if (filterId == null) {
            return;
        }
        if (filterId.equals("fx_v_particle")) {
            filter.setParamStringValue("res_configure_path",
                    getAbsoluteConfigurationPath(context), true);
            filter.setParamStringValue("res_root_path",
                    getAbsoluteResRootPath(context), true);
            filter.setParamFloatValue("position_x", 0);
            filter.setParamFloatValue("position_y", 0);
        } else if (filterId.equals("fx_v_pixellate")) {
            ZveFilterExtension.createPeriodForPixellateFilter(filter);
        }
    }
}
