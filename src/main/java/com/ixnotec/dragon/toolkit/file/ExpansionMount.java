package com.ixnotec.dragon.toolkit.file;

/**
 * A mounted expansion zip and the folder inside it that counts as its root ("" for the zip root).
 */
final class ExpansionMount {
    final FileZip zip;
    final String subPath;

    ExpansionMount(FileManager fileManager, FileZip zip, String subPath) {
        this.zip = zip;
        this.subPath = subPath;
    }
}
