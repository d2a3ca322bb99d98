/*
 * A fixed table of eight ElvisLanguage values named by language and country code; the private
 * constructor keeps the class from being instantiated.
 */
package com.ixnotec.dragon.toolkit.elvis;

/**
 * The languages model entries are matched against.
 */
public final class Languages {
    public static final ElvisLanguage[] ALL_LANGUAGES = {
        new ElvisLanguage("en_US"), new ElvisLanguage("en_GB"), new ElvisLanguage("fr_FR"),
        new ElvisLanguage("de_DE"), new ElvisLanguage("es_ES"), new ElvisLanguage("it_IT"),
        new ElvisLanguage("ja_JP"), new ElvisLanguage("zh_CN")
    };

    private Languages() {
    }
}
