// Stand-in for the vendor game service SDK (not the real one): only what FtPay and Manager call.
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
    private final String playerId;
    private final int isAuth;

    public GameUserData(String playerId, int isAuth) {
        this.playerId = playerId;
        this.isAuth = isAuth;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getIsAuth() {
        return isAuth;
    }
}
