package com.ixnotec.dragon.toolkit.file;

/**
 * Outcome of checking or mounting an expansion (zip) file.
 */
public enum ExpansionStatus {
    OK,
    SDCARD_ERROR,
    DIR_NOT_FOUND,
    FILE_NOT_FOUND,
    FILE_CORRUPTED,
    UNKNOWN_ERROR
}
