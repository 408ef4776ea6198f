/*
 * Shows an ad's full-screen dialog: it reveals the content, records the screen size, shows the
 * dialog and then widens its window.
 */
package ad.controller;

import android.view.WindowManager;

public class ShowDialogTask extends Runnable_Task {
    public final AdDialog ad;

    public ShowDialogTask(AdDialog ad) {
        this.ad = ad;
    }

    @Override
    public void execute() {
        this.ad.contentView.showContent();
        this.ad.screenWidth = ((DeviceInfo) this.ad.deviceInfo).getScreenWidth();
        this.ad.screenHeight = ((DeviceInfo) this.ad.deviceInfo).getScreenHeight();
        this.ad.dialog.show();
        WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
        layout.copyFrom(this.ad.dialog.getWindow().getAttributes());
        // -1 is MATCH_PARENT; copyFrom keeps every other window attribute, so only width and
        // height change.
        layout.width = -1;
        layout.height = -1;
        this.ad.dialog.getWindow().setAttributes(layout);
    }
}
