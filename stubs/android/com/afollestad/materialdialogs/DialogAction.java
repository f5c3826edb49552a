/*
 * Stand-in for the Material Dialogs library (not served by a registry here): the button kinds.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
