package app.net;

import app.config.SdkConfig;

public interface Settings2 {
    SdkConfig config = SdkConfig.getInstance();
}
