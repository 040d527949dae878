package com.raltazo.intell.commonlib.uikit;

/**
 * Marker for the view side of a presenter pair; each screen's contract View extends it.
 */
public interface BaseUiView {
}
