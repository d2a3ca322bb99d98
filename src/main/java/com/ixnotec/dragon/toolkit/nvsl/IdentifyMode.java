package com.ixnotec.dragon.toolkit.nvsl;

/**
 * Text-independent or text-dependent speaker identification; the engine takes the ordinal.
 */
enum IdentifyMode {
    TI_MODE,
    TD_MODE
}
