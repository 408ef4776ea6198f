/*
 * Mutable full-screen options; progress display starts off and the sound mode starts UNSPECIFIED
 * until set.
 */
package ad.controller.error.data;

import app.error.model.LayoutConfig;

public class FullScreenSettings {
    public boolean showProgress;
    public LayoutConfig.SoundSetting soundMode = LayoutConfig.SoundSetting.UNSPECIFIED;
}
