/*
 * Extends com.bumptech.glide.g, with itself as the first type argument, and adds no members.
 */
package app.core;

public final class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.g<GlideRequestBuilder<TranscodeType>, TranscodeType> {
}
