/*
 * When the delayed refresh fires, clears refreshTimer so the next content update starts a new
 * timer, then requests a rebuild.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

final class ContentManager$5
  implements ContentManager$DelayedTimeout$TimeoutListener
{
  final ContentManager manager;
  
  ContentManager$5(ContentManager contentmanager)
  {
    this.manager = contentmanager;
  }
  
  @Override
  public final void onTimeout()
  {
    this.manager.refreshTimer = null;
    ContentManager.requestRebuild(this.manager);
  }
}
