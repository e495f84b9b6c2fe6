/*
 * Holds the row layout and the ids of the views a VideoAdRender binds. A nested builder sets each
 * id before the render is built.
 */
package com.tormevex.etool.video;

/**
 * Which layout and views a VideoAdRender works with.
 */
public class VideoAdConfig {
    final int layoutId;
    /**
     * Any id not set through the builder stays 0.
     */
    int mediaViewId;
    int mainImageId;
    int videoTimeId;

    private VideoAdConfig(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final VideoAdConfig config;

        public Builder(int layoutId) {
            config = new VideoAdConfig(layoutId);
        }

        public Builder mediaViewId(int id) {
            config.mediaViewId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            config.mainImageId = id;
            return this;
        }

        public Builder videoTimeId(int id) {
            config.videoTimeId = id;
            return this;
        }

        public VideoAdConfig build() {
            // Returns the builder's own instance, so calls made on the builder after build change
            // the config already handed out.
            return config;
        }
    }
}
