/*
 * Routes broadcasts from the pairing notification's buttons by action. A reply goes to the running
 * pairing service, and cancel goes to ContextUtils.cancelPairing with its token. A dismissal stops
 * pairing only when its token names the service's current session. Null or unknown actions are
 * ignored.
 */
package com.vellalor.bm_control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ContextUtils;
import unnamed.PairingSession;
import unnamed.ObjectUtils;

public final class BMAdbPairingReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    context.getClass();
    intent.getClass();
    String action = intent.getAction();
    if (action != null) {
      switch (action.hashCode()) {
      case 1705173554: if (action.equals("bm.adb.pairing.REPLY")) {
          BMAdbPairingService service = BMAdbPairingService.instance;
          if (service != null) service.handleReply(intent);
        }
        return;
      case 887572498: if (action.equals("bm.adb.pairing.CANCEL")) {
          ContextUtils.cancelPairing(intent.getStringExtra("token"));
        }
        return;
      case -1428567086: if (action.equals("bm.adb.pairing.DISMISS")) {
          String token = intent.getStringExtra("token");
          BMAdbPairingService service = BMAdbPairingService.instance;
          if (service != null) {
            PairingSession session = service.session;
            // A dismissal of an older notification carries an older token, so it cannot end a
            // newer session. With no session the compared value is null, and a real token never
            // equals it.
            if (ObjectUtils.areEqual(session != null ? session.token : null, token))
              service.stopPairing("\u914d\u5bf9\u901a\u77e5\u5df2\u5173\u95ed\uff0c\u8bf7\u91cd\u65b0\u5f00\u59cb\u3002");
          }
        }
        return;
      }
    }
  }
}
