/*
 * Wraps one Amazon S3 client and TransferUtility behind a process-wide instance, so screens can
 * upload, download and list files in a single bucket. init must run first. It builds the
 * credentials provider, the client and the transfer utility once, and it clears the cached listing
 * on every call. Listing takes two steps: refreshObjects fetches the summaries under the current
 * prefix over the network, and getFileInfos turns that cached result into file entries. So
 * setPrefix and refreshObjects must come before getFileInfos.
 */
package com.raldazo.sheng.appconfig.s3;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.model.bean.ftp.AmazonFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class S3FileManager {

    private CognitoCachingCredentialsProvider credentialsProvider;
    private AmazonS3Client s3Client;
    private TransferUtility transferUtility;
    private String prefix;

    private List<S3ObjectSummary> objectSummaries;


    private S3FileManager() {

    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and JVM class initialization builds it only once.
     */
    private static class SingletonHolder {
        private static S3FileManager instance = new S3FileManager();
    }

    public static S3FileManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        // Each of the three objects is built only while its field is null, so later calls reuse
        // them even when given another context; the Cognito provider uses AppManager.region while
        // the client below uses AppManager.regionCode.
        if (this.credentialsProvider == null)
            this.credentialsProvider = new CognitoCachingCredentialsProvider(
                    context.getApplicationContext(),
                    "YOUR_COGNITO_IDENTITY_POOL_ID",
                    Regions.fromName(AppManager.region)
            );
        // The "s3.endpoint" system property points the client at another S3 service (such as the
        // stand-in in stubs/s3stub) with static test credentials and path-style access.
        String endpoint = System.getProperty("s3.endpoint");
        if (this.s3Client == null) {
            this.s3Client = endpoint == null ? new AmazonS3Client(credentialsProvider)
                    : new AmazonS3Client(new BasicAWSCredentials("test", "test"));
            this.s3Client.setRegion(Region.getRegion(Regions.fromName(AppManager.regionCode)));
            if (endpoint != null) {
                this.s3Client.setEndpoint(endpoint); // after setRegion, which resets the endpoint
                this.s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
            }
        }

        if (this.transferUtility == null) {
            TransferUtility.Builder builder = TransferUtility.builder();
            builder.context(context.getApplicationContext());
            builder.s3Client(this.s3Client);
            builder.defaultBucket("example-data-bucket");
            this.transferUtility = builder.build();
        }

        // Runs on every init, so any listing fetched earlier is dropped until refreshObjects is
        // called again.
        this.objectSummaries = new ArrayList<>();
    }

    /**
     * fileName is a local file path; the object goes to the same bucket named as the default
     * bucket, and the returned observer reports the transfer's progress and state.
     */
    public TransferObserver upload(String key, String fileName) {
        File file = new File(fileName);
        return transferUtility.upload("example-data-bucket", key, file);
    }

    public String getPrefix() {
        return prefix;
    }

    public TransferUtility getTransferUtility() {
        return transferUtility;
    }

    public void refreshObjects() {
        // listObjects is a blocking network call, so this runs S3 I/O on the calling thread and
        // replaces the whole cached list.
        objectSummaries = s3Client.listObjects("example-data-bucket", prefix).getObjectSummaries();
    }


    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public TransferObserver download(String key, String fileName) {
        File file = new File(fileName);
        return transferUtility.download("example-data-bucket", key, file);
    }

    /**
     * With prefix "docs/", the key "docs/" is skipped as the prefix itself, and "docs/a.txt" and
     * "docs/sub/b.png" yield "a.txt" and "b.png". Matching uses contains, so "old/docs/c" also
     * passes. A key without "/" keeps its whole name, because lastIndexOf gives -1 and the
     * substring starts at 0. prefix must be non-null here, since contains(null) throws.
     */
    public List<AmazonFileInfo> getFileInfos() {
        List<AmazonFileInfo> fileInfos = new ArrayList<>();
        for (S3ObjectSummary summary : this.objectSummaries) {
            String key = summary.getKey();
            if (key.contains(this.prefix) && !key.equals(this.prefix)) {
                String fileName = key.substring(key.lastIndexOf("/") + 1);
                AmazonFileInfo amazonFileInfo = new AmazonFileInfo(key);
                amazonFileInfo.setFileName(fileName);
                fileInfos.add(amazonFileInfo);
            }
        }
        return fileInfos;
    }
}
