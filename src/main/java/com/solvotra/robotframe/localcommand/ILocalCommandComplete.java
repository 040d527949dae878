package com.solvotra.robotframe.localcommand;

/**
 * interface to definition a local command has
 * completed.
 *
 */
public interface ILocalCommandComplete {

    /**
     * A function that should be invoked when a
     * local command has completed process.
     */
    void onComplete();

}
