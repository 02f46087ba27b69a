/*
 * Supplies the TikTok values of the link screen: the folder name, the substring valid links must
 * contain, and the package the open-app button launches.
 */
package com.renranex.images.videoplayerfo.Activity.TikTok;

import com.renranex.images.videoplayerfo.Activity.Download.PlatformDownloadActivity;

/**
 * Downloads from TikTok links.
 */
public class TikTokActivity extends PlatformDownloadActivity {
    @Override
    protected String platform() {
        return "TIKTOK";
    }

    @Override
    protected String linkMark() {
        return "tiktok.com";
    }

    @Override
    protected String appPackage() {
        return "com.zhiliaoapp.musically";
    }
}
