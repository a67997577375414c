package com.zhihu.media.videoedit.define;

/**
 * Stand-in for the ZVE video engine's key frame interpolation types (engine not served by any
 * registry). ZveFilter hands {@code value} to the engine.
 */
public class ZveParamInterp {

    public enum Type {
        Linear(0);

        public final int value;

        Type(int value) {
            this.value = value;
        }
    }
}
