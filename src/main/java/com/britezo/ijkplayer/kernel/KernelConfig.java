package com.britezo.ijkplayer.kernel;

/** Player settings that each new kernel applies before it opens its source. */
public class KernelConfig {

    /** Plays the source again from its start when it ends, instead of completing. */
    private boolean loop = false;

    /**
     * False by default, so a source completes once when it ends.
     */
    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
