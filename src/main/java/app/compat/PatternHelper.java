/*
 * Static one-call wrappers: adding a content-URI trigger to a job, turning on HTTPS host-name
 * checking for SSL parameters, creating media-codec encryption patterns, and making a priority
 * queue ordered by a given comparator.
 */
package app.compat;

import android.app.job.JobInfo;
import android.media.MediaCodec;

import java.util.Comparator;
import java.util.PriorityQueue;

import javax.net.ssl.SSLParameters;

public final class PatternHelper {
    public static void noOp() {
    }

    public static void addTriggerUri(JobInfo.Builder builder, JobInfo.TriggerContentUri uri) {
        builder.addTriggerContentUri(uri);
    }

    public static void setHttpsEndpointAlgorithm(SSLParameters sslParameters) {
        // With this algorithm set, the TLS handshake checks the peer certificate against the host
        // name being connected to.
        sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
    }

    public static MediaCodec.CryptoInfo.Pattern createDefaultPattern() {
        return new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    public static MediaCodec.CryptoInfo.Pattern createPattern(int encryptedBlocks, int skipBlocks) {
        return new MediaCodec.CryptoInfo.Pattern(encryptedBlocks, skipBlocks);
    }

    /**
     * A null comparator makes the queue fall back to the elements' natural ordering.
     */
    public static PriorityQueue newPriorityQueue(Comparator comparator) {
        return new PriorityQueue(comparator);
    }
}
