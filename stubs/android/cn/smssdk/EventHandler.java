/*
 * Stand-in for the SMS verification SDK (a service that can't be had here): the callback that the
 * app registers.
 */
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
