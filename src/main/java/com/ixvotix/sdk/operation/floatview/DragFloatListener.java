/*
 * Callbacks the float manager fires when its view goes idle or is tapped.
 */
package com.ixvotix.sdk.operation.floatview;

public interface DragFloatListener {
    void onIdle();

    void onTap();
}
