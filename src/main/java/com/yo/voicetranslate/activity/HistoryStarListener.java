/*
 * Callback fired after a history entry's star is toggled; it receives the entry with its new
 * favorite flag.
 */
package com.yo.voicetranslate.activity;

import com.yo.voicetranslate.provider.HistoryEntry;

public abstract interface HistoryStarListener
{
  public abstract void onStarToggled(HistoryEntry entry);
}
