/*
 * Callback for the start, finish and failure of a sign step, per AdPlatform.
 */
package com.ixvotix.sdk.Ocore.base;

import unnamed.AdPlatform;

public interface IZadAdSign {

    void onSignStart(AdPlatform adPlatform);

    void onSignFinished(AdPlatform adPlatform);

    void onSignFailed(AdPlatform adPlatform, String str);

}
