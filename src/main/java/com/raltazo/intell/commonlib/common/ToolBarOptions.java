package com.raltazo.intell.commonlib.common;

/**
 * What {@code UI.setToolBar} shows on a screen's tool bar.
 */
public class ToolBarOptions {

    /**
     * Title shown on the tool bar; null keeps the tool bar's own title.
     */
    public String titleString;
}
