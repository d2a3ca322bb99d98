/*
 * Callback that a delayed timeout's Runnable calls when its delay ends without being cancelled.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

interface ContentManager$DelayedTimeout$TimeoutListener {
    void onTimeout();
}
