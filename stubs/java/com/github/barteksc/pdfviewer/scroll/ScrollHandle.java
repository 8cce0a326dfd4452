package com.github.barteksc.pdfviewer.scroll;

/**
 * Stand-in for the PDF viewer's scroll handle type: the app only passes null.
 */
public interface ScrollHandle {
}
