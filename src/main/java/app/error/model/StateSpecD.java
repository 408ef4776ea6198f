/*
 * Declares a full-screen state kind that adds no fields of its own.
 */
package app.error.model;

public class StateSpecD extends FullScreenStateSpec {
}
