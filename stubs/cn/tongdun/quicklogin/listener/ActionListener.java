package cn.tongdun.quicklogin.listener;

/**
 * Stand-in for the one-key login service's SDK: actions on the login page (type 2: the privacy
 * box, code 1 ticked, 0 unticked).
 */
public interface ActionListener {

    void ActionListner(int type, int code, String body);
}
