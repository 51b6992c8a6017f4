/*
 * Interface whose constant config holds the SdkConfig instance fetched once, when the interface is
 * initialized.
 */
package app.net;

import app.config.SdkConfig;

public interface SdkSettings {
    SdkConfig config = SdkConfig.getInstance();
}
