package com.android.splus.sdk.apiinterface;

/**
 * Tells which functions the channel offers. The one channel of this build, _Test, offers all five.
 */
public class FuctionManager {

    private static FuctionManager fuctionManager;

    public static synchronized FuctionManager getFuctionManager() {
        if (fuctionManager == null) {
            fuctionManager = new FuctionManager();
        }
        return fuctionManager;
    }

    private FuctionManager() {
    }

    public boolean isEnterUserCenter() {
        return true;
    }

    public boolean isFloatButton() {
        return true;
    }

    public boolean isLogout() {
        return true;
    }

    public boolean isSwitchAccount() {
        return true;
    }

    public boolean isExitGame() {
        return true;
    }
}
