/*
 * Checks candidate layouts for a request and answers through the callback; AdSession runs the
 * check on its worker pool.
 */
package ad.controller;

import app.error.AdRequest;
import app.error.check.AdCheckCallback;
import app.error.model.LayoutConfig;

import java.util.List;

public interface AdPreloader {
    void prepare(AdRequest request, List<LayoutConfig> candidates, AdCheckCallback callback);
}
