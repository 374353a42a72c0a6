package com.britezo.ijkplayer.kernel;

/** The player events that a kernel reports; xh is the number given to startVideo. */
public interface IjkKernelListener {

    void onPrepared(int xh);

    void onCompletion(int xh);

    /**
     * what and extra are as the player reports them. A source that fails to open reports
     * MEDIA_ERROR_IO with extra 0.
     */
    void onError(int what, int extra, int xh);

    void onRenderingView(int xh);

    void onBufferStart(int xh);

    void onBufferEnd(int xh);

    void onSeekComplete(int xh);

    /** The position now played, in milliseconds, reported regularly while playing. */
    void onVideoProcess(int process, int xh);
}
