/*
 * Supplies the ShareChat values of the link screen. The link mark is only "sharechat" without a
 * domain, so any URL containing that word passes validation.
 */
package com.renranex.images.videoplayerfo.Activity.ShareChat;

import com.renranex.images.videoplayerfo.Activity.Download.PlatformDownloadActivity;

/**
 * Downloads from ShareChat links.
 */
public class ShareChatDownLoadActivity extends PlatformDownloadActivity {
    @Override
    protected String platform() {
        return "SHARECHAT";
    }

    @Override
    protected String linkMark() {
        return "sharechat";
    }

    @Override
    protected String appPackage() {
        return "in.mohalla.sharechat";
    }
}
