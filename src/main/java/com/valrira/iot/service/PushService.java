/*
 * Extends JPush's JCommonService with no added members, so all its behaviour comes from the base
 * class.
 */
package com.valrira.iot.service;

import cn.jpush.android.service.JCommonService;

public final class PushService extends JCommonService {
}
