package com.ixnotec.nmdp.speechkit;

/**
 * Stand-in for the cloud speech SDK's audio prompt (a sound played at a recognizer event); the
 * stand-in plays none.
 */
public class Prompt {
}
