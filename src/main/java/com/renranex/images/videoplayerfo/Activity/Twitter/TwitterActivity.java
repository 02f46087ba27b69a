/*
 * Supplies the Twitter values of the link screen: the folder name, the substring valid links must
 * contain, and the package the open-app button launches.
 */
package com.renranex.images.videoplayerfo.Activity.Twitter;

import com.renranex.images.videoplayerfo.Activity.Download.PlatformDownloadActivity;

/**
 * Downloads from Twitter links.
 */
public class TwitterActivity extends PlatformDownloadActivity {
    @Override
    protected String platform() {
        return "TWITTER";
    }

    @Override
    protected String linkMark() {
        return "twitter.com";
    }

    @Override
    protected String appPackage() {
        return "com.twitter.android";
    }
}
