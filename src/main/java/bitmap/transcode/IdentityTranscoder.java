/*
 * A transcoder that returns its input resource unchanged, with one shared wildcard-typed instance
 * for reuse.
 */
package bitmap.transcode;

import options.EncodeOptions;

import resource.Resource;

public final class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    public static final IdentityTranscoder<?> IDENTITY = new IdentityTranscoder<>();

    @Override
    public final Resource<Z> transcode(Resource<Z> resource, EncodeOptions options) {
        return resource;
    }
}
