package org.evbetia.fileManager.contentViewers;

/**
 * This enumeration declares KNOWN implementations (styles) of<br>
 * IContentViewer interface, used in the current FileManager.<br>
 *
 */
public enum SupportedViewerStyles {
    // declares that ExplorerStyleContentViewer is in use
    EXPLORER_STYLE;
}
