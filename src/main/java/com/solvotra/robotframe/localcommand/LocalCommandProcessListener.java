package com.solvotra.robotframe.localcommand;

/**
 * This interface aid to observer local command state.
 *
 */
public interface LocalCommandProcessListener {

    /**
     * The function should invoke before a local command
     * process a result.
     * @param result result to process.
     */
    void beforeCommandProcess(String result);

    /**
     *
     * The function should invoke after a local command
     * process a result.
     */
    void afterCommandProcess();
}
