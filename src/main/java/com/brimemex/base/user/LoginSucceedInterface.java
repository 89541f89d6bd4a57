package com.brimemex.base.user;

/**
 * Marks the screens of the login flow: after a successful login they are all closed together
 * (AppManager.finishSubActivity(LoginSucceedInterface.class)).
 */
public interface LoginSucceedInterface {
}
