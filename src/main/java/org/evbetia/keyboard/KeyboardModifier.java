package org.evbetia.keyboard;

/**
 * an enum for all kind of keyboard modifiers
 * 
 * 
 */
public enum KeyboardModifier {
    normal, // normal
    shift, // shift is currently down
    alt, // alt is currently down
    /**
     * Set by the Alt Gr key; its caption comes from the altgr attribute.
     */
    altshift // = alt+shift

}
