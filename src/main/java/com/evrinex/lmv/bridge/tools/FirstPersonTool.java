/*
 * Forwards first-person navigation commands (activate or deactivate, gravity, joystick position
 * and size) directly to JsCmd, keeping no state, so each call sends exactly one command.
 */
package com.evrinex.lmv.bridge.tools;

import com.evrinex.lmv.bridge.model.JsCmd;

public class FirstPersonTool {

    public void enableGravity(boolean b) {
        JsCmd.enableGravity(b);
    }

    public void setActivate(boolean isActive) {
        if (isActive) {
            JsCmd.activateFirstPerson();
        } else {
            JsCmd.deactivateFirstPerson();
        }
    }

    public void setJoystickPosition(int x, int y) {
        JsCmd.setJoystickPosition(x, y);
    }

    public void setJoystickSize(int width, int height) {
        JsCmd.setJoystickSize(width, height);
    }
}
