/*
 * Empty interface with no methods; it only marks a type.
 */
package ad.controller;

public interface ViewStateMarker {
}
