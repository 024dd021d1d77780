package cn.tongdun.quicklogin.listener;

/**
 * Stand-in for the one-key login service's SDK: a status report.
 */
public interface InitListener {

    void getInitStatus(int code, String result);
}
