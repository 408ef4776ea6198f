/*
 * Picks one cached layout for an ad request. The request context's snapshot state supplies the
 * candidates still valid at the given time, and one is drawn uniformly with the injected Random.
 * An empty list becomes a failure carrying the shared error code.
 */
package ad.controller.core;

import app.error.AdContext;
import app.error.AdErrorCode;
import app.error.AdState;
import app.error.CodecError;
import app.error.model.LayoutConfig;
import ads.sdk.core.internal.result.FileResult;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Picks one of the loadable cached layouts at random. With none, the stored error (or
 * NO_CACHED_AD) is the result.
 */
public class CachedLayoutPicker {
    public final LoadPolicy policy;
    public final Random random;
    /**
     * Shared with whatever code records the last load error; it is read here and never written.
     */
    public final AtomicReference<AdErrorCode> errorState;

    public CachedLayoutPicker(LoadPolicy policy, Random random, AtomicReference<AdErrorCode> errorState) {
        this.policy = policy;
        this.random = random;
        this.errorState = errorState;
    }

    public FileResult<LayoutConfig> select(AdContext context, long now) {
        // The context must be an AdContext.Default whose state is an AdState.Snapshot; any other
        // type throws ClassCastException.
        AdContext.Default ctx = (AdContext.Default) context;
        List<LayoutConfig> candidates = ((AdState.Snapshot) ctx.state).findCandidates(ctx.request, now);
        if (candidates.isEmpty()) {
            // A null stored code falls back to NO_CACHED_AD.
            AdErrorCode stored = errorState.get();
            return FileResult.failure(new CodecError(stored != null ? stored : AdErrorCode.NO_CACHED_AD));
        }
        // With three candidates nextInt(3) yields 0, 1 or 2, each equally likely.
        return FileResult.of(candidates.get(random.nextInt(candidates.size())));
    }
}
