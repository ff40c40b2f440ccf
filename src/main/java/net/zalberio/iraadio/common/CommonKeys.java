/*
 * String keys for bundle arguments, JSON fields and notification payloads, plus two integer codes.
 * title, payloadTitleMessage and AppSetup.title all hold "title", so they name the same key.
 */
package net.zalberio.iraadio.common;

public interface CommonKeys {

    String icon = "icon";
    String title = "title";
    String position = "position";
    String payloadTitleMessage = "title";
    String payloadBodyMessage = "body";
    String ip_address = "ip_address";
    String isRunning = "isRunning";
    int FOREGROUND_SERVICE = 101;
    int REQUEST_WRITE_STORAGE = 112;

    interface Action {
        String Text = "text";

    }

    interface TypeString {
        String typeTrue = "1";
        String typeFalse = "0";
    }

    interface AppSetup {
        String title = "title";
        String type = "type";
        String html_data = "html_data";
        String url = "url";
    }
}
