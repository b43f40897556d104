/*
 * Shows the charge notes text in the shared panel, with its own return-button id.
 */
package com.melsara.sdk.view;

import android.app.Activity;

/** 充值说明 */
public class ChargeNoteView extends ChargeMenuView {
    public ChargeNoteView(Activity activity) {
        super(activity, "充值说明", "charge_note_text", "tw_paytype_ump_note");
    }
}
