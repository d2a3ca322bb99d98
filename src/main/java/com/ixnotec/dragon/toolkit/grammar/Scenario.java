package com.ixnotec.dragon.toolkit.grammar;

/**
 * What a hybrid recognition is about; the recognizers take it with each start.
 */
public class Scenario {
}
