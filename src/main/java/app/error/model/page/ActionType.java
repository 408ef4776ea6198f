/*
 * Lists the two actions that a page's tap area can perform.
 */
package app.error.model.page;

public enum ActionType {
    PAUSE_RESUME, REDIRECT
}
