package com.raltazo.intell.ld.btrbt.common;

/**
 * The app's base activity: the common library's {@link com.raltazo.intell.commonlib.uikit.UI}
 * (layout, ButterKnife, EventBus for classes with onEvent methods, tool bar and keyboard helpers).
 */
public abstract class UI extends com.raltazo.intell.commonlib.uikit.UI {
}
