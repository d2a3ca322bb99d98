package com.ixnotec.dragon.toolkit.util.internal;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Tells which native build fits this device, from the ABIs it supports and the CPU features in
 * /proc/cpuinfo.
 */
public final class NativeUtils {
    private NativeUtils() {
    }

    private static boolean hasAbi(String prefix) {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null) {
            for (String abi : abis) {
                if (abi != null && abi.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for ARMv7 and later Arm CPUs.
     */
    public static boolean isArmV7() {
        return hasAbi("armeabi-v7a") || hasAbi("arm64");
    }

    public static boolean isX86() {
        return hasAbi("x86");
    }

    /**
     * True when /proc/cpuinfo lists NEON (called asimd on 64-bit Arm) among the CPU features.
     */
    public static boolean isNeonSupported() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase();
                if (lower.startsWith("features") && (lower.contains(" neon") || lower.contains(" asimd"))) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
