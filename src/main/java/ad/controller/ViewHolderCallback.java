/*
 * Implements AdViewHolder.Callback with just a mutable listener field, null until assigned.
 */
package ad.controller;

public class ViewHolderCallback implements AdViewHolder.Callback {
    public AdViewHolder.Listener listener;
}
