package app.util;

import android.content.Context;

import c.d.a.b.k.g_2;
import c.d.b.g.W;

import common.SecurityStore;

public final class PushTokenListener implements c.d.a.b.k.c_2<c.d.b.g.a_2> {
    public final Context context;

    public PushTokenListener(Context context) {
        this.context = context;
    }

    @Override
    public void a(g_2<c.d.b.g.a_2> task) {
        // A failed task, or one with no result, is dropped, so the stored push token stays
        // unchanged.
        if (!task.d() || task.b() == null) {
            String error = "getInstanceId failed: " + task.a();
            return;
        }

        // The cast assumes the result is a W; any other result type throws ClassCastException.
        String pushToken = ((W) task.b()).a;
        String msg = "push token: " + pushToken;
        SecurityStore.setPushToken(context, pushToken);
    }
}
