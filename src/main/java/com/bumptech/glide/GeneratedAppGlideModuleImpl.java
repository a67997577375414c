package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quavitor.chao.module.viewer.glide.sunfusheng.progress.ProgressLibraryGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates from the GlideIndexer classes: Glide looks this
 * class up by name at start-up and lets it register the indexed LibraryGlideModules, which Glide
 * would otherwise ignore. Manifest modules are still parsed, as without it.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final ProgressLibraryGlideModule progressLibraryGlideModule = new ProgressLibraryGlideModule();

    public GeneratedAppGlideModuleImpl() {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        progressLibraryGlideModule.registerComponents(context, glide, registry);
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
