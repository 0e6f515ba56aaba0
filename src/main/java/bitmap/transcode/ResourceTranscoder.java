/*
 * Contract for turning a resource of one type into another, given options.
 */
package bitmap.transcode;

import options.EncodeOptions;

import resource.Resource;

public interface ResourceTranscoder<Z, R> {
    Resource<R> transcode( Resource<Z> resource, EncodeOptions options);
}
