/*
 * Holds one process-wide S3 client and TransferUtility for the AP_SOUTHEAST_1 region, and copies
 * content URIs into private files for upload. On the first getTransferUtility call, the client is
 * built from the s3Key and s3Pass entries of AppState's settings, then reused. Those settings
 * therefore have to be loaded before the first upload.
 */
package app.s3;

import app.catalogue.AppState;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtilityOptions;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public final class S3TransferHelper {

    public static final Regions region = Regions.AP_SOUTHEAST_1;

    /** "https://" + the S3 endpoint of this region (the SDK's own setting) + "/": the uploads are read back there. */
    public static String publicUrlBase() {
        return "https://" + RegionUtils.getRegion(region.getName()).getServiceEndpoint("s3") + "/";
    }
    public static TransferUtility transferUtility;
    public static AmazonS3Client s3Client;

    public static TransferUtility getTransferUtility(Context context) {
        // Both statics are cached, so a later change to the S3 settings has no effect unless these
        // fields are reset to null.
        if (transferUtility == null) {
            if (s3Client == null) {
                String s3KeyPass = AppState.getInstance().settingsMap.get("s3Pass");
                String s3KeyAccess = AppState.getInstance().settingsMap.get("s3Key");

                s3Client = new AmazonS3Client(
                        new BasicAWSCredentials(s3KeyPass, s3KeyAccess),
                        RegionUtils.getRegion(region.getName()));
            }

            // Uses the application context so the shared utility does not keep the caller's
            // activity alive; default TransferUtilityOptions.
            transferUtility = TransferUtility.builder().s3Client(s3Client).context(context.getApplicationContext())
                    .transferUtilityOptions(new TransferUtilityOptions()).build();
        }

        return transferUtility;
    }

    /**
     * Opens the URI through the ContentResolver, which handles both file: and content: URIs. It
     * writes the data to a new, randomly named file in the app's private SampleImagesDir
     * directory, so each call creates a new file.
     */
    public static File copyUriToFile(Context context, Uri imageUri) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();
        InputStream inputStream = contentResolver.openInputStream(imageUri);
        try {
            File imagesDir = context.getDir("SampleImagesDir", Context.MODE_PRIVATE);
            final File tempFile = new File(imagesDir, UUID.randomUUID().toString());

            if (tempFile.createNewFile()) {
                FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                // Tracks whether the copy finished, so the finally block deletes a partly written
                // file when reading or writing throws; the exception still reaches the caller.
                boolean copied = false;
                try {
                    byte[] buffer = new byte[10 * 2046];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.flush();
                    copied = true;
                } finally {
                    fileOutputStream.close();
                    if (!copied) {
                        tempFile.delete();
                    }
                }
            }
            return tempFile;
        } finally {
            // openInputStream can return null, so the close is guarded; the input is closed
            // whether or not the copy succeeded.
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

}
