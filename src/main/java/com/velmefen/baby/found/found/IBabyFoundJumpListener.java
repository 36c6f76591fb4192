/*
 * Callback the dispatcher holds to signal jumps and report a jump type.
 */
package com.velmefen.baby.found.found;

public interface IBabyFoundJumpListener {

    void onJump();

    int getJumpType();
}
