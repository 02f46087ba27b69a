/*
 * Supplies the Instagram values of the link screen: its folder name, the substring a valid link
 * must contain, and the app package that the open-app button launches or looks up in the store.
 */
package com.renranex.images.videoplayerfo.Activity.Instagram;

import com.renranex.images.videoplayerfo.Activity.Download.PlatformDownloadActivity;

/**
 * Downloads from Instagram links.
 */
public class InstaActivity extends PlatformDownloadActivity {
    @Override
    protected String platform() {
        return "INSTAGRAM";
    }

    @Override
    protected String linkMark() {
        return "instagram.com";
    }

    @Override
    protected String appPackage() {
        return "com.instagram.android";
    }
}
