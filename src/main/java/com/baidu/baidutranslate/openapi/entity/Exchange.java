/*
 * Holds several lists of related word forms, one list per form name such as word_ing or word_est,
 * with getters and setters over the same public fields. DictResult carries an instance but does
 * not include it in its JSON output.
 */
package com.baidu.baidutranslate.openapi.entity;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;

import java.util.List;

/**
 * 单词延伸
 *
 */
public class Exchange implements NoProguard {
    /**
     * Every field is public and the accessors add no checks or copies, so a list may be null and
     * both the field and the accessor reach the same reference.
     */
    public List<String> word_ing;
    public List<String> word_est;
    public List<String> word_er;
    public List<String> word_third;
    public List<String> word_pl;
    public List<String> word_done;
    public List<String> word_past;

    public List<String> getWord_done() {
        return word_done;
    }

    public List<String> getWord_er() {
        return word_er;
    }

    public List<String> getWord_est() {
        return word_est;
    }

    public List<String> getWord_ing() {
        return word_ing;
    }

    public List<String> getWord_past() {
        return word_past;
    }

    public List<String> getWord_pl() {
        return word_pl;
    }

    public List<String> getWord_third() {
        return word_third;
    }

    public void setWord_done(List<String> word_done) {
        this.word_done = word_done;
    }

    public void setWord_er(List<String> word_er) {
        this.word_er = word_er;
    }

    public void setWord_est(List<String> word_est) {
        this.word_est = word_est;
    }

    public void setWord_ing(List<String> word_ing) {
        this.word_ing = word_ing;
    }

    public void setWord_past(List<String> word_past) {
        this.word_past = word_past;
    }

    public void setWord_pl(List<String> word_pl) {
        this.word_pl = word_pl;
    }

    public void setWord_third(List<String> word_third) {
        this.word_third = word_third;
    }
}
