/*
 * Starts CalendarService with the notification action whenever this receiver gets a broadcast,
 * logging the action first, so the service runs again after the broadcast this receiver is
 * registered for.
 */
package com.dormeno.semerkandtakvimi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormeno.semerkandtakvimi.constant.ActionType;
import com.dormeno.semerkandtakvimi.service.CalendarService;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

public class RebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtility.i("RebootReceiver", "action", intent.getAction());
        CalendarService.start(context, ActionType.NOTIFICATION_ACTION.getString());
    }
}
