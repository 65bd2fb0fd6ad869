package net.alrinix.cobblemonxpoverhaul;

import host.HostMixinService;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Applies the mod's mixin before any test class loads, as some tests build battles without the host.
 */
public class MixinSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        HostMixinService.start();
    }
}
