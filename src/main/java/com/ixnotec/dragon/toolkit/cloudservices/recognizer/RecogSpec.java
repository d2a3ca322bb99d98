package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

/**
 * What a cloud recognition asks for.
 */
public class RecogSpec {
}
