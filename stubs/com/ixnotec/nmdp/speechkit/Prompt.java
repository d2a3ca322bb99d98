// Stand-in for the cloud speech SDK's audio prompt (a sound played at a recognizer event); the
// stand-in plays none.
package com.ixnotec.nmdp.speechkit;

public class Prompt {
}
