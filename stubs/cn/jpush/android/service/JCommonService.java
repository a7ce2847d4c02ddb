// Stand-in for the JPush SDK's JCommonService: an empty service the app subclasses.
// No push connection is kept. Not the real SDK.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
