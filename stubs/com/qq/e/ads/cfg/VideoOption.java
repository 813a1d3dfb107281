// Stand-in for the GDT ads SDK: video play options of an ad request.
package com.qq.e.ads.cfg;

public class VideoOption {
    public final boolean autoPlayMuted;
    public final int autoPlayPolicy;

    private VideoOption(Builder b) { autoPlayMuted = b.muted; autoPlayPolicy = b.policy; }

    public static class Builder {
        private boolean muted = true;
        private int policy;

        public Builder setAutoPlayMuted(boolean muted) { this.muted = muted; return this; }

        public Builder setAutoPlayPolicy(int policy) { this.policy = policy; return this; }

        public VideoOption build() { return new VideoOption(this); }
    }
}
