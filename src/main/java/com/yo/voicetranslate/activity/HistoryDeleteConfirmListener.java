/*
 * Deletes one history record through the fragment's controller once the user confirms; the record
 * id is captured when the dialog opens.
 */
package com.yo.voicetranslate.activity;

class HistoryDeleteConfirmListener implements OnConfirmListener {
    private final long recordId;
    final ManualInputFragment owner;

    HistoryDeleteConfirmListener(ManualInputFragment owner, long recordId) {
        this.owner = owner;
        this.recordId = recordId;
    }

    @Override
    public void onConfirm() {
        owner.languages.deleteRecord(recordId);
    }
}
