/*
 * Immutable value with three final fields set in the constructor. Nothing here ties
 * selectedLayoutId or freshAd to status, so the caller decides which ones are filled.
 */
package app.error.check;

import app.error.model.LayoutConfig;
import app.model.SlotKey;

/**
 * The ad check's answer: a fresh ad, the id of a cached ad to show, or "do not show".
 */
public class AdCheckResponse {
    public final AdCheckResponseType status;
    public final SlotKey selectedLayoutId;
    public final LayoutConfig freshAd;

    public AdCheckResponse(AdCheckResponseType status, SlotKey selectedLayoutId, LayoutConfig freshAd) {
        this.status = status;
        this.selectedLayoutId = selectedLayoutId;
        this.freshAd = freshAd;
    }
}
