package com.prinero.commonlib.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's annotation processor generate GlideApp (GlideApp.with(...)) in this package.
 */
@GlideModule
public final class CommonGlideModule extends AppGlideModule {

    /**
     * No Glide modules are declared in the manifest.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
