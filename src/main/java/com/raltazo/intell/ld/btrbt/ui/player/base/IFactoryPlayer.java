/*
 * Declares a single operation that switches the player by an integer type.
 */
package com.raltazo.intell.ld.btrbt.ui.player.base;

public interface IFactoryPlayer {

    void switchPlayer(int playerType);
}
