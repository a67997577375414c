/*
 * Marks one Glide module class, by its fully qualified name, through the Index annotation's
 * modules value.
 */
package com.bumptech.glide.annotation.compiler;

@Index(modules = "com.quavitor.chao.module.viewer.glide.sunfusheng.progress.ProgressLibraryGlideModule")
public class GlideIndexer_GlideModule_com_quavitor_chao_module_viewer_glide_sunfusheng_progress_ProgressLibraryGlideModule {
}
