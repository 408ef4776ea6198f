/*
 * Holds one sound setting, UNSPECIFIED by default. toString gives a line such as
 * "soundEnabled:UNSPECIFIED" followed by a newline.
 */
package ad.controller;

import ad.util.text.StringBuilders;
import app.error.model.LayoutConfig;

public class SoundSettings {
    public LayoutConfig.SoundSetting soundEnabled = LayoutConfig.SoundSetting.UNSPECIFIED;

    @Override
    public String toString() {
        StringBuilder builder = StringBuilders.create("soundEnabled:");
        builder.append(this.soundEnabled.toString());
        builder.append("\n");
        return builder.toString();
    }
}
